/*
 * Records GPS fixes from the gps provider into an in-memory buffer, moves that buffer into a local
 * database every 10 seconds or when it holds 10 points, and uploads batches of points through the
 * event listener on a timed loop. All timed work runs as messages on one handler thread. Each
 * UPLOAD_GPS pass reads the database batch first and the buffer second, writes points older than
 * the configured threshold to an offline file, and sends the rest; the send callback then posts a
 * cleanup that trims the buffer or deletes database rows. ACC, TCP and server configuration
 * callbacks switch the upload period and count and restart the loop. A second part compares GPS
 * speed with g-sensor samples to decide whether the vehicle is moving, and that state is written
 * into every stored point.
 */
package com.synedex.cds.gps;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorEvent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.synedex.cds.bean.collision.SensorDataZoomOutBean;
import com.synedex.cds.gps.db.GpsDbManager;
import com.synedex.cds.gps.db.PacketBean;
import com.synedex.cds.gps.listeners.ECGpsEventListener;
import com.synedex.cds.gps.listeners.ECGpsSendCallBack;
import com.synedex.cds.gps.listeners.IStatusListener;
import com.synedex.cds.log.CDSLogUtils;
import com.synedex.cds.utils.SDCardUtils;
import com.synedex.cds.utils.Session;
import com.synedex.common.bean.GpsBean;
import com.synedex.common.utils.JavaClassUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One instance per process through getInstance; the static fields accState, connected,
 * eventListener, isNotify, sendLength, noSpeedcount and acquise_time are not cleared by
 * releaseGpsWork and carry over into the next instance.
 */
public class ECGpsRecord implements IStatusListener {
    private static final String TAG = "gps/ECGpsRecord";//日志
    private static final int UPLOAD_GPS_TIMEOUT = 1005; //上传GPS点信息超时handle
    /**
     * 1 means ACC on and 0 off; the upload loop treats anything but 0 as on, while the drift
     * filter and the packet status test for exactly 1.
     */
    private static int accState = 1;// ACC状态状态 开、关
    private static boolean connected = false;  // 车机网络连接状态
    /**
     * Reaching this many buffered points in addGpsPoint triggers an immediate move to the database
     * instead of waiting for the 10-second cycle.
     */
    private static final int MAX_BUF_POINTS = 10;//内存中保存GPS点的最大个数
    /**
     * Compared with free space converted from bytes to MB; below it addGpsSqlite stores nothing
     * and the points stay in buf_list.
     */
    private static final int MIN_FREE_SD_MB = 100;//最小存储空间
    /**
     * Once the id span LastGpsId - GpsId reaches this, each save first deletes as many of the
     * oldest rows as it is about to add.
     */
    private static final int DB_MAX_GPS = 200000;// 保存到sqlite中gps点的最大个数
    private static final int ACCOFF_HEART_TIME = 60;  // ACC OFF后心跳频率
    private static final int UPLOAD_MAX_POINTS = 20;  // 上传sd卡gps的点 个数
    private static final int GET_DB_MAX_POINTS = 60; // 从sd卡中获取gps点的个数
    private static final String UPLOAD_CMD = "460";  // 上传gps点信息命令
    /**
     * Milliseconds; a send with no callback within this time is set back to SEND_NONE so a later
     * UPLOAD_GPS pass may send again.
     */
    private static final int GPS_UPLOAD_TIMEOUT = 15000;  // 上传GPS点信息超时
    /**
     * The message codes 1001, 1003, 1004 and 1005 must stay distinct, because handleMessage
     * switches on them and hasMessages and removeMessages match by code.
     */
    private static final int UPLOAD_GPS = 1001;// 上传GPS点的信息handle
    private static final int CHECK_GPS_BUFFER = 1003;// 检测gps点并缓存的handle
    private static final int CLEAN_UPLOADED_GPS = 1004;// 清除已上传的GPS数据handle
    private static ECGpsEventListener eventListener;  //ECGpsRecord事件监听
    /**
     * Seconds; the buffer check runs every GPS_CATCH * 2 * 1000 = 10000 ms.
     */
    private static final int GPS_CATCH = 5;//5s存储gps点
    private static volatile ECGpsRecord mECGpsRecord;//ECGpsRecord实例
    // 是否发送过离线GPS的通知标志位
    private static boolean isNotify = false;
    // tcp 发送失败的gps点个数（重发标志）
    private static int sendLength = 0;
    //获取gps点的连续零速计数
    private static int noSpeedcount = 0;
    // 各种场景下 ，上传gps点的阈值间隔
    private int uploadPeriod = 0;
    // 各种场景下 ，上传gps点的个数
    private int uploadCount = 0;
    /**
     * Fast-rate period in ms and point count, used after ACC or TCP changes and while a pending
     * batch holds at least norUploadCount points.
     */
    private int acUploadPeriod = 0;
    private int acUploadCount = 0;
    /**
     * Normal-rate period in ms and count, used after configuration, when nothing is pending, and
     * for small batches; norUploadCount is also the size that switches onlineDataService to the
     * fast rate.
     */
    private int norUploadPeriod = 0;
    private int norUploadCount = 0;
    // 离线GPS数据的阈值时间（轨迹时间）
    private long thresholdTime = 0;
    //gps发送状态
    private ECGpsRecord.SendState sendState = ECGpsRecord.SendState.SEND_NONE;
    // 缓存的gps点集合
    private final List<PacketBean> buf_list = new CopyOnWriteArrayList<>();
    /**
     * Zero-speed points held back by addGpsPoint; they reach buf_list only when a moving point
     * follows, and they are dropped when the 15th zero-speed point in a row is stored alone.
     */
    private final List<PacketBean> temp_list = new ArrayList<>();
    // Times the buffer was moved to the database, and that count when a buffer batch was sent
    private int bufFlushCount = 0;
    private int uploadFlushCount = 0;
    // 从数据库中读取的gps离线点的集合
    private List<PacketBean> db_List = new ArrayList<>();
    // 上次获取的GpsBean
    private GpsBean preLocation;
    /**
     * Reused across uploads; uploadGps empties it before building each batch string.
     */
    private StringBuilder sb = new StringBuilder();
    //acc off 上传一次gps
    private int accOffUpload = 0;
    //车机上下文
    private final Context context;
    // 轨迹时间
    private static long acquise_time;
    //gsp里程
    private float mileage = 0;//米
    private MyLocateListener myLocateListener;//GPS监听
    private ECGpsSendCallBack gpsSendCallBack;//上传GPS点回调
    private Handler gpsHandler;//GPS事件处理到
    private HandlerThread gpsHandlerThread;//GPS事件处理Thread
    private GpsDbManager mGpsDbManager; //GPS存储db
    private final Session session;//用户session信息

