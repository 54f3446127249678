/*
 * Wraps GpsDb, fetched fresh on every call through GpsDb.getInstance(context), to add, query and
 * delete PacketBean GPS points, logging each result through CDSLogUtils. getInstance keeps one
 * shared manager built from the first context it receives. Both delete methods can return -1
 * without touching the database when their id argument is rejected.
 */
package com.synedex.cds.gps.db;

import android.content.Context;

import com.synedex.cds.log.CDSLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * gps快照数据库数据管理类
 */
public class GpsDbManager {
    public static final String TAG = "gps/" + GpsDbManager.class.getSimpleName();
    public static GpsDbManager mGpsDbManager = null;
    private final Context context;

    public GpsDbManager(Context context) {
        this.context = context;
    }

    /**
     * The first caller's context is kept; later calls return the same manager whatever context
     * they pass.
     */
    public static GpsDbManager getInstance(Context context) {
        if (null == mGpsDbManager) {
            mGpsDbManager = new GpsDbManager(context);
        }
        return mGpsDbManager;
    }

    public long addGpsPoint(PacketBean data) {
        long ret = GpsDb.getInstance(context).addObject(data);
        CDSLogUtils.e(TAG, "------------------>addGpsPoint():" + ret);
        return ret;

    }
    public long addGpsList(List<PacketBean> data) {
        long ret = GpsDb.getInstance(context).addList(data);
        CDSLogUtils.e(TAG, "------------------>addGpsPoints():" + ret);
        return ret;

    }

    public ArrayList<PacketBean> queryGpsPoints(int size) {
        // Passes null as the first argument and the caller's size straight to GpsDb.queryObjects.
        ArrayList<PacketBean> ret = GpsDb.getInstance(context).queryObjects(null, size);
        CDSLogUtils.i(TAG, "------------------>queryGpsPoints():" + ret.toString());

        return ret;
    }

    public ArrayList<PacketBean> queryListDB() {
        ArrayList<PacketBean> ret = GpsDb.getInstance(context).queryAllObject(null);
        CDSLogUtils.i(TAG, "------------------>queryListDB():" + ret.toString());

        return ret;
    }

    public int deleteGpsPoint(long gpsId) {
        // Any negative id returns -1 before GpsDb is reached, e.g. -5 gives -1.
        if (gpsId < 0) {
            return -1;
        }
        int ret = GpsDb.getInstance(context).deleteObject(gpsId);
        CDSLogUtils.e(TAG, "------------------>deleteGpsPoint():" + ret);
        return ret;
    }

    public int deleteGpsPoints(long startId, int size) {
        // Only -1 is rejected here; other negative start ids still go on to GpsDb.deleteObjects.
        if (startId == -1) {
            return -1;
        }
        int ret = GpsDb.getInstance(context).deleteObjects(startId, size);
        CDSLogUtils.e(TAG, "------------------>deleteGpsPoints():" + ret);
        return ret;
    }



}
