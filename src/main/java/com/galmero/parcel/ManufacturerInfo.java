/*
 * Mutable description of a manufacturer, with its display name, resource package, icon and list of
 * models, passed between processes as a Parcelable. writeToParcel emits the strings, the hidden
 * flag, then a presence marker before the nested ModelInfo array, and readFromParcel must consume
 * them in that exact order. userData lives only in memory and is never parcelled, so it is null on
 * an instance built by CREATOR.
 */
package com.galmero.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public class ManufacturerInfo implements Parcelable{
	private String manufacturer;
	private String readableName;
	private String resourcePackage;
	private String iconRes;
	private ModelInfo[] modelInfo;
	private boolean hidden;
	private Object userData;
	
	
	public static final Parcelable.Creator<ManufacturerInfo> CREATOR = 
			new Parcelable.Creator<ManufacturerInfo>(){
				@Override
				public ManufacturerInfo createFromParcel(Parcel parcel) {
					return new ManufacturerInfo(parcel);
				}				
				@Override
				public ManufacturerInfo[] newArray(int size) {
					return new ManufacturerInfo[size];
				}
	};
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(manufacturer);
		parcel.writeString(readableName);
		parcel.writeString(resourcePackage);
		parcel.writeString(iconRes);
		// Booleans travel as int 1 or 0, and the reader treats only 1 as true.
		parcel.writeInt(hidden?1:0);
		// A 1 or 0 marker precedes the array so that a null list can be told apart from a present
		// one. A null array writes only the 0.
		if(modelInfo != null) {
			parcel.writeInt(1);
			parcel.writeParcelableArray(modelInfo, 0);
		}else {
			parcel.writeInt(0);
		}
	}
	
	public void readFromParcel(Parcel parcel) {
		manufacturer = parcel.readString();
		readableName = parcel.readString();
		resourcePackage = parcel.readString();
		iconRes = parcel.readString();
		hidden = parcel.readInt()==1;
		
		// With marker 0 the field is left untouched, which is null for an instance made by
		// CREATOR.
		if(parcel.readInt() == 1) {
			// Elements come back as Parcelable[], resolved with ModelInfo's class loader. They are
			// then copied one by one into a ModelInfo array.
			Parcelable[] p = parcel.readParcelableArray(ModelInfo.class.getClassLoader());
			modelInfo = new ModelInfo[p.length];
			for(int i=0;i<p.length;i++) {
				modelInfo[i] = (ModelInfo)p[i];
			}
		}
	}
	
	private ManufacturerInfo(Parcel parcel) {
		readFromParcel(parcel);
	}
	
	public ManufacturerInfo() {
		
	}

	public String getManufacturer() {
		return manufacturer;
	}
	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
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
	public ModelInfo[] getModelInfo() {
		return modelInfo;
	}
	public void setModelInfo(ModelInfo[] modelInfo) {
		this.modelInfo = modelInfo;
	}
	public boolean isHidden() {
		return hidden;
	}
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	public String getResourcePackage() {
		return resourcePackage;
	}
	public void setResourcePackage(String resourcePackage) {
		this.resourcePackage = resourcePackage;
	}
	public Object getUserData() {
		return userData;
	}
	public void setUserData(Object userData) {
		this.userData = userData;
	}
	
}
