/*
 * Parcelable OBD reply holding an error kind, an NRC code, a mode byte and response bytes kept in
 * the inherited RlBuffer. The parcel order is errorType, nrcError, mode, bytes, and readFromParcel
 * must read them in the same sequence.
 */
package com.galmero.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.galmero.common.BinaryUtil;
import com.galmero.common.Format;

public class OBDResponse extends RlBuffer implements Parcelable{
	public static final int ErrorNoError			= 0;
	public static final int ErrorTimeout			= 1;
	public static final int ErrorNRC				= 2;
	
	/**
	 * Holds one of the three Error constants; toString prints the data only for ErrorNoError.
	 */
	private int errorType = ErrorNoError;
	private int nrcError = 0;
	private byte mode = -1;
	
	public OBDResponse() {
	}

	public static final Parcelable.Creator<OBDResponse> CREATOR = 
			new Parcelable.Creator<OBDResponse>() {

		@Override
		public OBDResponse createFromParcel(Parcel in) {
			return new OBDResponse(in);
		}

		@Override
		public OBDResponse[] newArray(int size) {
			return new OBDResponse[size];
		}
		
	};
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(errorType);
		dest.writeInt(nrcError);
		dest.writeByte(mode);
		dest.writeByteArray(bytes);
	}
	
	private OBDResponse(Parcel in) {
		readFromParcel(in);
	}
	
	public void readFromParcel(Parcel src) {
		errorType = src.readInt();
		nrcError = src.readInt();
		mode = src.readByte();
		bytes = src.createByteArray();
	}
	
	/**
	 * The bytes stored through initBytes are what getPid parses and toString prints.
	 */
	public void setRespData(byte[] b){
		initBytes(b);
	}
	
	public int getErrorType() {
		return errorType;
	}
	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}
	public int getNrcError() {
		return nrcError;
	}
	public void setNrcError(int nrcError) {
		this.nrcError = nrcError;
	}
	public byte getMode() {
		return mode;
	}
	public void setMode(byte mode) {
		this.mode = mode;
	}
	
	/**
	 * Needs at least one response byte, or two when extended. The plain case masks to unsigned, so
	 * 0x8C gives 140 rather than -116.
	 */
	public int getPid(boolean extendedPid) {
		if(extendedPid)
			return BinaryUtil.readUShortBE(bytes, 0);
		else
			return bytes[0] & 0xFF;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(32);
		sb.append('{');
		if(getErrorType() != ErrorNoError){
			sb.append("error:");
			// Any other nonzero error type prints "error:" with nothing after it.
			switch(getErrorType()) {
			case ErrorTimeout:
				sb.append("Timeout");
				break;
			case ErrorNRC:
				sb.append("NRC(")
				.append(getNrcError())
				.append(")");
				break;
			}
			// mode is a byte sign-extended to int, so the default -1 prints as ffffffff.
			sb.append(",mode:")
			.append(Integer.toHexString(getMode()));
		}else{
			sb.append("mode:")
			.append(Integer.toHexString(getMode()))
			.append(",")
			.append("data:")
			.append(Format.hexFormat(bytes));
		}
		sb.append("}");
		return sb.toString();
	}
	
}
