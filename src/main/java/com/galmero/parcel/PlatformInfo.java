/*
 * Holds a set of descriptive strings about the device and its vehicle setup, and carries them
 * across Android Parcel boundaries. Every field is a String. writeToParcel and readFromParcel move
 * all fifteen in one fixed sequence, so the two lists must stay in step whenever a field is added,
 * removed or reordered. The configuration field defaults to the medium constant and every other
 * field to the empty string. Five readers turn null into an empty string, and the rest return the
 * field as stored.
 */
package com.galmero.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public class PlatformInfo implements Parcelable {
    /**
     * These are the values offered for the configuration field, but setConfiguration accepts any
     * string, including ones outside these three.
     */
    public final static String HighConfiguration = "H";
    public final static String MediumConfiguration = "M";
    public final static String LowConfiguration = "L";
    private String model = "";
    /**
     * Starts at the medium value, so a freshly built instance has a configuration before anything
     * is set.
     */
    private String vehicleConfiguration = MediumConfiguration;
    private String platform = "";
    private String version = "";
    private String mcuVersion = "";
    private String manufacturer = "";
    private String modelPlatform = "";
    private String readableModelName = "";
    private String readableManufacturerName = "";
    private String readableConfigName = "";
    private String productCode = "";
    private String canBoxType = "";
    private String productManufacturerCode = "";
    private String productName = "";
    private String productManufacturerName = "";

    public String getProductManufacturerCode() {
        return productManufacturerCode;
    }

    public void setProductManufacturerCode(String productManufacturerCode) {
        this.productManufacturerCode = productManufacturerCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductManufacturerName() {
        return productManufacturerName;
    }

    public void setProductManufacturerName(String productManufacturerName) {
        this.productManufacturerName = productManufacturerName;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    /**
     * Reads the fifteen strings back through the setters in exactly the order writeToParcel wrote
     * them. Because all fields share one type, a string read at the wrong position lands silently
     * in the wrong field. A null written by writeString comes back as null, so after a round trip
     * a field may hold null instead of its empty-string default.
     */
    protected void readFromParcel(Parcel in) {
        this.setModel(in.readString());
        this.setPlatform(in.readString());
        this.setVersion(in.readString());
        this.setMcuVersion(in.readString());
        this.setManufacturer(in.readString());
        this.setConfiguration(in.readString());
        this.setModelPlatform(in.readString());
        this.setProductCode(in.readString());
        this.setProductName(in.readString());
        this.setProductManufacturerCode(in.readString());
        this.setProductManufacturerName(in.readString());
        this.setReadableManufacturerName(in.readString());
        this.setReadableModelName(in.readString());
        this.setReadableConfigName(in.readString());
        this.setCanBoxType(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format for readFromParcel: model, platform, version, MCU version,
        // manufacturer, configuration, model platform, the four product strings, the three
        // readable names, then the CAN box type.
        dest.writeString(this.model);
        dest.writeString(this.platform);
        dest.writeString(this.version);
        dest.writeString(this.mcuVersion);
        dest.writeString(this.manufacturer);
        dest.writeString(this.vehicleConfiguration);
        dest.writeString(this.modelPlatform);
        dest.writeString(this.productCode);
        dest.writeString(this.productName);
        dest.writeString(this.productManufacturerCode);
        dest.writeString(this.productManufacturerName);
        dest.writeString(this.readableManufacturerName);
        dest.writeString(this.readableModelName);
        dest.writeString(this.readableConfigName);
        dest.writeString(this.canBoxType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel calls createFromParcel to rebuild instances and newArray when unparceling typed
     * arrays.
     */
    public static final Creator<PlatformInfo> CREATOR = new Creator<PlatformInfo>() {
        @Override
        public PlatformInfo createFromParcel(Parcel source) {
            return new PlatformInfo(source);
        }

        @Override
        public PlatformInfo[] newArray(int size) {
            return new PlatformInfo[size];
        }
    };

    /**
     * A null field returns "", so callers can append or compare without a null check.
     */
    public String model() {
        return model == null ? "" : model;
    }

    public String platform() {
        return platform == null ? "" : platform;
    }

    public String version() {
        return version == null ? "" : version;
    }

    public String manufacturer() {
        return manufacturer == null ? "" : manufacturer;
    }

    public String configuration() {
        return vehicleConfiguration == null ? "" : vehicleConfiguration;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setConfiguration(String vehicleConfiguration) {
        this.vehicleConfiguration = vehicleConfiguration;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setMcuVersion(String mcuVersion) {
        this.mcuVersion = mcuVersion;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    /**
     * Unlike model() and the other null-safe readers, this returns the raw field, so it can be
     * null after a parcel round trip that carried a null.
     */
    public String mcuVersion() {
        return mcuVersion;
    }

    @Override
    public String toString() {
        // The capacity of 128 is only a starting size; the builder grows when the text is longer.
        StringBuilder sb = new StringBuilder(128);
        sb.append("Model:").append(this.model())
                .append(", Manufacturer:").append(this.manufacturer())
                .append(", Configuration:").append(this.configuration())
                .append(", ModelPlatform:").append(this.modelPlatform())
                .append(", CANBox:").append(this.canBoxType())
                .append(", ProductManufacturerName:").append(this.getProductManufacturerName())
                .append(", ReadableManufacturerName:").append(this.getReadableManufacturerName())
                .append(", ReadableModelName:").append(this.getReadableModelName())
                .append(", ReadableConfigName:").append(this.getReadableConfigName());
        return sb.toString();
    }

    public PlatformInfo() {
    }

    /**
     * Private, so unparceling goes only through CREATOR.
     */
    private PlatformInfo(Parcel in) {
        readFromParcel(in);
    }

    public String modelPlatform() {
        return modelPlatform;
    }

    public void setModelPlatform(String modelPlatform) {
        this.modelPlatform = modelPlatform;
    }

    public String getReadableModelName() {
        return readableModelName;
    }

    public void setReadableModelName(String readableModelName) {
        this.readableModelName = readableModelName;
    }

    public String getReadableManufacturerName() {
        return readableManufacturerName;
    }

    public void setReadableManufacturerName(String readableManufacturerName) {
        this.readableManufacturerName = readableManufacturerName;
    }

    public String getReadableConfigName() {
        return readableConfigName;
    }

    public void setReadableConfigName(String readableConfigName) {
        this.readableConfigName = readableConfigName;
    }

    public String canBoxType() {
        return canBoxType;
    }

    public void setCanBoxType(String canBoxType) {
        this.canBoxType = canBoxType;
    }
}