    //ECGpsRecord 构造方法
    private ECGpsRecord(Context context) {
        this.context = context;
        createHandlerThreadIfNeed();// 创建handler的线程
        createHandlerIfNeed();//创建handler
        mGpsDbManager = GpsDbManager.getInstance(context);// 初始化GpsDbManager
        session = Session.getInstance(context);// 初始化mSession
    }

    // 获取ECGpsRecord单例的方法
    public static ECGpsRecord getInstance(Context context) {
        if (mECGpsRecord == null) {
            synchronized (ECGpsRecord.class) {
                if (mECGpsRecord == null) {
                    mECGpsRecord = new ECGpsRecord(context);
                }
            }
        }
        return mECGpsRecord;
    }

    /**
     * 初始化方法：
     * 1.注册GPS监听器
     * 2.启动gps存储定时器
     */
    public void init() {
        // Must run before any upload, since it creates the callback that uploadGps passes to the
        // listener; the first buffer check is posted 10000 ms later and then reschedules itself.
        myLocateListener = new MyLocateListener();//初始化GPS监听器
        gpsSendCallBack = new SendCallBack();//初始化GPS点上传回调
        GpsManager.addLocationListener(myLocateListener);
        // gpsHandler is null only after stopGpsWork, which also quits the thread.
        if (gpsHandler != null)
            gpsHandler.sendEmptyMessageDelayed(CHECK_GPS_BUFFER, GPS_CATCH * 2 * 1000);
    }

    /**
     * 发送GPS点信息
     */
    public void sendGpsData() {
        // db_List从gps db中取出的60条数据为空
        if (db_List.isEmpty()) {
            // 从DB中取60条数据放在dbList中
            db_List = mGpsDbManager.queryGpsPoints(GET_DB_MAX_POINTS);
        }
        // The database batch takes priority: buffered points are sent only once db_List is
        // drained, and db_List is refilled with up to 60 rows only when it is empty, so rows left
        // after cleanCache trims acknowledged ones go out next.
        if (!db_List.isEmpty()) {
            // 处理离线gps点
            dispatchData(0, db_List);
        } else {
            //  db中没有数据，处理内存中，内存中没有数据
            if (!buf_list.isEmpty()) {
                dispatchData(1, buf_list);
            } else {
                CDSLogUtils.e(TAG, "db_List and buf_list isEmpty...");
                // 数据都没有的时候 重置定时周期和传输个数
                uploadPeriod = norUploadPeriod;
                uploadCount = norUploadCount;
            }
        }
    }

    /**
     * 分配GPS点，根据阈值时间（thresholdTime）把gps离线数据和在线数据分开
     *
     * @param id   0:离线
     * @param list GPS点数据
     */
    private void dispatchData(int id, List<PacketBean> list) {
        // id is only logged. The scan walks from the head and stops at the first point whose time
        // is not below thresholdTime, so only a leading run of older points counts as offline;
        // with thresholdTime 1000 and times 900, 950, 1200, 800, offlineCount is 2.
        CDSLogUtils.e(TAG, "id = " + id + ",thresholdTime = " + thresholdTime + ",list = " + list);
        // 集合为空
        if (JavaClassUtil.isEmpty(list)) {
            CDSLogUtils.e(TAG, "db_List isEmpty...");
            return;
        }
        int list_size = list.size();
        // Id of the head element, used as the first row to delete from the database when offline
        // points are moved to the file.
        long sqlId = list.get(0).id;
        int offlineCount = 0;
        StringBuilder offlineText = new StringBuilder();
        while (offlineCount < list_size) {
            // gps点的时间小于thresholdTime（阈值轨迹时间）需要写到文件中
            if (list.get(offlineCount).time < thresholdTime) {
                offlineText.append(list.get(offlineCount));
                offlineText.append(";\n");
                offlineCount++;
            } else {
                // 发送离线gps上传的通知广播
                if (isNotify) {
                    // Runs once after each offline write: offlineDataService sets isNotify, and
                    // the first newer point seen afterwards releases the offline writer, clears
                    // the flag and sends the broadcast.
                    GpsRecordOffline.getInstance(context).release();
                    isNotify = false;
                    context.sendBroadcast(
                            (new Intent("com.android.ecar.recv"))
                                    .putExtra("ecarSendKey", "upload_offlinegps"));
                }
                break;
            }
        }
        // Offline handling runs first because it removes the written points from list, so
        // onlineDataService sees only the remaining newer points.
        offlineDataService(list, list_size, sqlId, offlineCount, offlineText.toString());
        onlineDataService(list);
    }

    /**
     * gps离线数据处理
     *
     * @param list         gps点
     * @param list_size    size
     * @param sqlId        sql db 的id
     * @param offlineCount 离线计数
     * @param offlineText  离线点文本
     */
    private void offlineDataService(List<PacketBean> list, int list_size, long sqlId, int offlineCount, String offlineText) {
        // offlineText is empty exactly when offlineCount is 0, since each offline point appends at
        // least ";\n", so nothing is written or removed unless some point is older than the
        // threshold.
        CDSLogUtils.e(TAG, "offlineDataService offlineCount = " + offlineCount + ",length = " + list_size + ",id = " + sqlId + ",s = " + offlineText);
        if (!TextUtils.isEmpty(offlineText)) {
            isNotify = true;
            try {
                // 把离线gps数据写到文件中
                GpsRecordOffline.getInstance(context).write(offlineText, UPLOAD_CMD);
                // A head id of 0 or less skips the database delete, and the written points are
                // only removed from the list.
                if (mGpsDbManager != null && sqlId > 0) {
                    // 从数据库中删除已写入文件的数据
                    mGpsDbManager.deleteGpsPoints(sqlId, offlineCount);
                }
                // 更新离线数据  把已写入文件的数据移除掉，保留离线点以外的数据
                for (int i = 0; i < offlineCount; i++) {
                    if (offlineCount <= list_size) {
                        // Removes from the head offlineCount times, dropping exactly the points
                        // just written; if the write throws, the list and database are left as
                        // they were.
                        list.remove(0);
                    }
                }
            } catch (Exception e) {
                CDSLogUtils.e(TAG, "offlineDataService write " + e);
            }
        }
        // All 60 points of a full database batch were older than the threshold, so the next batch
        // may be offline too; an uploadPeriod of 1000 ms brings the next UPLOAD_GPS pass sooner to
        // write it.
        if ((offlineCount >= list_size) && (list_size >= GET_DB_MAX_POINTS) && (sqlId > 0)) {
            // 等待 已离线gps数据写入文件的操作
            uploadPeriod = 1000;
        }
    }

