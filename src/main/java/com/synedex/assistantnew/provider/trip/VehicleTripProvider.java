/*
 * Serves trip records from tab_trip in trip.db through content URIs, using a UriMatcher to tell
 * whole-table requests from single-row ones. Single-row updates and deletes go through
 * singleTripWhere to restrict the id. onCreate opens one writable database that every later
 * operation shares, so it must succeed before any call. Writes notify the content resolver, and
 * query registers the request URI on its cursor so those notifications reach it.
 */
package com.synedex.assistantnew.provider.trip;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class VehicleTripProvider extends ContentProvider {

    private static final int MULTIPLE_TRIP = 1;
    private static final int SINGLE_TRIP = 2;

    private static final UriMatcher uriMatcher;
    
    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(VehicleTripData.AUTHORITY, VehicleTripData.PATH_MULTIPLE, MULTIPLE_TRIP);
        uriMatcher.addURI(VehicleTripData.AUTHORITY, VehicleTripData.PATH_SINGLE, SINGLE_TRIP);
    }

    /**
     * Raising the version triggers DBOpenHelper.onUpgrade, which drops tab_trip along with all
     * trips in it.
     */
    private static final String DB_NAME = "trip.db";
    /**数据库版本号*/
    private static final int DB_VERSION = 4;
    private static final String DB_TABLE = "tab_trip";
    /**SQLite数据库类*/
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // Opening here rather than lazily creates or upgrades the file when the provider starts;
        // only the database is kept, not the helper.
        Context context = getContext();
        DBOpenHelper helper = new DBOpenHelper(context, DB_NAME, null, DB_VERSION);
        db = helper.getWritableDatabase();
        return (db == null) ? false : true;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
        case MULTIPLE_TRIP:
            return VehicleTripData.MIME_TYPE_MULTIPLE;
        case SINGLE_TRIP:
            return VehicleTripData.MIME_TYPE_SINGLE;
        default:
            throw new IllegalArgumentException("Unknown uro:" + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Both URI kinds use the same table, and only the single-row case adds an id condition.
        // The builder ANDs that condition with the caller's selection, e.g. trip/7 with "score>80"
        // gives _id=7 AND (score>80).
        SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
        sqb.setTables(DB_TABLE);

        switch(uriMatcher.match(uri)) {    		
        case MULTIPLE_TRIP:
            break;
        case SINGLE_TRIP:
            sqb.appendWhere(VehicleTripData.KEY_ID + "=" + uri.getPathSegments().get(1));
        // An unmatched URI is not rejected here and queries the whole table.
        default:
            break;
        }
        Cursor cursor = sqb.query(db, projection, selection,selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }


    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The URI is not matched here, so any URI inserts into tab_trip, and values pass straight
        // through with no required columns.
        long id = db.insert(DB_TABLE, null, values);
        // Autoincrement ids start at 1 and insert returns -1 on error, so id > 0 marks success.
        if (id > 0) {
            Uri _uri = ContentUris.withAppendedId(VehicleTripData.CONTENT_URI, id);
            getContext().getContentResolver().notifyChange(_uri, null);
            return _uri;
        }
        // Failure is reported as android.database.SQLException rather than a null URI.
        throw new SQLException("failed to insert row into :" + uri);
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        switch (uriMatcher.match(uri)) {
        case MULTIPLE_TRIP:
            count = db.delete(DB_TABLE, selection, selectionArgs);
            break;
        case SINGLE_TRIP:
            count = db.delete(DB_TABLE, singleTripWhere(uri, selection), selectionArgs);
            break;
        default:
            throw new IllegalArgumentException("Unsupported URI:" + uri);
        }
        // Notifies the request URI even when no row matched.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }


    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int updateSuccess = 0;
        switch (uriMatcher.match(uri)) {
        case MULTIPLE_TRIP:
            // Errors from the update are printed and swallowed, so the caller gets 0 rows and
            // observers are still notified.
            try {
                updateSuccess = db.update(DB_TABLE, values, selection, selectionArgs);
            } catch (Exception e) {
                e.printStackTrace();
            } 
            break;
        case SINGLE_TRIP:
            try {
                updateSuccess = db.update(DB_TABLE, values, singleTripWhere(uri, selection), selectionArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }	
            break;
        default:
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return updateSuccess;
    }

    /**
     * The single trip's id clause, with the caller's selection beside it when there is one.
     */
    private static String singleTripWhere(Uri uri, String selection) {
        // Segment 1 is the id. With a null or empty selection only the id clause is returned, so
        // trip/7 gives _id=7.
        String where = VehicleTripData.KEY_ID + "=" + uri.getPathSegments().get(1);
        return selection != null && selection.length() > 0 ? where + " AND (" + selection + ")" : where;
    }

    /**
     * Creates tab_trip on first open and rebuilds it on a version change; onCreate uses it only to
     * obtain the database.
     */
    private static class DBOpenHelper extends SQLiteOpenHelper {

        public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        /**
         * Durations, mileage and speed are floats, counts and flags are integers, and the time
         * fields are text, so stored times are strings rather than numbers.
         */
        private static final String DB_CREATE = "create table tab_trip("
            + VehicleTripData.KEY_ID + " integer primary key autoincrement, "
            + VehicleTripData.KEY_TERMINALID + " integer, "
            + VehicleTripData.KEY_UACCELER + " integer, "
            + VehicleTripData.KEY_UBRAKE + " integer, "
            + VehicleTripData.KEY_UTURN + " integer, "
            + VehicleTripData.KEY_DRIVETIME + " float, "
            + VehicleTripData.KEY_DRIVETIME_FMT + " text, "
            + VehicleTripData.KEY_MILEAGE + " float, "
            + VehicleTripData.KEY_AVGSPEED + " float, "
            + VehicleTripData.KEY_JAMTIME + " float, "
            + VehicleTripData.KEY_PECCANCYNUM + " integer, "
            + VehicleTripData.KEY_TIRD_DRIVING + " integer, "
            + VehicleTripData.KEY_SCORE + " integer, "
            + VehicleTripData.KEY_UPLOAD_SUCCESS + " integer, "
            + VehicleTripData.KEY_LAST_UPDATE_TIME + " text, "
            + VehicleTripData.KEY_START_TRIP_TIME + " text, "
            + VehicleTripData.KEY_CREATE_DATE + " text);";

        /* (non-Javadoc)
         * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DB_CREATE);
        }

        /* (non-Javadoc)
         * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // There is no migration, so every trip row is lost and onCreate recreates the table
            // empty.
            db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE);
            onCreate(db);
        }

    }

}
