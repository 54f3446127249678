/*
 * Defines the gps table's name and column names and creates it through SQLiteOpenHelper, which
 * calls onCreate when the file is new and onUpgrade when the stored version is below DB_VERSION.
 */
package com.synedex.cds.gps.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GpsDbHelper extends SQLiteOpenHelper {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, which discards every
     * stored row.
     */
    private static final int DB_VERSION = 3;

    public static final String GPS_TABLE = "gps";
    public static final String GPS_ID = "_id";
    public static final String GPS_TIME = "time";
    public static final String GPS_LATITUDE = "latitude";
    public static final String GPS_LONGITUDE = "longitude";
    public static final String GPS_SPEED = "speed";
    public static final String GPS_ALTITUDE = "altitude";
    public static final String GPS_BEARING = "bearing";
    public static final String GPS_SATELLITECOUNT = "satelliteCount";
    public static final String MSG_GACC = "gAcc";
    public static final String MSG_MIL = "mil";
    public static final String MSG_STATUS = "status";

    public GpsDbHelper(Context context, String name) {
        super(context, name, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // All columns but _id are TEXT; AUTOINCREMENT keeps ids of deleted rows from being reused.
        String sql = "CREATE TABLE IF NOT EXISTS " + GPS_TABLE + " ("
                + GPS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + GPS_TIME + " TEXT,"
                + GPS_LATITUDE + " TEXT,"
                + GPS_LONGITUDE + " TEXT,"
                + GPS_SPEED + " TEXT,"
                + GPS_ALTITUDE + " TEXT,"
                + GPS_BEARING + " TEXT,"
                + GPS_SATELLITECOUNT + " TEXT,"
                + MSG_GACC + " TEXT,"
                + MSG_MIL + " TEXT,"
                + MSG_STATUS + " TEXT"
                + ");";
        db.execSQL(sql);
    }

    /**
     * Ignores both version numbers: any upgrade drops the table with its rows and rebuilds it via
     * onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + GPS_TABLE);
        onCreate(db);
    }
}
