/*
 * Wraps a vehicle recorder's system services as method calls, most of which send a broadcast with
 * a fixed action and extras or read and write Settings.Global keys. Picture and video requests
 * take an increasing id and store their TakeCallback under it. The same object is registered as a
 * receiver in the constructor, so replies on "com.car.monitor.notify" come back here and are
 * routed by id to a progress or result callback. A finished capture ("capd") is also passed to
 * notifyPLResult, which rebroadcasts http or https image and video URLs together with the ACC
 * state read from the battery status. Most command methods return true or nothing whether or not
 * any component handles the broadcast.
 */
package com.synedex.machine.solution.pulian;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.log.SOSLogUtil;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;
import org.json.JSONTokener;

public final class API extends BroadcastReceiver {
    private static final String TAG = "API";

    /**
     * onTakeProgress receives the percent extra of every notify whose operation is not capd;
     * onTakeResult receives the raw result string once capd arrives.
     */
    public interface TakeCallback {
        void onTakeResult(String result);

        void onTakeProgress(int percent);
    }

    private final Context mAppContext;
    /**
     * Last id handed out: the first request gets 1 and each later one gets the next value, so
     * request ids never reach 0, which is kept for the notify callback.
     */
    private long mTakeId;

    /**
     * Capture callbacks keyed by request id. An entry above 0 is removed when its capd reply
     * arrives. The entry at 0 from setNotifyTakenCallback is never removed, so it receives every
     * reply sent with id 0 or with no id, because a missing id extra reads as 0.
     */
    private final HashMap<Long, TakeCallback> mTakeCallback = new HashMap<Long, TakeCallback>();

    /**
     * Camera selector sent as the cam or camid extra, following the 0 both, 1 front, 2 rear
     * mapping in takeVideo's doc.
     */
    public static final int CameraBoth = 0;

    public static final int CameraFront = 1;

    public static final int CameraBack = 2;

    /**
     * Values stored in gsensor_sensitive by setCollisionSensitivity; getCollisionSensitivity falls
     * back to 1, CollisionSensitivityNormal, when the key is unset.
     */
    public static final int CollisionSensitivityLow = 0;

    public static final int CollisionSensitivityNormal = 1;

    public static final int CollisionSensitivityHigh = 2;

    /**
     * Settings.Global key for edog: -1 or an unset key means off, and openEDog writes 3.
     */
    public static final String EDOG_MODE = "edog_mode";

    /**
     * Each flag has its own bit, so a table and a type can be combined with |, for example
     * SETTINGS_TABLE_SYSTEM | SETTINGS_TYPE_INT is 4 | 8 = 12.
     */
    public static int SETTINGS_TABLE_GLOBAL = 1;
    public static int SETTINGS_TABLE_SECURE = 1 << 1;
    public static int SETTINGS_TABLE_SYSTEM = 1 << 2;

    public static int SETTINGS_TYPE_INT = 1 << 3;
    public static int SETTINGS_TYPE_STRING = 1 << 4;
    public static int SETTINGS_TYPE_LONG = 1 << 5;
    public static int SETTINGS_TYPE_FLOAT = 1 << 6;

    /**
     * Ignores every argument and returns false without side effects.
     */
    public boolean setVideoParams(int startflag, int startleftrightflag,
                                  int AVISamePTSFlag, int VideoMpeg4, int compress) {
        return false;
    }

    /**
     * The application context is kept, so the receiver registration and later broadcasts are not
     * tied to the caller's activity or service lifetime. Of the actions listed, onReceive acts
     * only on the monitor notify and custom capture ones.
     */
    public API(Context context) {
        mAppContext = context.getApplicationContext();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.car.monitor.notify");
        filter.addAction("com.car.record.file");
        filter.addAction("com.car.delete.file");
        filter.addAction("com.car.camera.living.callback");
        filter.addAction("com.car.writestorage.slow");
        filter.addAction("com.car.custom.capture");// 自定义碰撞拍摄视频
        filter.addAction("com.car.capture.file");
        mAppContext.registerReceiver(this, filter);
    }

