/*
 * Plain mutable record of one GPS point to upload; id defaults to 0, and every value except time
 * and satellite is held as text.
 */
package com.synedex.cds.gps.db;

/**
 * 需要上传的GPS点信息
 */
public class PacketBean {
    public long id = 0;
    public long time;
    public String latitude;
    public String longitude;
    public String speed;
    public String altitude;
    public String bearing;
    public int satellite;
    public String gAcc;
    public String mil;
    public String status;

    public PacketBean() {
    }

    @Override
    public String toString() {
        // Joins the fields with commas in declaration order but leaves out id; a null string
        // prints as "null".
        return time + "," + latitude + "," + longitude + "," + speed + "," + altitude + "," + bearing + "," + satellite + "," + gAcc + "," + mil + "," + status;
    }
}