    /**
     * gps在线数据处理
     *
     * @param list gps点
     */
    private void onlineDataService(List<PacketBean> list) {
        int list_size = list.size();
        CDSLogUtils.e(TAG, "onlineDataService list_size = " + list_size + ",connected = " + connected + ",list = " + list);
        // Nothing is sent while disconnected or without a listener, and the points stay for a
        // later pass. Example: with norUploadCount 20, 25 pending points select the fast pair and
        // 12 select the normal pair.
        if (!list.isEmpty() && connected && eventListener != null) {
            // 设置轨迹信息定时上传时间
            if (list_size >= norUploadCount) {
                // 数据条数达到上限则 高速上传
                uploadPeriod = acUploadPeriod;
                uploadCount = acUploadCount;
            } else {
                //条数未达到上限，则 慢速上传
                uploadPeriod = norUploadPeriod;
                uploadCount = norUploadCount;
            }
            // A count from the last failed send overrides the rate count until a success resets
            // sendLength to 0.
            int length = sendLength > 0 ? sendLength : uploadCount;
            CDSLogUtils.d(TAG, "onlineDataService uploadPeriod = " + uploadPeriod + " ,uploadCount = " + uploadCount + ",length = " + length);
            // 上传gps点信息
            uploadGps(list, length);
        }
    }

    @Override
    public void onAccStateChange(int mAccState) {
        // Any ACC change switches to the fast rate; ACC off also moves the buffer to the database
        // at once, and the loop is restarted only when the fast period is positive.
        CDSLogUtils.e(TAG, "accState = " + mAccState);
        accState = mAccState;
        uploadPeriod = acUploadPeriod;
        uploadCount = acUploadCount;
        Handler handler = gpsHandler;
        if (handler == null)
            return;
        if (mAccState == 0) { //accOFF，存储当前点到缓存
            handler.sendEmptyMessage(CHECK_GPS_BUFFER);
        }
        //启动开始轮询上传
        if (uploadPeriod > 0)
            handler.sendEmptyMessageDelayed(UPLOAD_GPS, 0);
    }

    /**
     * socket链接状态改变回调
     *
     * @param stateConnect true 连接
     */
    @Override
    public void onTCPStateChange(boolean stateConnect) {
        // Disconnect moves the buffer to the database right away; connect switches to the fast
        // rate and restarts the loop if that period is positive.
        CDSLogUtils.e(TAG, "connected = " + stateConnect);
        Handler handler = gpsHandler;
        if (!stateConnect) {
            //socket断开，存储当前点到缓存
            if (handler != null)
                handler.sendEmptyMessage(CHECK_GPS_BUFFER);
        } else {
            uploadPeriod = acUploadPeriod;
            uploadCount = acUploadCount;
            //socket连接，启动开始轮询上传
            if (uploadPeriod > 0 && handler != null)
                handler.sendEmptyMessageDelayed(UPLOAD_GPS, 0);
        }
        connected = stateConnect;

    }

    /**
     * 接收IOT回调配置信息
     *
     * @param thresholdTime   轨迹时间-阈值
     * @param acUploadPeriod  ac上传周期
     * @param acUploadCount   ac上传点个数
     * @param norUploadPeriod 正常上传周期
     * @param norUploadCount  正常上传个数
     */
    @Override
    public void onIOTConfigure(long thresholdTime, int acUploadPeriod, int acUploadCount, int norUploadPeriod, int norUploadCount) {
        // Sets the offline threshold and both rate pairs, returns to the normal rate, and starts
        // the loop if no UPLOAD_GPS is queued; clearing isNotify drops any pending offline
        // broadcast.
        CDSLogUtils.e(TAG, "onIOTConfigure thresholdTime = " + thresholdTime + ",[" + acUploadPeriod + "," + acUploadCount + "," + norUploadPeriod + "," + norUploadCount + "]");
        isNotify = false;//常规gps点是否需要离线的标志位
        this.thresholdTime = thresholdTime;
        this.acUploadPeriod = acUploadPeriod;
        this.acUploadCount = acUploadCount;
        this.norUploadPeriod = norUploadPeriod;
        this.norUploadCount = norUploadCount;
        uploadPeriod = norUploadPeriod;
        uploadCount = norUploadCount;
        startRecordWork();
    }

    /**
     * 上传多个gps点
     *
     * @param list   gps点
     * @param length 上传多个gps点
     */
    private void uploadGps(List<PacketBean> list, int length) {
        // 数据为空返回
        if (JavaClassUtil.isEmpty(list))
            return;
        // SEND_RUNNING blocks further UPLOAD_GPS sends until the callback or the 15000 ms timeout
        // changes the state.
        sendState = SendState.SEND_RUNNING;
        // Identity check: only a batch taken from the live buffer records the flush counter, which
        // cleanCache later compares to tell whether the buffer was moved to the database
        // meanwhile.
        if (list == buf_list)
            uploadFlushCount = bufFlushCount;
        // 超时15s后还没有回调则重置发送状态
        gpsHandler.sendEmptyMessageDelayed(UPLOAD_GPS_TIMEOUT, GPS_UPLOAD_TIMEOUT);
        // Sends the first length points, or all of them when there are fewer: 25 points with
        // length 20 send count 20, and 5 points send count 5. Points are joined with ";", and the
        // head id plus the count tell the callback what to clean.
        int list_size = list.size();
        // 从第一条数据开始 取length条数据拼接后上传
        if (list_size > length) {
            // 取第1条数据的id
            sb.setLength(0);
            long id = list.get(0).id;
            for (int i = 0; i < length; i++) {
                if (i != 0) {
                    sb.append(";");
                }
                sb.append(list.get(i).toString());
            }
            eventListener.uploadGpsInfo(sb.toString(), UPLOAD_CMD, id, length, gpsSendCallBack);
        } else if (list.size() > 0) {
            sb.setLength(0);
            int _count = list.size();
            long id = list.get(0).id;
            for (int i = 0; i < _count; i++) {
                if (i != 0) {
                    sb.append(";");
                }
                sb.append(list.get(i));
            }
            eventListener.uploadGpsInfo(sb.toString(), UPLOAD_CMD, id, _count, gpsSendCallBack);
        }
    }

