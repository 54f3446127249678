/*
 * Mutable description of one model, holding its name, display name, icon, platform, hidden flag
 * and a nested ConfigurationInfo array, sent between processes as a Parcelable. The layout mirrors
 * ManufacturerInfo: the strings, then hidden as an int, then a 1/0 presence marker and the array.
 * readFromParcel consumes them in the same order. userData is not parcelled and stays null on an
 * instance built by CREATOR.
 */
package com.galmero.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelInfo implements Parcelable{
	private String model;
	private String readableName;
	private String iconRes;
	private String platform;
	private ConfigurationInfo[] configurationInfos;
	private boolean hidden;
	private Object userData;
	
	public static final Parcelable.Creator<ModelInfo> CREATOR = 
			new Parcelable.Creator<ModelInfo>(){
				@Override
				public ModelInfo createFromParcel(Parcel parcel) {
					return new ModelInfo(parcel);
				}				
				@Override
				public ModelInfo[] newArray(int size) {
					return new ModelInfo[size];
				}
	};
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(model);
		parcel.writeString(readableName);
		parcel.writeString(iconRes);
		parcel.writeString(platform);
		// hidden is sent as 1 or 0, and the reader treats only 1 as true. Adding a field needs
		// matching changes in both methods at the same position.
		parcel.writeInt(hidden?1:0);
		if(configurationInfos != null) {
			parcel.writeInt(1);
			parcel.writeParcelableArray(configurationInfos, 0);
		}else {
			parcel.writeInt(0);
		}
	}
	
	public void readFromParcel(Parcel parcel) {
		model = parcel.readString();
		readableName = parcel.readString();
		iconRes = parcel.readString();
		platform = parcel.readString();
		hidden = parcel.readInt()==1;
		// Marker 0 means no array was written, and the field is then left as it was.
		if(parcel.readInt() == 1) {
			// ModelInfo's class loader resolves the ConfigurationInfo elements, which are then
			// copied into a typed array one by one.
			Parcelable[] p = parcel.readParcelableArray(ModelInfo.class.getClassLoader());
			configurationInfos = new ConfigurationInfo[p.length];
			for(int i=0;i<p.length;i++) {
				configurationInfos[i] = (ConfigurationInfo)p[i];
			}
		}
	}
	
	private ModelInfo(Parcel parcel) {
		readFromParcel(parcel);
	}
	
	public ModelInfo() {
		
	}

	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getReadableName() {
		return readableName;
	}
	public void setReadableName(String readableName) {
		this.readableName = readableName;
	}
	public String getIconRes() {
		return iconRes;
	}
	public void setIconRes(String iconRes) {
		this.iconRes = iconRes;
	}
	public String getPlatform() {
		return platform;
	}
	public void setPlatform(String platform) {
		this.platform = platform;
	}
	public ConfigurationInfo[] getConfigurationInfos() {
		return configurationInfos;
	}
	public void setConfigurationInfos(ConfigurationInfo[] configurationInfos) {
		this.configurationInfos = configurationInfos;
	}
	public boolean isHidden() {
		return hidden;
	}
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	public Object getUserData() {
		return userData;
	}
	public void setUserData(Object userData) {
		this.userData = userData;
	}
	
}
