/*
 * Stores GPS packets as rows of the gps table in one SQLite file and reads and deletes them,
 * through a single process-wide instance. Every public method is synchronized, gets the database
 * from the shared GpsDbHelper, runs one statement or one transaction, and closes the database in
 * finally, so the next call reopens it. Writes copy PacketBean fields into ContentValues; reads
 * map each row back into a new PacketBean by column name. SQLException is logged and turned into
 * -1, an empty bean or an empty list rather than thrown.
 */
package com.synedex.cds.gps.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.synedex.cds.log.CDSLogUtils;

import java.util.ArrayList;
import java.util.List;

public class GpsDb implements GpsDbInterface {
    /**
     * Log tag passed to CDSLogUtils with each error message.
     */
    public static final String TAG = "gps/GpsDb";
    /**
     * Created once with the instance; SQLiteOpenHelper opens the file lazily on the first
     * getWritableDatabase or getReadableDatabase call and reopens it after each close below.
     */
    private final GpsDbHelper helper;
    /**
     * Database file name handed to the helper; changing it opens a different, empty file instead
     * of the rows already stored.
     */
    private static final String DB_NAME = "_gps.db";
    /**
     * volatile so that a thread seeing a non-null value in the unlocked check of getInstance also
     * sees the fully constructed object.
     */
    private static volatile GpsDb gpsDb = null;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building one. Only the Context of
     * the first call is kept; later arguments are ignored.
     */
    public static GpsDb getInstance(Context mContext) {
        if (gpsDb == null) {
            synchronized (GpsDb.class) {
                if (gpsDb == null) {
                    gpsDb = new GpsDb(mContext);
                }
            }
        }
        return gpsDb;
    }

    private GpsDb(Context mContext) {
        helper = new GpsDbHelper(mContext, DB_NAME);
    }

