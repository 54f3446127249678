/*
 * Holds the constants that tie the trip provider, its UriMatcher and its table together: the
 * authority, MIME types, URI paths and the column names of tab_trip.
 */
package com.synedex.assistantnew.provider.trip;

import android.net.Uri;

public class VehicleTripData {

    /**
     * Must match the authority under which the provider is declared in the manifest, or the URIs
     * built below will not resolve.
     */
    public static final String AUTHORITY = "com.synedex.assistantnew.provider.trip";
    
    public static final String MIME_ITEM_PREFIX = "vnd.android.cursor.item";
    public static final String MIME_DIR_PREFIX = "vnd.android.cursor.dir";
    public static final String MIME_ITEM = "vnd.ecar.assistant";
    
    /**
     * Resolves to vnd.android.cursor.item/vnd.ecar.assistant for one row; the multiple form uses
     * vnd.android.cursor.dir with the same suffix.
     */
    public static final String MIME_TYPE_SINGLE = MIME_ITEM_PREFIX + "/" + MIME_ITEM;
    public static final String MIME_TYPE_MULTIPLE = MIME_DIR_PREFIX + "/" + MIME_ITEM;
    
    public static final String CONTENT_URI_STRING = "content://" + AUTHORITY + "/trip";
    
    public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_STRING);
    
    /**
     * The # wildcard matches a numeric segment, so trip/7 is one row and trip alone is the whole
     * table.
     */
    public static final String PATH_SINGLE = "trip/#";
    public static final String PATH_MULTIPLE = "trip";
    
    /**Tab_column*/
    /**主键ID*/
    public static final String KEY_ID = "_id";
    /**总加速次数*/
    public static final String KEY_UACCELER = "uAccelerate";
    /**总制动次数*/
    public static final String KEY_UBRAKE = "uBrake";
    /**总急转弯次数*/
    public static final String KEY_UTURN = "uTurn";
    /**行车时长*/
    public static final String KEY_DRIVETIME = "driveTime";
    /**行车时长(格式化)*/
    public static final String KEY_DRIVETIME_FMT = "driveTimeFMT";
    /**里程*/
    public static final String KEY_MILEAGE = "mileAge";
    /**平均速度*/
    public static final String KEY_AVGSPEED = "avgSpeed";
    /**拥堵时长*/
    public static final String KEY_JAMTIME = "jamTime";
    /**违章次数*/
    public static final String KEY_PECCANCYNUM = "peccancyNum";
    /**是否疲劳驾驶*/
    public static final String KEY_TIRD_DRIVING = "isFatigueDriving";
    /**得分*/
    public static final String KEY_SCORE = "score";
    /**所属终端*/
    public static final String KEY_TERMINALID = "terminalId";
    /**上传是否成功*/
    public static final String KEY_UPLOAD_SUCCESS = "isupload";
    /**最后更新时间*/
    public static final String KEY_LAST_UPDATE_TIME = "lastUpdateTime";
    /**开始行程时间*/
    public static final String KEY_START_TRIP_TIME = "startTripTime";
    /**该行程创建时间*/
    public static final String KEY_CREATE_DATE = "createtime";
}