    /**
     * 解析抓拍的视频和图片路径并发送广播
     */
    public void notifyPLResult(String result) {
        Intent intent;
        // ACC state is read once per result from the sticky battery broadcast and sent as the
        // string "1" for on or "0" for off.
        boolean isAccOn = isAccOn(BaseApplication.getInstance());
        try {
            String modeDesc = "0";
            if (isAccOn) {
                modeDesc = "1";
            }
            // A malformed result throws here and is caught at the end, so neither broadcast is
            // sent.
            JSONTokener jsonParser = new JSONTokener(result);
            JSONObject resultJson = new JSONObject(jsonParser);
            // Only http or https image URLs are forwarded, as fileType 4; any other value, such as
            // a local path, is skipped without a log line.
            if (resultJson.has("imgurl")
                    && resultJson.getString("imgurl").length() > 0
                    && (resultJson.getString("imgurl").startsWith("http:") || resultJson
                    .getString("imgurl").startsWith("https:"))) {
                String imgurl = resultJson.getString("imgurl");
                SOSLogUtil.e(TAG, "抓拍图片的路径：" + imgurl);
                intent = new Intent();
                intent.setAction("action_pulian_notify_result");
                intent.putExtra("fileType", 4);
                intent.putExtra("serializeId", "");
                intent.putExtra("url", imgurl);
                intent.putExtra("eventType", 0);
                intent.putExtra("accState", modeDesc);// ACC状态，0代表ACC OFF,1代表ACC ON
                intent.putExtra("appId", "123456");
                BaseApplication.getInstance().sendBroadcast(intent);
            }
            // The rear-camera image URL is only logged, never broadcast.
            if (resultJson.has("imgurlrear")
                    && resultJson.getString("imgurlrear").length() > 0) {
                SOSLogUtil.e(TAG, "抓拍图片的路径 imgurlrear=："
                        + resultJson.getString("imgurlrear"));
            }
            // The image broadcast has already gone out by this point, so a failure while reading
            // the video fields affects only the video part.
            try {
                // Same rule as for the image, but the URL is sent as fileType 5.
                if (resultJson.has("videourl")
                        && (resultJson.getString("videourl").startsWith("http:") || resultJson
                        .getString("videourl").startsWith("https:"))
                        && resultJson.getString("videourl").length() > 0) {
                    String videourl = resultJson.getString("videourl");
                    SOSLogUtil.e(TAG, "抓拍视频的路径：" + videourl);
                    intent = new Intent();
                    intent.setAction("action_pulian_notify_result");
                    intent.putExtra("fileType", 5);
                    intent.putExtra("serializeId", "");
                    intent.putExtra("url", videourl);
                    intent.putExtra("eventType", 0);
                    intent.putExtra("accState", modeDesc);// ACC状态，0代表ACC OFF,1代表ACC ON
                    intent.putExtra("appId", "123456");
                    BaseApplication.getInstance().sendBroadcast(intent);
                }
                // The rear-camera video URL is only logged, never broadcast.
                if (resultJson.has("videourlrear")
                        && resultJson.getString("videourlrear").length() > 0) {
                    SOSLogUtil.e(TAG, "抓拍视频的路径 videourlrear："
                            + resultJson.getString("videourlrear"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        final String act = intent.getAction();
        if (TextUtils.equals(act, "com.car.monitor.notify")) {
            long id = intent.getLongExtra("id", 0);
            String operation = intent.getStringExtra("operation");
            int percent = intent.getIntExtra("percent", 0);
            String result = intent.getStringExtra("result");
            // Every capd reply is rebroadcast through notifyPLResult, whether or not a callback is
            // waiting for its id.
            if ("capd".equals(operation)) {
                notifyPLResult(result);
            }
            // A missing id extra reads as 0, so such a reply reaches the callback from
            // setNotifyTakenCallback.
            TakeCallback callback = mTakeCallback.get(id);

            if (callback != null) {
                if (operation.equals("capd")) {
                    // Id 0 is kept so the notify callback keeps receiving later results. A request
                    // id is dropped after its single result, so any later progress for it finds no
                    // callback.
                    if (id != 0) {
                        mTakeCallback.remove(id);
                    }
                    callback.onTakeResult(result);
                } else {
                    callback.onTakeProgress(percent);
                }
            } else {
                Log.d(TAG, "No callback found");
            }
        } else if (TextUtils.equals(act, "com.car.custom.capture")) {
            // When the extras are absent, the defaults are type 1 (collision), 10 before and 10
            // after.
            int captureType = intent.getIntExtra("type", 1);
            int prevTime = intent.getIntExtra("prev", 10);
            int postTime = intent.getIntExtra("post", 10);
            String filePrefix = intent.getStringExtra("prefix");
            takeCustomCaptureVideo(captureType, prevTime, postTime, filePrefix);
        }
    }

    /**
     * Replaces any earlier notify callback. Id 0 is never issued by takePicture or takeVideo, so
     * it cannot clash with request entries.
     */
    public void setNotifyTakenCallback(TakeCallback cb) {
        mTakeCallback.put(0L, cb);
    }

    public boolean takePicture(int hiCARCam, TakeCallback cb) {
        long id;
        // The next id is reserved under the lock so concurrent callers never share one; for
        // example, two calls after mTakeId 5 get 6 and 7.
        synchronized (this) {
            id = mTakeId + 1;
            mTakeId = id;
        }

        // The callback is stored before the broadcast is sent, so a fast reply still finds it.
        mTakeCallback.put(id, cb);

        Intent intent = new Intent("com.car.monitor");
        intent.putExtra("operation", "image");
        intent.putExtra("id", id);
        intent.putExtra("cam", hiCARCam);
        intent.putExtra("nosound", false);
        mAppContext.sendBroadcast(intent);

        // True means only that the request was sent; the outcome arrives through cb.
        return true;
    }

    /**
     * @param hiCARCam        0–both,1–front_camera,2–rear_camera
     * @param timelengthfront 抓拍前时长
     * @param timelengthback  回调视频时长
     * @param cb              抓拍回调
     */
    public boolean takeVideo(int hiCARCam, int timelengthfront,
                             int timelengthback, TakeCallback cb) {
        long id;
        synchronized (this) {
            id = mTakeId + 1;
            mTakeId = id;
        }

        mTakeCallback.put(id, cb);

        Intent intent = new Intent("com.car.monitor");
        intent.putExtra("operation", "video");
        intent.putExtra("id", id);
        intent.putExtra("cam", hiCARCam);
        // The extras cross here: length carries timelengthback and length_forward carries
        // timelengthfront.
        intent.putExtra("length", timelengthback);
        intent.putExtra("length_forward", timelengthfront);
        mAppContext.sendBroadcast(intent);

        return true;
    }

    /**
     * Variant on a different action. No id is sent and no callback is stored, so a reply to it is
     * not routed to any request entry in mTakeCallback.
     */
    public boolean takeVideo(int hiCARCam, int startTime, int endTime, boolean ld,
                             boolean full) {
        Intent intent = new Intent("com.car.camera.snapshot");
        intent.putExtra("camid", hiCARCam);
        intent.putExtra("starttime", startTime);
        intent.putExtra("endtime", endTime);
        intent.putExtra("compress", ld);
        intent.putExtra("picture", full);

        mAppContext.sendBroadcast(intent);
        return true;
    }

    /**
     * 自定义碰撞视频录制
     */
    public void takeCustomCaptureVideo(int captureType, int prevTime, int postTime, String filePrefix) {
        Log.d(TAG, "captureType = " + captureType + " prevTime = " + prevTime + " postTime = " + postTime + " filePrefix = " + filePrefix);
        // Joins the two times as "prev,post"; for example prevTime 10 and postTime 5 give "10,5".
        // The locale affects only how the digits are formatted.
        String prefix = String.format(Locale.CHINA, "%d,%d", prevTime, postTime);
        // Type 1 writes the accident parameter; any other type, including 2, writes the capture
        // parameter.
        if (captureType == 1) {//碰撞 1 抓拍 2
            setProperty("persist.accident.record.param", prefix);
        } else {
            setProperty("persist.capture.record.param", prefix);
        }
        // Prefix and type follow the timing property, each as its own setprop broadcast; a null
        // prefix is sent as a null extra.
        setProperty("sys.dvr.capture.prefix", filePrefix);
        setProperty("sys.car.dvr.accident.f", String.valueOf(captureType));
        setProperty("sys.car.dvr.accident.b", String.valueOf(captureType));
    }

    /**
     * AP热点切换
     */
    public void changeSSID(String ssid, String pwd) {
        Intent intent = new Intent("com.car.apconfig");
        intent.putExtra("ssid", ssid);
        intent.putExtra("pwd", pwd);

        mAppContext.sendBroadcast(intent);
    }

    /**
     * 系统休眠
     */
    public void suspendSystem() {
        mAppContext.sendBroadcast(new Intent("com.car.launcher.FORCE_SLEEP"));
    }

    /**
     * 系统重启
     */
    public void rebootSystem() {
        // Reboot is requested by simulating a long button press with repeatCount 40, not by a
        // direct system call.
        Intent intent = new Intent("com.car.fakebtn.longpressed");
        intent.putExtra("repeatCount", 40);
        mAppContext.sendBroadcast(intent);
    }

    public void setAutoSleepTime(int time) {
        // Settings.Global exists only from API 17, so on older releases this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Settings.Global.putInt(mAppContext.getContentResolver(), "autosleeptime", time);
        }
    }

    public void setDVRAudioEnable(int hiCARCam, boolean enable) {
        // The value is stored inverted: enable true writes mute_record 0 and false writes 1.
        // hiCARCam is not used.
        boolean result = Settings.Global.putInt(mAppContext.getContentResolver(), "mute_record", !enable ? 1 : 0);
        SOSLogUtil.d(TAG, "普联设置录音开关结果 : " + result);
    }

    public boolean getDVRAudioEnable(int hiCARCam) {
        // An unset key counts as 0, so audio reads as enabled by default; any nonzero value reads
        // as disabled.
        int muteRecord = Settings.Global.getInt(mAppContext.getContentResolver(), "mute_record", 0);
        if (muteRecord == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 行车记录仪重启
     */
    public boolean restartDVR(int hiCARCam) {
        // The camera argument is not sent; the broadcast carries no extras.
        Intent intent = new Intent("com.car.restart_dvr");
        mAppContext.sendBroadcast(intent);

        return true;
    }

    /**
     * 设备CPUID
     */
    public String getDeviceCPUID() {
        return android.os.Build.SERIAL;
    }

    /**
     * 获取设备IMEI
     */
    public String getDeviceIMEI() {
        TelephonyManager telephonyManager = (TelephonyManager) mAppContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    /**
     * 获取SIMICCID
     */
    public String getSimICCID() {
        TelephonyManager telephonyManager = (TelephonyManager) mAppContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimSerialNumber();
    }

    public boolean setCollisionSensitivity(int model) {
        // The value is written as given, with no check against the three CollisionSensitivity
        // constants. Returns whether the settings write succeeded.
        return Settings.Global.putInt(mAppContext.getContentResolver(), "gsensor_sensitive", model);
    }

    public int getCollisionSensitivity() {
        return Settings.Global.getInt(mAppContext.getContentResolver(), "gsensor_sensitive", 1);
    }

    /**
     * 静默安装APK
     */
    public void installApk(String filePath, String pkgname, String fullname) {
        Intent intent = new Intent("android.intent.action.SILENCE_INSTALL");
        intent.putExtra("appPath", filePath);
        intent.putExtra("packageName", pkgname);
        intent.putExtra("className", fullname);
        mAppContext.sendBroadcast(intent);
    }

    /**
     * 格式化SD卡
     */
    public void formatSdcard() {
        Intent intent = new Intent("com.car.sdformat");
        mAppContext.sendBroadcast(intent);
    }

    public static boolean isAccOn(Context context) {
        // With a null receiver this returns the sticky battery broadcast and registers nothing.
        // Charging or full counts as ACC on; a missing broadcast or status gives false.
        Intent batteryBroadcast = context.registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = -1;
        boolean charging = false;
        if (batteryBroadcast != null) {
            status = batteryBroadcast.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            charging = (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL);
        }
        return charging;
    }

    public static final int COORDTYPE_GPS = 0;
    public static final int COORDTYPE_BAIDU = 1; // 百度地图坐标系
    public static final int COORDTYPE_AMAP = 2; // 高德地图坐标系

    public void startNavi(double lat, double lng, String gotoAddress,
                          int coordtype) {
        // coordtype is one of the COORDTYPE constants and is sent unchanged.
        Intent intent = new Intent("com.car.navi.go");
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        intent.putExtra("addr", gotoAddress);
        intent.putExtra("coordtype", coordtype);
        mAppContext.sendBroadcast(intent);
    }

    /***
     * 禁止所有应用数据上网▲
     */
    public void netDisable() {
        Intent intent = new Intent("com.car.firewall");
        mAppContext.sendBroadcast(intent);
    }

    /***
     * 文字转语音▲
     */
    public void playTts(String msg) {
        Intent intent = new Intent("com.car.tts");
        intent.putExtra("content", msg);
        mAppContext.sendBroadcast(intent);
    }

    /***
     * 设置白名单▲
     */
    public void setWakeupLockWhiteList(String packageName) {
        String content = packageName;
        // Null falls back to this app's own package name; the value goes out through the same
        // setprop action that setProperty uses.
        if (packageName == null) {
            content = mAppContext.getPackageName();
        }
        Intent t = new Intent();
        t.setAction("com.car.setprop");
        t.putExtra("key", "sys.wakelock.whitelist");
        t.putExtra("val", content);
        mAppContext.sendBroadcast(t);
    }

    /***
     * 修改property属性▲
     */
    public void setProperty(String key, String value) {
        // Every property write in this class goes through this broadcast, which returns before any
        // receiver applies the value.
        Intent t = new Intent();
        t.setAction("com.car.setprop");
        t.putExtra("key", key);
        t.putExtra("val", value);
        mAppContext.sendBroadcast(t);
    }

    /**
     * 恢复出厂设置
     */
    public void factoryReset() {
        Intent intent = new Intent("com.android.internal.os.storage.FORMAT_AND_FACTORY_RESET");
        // Starts a service by explicit component in the android package, not through a broadcast;
        // factoryReset2 is the broadcast route.
        intent.setComponent(new ComponentName("android", "com.android.internal.os.storage.ExternalStorageFormatter"));
        mAppContext.startService(intent);
    }

    /***
     * 恢复出厂设置(广播方式)
     */
    public void factoryReset2() {
        Intent intent = new Intent("com.car.factory");
        mAppContext.sendBroadcast(intent);
    }

    /***
     * 设置时间▲
     */
    public void setSysTime(long time_dst) {
        Intent t = new Intent("com.car.time.set");
        t.putExtra("time2set", time_dst);
        mAppContext.sendBroadcast(t);
    }

    /***
     * 屏幕截屏▲（未知保存位置）
     */
    public void snapshot() {
        Intent t = new Intent("com.car.snapshot");
        mAppContext.sendBroadcast(t);
    }

    /***
     * 设置浮点,字符串。。。参考type。
     */
    public void setSysSettings(String key, String value, int type) {
        // Type 0 sends nothing. Any other value is forwarded under the tat extra, for example
        // SETTINGS_TABLE_GLOBAL | SETTINGS_TYPE_STRING is 1 | 16 = 17.
        if (type == 0) {
            return;
        }
        Intent t = new Intent("com.car.settings");
        t.putExtra("key", key);
        t.putExtra("value", value);
        t.putExtra("tat", type);
        mAppContext.sendBroadcast(t);
    }

    /***
     * 开启热点
     */
    public void setSoftApEnabled(boolean enable) {
        Intent t = new Intent("com.car.softap");
        t.putExtra("enable", enable);
        mAppContext.sendBroadcast(t);
    }

    /***
     * 打开/关闭移动网络
     */
    public void setMobileEnabled(boolean enable) {
        Intent t = new Intent("com.car.mobiledata");
        t.putExtra("enable", enable);
        mAppContext.sendBroadcast(t);
    }

    /***
     * 禁用转发
     */
    public void disableForwarding() {
        Intent t = new Intent("com.car.forward");
        mAppContext.sendBroadcast(t);
    }

    //===================================电子狗=====================================

    /**
     * 电子狗开关
     */
    public boolean toggleEDog(Context context) {
        // Reads through the passed context rather than mAppContext; -1 or an unset key means off.
        int mode = Settings.Global.getInt(context.getContentResolver(), EDOG_MODE, -1);
        // Any value other than -1, including 3, counts as on and is switched off.
        if (mode != -1) {
            closeEDog(context);
        } else {
            openEDog(context);
        }
        // True when this call turned edog on, false when it turned it off.
        return mode == -1;
    }

    /**
     * 开启电子狗
     */
    public void openEDog(Context context) {
        boolean result = Settings.Global.putInt(context.getContentResolver(), EDOG_MODE, 3);
        SOSLogUtil.d(TAG, "openEDog result : " + result);
    }

    /**
     * 关闭电子狗
     */
    public void closeEDog(Context context) {
        boolean result = Settings.Global.putInt(context.getContentResolver(), EDOG_MODE, -1);
        SOSLogUtil.d(TAG, "closeEDog result : " + result);
    }

    /**
     * 设置DVRAutoSave
     */
    public void setDvrAutoSaveTime(int seconds) {
        // The seconds value is stored unchanged in autosave_time.
        Settings.Global.putInt(mAppContext.getContentResolver(), "autosave_time", seconds);
        SOSLogUtil.d(TAG, "setDvrAutoSaveTime() seconds =  " + seconds);
    }


}