    private Cursor query(String table, String[] columns, String selections, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db == null) {
            return null;
        }
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(table);
        return queryBuilder.query(db, columns, selections, selectionArgs, null, null, sortOrder);
    }

    /**
     * Inserts one packet and returns the new row id, or -1 when the insert fails or opening throws
     * SQLException. Because finally closes the database, the synchronized modifier is what keeps
     * another call from closing it mid-insert.
     */
    @Override
    public synchronized long addObject(PacketBean packet) {
        long result = -1;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put(GpsDbHelper.GPS_TIME, packet.time);
            values.put(GpsDbHelper.GPS_LATITUDE, packet.latitude);
            values.put(GpsDbHelper.GPS_LONGITUDE, packet.longitude);
            values.put(GpsDbHelper.GPS_SPEED, packet.speed);
            values.put(GpsDbHelper.GPS_ALTITUDE, packet.altitude);
            values.put(GpsDbHelper.GPS_BEARING, packet.bearing);
            values.put(GpsDbHelper.GPS_SATELLITECOUNT, packet.satellite);
            values.put(GpsDbHelper.MSG_GACC, packet.gAcc);
            values.put(GpsDbHelper.MSG_MIL, packet.mil);
            values.put(GpsDbHelper.MSG_STATUS, packet.status);
            // insert reports SQL errors such as constraint failures by returning -1 rather than
            // throwing.
            result = db.insert(GpsDbHelper.GPS_TABLE, null, values);

        } catch (SQLException e) {
            e.printStackTrace();
            CDSLogUtils.e(TAG, "addGpsPoint() SQLException:" + e);
        } finally {
            if (null != db && db.isOpen()) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Inserts all packets in one transaction and returns the row id of the last insert; an empty
     * list commits nothing and returns -1. Since insert returns -1 instead of throwing, a failed
     * row neither stops the loop nor the commit, and only the last row's id reaches the caller.
     */
    @Override
    public synchronized long addList(List<PacketBean> packets) {
        long result = -1;
        SQLiteDatabase db = null;
        try {

            db = helper.getWritableDatabase();
            // One transaction gives one disk commit for the whole batch instead of one per row.
            db.beginTransaction();
            for (PacketBean packet : packets) {
                ContentValues values = new ContentValues();
                values.put(GpsDbHelper.GPS_TIME, packet.time);
                values.put(GpsDbHelper.GPS_LATITUDE, packet.latitude);
                values.put(GpsDbHelper.GPS_LONGITUDE, packet.longitude);
                values.put(GpsDbHelper.GPS_SPEED, packet.speed);
                values.put(GpsDbHelper.GPS_ALTITUDE, packet.altitude);
                values.put(GpsDbHelper.GPS_BEARING, packet.bearing);
                values.put(GpsDbHelper.GPS_SATELLITECOUNT, packet.satellite);
                values.put(GpsDbHelper.MSG_GACC, packet.gAcc);
                values.put(GpsDbHelper.MSG_MIL, packet.mil);
                values.put(GpsDbHelper.MSG_STATUS, packet.status);
                result = db.insert(GpsDbHelper.GPS_TABLE, null, values);
            }
            // Reached only when nothing in the loop threw, so only then is the batch marked for
            // commit.
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            CDSLogUtils.e(TAG, "batchAddList() SQLException:" + e);
        } finally {
            if (null != db && db.isOpen()) {
                // endTransaction commits when setTransactionSuccessful ran and rolls back
                // otherwise, so an exception mid-loop stores none of the batch; it has to run
                // before close.
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
        }
        return result;
    }

    /**
     * Deletes the row whose _id matches and returns the count removed, 0 or 1 because _id is the
     * primary key; -1 only if opening or deleting throws SQLException.
     */
    @Override
    public synchronized int deleteObject(long id) {

        int result = -1;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            result = db.delete(GpsDbHelper.GPS_TABLE, " _id = ?", new String[]{String.valueOf(id)});
        } catch (SQLException e) {
            e.printStackTrace();
            CDSLogUtils.e(TAG, "deleteObject() SQLException:" + e);
        } finally {
            if (null != db && db.isOpen()) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Deletes the half-open id range [beginId, beginId + count): with beginId 10 and count 5, ids 10
     * through 14 are removed. The bound strings compare as numbers because _id has integer
     * affinity.
     */
    @Override
    public synchronized int deleteObjects(long beginId, int count) {
        // Stays -1 only when an SQLException is thrown; a range holding no rows yields 0.
        int result = -1;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            result = db.delete(GpsDbHelper.GPS_TABLE, "? <= _id and _id < ?",
                    new String[]{String.valueOf(beginId), String.valueOf(beginId + count)});
        } catch (SQLException e) {
            e.printStackTrace();
            CDSLogUtils.e(TAG, "deleteObject() SQLException:" + e);
        } finally {
            if (null != db && db.isOpen()) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Reads the row whose _id equals args[0]; args must supply exactly the one value bound to the
     * ?. A missing row returns a PacketBean with default field values, never null, so callers must
     * detect a miss from its fields.
     */
    @Override
    public synchronized PacketBean queryObject(String[] args) {

        SQLiteDatabase db = null;
        Cursor cursor = null;
        PacketBean packetBean = new PacketBean();
        try {
            db = helper.getReadableDatabase();

            String sql = "select * from gps where _id = ? ";

            cursor = db.rawQuery(sql, args);

            if (cursor == null) {
                CDSLogUtils.e(TAG, "queryObject() cursor = null");
            } else if (cursor.moveToFirst()) {
                packetBean.id = cursor.getLong(cursor.getColumnIndex(GpsDbHelper.GPS_ID));
                packetBean.time = cursor.getLong(cursor.getColumnIndex(GpsDbHelper.GPS_TIME));
                packetBean.latitude = cursor.getString(cursor.getColumnIndex(GpsDbHelper.GPS_LATITUDE));
                packetBean.longitude = cursor.getString(cursor.getColumnIndex(GpsDbHelper.GPS_LONGITUDE));
                packetBean.speed = cursor.getString(cursor.getColumnIndex(GpsDbHelper.GPS_SPEED));
                packetBean.altitude = cursor.getString(cursor.getColumnIndex(GpsDbHelper.GPS_ALTITUDE));
                packetBean.bearing = cursor.getString(cursor.getColumnIndex(GpsDbHelper.GPS_BEARING));
                packetBean.satellite = cursor.getInt(cursor.getColumnIndex(GpsDbHelper.GPS_SATELLITECOUNT));
                packetBean.gAcc = cursor.getString(cursor.getColumnIndex(GpsDbHelper.MSG_GACC));
                packetBean.mil = cursor.getString(cursor.getColumnIndex(GpsDbHelper.MSG_MIL));
                packetBean.status = cursor.getString(cursor.getColumnIndex(GpsDbHelper.MSG_STATUS));
            }
        } catch (SQLException e) {
            e.printStackTrace();
            CDSLogUtils.e(TAG, "queryObject() SQLException:" + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return packetBean;
    }

    /**
     * Returns up to nums rows with no ORDER BY. nums is appended to the SQL text, so 50 gives
     * "select * from gps limit 50"; 0 gives an empty list and a negative value lifts the limit.
     */
    @Override
    public synchronized ArrayList<PacketBean> queryObjects(String[] args, int nums) {

        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<PacketBean> packetlist = new ArrayList<>();
        try {
            db = helper.getReadableDatabase();

            String sql = "select * from gps limit " + nums;

            cursor = db.rawQuery(sql, args);

            if (cursor == null) {
                CDSLogUtils.e(TAG, "queryObjects() cursor = null");
            } else {
                PacketBean packetBean;
                while (cursor.moveToNext()) {
                    packetBean = new PacketBean();
                    packetBean.id = cursor.getLong(cursor.getColumnIndex(GpsDbHelper.GPS_ID));
                    packetBean.time = cursor.getLong(cursor.getColumnIndex(GpsDbHelper.GPS_TIME));
                    packetBean.latitude = cursor.getString(cursor.getColumnIndex(GpsDbHelper.GPS_LATITUDE));
                    packetBean.longitude = cursor.getString(cursor.getColumnIndex(GpsDbHelper.GPS_LONGITUDE));
                    packetBean.speed = cursor.getString(cursor.getColumnIndex(GpsDbHelper.GPS_SPEED));
                    packetBean.altitude = cursor.getString(cursor.getColumnIndex(GpsDbHelper.GPS_ALTITUDE));
                    packetBean.bearing = cursor.getString(cursor.getColumnIndex(GpsDbHelper.GPS_BEARING));
                    packetBean.satellite = cursor.getInt(cursor.getColumnIndex(GpsDbHelper.GPS_SATELLITECOUNT));
                    packetBean.gAcc = cursor.getString(cursor.getColumnIndex(GpsDbHelper.MSG_GACC));
                    packetBean.mil = cursor.getString(cursor.getColumnIndex(GpsDbHelper.MSG_MIL));
                    packetBean.status = cursor.getString(cursor.getColumnIndex(GpsDbHelper.MSG_STATUS));
                    packetlist.add(packetBean);
                }
            }
        } catch (Exception e) {
            // Any Exception, not only SQLException, ends here; packetlist keeps the rows mapped
            // before the failure and is returned as is.
            e.printStackTrace();
            CDSLogUtils.e(TAG, "queryObjects() SQLException:" + e);
        } finally {
            // The cursor is closed before the database that produced it.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return packetlist;
    }

    /**
     * Same row mapping as queryObjects but without a limit, so the whole table is held in memory
     * at once.
     */
    @Override
    public synchronized ArrayList<PacketBean> queryAllObject(String[] args) {

        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<PacketBean> packetlist = new ArrayList<>();
        try {
            db = helper.getReadableDatabase();

            String sql = "select * from gps";

            cursor = db.rawQuery(sql, args);

            if (cursor == null) {
                CDSLogUtils.e(TAG, "queryAllObject() cursor = null");
            } else {
                PacketBean packetBean;
                while (cursor.moveToNext()) {
                    packetBean = new PacketBean();
                    packetBean.id = cursor.getLong(cursor.getColumnIndex(GpsDbHelper.GPS_ID));
                    packetBean.time = cursor.getLong(cursor.getColumnIndex(GpsDbHelper.GPS_TIME));
                    packetBean.latitude = cursor.getString(cursor.getColumnIndex(GpsDbHelper.GPS_LATITUDE));
                    packetBean.longitude = cursor.getString(cursor.getColumnIndex(GpsDbHelper.GPS_LONGITUDE));
                    packetBean.speed = cursor.getString(cursor.getColumnIndex(GpsDbHelper.GPS_SPEED));
                    packetBean.altitude = cursor.getString(cursor.getColumnIndex(GpsDbHelper.GPS_ALTITUDE));
                    packetBean.bearing = cursor.getString(cursor.getColumnIndex(GpsDbHelper.GPS_BEARING));
                    packetBean.satellite = cursor.getInt(cursor.getColumnIndex(GpsDbHelper.GPS_SATELLITECOUNT));
                    packetBean.gAcc = cursor.getString(cursor.getColumnIndex(GpsDbHelper.MSG_GACC));
                    packetBean.mil = cursor.getString(cursor.getColumnIndex(GpsDbHelper.MSG_MIL));
                    packetBean.status = cursor.getString(cursor.getColumnIndex(GpsDbHelper.MSG_STATUS));
                    packetlist.add(packetBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CDSLogUtils.e(TAG, "queryAllObject() SQLException:" + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return packetlist;
    }

    /**
     * Removes every row but keeps the table; with AUTOINCREMENT, new ids continue after the
     * highest one ever used instead of restarting at 1.
     */
    @Override
    public synchronized void deleteTable() {
        SQLiteDatabase db = null;
        String sql = "delete from " + GpsDbHelper.GPS_TABLE;
        try {
            db = helper.getWritableDatabase();
            db.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
            CDSLogUtils.e(TAG, "deleteTable() SQLException:" + e);
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * Drops the gps table and recreates it empty with the same schema as GpsDbHelper.onCreate; the
     * two column lists must stay identical, because reads here look columns up by the helper's
     * names.
     */
    @Override
    public synchronized boolean upgradeDB() {

        SQLiteDatabase db = null;
        String sql;
        try {
            db = helper.getWritableDatabase();
            sql = "DROP TABLE IF EXISTS " + GpsDbHelper.GPS_TABLE;
            db.execSQL(sql);
            sql = "CREATE TABLE IF NOT EXISTS " + GpsDbHelper.GPS_TABLE + " ("
                    + GpsDbHelper.GPS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + GpsDbHelper.GPS_TIME + " TEXT,"
                    + GpsDbHelper.GPS_LATITUDE + " TEXT,"
                    + GpsDbHelper.GPS_LONGITUDE + " TEXT,"
                    + GpsDbHelper.GPS_SPEED + " TEXT,"
                    + GpsDbHelper.GPS_ALTITUDE + " TEXT,"
                    + GpsDbHelper.GPS_BEARING + " TEXT,"
                    + GpsDbHelper.GPS_SATELLITECOUNT + " TEXT,"
                    + GpsDbHelper.MSG_GACC + " TEXT,"
                    + GpsDbHelper.MSG_MIL + " TEXT,"
                    + GpsDbHelper.MSG_STATUS + " TEXT"
                    + ");";
            db.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
            CDSLogUtils.e(TAG, "upgradeDB() SQLException:" + e);
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return false;
    }

}
