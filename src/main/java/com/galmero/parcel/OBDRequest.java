/*
 * Parcelable request holding an OBD mode byte, a pid, an extended-mode flag and optional data
 * bytes, with mode and pid defaulting to -1.
 */
package com.galmero.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public class OBDRequest implements Parcelable{
	private byte mode = -1;
	private short pid = -1;
	private byte[] data = null;
	private boolean extendMode = false;
	/**
	 * This field is public and not parcelled, so it is false on any instance rebuilt from a
	 * parcel.
	 */
	public boolean isRawPacket = false;
	
	public OBDRequest() {
		super();
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(mode);
		// The short pid is widened to int and cast back on read, so negative values such as the
		// default -1 survive.
		dest.writeInt(pid);
		dest.writeInt(extendMode?1:0);
		dest.writeByteArray(data);
	}

	public static final Parcelable.Creator<OBDRequest> CREATOR = 
			new Parcelable.Creator<OBDRequest>(){

		@Override
		public OBDRequest createFromParcel(Parcel in) {
			return new OBDRequest(in);
		}

		@Override
		public OBDRequest[] newArray(int size) {
			return new OBDRequest[size];
		}
		
	};

	private OBDRequest(Parcel in) {
		readFromParcel(in);
	}
	
	public void readFromParcel(Parcel src) {
		setMode(src.readByte());
		setPid((short)src.readInt());
		setExtendMode(src.readInt()==1);
		// createByteArray yields null when a null array was written.
		setData(src.createByteArray());
	}
	
	public byte getMode() {
		return mode;
	}

	public void setMode(byte mode) {
		this.mode = mode;
	}

	public short getPid() {
		return pid;
	}

	public void setPid(short pid) {
		this.pid = pid;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public boolean getExtendMode() {
		return extendMode;
	}

	public void setExtendMode(boolean extendMode) {
		this.extendMode = extendMode;
	}
	

	
}