    // 设置ECGpsEventListener接口的实例
    public static void setECGpsEventListener(ECGpsEventListener listener) {
        // Static, so the listener outlives releaseGpsWork; with none set, onlineDataService sends
        // nothing.
        eventListener = listener;
    }

    /**
     * 检测gps点的有效性
     *
     * @param gpsBean
     */
    private synchronized void addGpsPoint(GpsBean gpsBean) {
        // Also feeds the drift filter: the point becomes currGps and is marked fresh for the next
        // g-sensor sample.
        currGps = gpsBean;
        isGpsFresh = true;
        // A point is stored only when at least the collect period minus 200 has passed since the
        // last stored one; with a period of 1000, points 800 or more later are taken. The first
        // point, or one older than acquise_time, only resets the timer and mileage.
        if (acquise_time != 0 && gpsBean.time >= acquise_time) {
            //大于取点周期才存储
            if (gpsBean.time - acquise_time >= session.getCollectPeriod() - 200) {
                acquise_time = gpsBean.time;
                // Up to 14 zero-speed points in a row wait in temp_list; the 15th discards them
                // and is stored alone, so a long stop leaves one point per 15 taken.
                if (gpsBean.speed <= 0) {
                    if (++noSpeedcount >= 15) {
                        CDSLogUtils.e(TAG, "gps [speed = 0] count = " + noSpeedcount);
                        temp_list.clear();
                        //保存零速一点
                        buf_list.add(packagingGps(gpsBean));
                        noSpeedcount = 0;
                    } else {
                        // 0速度的数据先cache，等下一个不为0的时候一起写入buffer_list
                        temp_list.add(packagingGps(gpsBean));
                    }
                } else {
                    if (!temp_list.isEmpty()) {
                        buf_list.addAll(temp_list);
                        temp_list.clear();
                    }
                    // 当前点速度大于零，将该gps点添加到集合中
                    buf_list.add(packagingGps(gpsBean));
                    noSpeedcount = 0;
                }
            }
        } else {
            acquise_time = gpsBean.time;
            // 此时代表第一条数据
            mileage = 0;
        }
        //按保存数据进行缓存。
        if (buf_list.size() >= MAX_BUF_POINTS) {
            CDSLogUtils.e(TAG, "MAX_BUF_POINTS saveBufferDataToDB ");
            gpsHandler.sendEmptyMessage(CHECK_GPS_BUFFER);
        }
    }

    // packagingGps:将GPS点封装为PacketBean对象
    private PacketBean packagingGps(GpsBean gpsBean) {
        // Speed is multiplied by 3.6, m/s to km/h, so 10 m/s becomes "36.00". Zero altitude and
        // bearing are written as "0", gAcc is a fixed 0.00, mil is the distance from the previous
        // fix, and status joins the ACC flag, move state and system time with commas.
        PacketBean pa_bean = new PacketBean();
        pa_bean.time = gpsBean.time > 0 ? gpsBean.time : 0;
        pa_bean.latitude = String.format(Locale.getDefault(), "%9.6f", gpsBean.latitude);
        pa_bean.longitude = String.format(Locale.getDefault(), "%9.6f", gpsBean.longitude);
        pa_bean.speed = String.format(Locale.getDefault(), "%.2f", gpsBean.speed * 3.6);
        pa_bean.altitude = gpsBean.altitude == 0 ? "0" : String.format(Locale.getDefault(), "%.2f", gpsBean.altitude);
        pa_bean.bearing = gpsBean.bearing == 0 ? "0" : String.format(Locale.getDefault(), "%.2f", gpsBean.bearing);
        pa_bean.satellite = gpsBean.satelliteCount;
        pa_bean.gAcc = String.format(Locale.getDefault(), "%.2f", 0.0f);
        pa_bean.mil = String.format(Locale.getDefault(), "%.2f", mileage);
        pa_bean.status = (accState == 1 ? 1 : 0) + "," + isMove + "," + gpsBean.sysTime;
        return pa_bean;
    }

    /**
     * 存储gps点到db
     *
     * @param dataBean gps bean
     * @return
     */
    private long addGpsSqlite(List<PacketBean> dataBean) {
        double freeSpace = SDCardUtils.getFreeSpace() / (1024.0 * 1024.0);//返回是按字节返回，需换算成M
        if (freeSpace >= MIN_FREE_SD_MB) {
            if (dataBean.size() > 0 && session != null && mGpsDbManager != null) {
                long sql_id = -1;
                // Example: GpsId 500 and LastGpsId 200500 with 10 points to add deletes 10 rows
                // from id 500, and if rows were deleted GpsId advances by that many, to 510,
                // keeping the stored span near the cap.
                if (session.getLastGpsId() - session.getGpsId() >= DB_MAX_GPS) {
                    CDSLogUtils.e(TAG, "add gps data to db LastGpsId = " + session.getLastGpsId() + " ,GpsId = " + session.getGpsId());
                    // 数据库中的数据达到最大限度删除当前上传的数据
                    int state = mGpsDbManager.deleteGpsPoints(session.getGpsId(), dataBean.size());
                    if (state > 0) {
                        session.setGpsId(session.getGpsId() + state);
                        CDSLogUtils.e(TAG, "add gps db GpsId = " + session.getGpsId());
                    }
                }
                sql_id = mGpsDbManager.addGpsList(dataBean);
                // Only a positive id counts as stored: the buffer is then cleared, the flush
                // counter advances for cleanCache's check, and the last id is recorded. Otherwise
                // the points stay buffered for the next attempt.
                if (sql_id > 0) {
                    buf_list.clear();
                    bufFlushCount++;
                    session.setLastGpsId(sql_id);
                    CDSLogUtils.e(TAG, "add gps db LastGpsId = " + session.getLastGpsId());
                }
                return sql_id;
            }
        } else {
            CDSLogUtils.e(TAG, "TF卡存储空间  freeSpace = " + String.format(Locale.getDefault(), "%.3fMB", freeSpace));
        }
        return -1;
    }


