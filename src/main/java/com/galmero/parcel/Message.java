/*
 * Parcelable command message carrying an int code and an optional int, string or Bundle payload.
 * It also holds a sender id and a timestamp that only the nested Mutable can set. The obtain
 * factories each fill one payload kind and use -1 for an absent int. A reply channel rides in the
 * bundle: setCallback stores a Messenger under the key "callback", and respond, on the receiving
 * side, sends an android.os.Message back through it.
 */
package com.galmero.parcel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.galmero.common.Common;

public class Message implements Parcelable {
	private int what;
	private int paramInt;
	private String paramString;
	private Bundle bundle;
	
	private int sender;
	private long when;
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Field order here must match readFromParcel exactly, including sender and when at the
		// end.
		parcel.writeInt(what);
		parcel.writeInt(paramInt);
		parcel.writeString(paramString);
		parcel.writeBundle(bundle);
		
		parcel.writeInt(sender);
		parcel.writeLong(when);
	}
	
	public void readFromParcel(Parcel parcel) {
		what = parcel.readInt();
		paramInt = parcel.readInt();
		paramString = parcel.readString();
		bundle = parcel.readBundle();
		
		sender = parcel.readInt();
		when = parcel.readLong();
	}
	
	private Message(Parcel in) {
		readFromParcel(in);
	}
	
	public static final Parcelable.Creator<Message> CREATOR = 
			new Parcelable.Creator<Message> (){
		@Override
		public Message createFromParcel(Parcel in) {
			return new Message(in);
		}
		@Override
		public Message[] newArray(int size) {
			return new Message[size];
		}
	};
	
	public static Message obtain(int what,int paramInt) {
		Message msg = new Message();
		msg.what = what;
		msg.paramInt = paramInt;
		msg.bundle = null;
		return msg;
	}
	
	public static Message obtain(int what,String paramString) {
		Message msg = new Message();
		msg.what = what;
		// -1 marks that no int parameter was given; obtain(what) uses the same default.
		msg.paramInt = -1;
		msg.paramString = paramString;
		msg.bundle = null;
		return msg;
	}
	
	public static Message obtain(int what) {
		return obtain(what,-1);
	}
	
	public static Message obtain(int what,Bundle bundle) {
		Message msg = new Message();
		msg.what = what;
		msg.paramInt = -1;
		msg.paramString = null;
		msg.bundle = bundle;
		return msg;
	}
	
	public Message() {
		
	}

	public int what() {
		return what;
	}

	public int paramInt() {
		return paramInt;
	}

	public String paramString() {
		return paramString;
	}

	public Bundle bundle() {
		return bundle;
	}

	public Message setWhat(int what) {
		this.what = what;
		return this;
	}

	public Message setParamInt(int paramInt) {
		this.paramInt = paramInt;
		return this;
	}

	public Message setParamString(String paramString) {
		this.paramString = paramString;
		return this;
	}

	public Message setBundle(Bundle bundle) {
		this.bundle = bundle;
		return this;
	}
	
	public boolean respond(android.os.Message msg) {
		if(bundle == null)
			return false;
		// The Messenger put in by setCallback survives parcelling inside the bundle, which lets a
		// receiver in another process reply. A missing bundle, a missing key or a RemoteException
		// each give false.
		Messenger m = (Messenger) bundle.getParcelable("callback");
		if(m == null)
			return false;
		try {
			m.send(msg);
			return true;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public int senderPid() {
		return sender;
	}
	
	public long when() {
		return when;
	}
	
	public void setCallback(Handler.Callback callback) {
		if(bundle == null)
			bundle = new Bundle();
		// Handler(Callback) binds to the calling thread's Looper, so setCallback must run on a
		// thread that has one, and replies are handled on that thread.
		Messenger m = new Messenger(new Handler(callback));
		bundle.putParcelable("callback", m);
	}
	
	@Override
	public String toString() {
		// When the name lookup returns null, the numeric what is printed instead.
		Object name = Common.Broadcast.getName(what());
		return new StringBuilder()
				.append("[")
				.append("what:")
				.append(name==null?Integer.valueOf(what):name)
				.append(",int:")
				.append(paramInt())
				.append(",string:")
				.append(paramString())
				.append(",bundle:")
				.append(bundle())
				.append("]")
				.toString();
	}
	
	public Mutable mutable() {
		return new Mutable(this);
	}
	
	/**
	 * Separate writer for sender and when, which Message's own chained setters do not touch. It
	 * writes through to the wrapped message rather than to a copy.
	 */
	public final static class Mutable {
		Message message;

		public Mutable(Message message) {
			super();
			this.message = message;
		}
		
		public Mutable setWhen(long when) {
			message.when = when;
			return this;
		}
		
		public Mutable setSendPid(int pid) {
			message.sender = pid;
			return this;
		}
	}
}
