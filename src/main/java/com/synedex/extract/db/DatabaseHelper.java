/*
 * Defines the SQLite schema for the extraction store and brings older databases up to it. The
 * public string constants name the tables and columns, so code elsewhere can build ContentValues
 * and queries with the same names that onCreate writes into its CREATE statements. onCreate builds
 * all five tables on a fresh database. onUpgrade either rebuilds from scratch for versions below 4
 * or applies per-version steps, and both paths end with the cloud_sign table present.
 */
package com.synedex.extract.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "ecar_extract_frame";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion.
     * Each bump needs a matching case in onUpgrade, or the new schema reaches only fresh installs.
     */
    private static final int DATABASE_VERSION = 5;

    public static final String TABLE_NAME_EXTRACT = "extract";
    public static final String TABLE_NAME_VIDEO_FILE = "video_file";
    public static final String TABLE_NAME_EXTRACT_RESULT = "extract_result";
    public static final String TABLE_NAME_SYNC_TIME = "sync_time";

    public static final String EXTRACT_TERMINAL_ID = "terminalId";
    public static final String EXTRACT_SEQ = "seq";
    public static final String EXTRACT_ORDER_ID = "order_id";
    public static final String EXTRACT_HOST = "host";
    public static final String EXTRACT_TYPE = "type";
    public static final String EXTRACT_SCENE = "scene";
    public static final String EXTRACT_STATE = "state";
    public static final String EXTRACT_EXPIRE_TIME = "expire_time";
    public static final String EXTRACT_NOW_TIME = "now_time";
    public static final String EXTRACT_NUM_TOTAL = "num_total";
    public static final String EXTRACT_FLOW_TOTAL = "flow_total";

    //video file
    public static final String FILE_PATH = "path";
    public static final String FILE_CREATE_TIME = "create_time";
    public static final String FILE_DURATION = "duration";
    public static final String FILE_LENGTH = "length";
    public static final String FILE_OPEN_STATUS = "open_status";

    //extract result

    public static final String EXTRACT_RESULT_ORDER_ID = "order_id";
    public static final String EXTRACT_RESULT_SCR_PATH = "src_path";
    public static final String EXTRACT_RESULT_CLOUD_URL = "cloud_url";
    public static final String EXTRACT_RESULT_CAUSE = "cause";
    public static final String EXTRACT_RESULT_STATUS = "status";
    public static final String EXTRACT_RESULT_SYSTEM_TIME = "system_time";
    public static final String EXTRACT_RESULT_START_TIME = "start_time";
    public static final String EXTRACT_RESULT_DELTA_TIME = "delta_time";
    public static final String EXTRACT_RESULT_TYPE = "type";
    public static final String EXTRACT_RESULT_IMG_SIZE = "img_size";

    //同步时间
    public static final String SYNC_GPS_TIME = "gps_time";
    public static final String SYNC_SYSTEM_TIME = "system_time";


    /**
     * Opening is deferred: the file is created or upgraded on the first getReadableDatabase or
     * getWritableDatabase call, not here.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet. IF NOT EXISTS lets onUpgrade call
        // it again after dropping tables, without failing on tables it kept.
        String sql = "CREATE TABLE IF NOT EXISTS extract (" +
                EXTRACT_TERMINAL_ID + " TEXT," +
                EXTRACT_SEQ + " TEXT," +
                EXTRACT_ORDER_ID + " TEXT," +
                EXTRACT_HOST + " TEXT," +
                EXTRACT_TYPE + " INTEGER," +
                EXTRACT_SCENE + " INTEGER," +
                EXTRACT_STATE + " INTEGER," +
                EXTRACT_EXPIRE_TIME + " INTEGER," +
                EXTRACT_NOW_TIME + " INTEGER," +
                EXTRACT_NUM_TOTAL + " INTEGER," +
                EXTRACT_FLOW_TOTAL + " INTEGER)";

        db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS video_file (" +
                FILE_PATH + " TEXT," +
                FILE_CREATE_TIME + " INTEGER," +
                FILE_DURATION + " INTEGER," +
                FILE_LENGTH + " INTEGER," +
                FILE_OPEN_STATUS + " INTEGER)";

        db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS extract_result (" +
                EXTRACT_RESULT_ORDER_ID + " TEXT," +
                EXTRACT_RESULT_SCR_PATH + " TEXT," +
                EXTRACT_RESULT_CLOUD_URL + " TEXT," +
                EXTRACT_RESULT_CAUSE + " TEXT," +
                EXTRACT_RESULT_STATUS + " INTEGER," +
                EXTRACT_RESULT_SYSTEM_TIME + " INTEGER," +
                EXTRACT_RESULT_START_TIME + " INTEGER," +
                EXTRACT_RESULT_DELTA_TIME + " INTEGER," +
                EXTRACT_RESULT_TYPE + " INTEGER," +
                EXTRACT_RESULT_IMG_SIZE + " INTEGER)";
        db.execSQL(sql);

        //存储同步时间信息
        sql = "CREATE TABLE IF NOT EXISTS sync_time (" +
                SYNC_GPS_TIME + " INTEGER," +
                SYNC_SYSTEM_TIME + " INTEGER)";

        db.execSQL(sql);

        // Unlike the other tables, these columns are literal names with no constants, so readers
        // of cloud_sign must repeat the exact spellings. onUpgrade copies this statement for
        // version 5, and the two must stay identical.
        sql = "CREATE TABLE IF NOT EXISTS cloud_sign " +
                "(orderId TEXT," +
                "sign TEXT," +
                "appid TEXT," +
                "bucket TEXT," +
                "secretId TEXT," +
                "secretKey TEXT," +
                "region TEXT," +
                "keyDuration INTEGER)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Below version 4 nothing is migrated: the four older tables are dropped along with their
        // rows and rebuilt. cloud_sign is not dropped, and onCreate's IF NOT EXISTS creates it or
        // leaves it as is.
        if (oldVersion < 4) {
            db.execSQL("DROP TABLE IF EXISTS extract");
            db.execSQL("DROP TABLE IF EXISTS video_file");
            db.execSQL("DROP TABLE IF EXISTS extract_result");
            db.execSQL("DROP TABLE IF EXISTS sync_time");
            onCreate(db);
        } else {
            // Steps through each version from oldVersion to newVersion inclusive and applies that
            // version's change. For example, 4 to 5 runs version 4 (no step) and then version 5,
            // which adds cloud_sign. A database already at 5 reruns case 5 on a later bump, and IF
            // NOT EXISTS makes that harmless.
            for (int version = oldVersion; version <= newVersion; version++) {
                switch (version) {
                    case 5:
                        String sql = "CREATE TABLE IF NOT EXISTS cloud_sign " +
                                "(orderId TEXT," +
                                "sign TEXT," +
                                "appid TEXT," +
                                "bucket TEXT," +
                                "secretId TEXT," +
                                "secretKey TEXT," +
                                "region TEXT," +
                                "keyDuration INTEGER)";
                        db.execSQL(sql);
                    // Case 5 falls through to here, which does nothing. A new case added below it
                    // would also run for version 5 unless a break is added.
                    default:
                }
            }
        }
    }
}