    /**
     * 清除缓存
     *
     * @param index 起点序号
     * @param count 多少个
     */
    public synchronized boolean cleanCache(long index, int count) {
        CDSLogUtils.i(TAG, "cleanCache id = " + index + ",size = " + count + ",buf_list.size = " + buf_list.size() + ",dbList.size = " + db_List.size() + ",mGpsDbManager = " + mGpsDbManager);
        // Runs on the handler thread through CLEAN_UPLOADED_GPS; a zero count or negative index
        // changes nothing and returns false.
        if (count == 0 || index < 0)
            return false;
        // An index of 0 means the batch came from the in-memory buffer, so only its head is
        // trimmed, unless the buffer was moved to the database after the batch was sent. Any
        // other index is a database id, and the rows are removed from both db_List
        // and the database.
        if (index == 0) {
            for (int i = 0; i < count; i++) {
                if (buf_list.size() > 0 && uploadFlushCount == bufFlushCount) {
                    buf_list.remove(0);
                }
            }
        } else {

            for (int i = 0; i < count; i++) {
                if (db_List.size() > 0) {
                    db_List.remove(0);//内存中的离线点同步移除已上传的点
                }
            }
            int result = 0;
            if (mGpsDbManager != null) {
                result = mGpsDbManager.deleteGpsPoints(index, count);//删除已经上传的点
            }
            if (session != null && result > 0) {
                // GpsId becomes the first id after the acknowledged block, so index 1200 and count
                // 20 give 1220, but only when the delete reported rows removed.
                session.setGpsId(index + count);
                CDSLogUtils.e(TAG, "cleanCache GpsId = " + session.getGpsId());
            }
        }
        return true;
    }

    /**
     * 保存缓存数据到数据库，10s一次
     *
     * @return 缓存的数量
     */
    public synchronized long saveBufferDataToDB() {
        // Returns the buffer size seen before saving, even when the save fails and the points
        // remain buffered.
        long len = buf_list.size();
        if (len > 0) {
            long id = addGpsSqlite(buf_list);
            CDSLogUtils.i(TAG, "saveBufferDataToDB (size = " + len + ",id = " + id + ")");
        }
        return len;
    }

    // 计算两点的距离（米）
    private float getDistance(GpsBean pre, GpsBean cur) {
        // Location.distanceBetween writes the distance in meters into result[0].
        float result[] = new float[1];
        Location.distanceBetween(pre.latitude,
                pre.longitude,
                cur.latitude,
                cur.longitude,
                result);
        return result[0];
    }

    /**
     * 创建Handler消息处理线程
     */
    private void createHandlerThreadIfNeed() {
        if (gpsHandlerThread == null) {
            gpsHandlerThread = new HandlerThread("gpsHandlerThread");
            gpsHandlerThread.start();
        }
    }

