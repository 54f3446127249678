/*
 * Parcelable packet holding a command code, a declared payload length and a byte buffer inherited
 * from RlBuffer. Builder fills a new or existing packet in place. On build it checks that the
 * buffer holds at least the declared length. The parcel carries command, length and the whole
 * buffer, in that order.
 */
package com.galmero.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.galmero.common.Format;

/**
 * MCU protocol packet: a command, a length and the packet data.
 */
public class McuProtocolPacket extends RlBuffer implements Parcelable {

	private int command;
	private int length;
	
	public static final Parcelable.Creator<McuProtocolPacket> CREATOR = 
			new Parcelable.Creator<McuProtocolPacket> (){

		@Override
		public McuProtocolPacket createFromParcel(Parcel in) {
			return new McuProtocolPacket(in);
		}

		@Override
		public McuProtocolPacket[] newArray(int size) {
			return new McuProtocolPacket[size];
		}
	};
	
	protected void readFromParcel(Parcel parcel) {
		command = parcel.readInt();
		length = parcel.readInt();
		// createByteArray returns null when null was written, which toString reports as
		// "[invalid]".
		bytes = parcel.createByteArray();
	}
	
	public McuProtocolPacket() {
		
	}
	private McuProtocolPacket(Parcel parcel) {
		readFromParcel(parcel);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(command);
		parcel.writeInt(length);
		// The full backing array is written, not only the first length bytes.
		parcel.writeByteArray(bytes);
	}
	
	public int command() {
		return command;
	}
	
	public int length() {
		return length;
	}
	
	public static class Builder {
		/**
		 * Builder mutates this packet directly, so a packet passed in is changed, and build
		 * returns that same instance.
		 */
		McuProtocolPacket packet;
		public Builder(McuProtocolPacket packet) {
			super();
			this.packet = packet;
		}
		public Builder() { this(new McuProtocolPacket()); }
		
		public Builder allocate(int len) {
			packet.allocate(len);
			return this;
		}
		public Builder setCommand(int cmd) {
			packet.command = cmd;
			return this;
		}
		public Builder setLength(int len) {
			packet.length = len;
			return this;
		}
		public Builder setData(byte[] src) {
			setData(src,0,src.length);
			return this;
		}
		public Builder setData(byte[] src,int offset,int len) {
			packet.initBytes(src,offset,len);
			return this;
		}
		public McuProtocolPacket build() {
			// Example: length 8 with a 6-byte buffer throws. A 10-byte buffer passes, and its
			// extra 2 bytes are kept.
			if(packet.bytes.length < packet.length) {
				throw new IllegalArgumentException("data size less than length");
			}
			return packet;
		}
		public static McuProtocolPacket build(McuProtocolPacket packet,byte command,int length,byte[] data) {
			// The byte command is sign-extended on its way into setCommand, so (byte)0x90 is
			// stored as -112 and toString prints it as ffffff90.
			return new Builder(packet).setCommand(command).setLength(length).setData(data).build();
		}
		public static McuProtocolPacket build(byte command,int length,byte[] data) {
			return new Builder().setCommand(command).setLength(length).setData(data).build();
		}
	}
	@Override
	public String toString() {
		if(bytes == null) {
			return "[invalid]";
		}
		return new StringBuilder(32)
				.append("0x")
				.append(Integer.toHexString(command()))
				.append(",")
				.append("len:")
				.append(length())
				.append(",data:")
				.append(Format.hexFormat(bytes,0,length()))
				.toString();
	}
	
}
