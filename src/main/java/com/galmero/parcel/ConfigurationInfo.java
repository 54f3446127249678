package com.galmero.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One configuration of a model, carried in ModelInfo's parcel. It holds no fields of its own
 * that any caller reads.
 */
public class ConfigurationInfo implements Parcelable {

	public static final Parcelable.Creator<ConfigurationInfo> CREATOR =
			new Parcelable.Creator<ConfigurationInfo>() {
				@Override
				public ConfigurationInfo createFromParcel(Parcel parcel) {
					return new ConfigurationInfo();
				}
				@Override
				public ConfigurationInfo[] newArray(int size) {
					return new ConfigurationInfo[size];
				}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
	}
}