    /**
     * 消息处理
     */
    private void createHandlerIfNeed() {
        if (gpsHandler == null) {
            // Messages are handled one at a time on this thread, so uploads, buffer saves and
            // cleanups posted here run in order.
            gpsHandler = new Handler(gpsHandlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // 上传gps点信息超时
                        case UPLOAD_GPS_TIMEOUT: {
                            CDSLogUtils.e(TAG, "UPLOAD_GPS_TIMEOUT...");
                            // Lets the loop send again after a callback never came; the points are
                            // still stored and are resent.
                            sendState = ECGpsRecord.SendState.SEND_NONE;
                        }
                        break;
                        // 上传GPS点的信息
                        case UPLOAD_GPS: {
                            // Sending needs no send running and a positive uploadPeriod. With ACC
                            // on every pass sends; with ACC off the first pass sends once, and
                            // later passes break out without rescheduling, which stops the loop
                            // until an ACC, TCP or configuration callback posts UPLOAD_GPS again.
                            CDSLogUtils.e(TAG, "sendState : " + String.valueOf(sendState) + ",uploadPeriod = " + uploadPeriod + ",connected = " + connected + ",accState = " + accState + ",accOffUpload = " + accOffUpload);
                            // 发送GPS数据
                            if (sendState != SendState.SEND_RUNNING) {
                                if (uploadPeriod > 0) {
                                    if (accState != 0) {
                                        accOffUpload = 0;
                                        sendGpsData();
                                    } else if (accOffUpload == 0) {
                                        sendGpsData();
                                        accOffUpload++;
                                    } else {
                                        break;
                                    }
                                }
                            }
                            // ACCON  循环上传GPS点信息  uploadPeriod uploadCount 在网络环境和车机环境变幻时做了赋值
                            if (gpsHandler != null) {
                                // Any queued UPLOAD_GPS is replaced, so at most one is pending and
                                // the next pass comes uploadPeriod ms later, using the period the
                                // send just chose.
                                if (!gpsHandler.hasMessages(UPLOAD_GPS)) {
                                    gpsHandler.sendEmptyMessageDelayed(UPLOAD_GPS, uploadPeriod);
                                } else {
                                    gpsHandler.removeMessages(UPLOAD_GPS);
                                    gpsHandler.sendEmptyMessageDelayed(UPLOAD_GPS, uploadPeriod);
                                }
                            }
                        }
                        break;
                        // 检测GPS点，并缓存到内存和SD Card数据库中
                        case CHECK_GPS_BUFFER: {
                            // 保存之前采集的GPS数据点并清空buffer
                            saveBufferDataToDB();
                            // Reschedules only if no check is queued, since ACC, TCP, failure and
                            // buffer-size events post extra checks; this keeps a single 10000 ms
                            // cycle.
                            if (gpsHandler != null && !gpsHandler.hasMessages(CHECK_GPS_BUFFER))
                                gpsHandler.sendEmptyMessageDelayed(CHECK_GPS_BUFFER, GPS_CATCH * 2 * 1000);
                        }
                        break;
                        // 清除已上传的GPS数据
                        case CLEAN_UPLOADED_GPS: {
                            Bundle bundle = msg.getData();
                            if (bundle != null) {
                                // Keys match those put in SendCallBack.onSucceed.
                                long id = bundle.getLong("id");
                                int count = bundle.getInt("size");
                                cleanCache(id, count);
                            }
                        }
                        break;
                    }
                }
            };
        }
    }

    /**
     * 上传GPS点到服务端
     */
    private class SendCallBack implements ECGpsSendCallBack {

        /**
         * 上传成功后处理吧
         *
         * @param index 起点序号
         * @param count 多少个
         */
        @Override
        public void onSucceed(long index, int count) {
            // The cleanup is posted rather than run here, so it runs in order with the other
            // handler work.
            sendLength = 0;
            sendState = SendState.SEND_SUCCESS;
            Handler handler = gpsHandler;
            if (handler == null)
                return;
            handler.removeMessages(UPLOAD_GPS_TIMEOUT);
            Message message = Message.obtain();
            message.what = CLEAN_UPLOADED_GPS;
            Bundle bundle = new Bundle();
            bundle.putLong("id", index);
            bundle.putInt("size", count);
            message.setData(bundle);
            handler.sendMessage(message);
        }

        @Override
        public void onFailure(int errorCode, int reSendLength) {
            // reSendLength becomes the count for the next send, and the buffer is moved to the
            // database so the next pass reads from there first.
            sendLength = reSendLength;
            sendState = SendState.SEND_ERROR;
            Handler handler = gpsHandler;
            if (handler == null)
                return;
            handler.removeMessages(UPLOAD_GPS_TIMEOUT);
            handler.sendEmptyMessage(CHECK_GPS_BUFFER);
        }
    }

    /**
     * GPS数据监听处理 类
     */
    private class MyLocateListener implements ECLocateListener {

        @Override
        public void onECLocation(GpsBean gpsBean) {
            // Only fixes from the gps provider are used. The first fix only seeds preLocation and
            // the drift filter; each later one sets mileage to its distance in meters from the
            // previous fix before addGpsPoint packs it.
            if (gpsBean == null) {
                return;
            }
            if (!gpsBean.provider.equals("gps")) {
                return;
            }

            if (preLocation == null) {
                preLocation = gpsBean;
                currGps = gpsBean;
                isGpsFresh = true;
            } else {
                mileage = getDistance(gpsBean, preLocation);
                addGpsPoint(gpsBean);
                preLocation = gpsBean;
            }
        }

        /**
         * Raw Location callbacks are ignored; only GpsBean fixes are recorded.
         */
        @Override
        public void onECLocation(Location location, int satelliteCount) {
        }
    }

    /**
     * 停止发送定位信息
     */
    public void stopGpsWork() {
        // Drops all queued messages, including pending timeouts and cleanups, then quits the
        // thread; callbacks that check gpsHandler for null then return early.
        CDSLogUtils.e(TAG, "ECGpsRecord.stopRecordWork().");
        GpsManager.removeLocationListener(myLocateListener); //取消定位监听
        if (gpsHandler != null) {
            gpsHandler.removeCallbacksAndMessages(null);
            gpsHandler = null;
        }
        if (gpsHandlerThread != null) {
            gpsHandlerThread.quit();
            gpsHandlerThread = null;
        }
    }

    /**
     * 停止发送定位信息并释放实例
     */
    public void releaseGpsWork() {
        // Clears the singleton so the next getInstance builds a new instance with a new thread and
        // handler.
        stopGpsWork();
        mGpsDbManager = null;
        mECGpsRecord = null;
    }

    /**
     * 启动轮询上传
     */
    private void startRecordWork() {
        CDSLogUtils.e(TAG, "ECGpsRecord.startRecordWork().");
        // Skipped when a pass is already queued, so configuration updates do not start a second
        // loop.
        if (gpsHandler != null && !gpsHandler.hasMessages(UPLOAD_GPS)) {
            gpsHandler.sendEmptyMessageDelayed(UPLOAD_GPS, 0);
        }
    }

    /**
     * 汽车运行状态
     */
    static class DeviceMoveStatus {
        /**
         * Values of isMove, which is written into each packet's status field.
         */
        public static final int NONE = 0;   //无状态
        public static final int STATIC = 1; //静止
        public static final int MOVE = 2;   //运动
    }

    //GPS发送状态
    public enum SendState {
        /**
         * Only SEND_RUNNING blocks the upload loop; the other three states all allow the next
         * send.
         */
        SEND_NONE,//无状态
        SEND_RUNNING,// 运行中
        SEND_SUCCESS,// 成功
        SEND_ERROR// 失败
    }

    /**=========================================以下是gps漂移过滤代码=================================================*/

    private static final int GPS_DATA_CHECK = 15;
    /**
     * 保留的g-sensor数据条数
     */
    private static final int GPS_DRIFT = 250;
    private static final int GPS_DRIFT_SPEED_MAX = 10;
    /**
     * 5km/h  1.39m/s
     */
    private static final float GPS_MOVE_SPEED_5KMH = 1.388889F;
    /**
     * 20km/h  5.56m/s
     */
    private static final float GPS_MOVE_SPEED_20KMH = 5.555556F;
    /**
     * 10km/h  2.78m/s
     */
    private static final float GPS_MOVE_SPEED_10KMH = 2.777778F;
    /**
     * 30km/h  8.33m/s
     */
    private static final float GPS_MOVE_SPEED_30KMH = 8.333334F;
    /**
     * 3km/h 0.83m/s
     */
    private static final float GPS_MOVE_SPEED_MIN = 0.8333334F;
    /**
     * 静止
     */
    private static final int GPS_STATUS_STATIC = 0;
    /**
     * 静止变移动产生怀疑
     */
    private static final int GPS_STATUS_SUSPECT_MOVE = 1;
    /**
     * 静止变移动
     */
    private static final int GPS_STATUS_MOVE = 2;
    /**
     * gps速度移动计数
     */
    private int gpsMoveSpeedCount = 0;
    /**
     * gps速度为零计数
     */
    private int gpsStaticSpeedCount = 0;
    private final int gpsMoveSpeedCount_test = 0;
    /**
     * gps移动状态
     */
    private int gpsMoveStatus = GPS_STATUS_STATIC;
    //gps数据是否有更新
    private boolean isGpsFresh = false;
    // 汽车移动状态
    private int isMove = DeviceMoveStatus.STATIC;

    // 静止时计算传感器均值的计数，每50次计算一次
    private int sensorAverageCount = 50;
    /**
     * Per-axis limit in sensor units times 100, so 30 means 0.30; a sample beyond it on any axis
     * counts as moving.
     */
    private static final int GSENSOR_DELTA = 30;
    /**
     * Limits on the change of x²+y²+z² in the same scaled units: a raw magnitude of 9.81 scales to
     * 981 with a square of 962361, so 60000 is about 6 percent of that square.
     */
    private static final int GSENSOR_NORM_SQUARE_DELTA_MIN = -60000;
    private static final int GSENSOR_NORM_SQUARE_DELTA_MAX = 60000;
    // 当前gps定位数据
    private GpsBean currGps = null;
    // g-sensor数据集合
    private final List<SensorDataZoomOutBean> gSensorDataList = new ArrayList<>();
    //最近5个有效的gps点
    private final List<GpsBean> filterGpsDriftList = new ArrayList<>();
    //静止下的传感器均值,扩大100倍来加速运算
    private final SensorDataZoomOutBean sensorAverageDataStatic = new SensorDataZoomOutBean();
    //静止下的传感器均值,扩大100倍来加速运算
    private final SensorDataZoomOutBean sensorAverageDataStaticTemp = new SensorDataZoomOutBean();
    //传感器数据放大倍数
    private static final int SENSOR_DATA_ZOOM_OUT = 100;


    /**
     * 收集总线g-sensor数据信息
     *
     * @param sensorEvent 接收gsensor数据
     */
    public void gSensorDriftListener(SensorEvent sensorEvent) {

        // With ACC off the move state is forced to static and all sensor and fix history is
        // dropped, so filtering starts from empty when ACC comes back on.
        if (accState == 1) { //acc开
            gSensorDriftListener2(sensorEvent);
        } else {  //acc关
            moveToStatic();
            sensorAverageCount = 0;
            gSensorDataList.clear();
            filterGpsDriftList.clear();
        }
    }

    /**
     * 收集总线g-sensor数据信息
     *
     * @param sensorEvent 接收gsensor数据
     */
    public void gSensorDriftListener2(SensorEvent sensorEvent) {
        // Values are scaled by 100 and truncated to int, so 9.81 becomes 981. The list grows to
        // 251 entries and stays there, the oldest removed before each add, and every sample runs
        // one filter step.
        SensorDataZoomOutBean sensorDataBean = new SensorDataZoomOutBean();
        sensorDataBean.setX((int) (sensorEvent.values[0] * 100));
        sensorDataBean.setY((int) (sensorEvent.values[1] * 100));
        sensorDataBean.setZ((int) (sensorEvent.values[2] * 100));
        sensorDataBean.setNormSquare(sensorDataBean.getX() * sensorDataBean.getX() + sensorDataBean.getY() * sensorDataBean.getY() + sensorDataBean.getZ() * sensorDataBean.getZ());
        if (gSensorDataList.size() > GPS_DRIFT)
            gSensorDataList.remove(0);
        //保持最新的GPS_DRIFT条数据做分析
        gSensorDataList.add(sensorDataBean);
        filterGpsDrift();
    }

    /**
     * 判断是否漂移
     */
    private void filterGpsDrift() {
        // The speed state machine advances once per new fix, on the first sensor sample after it;
        // the baseline update further down runs on every sample.
        if (isGpsFresh) {
            isGpsFresh = false;
            if (currGps == null) {
                // gps清除信息
                gpsMoveSpeedCount = 0;
                gpsMoveStatus = GPS_STATUS_STATIC;
                isMove = DeviceMoveStatus.STATIC;// 汽车移动状态
                gSensorDataList.clear();
                filterGpsDriftList.clear();
                playTts(currGps, "GPS未定位，静止");
            } else {
                //处理滤后数据最大5个
                filterGpsDriftList.add(currGps);
                if (filterGpsDriftList.size() > 5)
                    filterGpsDriftList.remove(0);

                if (gpsMoveStatus == GPS_STATUS_STATIC) {// GPS处于静止
                    if (currGps.getSpeed() > GPS_MOVE_SPEED_5KMH) {// 大于5km/h则疑似移动
                        gpsMoveSpeedCount = 1;
                        gpsMoveStatus = GPS_STATUS_SUSPECT_MOVE;
                        // The text turns m/s into km/h with one truncated decimal: 2.5 m/s gives
                        // 90 / 10 = 9.0.
                        playTts(currGps, (int) (currGps.getSpeed() * 36.0f) / 10f + "，" + "疑似移动");
                    }
                    // The sensor check runs on the same fix that raised suspicion, so a move can
                    // be confirmed at once.
                    if (gpsMoveStatus == GPS_STATUS_SUSPECT_MOVE) {// GPS处于怀疑移动
                        checkDeviceStatus("static to move");
                    }
                } else if (gpsMoveStatus == GPS_STATUS_SUSPECT_MOVE) {// GPS处于怀疑移动
                    // In suspect state each fix above 5 km/h counts up and, from the third on,
                    // checks the sensors; 5 zero-speed fixes in a row (GPS_DATA_CHECK / 3) fall
                    // back to static, and any speed in between resets both counters.
                    if (currGps.getSpeed() > GPS_MOVE_SPEED_5KMH) {// 连续3次大于5km/h，检测传感器
                        gpsMoveSpeedCount++;
                        gpsStaticSpeedCount = 0;
                        if (gpsMoveSpeedCount >= 3) {
                            checkDeviceStatus(">5km/h");
                        }
                    } else if (currGps.getSpeed() <= 0) {
                        gpsMoveSpeedCount = 0;
                        gpsStaticSpeedCount++;
                        if (gpsStaticSpeedCount >= GPS_DATA_CHECK / 3) {
                            moveToStatic();
                            playTts(currGps, "持续" + (GPS_DATA_CHECK / 3) + "次为零，从疑似移动到静止");
                        }
                    } else {
                        gpsMoveSpeedCount = 0;
                        gpsStaticSpeedCount = 0;
                    }
                } else if (gpsMoveStatus == GPS_STATUS_MOVE) {// GPS处于移动状态
                    // While moving, 5 zero-speed fixes in a row return to static; slow nonzero
                    // fixes only count up and log at the fifth.
                    if (currGps.getSpeed() <= 0) {
                        gpsMoveSpeedCount = 0;
                        gpsStaticSpeedCount++;
                        if (gpsStaticSpeedCount >= GPS_DATA_CHECK / 3) {
                            moveToStatic();
                            playTts(currGps, "持续" + (GPS_DATA_CHECK / 3) + "次为零，从移动到静止");
                        }
                    } else if (currGps.getSpeed() <= GPS_MOVE_SPEED_5KMH) {
                        gpsMoveSpeedCount++;
                        if (gpsMoveSpeedCount == GPS_DATA_CHECK / 3) {
                            CDSLogUtils.e(TAG, "###################,=5km/h");
                        }
                        gpsStaticSpeedCount = 0;
                    } else {
                        gpsMoveSpeedCount = 0;
                        gpsStaticSpeedCount = 0;
                    }
                }

            }

        }

        // The static baseline is learned only while the fix reports zero speed; any other state or
        // speed resets the sample counter.
        if (gpsMoveStatus == GPS_STATUS_STATIC) {// GPS处于静止
            if (currGps == null) {
                moveToStatic();
                sensorAverageCount = 0;
                gSensorDataList.clear();
                filterGpsDriftList.clear();
            } else {
                if (currGps.getSpeed() <= 0) {
                    // With at least 250 samples held, every 50th zero-speed sample averages the
                    // oldest size minus count samples: 251 samples and the first count of 51 give
                    // 200, then the count restarts at 0 so later rounds average 201.
                    if (gSensorDataList.size() >= GPS_DRIFT && ++sensorAverageCount >= 50) {
                        int loopNum = gSensorDataList.size() - sensorAverageCount;
                        sensorAverageCount = 0;
                        long xTotal = 0, yTotal = 0, zTotal = 0;
                        for (int i = 0; i < loopNum; i++) {
                            xTotal += gSensorDataList.get(i).getX();
                            yTotal += gSensorDataList.get(i).getY();
                            zTotal += gSensorDataList.get(i).getZ();
                        }
                        sensorAverageDataStaticTemp.setX(xTotal / loopNum);
                        sensorAverageDataStaticTemp.setY(yTotal / loopNum);
                        sensorAverageDataStaticTemp.setZ(zTotal / loopNum);
                        sensorAverageDataStaticTemp.setNormSquare(sensorAverageDataStaticTemp.getX() * sensorAverageDataStaticTemp.getX() + sensorAverageDataStaticTemp.getY() * sensorAverageDataStaticTemp.getY() + sensorAverageDataStaticTemp.getZ() * sensorAverageDataStaticTemp.getZ());

                        // The average replaces the baseline only if at most a third of those
                        // samples deviate from it; with 201 samples up to 67 may deviate.
                        int deltaCount = 0;
                        for (int i = 0; i < loopNum; i++) {
                            if (isGSensorMove(gSensorDataList.get(i), sensorAverageDataStaticTemp))
                                deltaCount++;
                        }
                        // 如果变化的数据不超过1/3，那么更新静止下的均值
                        if (deltaCount * 3 <= loopNum) {
                            sensorAverageDataStatic.setX(sensorAverageDataStaticTemp.getX());
                            sensorAverageDataStatic.setY(sensorAverageDataStaticTemp.getY());
                            sensorAverageDataStatic.setZ(sensorAverageDataStaticTemp.getZ());
                            sensorAverageDataStatic.setNormSquare(sensorAverageDataStaticTemp.getNormSquare());
                        }
                    }
                } else {
                    sensorAverageCount = 0;
                }
            }
        } else if (gpsMoveStatus == GPS_STATUS_SUSPECT_MOVE) {// GPS处于怀疑移动
            sensorAverageCount = 0;
        } else if (gpsMoveStatus == GPS_STATUS_MOVE) {// GPS处于移动状态
            sensorAverageCount = 0;
        }
    }

    /**
     * 处理TTS信息
     *
     * @param currGps 当前数据
     */
    private void playTts(GpsBean currGps, String tts) {
        CDSLogUtils.e(TAG, "playTts:TTS=" + tts + ", gpsBean=" + currGps);

    }

    /**
     * 检测gsensor值相对均值的变化是否超过阈值
     *
     * @param gSensorBean       当前gsensor值
     * @param sensorAverageData sensor均值
     * @return 是否超过阈值
     */
    private boolean isGSensorMove(SensorDataZoomOutBean gSensorBean, SensorDataZoomOutBean sensorAverageData) {
        // Both inputs must use the same ×100 scale; the squared-magnitude test catches changes
        // spread over several axes that stay under 30 on each one.
        return Math.abs(gSensorBean.getX() - sensorAverageData.getX()) > GSENSOR_DELTA
                || Math.abs(gSensorBean.getY() - sensorAverageData.getY()) > GSENSOR_DELTA
                || Math.abs(gSensorBean.getZ() - sensorAverageData.getZ()) > GSENSOR_DELTA
                || gSensorBean.getNormSquare() - sensorAverageData.getNormSquare() < GSENSOR_NORM_SQUARE_DELTA_MIN
                || gSensorBean.getNormSquare() - sensorAverageData.getNormSquare() > GSENSOR_NORM_SQUARE_DELTA_MAX;
    }

    /**
     * 处理从静止到移动的最后状态
     *
     * @param currGps 当前数据
     */
    private void staticToMove(GpsBean currGps, String reason) {
        // Reached only from checkDeviceStatus after the sensors confirm motion; GPS speed alone
        // moves the state no further than suspect.
        gpsStaticSpeedCount = 0;
        gpsMoveSpeedCount = 0;
        gpsMoveStatus = GPS_STATUS_MOVE;
        isMove = DeviceMoveStatus.MOVE;// 汽车移动状态
        playTts(currGps, (int) (currGps.getSpeed() * 36.0f) / 10f + "，" + reason);
    }

    /**
     * 清除从移动到静止数据状态
     */
    private void moveToStatic() {
        // Counters are reset with the state so the next rise above 5 km/h starts a fresh count;
        // the learned baseline in sensorAverageDataStatic is kept.
        gpsStaticSpeedCount = 0;
        gpsMoveSpeedCount = 0;
        gpsMoveStatus = GPS_STATUS_STATIC;
        isMove = DeviceMoveStatus.STATIC;// 汽车移动状态
    }

    /**
     * gps移动处理
     *
     * @param reason 显示在gsensor 结束语
     */
    private void checkDeviceStatus(String reason) {
        // Nothing is confirmed until 5 fixes have been collected since the last reset of the list.
        if (filterGpsDriftList.size() < 5) return;

        // 最后两个gps点的时间差，按每20毫秒一条g-sensor数据计算
        int filterCount = (int) ((filterGpsDriftList.get(4).getTime() - filterGpsDriftList.get(3).getTime()) / 20L);
        //用最后filterCount条传感器数据来验证当前的gps值
        int gSensorIndex = gSensorDataList.size() - filterCount;
        // Returns when the list holds no more samples than the window, which keeps the loop inside
        // the list.
        if (gSensorIndex <= 0) return;

        int deltaCount = 0;
        for (int i = gSensorIndex; i < gSensorDataList.size(); i++) {
            if (isGSensorMove(gSensorDataList.get(i), sensorAverageDataStatic))
                deltaCount++;
        }
        // Example: fixes 1000 apart give a window of 50 samples, which passes the limit of 30; at
        // least 17 must deviate from the static baseline, since 17 × 3 = 51 reaches 50 and 16 × 3
        // = 48 does not.
        CDSLogUtils.e(TAG, "filterGpsDrift " + reason + " count=" + filterCount + ", deltaCount=" + deltaCount);

        //gsensor数据的1/3以上在变化
        if (filterCount > 30 && deltaCount * 3 >= filterCount) {
            staticToMove(currGps, "传感器移动");
        }
    }

}
