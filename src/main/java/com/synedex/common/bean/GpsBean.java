package com.synedex.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One GPS fix, shaped like android.location.Location plus the satellite count and the system time
 * of the fix. It crosses processes as a Parcelable, is stored inside Serializable beans and is
 * parsed by Gson and fastjson, so the fields stay public with plain accessors.
 */
public class GpsBean implements Parcelable, Serializable {

    public long time;
    public float latitude;
    public float longitude;
    /**
     * m/s, as Location gives it; callers multiply by 3.6 for km/h.
     */
    public float speed;
    public double altitude;
    public float bearing;
    public float accuracy;
    public int satelliteCount;
    public long sysTime;
    public long elapsedRealtimeNanos;
    public String provider;

    public GpsBean() {
    }

    protected GpsBean(Parcel in) {
        time = in.readLong();
        latitude = in.readFloat();
        longitude = in.readFloat();
        speed = in.readFloat();
        altitude = in.readDouble();
        bearing = in.readFloat();
        accuracy = in.readFloat();
        satelliteCount = in.readInt();
        sysTime = in.readLong();
        elapsedRealtimeNanos = in.readLong();
        provider = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeLong(time);
        dest.writeFloat(latitude);
        dest.writeFloat(longitude);
        dest.writeFloat(speed);
        dest.writeDouble(altitude);
        dest.writeFloat(bearing);
        dest.writeFloat(accuracy);
        dest.writeInt(satelliteCount);
        dest.writeLong(sysTime);
        dest.writeLong(elapsedRealtimeNanos);
        dest.writeString(provider);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GpsBean> CREATOR = new Creator<GpsBean>() {
        @Override
        public GpsBean createFromParcel(Parcel in) {
            return new GpsBean(in);
        }

        @Override
        public GpsBean[] newArray(int size) {
            return new GpsBean[size];
        }
    };

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public int getSatelliteCount() {
        return satelliteCount;
    }

    public void setSatelliteCount(int satelliteCount) {
        this.satelliteCount = satelliteCount;
    }

    public long getSysTime() {
        return sysTime;
    }

    public void setSysTime(long sysTime) {
        this.sysTime = sysTime;
    }

    public long getElapsedRealtimeNanos() {
        return elapsedRealtimeNanos;
    }

    public void setElapsedRealtimeNanos(long elapsedRealtimeNanos) {
        this.elapsedRealtimeNanos = elapsedRealtimeNanos;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    @Override
    public String toString() {
        return "GpsBean{" +
                "time=" + time +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", speed=" + speed +
                ", altitude=" + altitude +
                ", bearing=" + bearing +
                ", accuracy=" + accuracy +
                ", satelliteCount=" + satelliteCount +
                ", sysTime=" + sysTime +
                ", provider='" + provider + '\'' +
                '}';
    }
}
