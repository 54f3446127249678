/*
 * Immutable log entry that stamps the uptime when it is created and can cross processes as a
 * Parcelable. Fields are set only in constructors; static helpers build entries at one of four
 * levels. The CREATOR rebuilds an entry by reading fields in the same order writeToParcel wrote
 * them. combineLevelAndTag builds a short prefix string such as "W/net" once and caches it.
 */
package com.galmero.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

/**
 * Log record carrying a level, an uptime timestamp, a tag and a message.
 * Defines some log levels as well.
 */
public class LogRecord implements Parcelable {
	public static final int LEVEL_INFO = 1;
	public static final int LEVEL_DEBUG = 2;
	public static final int LEVEL_WARN = 3;
	public static final int LEVEL_ERROR = 4;
	/**
	 * Generic panic level.
	 */
	public static final int LEVEL_PANIC = 5;
	
	//holds level, uptime milliseconds, tag and message.
	private int level;
	/**
	 * Milliseconds from SystemClock.uptimeMillis, which stops during deep sleep and restarts at
	 * boot, so times compare only within one boot.
	 */
	private long time;
	private String tag;
	private String message;
	
	/**
	 * Cache for combineLevelAndTag. It is never parcelled, so an unparcelled record rebuilds it on
	 * first use.
	 */
	private String tagAndLevelString;

	private LogRecord(Parcel parcel){
		readFromParcel(parcel);
	}
	private LogRecord(){
	}
	public LogRecord(int level,String tag,String message){
		this.level = level;
		this.time = SystemClock.uptimeMillis();
		this.tag = tag;
		this.message = message;
	}
	public static LogRecord info(String tag,String message){
		return new LogRecord(LEVEL_INFO,tag,message);
	}
	public static LogRecord debug(String tag,String message){
		return new LogRecord(LEVEL_DEBUG,tag,message);
	}
	public static LogRecord warn(String tag,String message){
		return new LogRecord(LEVEL_WARN,tag,message);
	}
	public static LogRecord error(String tag,String message){
		return new LogRecord(LEVEL_ERROR,tag,message);
	}
	public static final Parcelable.Creator<LogRecord> CREATOR = new Parcelable.Creator<LogRecord>(){

		@Override
		public LogRecord createFromParcel(Parcel parcel) {
			return new LogRecord(parcel);
		}

		@Override
		public LogRecord[] newArray(int size) {
			return new LogRecord[size];
		}
		
	};
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The level is narrowed to one byte and readFromParcel sign-extends it back, so only
		// values -128..127 round-trip. The four fields must be read back in exactly this order.
		parcel.writeByte((byte)level);
		parcel.writeLong(time);
		parcel.writeString(tag);
		parcel.writeString(message);
	}
	private void readFromParcel(Parcel parcel){
		level = parcel.readByte();
		time = parcel.readLong();
		tag = parcel.readString();
		message = parcel.readString();
	}
	public int getLevel() {
		return level;
	}
	public String getTag() {
		return tag;
	}
	public long getTime() {
		return time;
	}
	public String getMessage() {
		return message;
	}
	
	public String combineLevelAndTag() {
		if(tagAndLevelString != null) {
			return tagAndLevelString;
		}
		tagAndLevelString = "";
		// Levels other than 1 to 4, including LEVEL_PANIC, match no case and keep the empty
		// prefix, so a panic record with tag "net" yields just "net".
		switch(level) {
		case LEVEL_INFO:
			tagAndLevelString = "I/";
			break;
		case LEVEL_DEBUG:
			tagAndLevelString = "D/";
			break;
		case LEVEL_WARN:
			tagAndLevelString = "W/";
			break;
		case LEVEL_ERROR:
			tagAndLevelString = "E/";
			break;	
		}
		tagAndLevelString += tag;
		
		return tagAndLevelString;
	}
	@Override
	public String toString() {
		return "{level:"+level+",tag:"+tag+",message:"+message+"}";
	}
}
