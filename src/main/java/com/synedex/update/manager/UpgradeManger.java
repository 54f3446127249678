/*
 * Runs an app self-update cycle built around one shared instance. A Builder checks the required
 * settings, and initParm copies them in. update() then registers a network-state listener and a
 * broadcast receiver, and each network connect queues a delayed check on a main-thread handler.
 * checkNewApp posts the device and business identifiers to the check endpoint. When the server
 * offers a newer version code with a file URL, the info is saved to UpgradeSP, handed through
 * checkDownLoad to an UpdateAgent for a silent download, and observers are notified through the
 * handler. When the saved version equals the installed one, updateMsgEf confirms the upgrade to
 * the server. initParm must run before update, checkNewApp or appInstall, because those read
 * mContext and mTargetPath.
 */
package com.synedex.update.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.synedex.common.state.network.NetworkStateContext;
import com.synedex.common.utils.FilesUtil;
import com.synedex.update.IUpdateObserver;
import com.synedex.update.UpdateAgent;
import com.synedex.update.UpdateInfo;
import com.synedex.update.http.HttpManager;
import com.synedex.update.installer.Installer;
import com.synedex.update.utils.HttpUtils;
import com.synedex.update.utils.LogUtil;
import com.synedex.update.utils.UpgradeSP;
import com.synedex.update.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UpgradeManger {
    public static final String TAG = "UpgradeManger";


    private static final String RMT_INSTALL_ACTION = "com.rmt.action.INSTALL_RESULT";
    private static final String MY_TEST = "ecar.update.test";
    private static final String XY_SILENT_INSTALL = "xy.SilentInstall";
    private static final String XY_SILENT_UNINSTALL = "xy.SilentUninstall";

    private static final int NOTIFY_OBSERVER = 1;
    private static final int CHECK_UPGRADE = 0;
    private boolean debug = false;

    /**
     * Built during field initialisation, while debug is still false, so it points at the release
     * host until initParm rebuilds it from the builder's debug flag.
     */
    public String UPGRADE_CHECK = (getBaseUrl(debug) + "/ecloud-base/terminal/findUpgradeInfo");//检查是否有更新

    private static final int DELAT_TIME = 3000;

    public String UPGRADE_NOTIFY_SERVICE = (getBaseUrl(debug) + "/ecloud-base/terminal/updateMsgEf");//更新信息确认

    private static final boolean netSmooth = false;

    private Context mContext;
    private String mTerminalType;
    private String mSpCode;
    private String mBusinessCode;
    private String mAppKey;
    private String mDeviceId;
    private String mIccid;
    private UpdateAgent updateAgent;
    private NetReceiver netReceiver;
    /**
     * Static, so every instance shares one count of consecutive failed checks; only a successful
     * response sets it back to zero.
     */
    private static int retryCount;
    private File mTargetPath;
    private Installer installer;

    private boolean isNetReceiverRegistered = false;

    /**
     * Every connect event asks for one check 3000 ms later, unless a CHECK_UPGRADE message is
     * already pending, so several connects in a row lead to a single check.
     */
    private final NetworkStateContext.NetStateChangedListener netStateChangedListener = new NetworkStateContext.NetStateChangedListener() {
        @Override
        public void onConnected() {
            LogUtil.e("NetworkState", "lib-update-module网络连接");
            if (handler != null && !handler.hasMessages(CHECK_UPGRADE)) {
                handler.sendEmptyMessageDelayed(CHECK_UPGRADE, DELAT_TIME);
            }
        }

        @Override
        public void onDisconnected() {
            LogUtil.e("NetworkState", "lib-update-module网络断开");
        }
    };
    /**
     * Bound to the main looper, so checkNewApp and the observer callbacks start on the main
     * thread; returning false lets the Handler's own handleMessage run after this callback.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CHECK_UPGRADE:
                    checkNewApp();
                    break;
                case NOTIFY_OBSERVER:
                    notifyUpdateObserver();
                    break;
            }
            return false;
        }
    });

    /**
     * Public, so callers can make instances besides the singleton; each construction sets up
     * logging again through initLog.
     */
    public UpgradeManger() {
        initLog();
    }

    /**
     * Holder idiom: the singleton is created on the first getInstance call, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class InnerInstance {
        private static final UpgradeManger upgradeManger = new UpgradeManger();
    }

    public static UpgradeManger getInstance() {
        return InnerInstance.upgradeManger;
    }

    public static class Builder {
        private Context context;
        private boolean debug = false;
        private String terminalType;
        private String spCode;
        private String businessCode;
        private String mAppKey;
        private String deviceId;
        private String iccid;
        private String mTargetPath;
        private Installer installer;

        public Context getContext() {
            return context;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public boolean isDebug() {
            return debug;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public String getTerminalType() {
            return terminalType;
        }

        public Builder setTerminalType(String terminalType) {
            this.terminalType = terminalType;
            return this;
        }

        public String getSpCode() {
            return spCode;
        }

        public Builder setSpCode(String spCode) {
            this.spCode = spCode;
            return this;
        }

        public String getBusinessCode() {
            return businessCode;
        }

        public Builder setBusinessCode(String businessCode) {
            this.businessCode = businessCode;
            return this;
        }

        public String getmAppKey() {
            return mAppKey;
        }

        public Builder setmAppKey(String mAppKey) {
            this.mAppKey = mAppKey;
            return this;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public String getIccid() {
            return iccid;
        }

        public Builder setIccid(String iccid) {
            this.iccid = iccid;
            return this;
        }

        public String getTargetPath() {
            return mTargetPath;
        }

        public Builder setTargetPath(String mTargetPath) {
            this.mTargetPath = mTargetPath;
            return this;
        }

        public Builder setInstaller(Installer installer) {
            this.installer = installer;
            return this;
        }

        public Installer getInstaller() {
            return installer;
        }

        /**
         * Throws if the context is missing or if the app key, business code, sp code or terminal
         * type is null or empty; device id, iccid, target path and installer may be left unset. It
         * applies none of the values, so the caller must still pass this builder to initParm.
         */
        public UpgradeManger build() {
            if (getContext() == null ||
                    TextUtils.isEmpty(getmAppKey())
                    || TextUtils.isEmpty(getBusinessCode())
                    || TextUtils.isEmpty(getSpCode())
                    || TextUtils.isEmpty(getTerminalType())) {
                throw new NullPointerException("必要参数不能为空");
            }

            return UpgradeManger.getInstance();
        }

        @Override
        public String toString() {
            return "Builder{" +
                    "context=" + context +
                    ", debug=" + debug +
                    ", terminalType='" + terminalType + '\'' +
                    ", spCode='" + spCode + '\'' +
                    ", businessCode='" + businessCode + '\'' +
                    ", mAppKey='" + mAppKey + '\'' +
                    ", deviceId='" + deviceId + '\'' +
                    ", iccid='" + iccid + '\'' +
                    ", mTargetPath='" + mTargetPath + '\'' +
                    '}';
        }
    }


    /**
     * Synchronized with getInstaller; both endpoint URLs are rebuilt here because the builder's
     * debug flag may differ from the one used at field initialisation.
     */
    public synchronized void initParm(Builder builder) {
        LogUtil.d(TAG, "initParam : " + builder);
        this.mContext = builder.getContext();
        this.debug = builder.isDebug();
        this.UPGRADE_CHECK = (getBaseUrl(debug) + "/ecloud-base/terminal/findUpgradeInfo");
        this.UPGRADE_NOTIFY_SERVICE = (getBaseUrl(debug) + "/ecloud-base/terminal/updateMsgEf");
        this.mTerminalType = builder.getTerminalType();
        this.mSpCode = builder.getSpCode();
        this.mBusinessCode = builder.getBusinessCode();
        this.mAppKey = builder.getmAppKey();
        this.mDeviceId = builder.getDeviceId();
        this.mIccid = builder.getIccid();

        // The builder's path string is resolved through FilesUtil.getExternalCacheDirectory, and
        // checkDownLoad and appInstall later use the resulting File.
        this.mTargetPath = FilesUtil.getExternalCacheDirectory(mContext, builder.getTargetPath());
        this.installer = builder.getInstaller();

        LogUtil.d(TAG, "UpgradeManger.init() builder.getTargetPath() = " + builder.getTargetPath() + ", mTargetPath = " + mTargetPath);
    }

    /**
     * Falls back to a default Installer created on first use when the builder supplied none; the
     * UpdateAgent gets its installer from here.
     */
    public synchronized Installer getInstaller() {
        if (installer == null) {
            installer = new Installer();
        }
        return installer;
    }

    /**
     * 应用更新信息确认
     */
    public void updateMsgEf() {
        // The msgId saved in UpgradeSP identifies the upgrade being confirmed; identifiers that
        // are null are passed through Utils.getNonNullString before they go into the request.
        int msgId = UpgradeSP.getInstance(mContext).getInt("msgId");
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", Utils.getNonNullString(mDeviceId));
        params.put("msgId", String.valueOf(msgId));
        params.put("iccid", Utils.getNonNullString(mIccid));
        HttpUtils.getInstance().asyncPost(UPGRADE_NOTIFY_SERVICE, params, new HttpManager.Callback() {
            @Override
            public void onResponse(String content) {
                LogUtil.d(TAG, "updateMsgEf:" + content);
                // Any response body counts as success here; its content is only logged before
                // UpgradeSP clean is called with the target path.
                UpgradeSP.getInstance(mContext).clean(mTargetPath);
            }

            @Override
            public void onError(String errorContent) {
                LogUtil.d(TAG, "updateMsgEf:" + errorContent);
            }
        });
    }

    /**
     * 检查是否有新版本
     */
    public void checkNewApp() {

        // Returns quietly with a log entry if initParm has not run, instead of sending a request
        // without a context.
        if (mContext == null) {
            LogUtil.d(TAG, "checkNewApp 请先调用initParm初始化必要参数Context");
            return;
        }
        // The installed version is read before the asynchronous post and then compared inside the
        // callback.
        final int versionCode = Utils.getVersionCode(mContext);
        HashMap<String, String> params = new HashMap<>();
        params.put("terminalType", Utils.getNonNullString(mTerminalType));
        params.put("businessId", Utils.getNonNullString(mBusinessCode));
        params.put("programmeProviderId", Utils.getNonNullString(mSpCode));
        params.put("deviceId", Utils.getNonNullString(mDeviceId));
        params.put("iccid", Utils.getNonNullString(mIccid));
        params.put("appKey", Utils.getNonNullString(mAppKey));
        HttpUtils.getInstance().asyncPost(UPGRADE_CHECK, params, new HttpManager.Callback() {
            @Override
            public void onResponse(String content) {
                retryCount = 0;
                LogUtil.d(TAG, "当前应用ID：" + mContext.getPackageName() + " --- 版本名称：" + Utils.getVersionName(mContext) + "\ncheckNewApp--->" + content);
                UpgradeCheckBean upgradeCheckBean = Utils.getObject(content, UpgradeCheckBean.class);
                // The success field is compared as the text "true"; any other value, or a response
                // that cannot be parsed, ends the check without side effects.
                if (upgradeCheckBean == null || !upgradeCheckBean.getSuccess().equals("true")) {
                    return;
                }
                UpgradeCheckBean.DataBean dataBean = upgradeCheckBean.getData();
                if (dataBean == null) {
                    return;
                }
                // Read before saveUpgradeInfo runs below, so this is the version saved by an
                // earlier check, not the one in this response.
                int newVersionCode = UpgradeSP.getInstance(mContext).getInt("versionCode");
                String url = dataBean.getFileUrl();
                LogUtil.d(TAG, "dataBean--->" + dataBean.toString());
                // Example: with 5 installed, a server version of 6 and a non-empty URL save the
                // info, start a silent download and notify observers. With a server version of 5
                // and a saved version of 5, the upgrade is confirmed. Any other case is only
                // logged.
                if (dataBean.getVersionCode() > versionCode && !TextUtils.isEmpty(url)) {
                    Log.i(TAG, "hasNewVersion checkDownLoad()");
                    UpgradeSP.getInstance(mContext).saveUpgradeInfo(dataBean);
                    String md5 = UpgradeSP.getInstance(mContext).getString("md5");
                    // An upgradeStatus of 1 in the saved info marks the update as forced.
                    boolean isForce = (1 == UpgradeSP.getInstance(mContext).getInt("upgradeStatus"));
                    checkDownLoad(mContext, url, mTargetPath, md5, isForce, true, "");
                    // Posted to the handler, so observers are told about the new version on the
                    // main thread after checkDownLoad returns.
                    handler.sendEmptyMessage(NOTIFY_OBSERVER);
                } else if (newVersionCode == versionCode) {
                    LogUtil.d(TAG, "升级成功后--->应用ID：" + mContext.getPackageName() + " --- 版本名称：" + Utils.getVersionName(mContext));
                    updateMsgEf();
                } else {
                    LogUtil.d(TAG, "未检测到新的版本,或者配置的versionCode不正确");
                }
            }

            @Override
            public void onError(String errorContent) {
                LogUtil.d(TAG, "checkUpgrade:" + errorContent);
                // Retries back off linearly: the first failure retries after 1000 ms and the
                // second after 2000 ms. The third stops retrying, and later failures also return
                // at once until a success resets the count.
                retryCount++;
                if (retryCount >= 3) {
                    return;
                }
                if (handler != null && !handler.hasMessages(CHECK_UPGRADE)) {
                    LogUtil.d(TAG, "checkUpgrade retryCount = " + retryCount);
                    handler.sendEmptyMessageDelayed(CHECK_UPGRADE, 1000 * retryCount);
                }
            }
        });
    }

    /**
     * Uses only the saved upgrade info, so it reports a new version only after a check has stored
     * a higher version code than the installed one.
     */
    public boolean hasNewVersion() {
        if (mContext == null) {
            LogUtil.d(TAG, "hasNewVersion 请先调用initParm初始化必要参数Context");
            return false;
        }
        int versionCode = Utils.getVersionCode(mContext);
        int newVersionCode = UpgradeSP.getInstance(mContext).getInt("versionCode");
        LogUtil.d(TAG, "hasNewVersion() versionCode = " + versionCode + ", newVersionCode = " + newVersionCode);
        if (newVersionCode > versionCode) {
            return true;
        }
        return false;
    }

    /**
     * Replays the saved upgrade info for a non-silent install that shows the stored description;
     * preferences come from the given context, but the file path is the one set by initParm.
     */
    public void appInstall(Context context) {
        if (context == null) {
            LogUtil.d(TAG, "appInstall 请先调用initParm初始化必要参数Context");
            return;
        }
        String md5 = UpgradeSP.getInstance(context).getString("md5");
        String dec = UpgradeSP.getInstance(context).getString("versionDesc");
        if (FilesUtil.createOrExistsFile(mTargetPath)) {
            String url = UpgradeSP.getInstance(context).getString("fileUrl");
            boolean isForce = (1 == UpgradeSP.getInstance(context).getInt("upgradeStatus"));
            checkDownLoad(context, url, mTargetPath, md5, isForce, false, dec);
        }
    }

    /**
     * Safe to call more than once: registration happens only while the flag is false.
     */
    public void update() {
        if (!isNetReceiverRegistered) {
            registerNetStateReceiver();
        }
    }

    /**
     * Only logs install, uninstall and test broadcasts; no manager state changes here.
     */
    private class NetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (MY_TEST.equals(action)) {
                Log.i(TAG, MY_TEST);
            } else if (RMT_INSTALL_ACTION.equals(action)) {
                LogUtil.d(TAG, "RET = " + intent.getIntExtra("kdy", -1) + ",pkg = " + intent.getStringExtra("kdy"));
            } else if (XY_SILENT_INSTALL.equals(action)) {
                LogUtil.d(TAG, "XY install = " + intent.getIntExtra("state", 0));
            } else if (XY_SILENT_UNINSTALL.equals(action)) {
                LogUtil.d(TAG, "XY uninstall = " + intent.getIntExtra("state", 0));
            }
        }
    }


    /**
     * 检查是否有需要更新的内容
     */
    public void checkDownLoad(Context context, String url, File targetPath, String md5, boolean isForce, boolean installAppSilent, String dsc) {
        LogUtil.d(TAG, "checkDownLoad md5 = " + md5 + ",url = " + url);
        boolean isApk;
        if (FilesUtil.createOrExistsFile(targetPath)) {
            isApk = url.endsWith("apk");
            // The agent is created once, with the first context passed in, and reused by later
            // calls, which only swap its UpdateInfo.
            if (updateAgent == null) {
                updateAgent = new UpdateAgent(context, getInstaller());
            }
            UpdateInfo info = new UpdateInfo();
            info.targetPath = targetPath;
            info.isApk = isApk;
            info.installAppSilent = installAppSilent;
            info.isDownloadSilent = installAppSilent;
            info.isForce = isForce;
            info.url = url;
            info.dsc = dsc;
            info.md5 = md5;

            updateAgent.setInfo(info);
            // setInfo must come before doCheckFinish so the agent acts on this call's URL, path
            // and md5.
            updateAgent.doCheckFinish();

        } else {
            LogUtil.d(TAG, "checkDownLoad url is null");
        }
    }

    /**
     * Registers the network listener and the receiver together, once; mContext must already be set
     * by initParm.
     */
    private void registerNetStateReceiver() {
        if (netReceiver == null) {
            /**
             * 注册网络状态的监听
             */
            NetworkStateContext.getInstance().registerNetStateChangeListener(netStateChangedListener);
            netReceiver = new NetReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(MY_TEST);
            intentFilter.addAction(RMT_INSTALL_ACTION);//rmt安装结果
            intentFilter.addAction(XY_SILENT_INSTALL);//xy静默安装结果
            intentFilter.addAction(XY_SILENT_UNINSTALL);//xy静默卸载结果
            mContext.registerReceiver(netReceiver, intentFilter);

            isNetReceiverRegistered = true;
        }

    }

    /**
     * Undoes both registrations and clears the flag and receiver, so a later update() call can
     * register again.
     */
    private void unregisterNetStateReceiver() {
        if (netReceiver != null) {
            NetworkStateContext.getInstance().unregisterNetStateChangeListener(netStateChangedListener);
            mContext.unregisterReceiver(netReceiver);
            isNetReceiverRegistered = false;
            netReceiver = null;
        }
    }

    /**
     * Duplicates are rejected using equals in addUpdateObserver; the list is read on the main
     * looper when NOTIFY_OBSERVER is handled.
     */
    private final List<IUpdateObserver> mIUpdateObservers = new ArrayList<>();

    public void addUpdateObserver(IUpdateObserver iUpdateObserver) {
        if (mIUpdateObservers.contains(iUpdateObserver)) {
            return;
        }
        mIUpdateObservers.add(iUpdateObserver);
    }

    public void removeUpdateObserver(IUpdateObserver iUpdateObserver) {
        mIUpdateObservers.remove(iUpdateObserver);
    }

    private void notifyUpdateObserver() {
        for (IUpdateObserver iUpdateObserver : mIUpdateObservers) {
            iUpdateObserver.hasNewVersion();
        }
    }

    /**
     * Update logs go to the DrivingSOS/update directory as update*.log files.
     */
    public void initLog(){
        LogUtil.getConfig()
                .setDir("DrivingSOS/update")//log日志存放的目录
                .setFilePrefix("update")//日志文件名的前缀
                .setFileExtension(".log");//日志文件名的后缀

    }

    /**
     * debug picks the test host and otherwise the release host; both endpoint URLs are built on
     * top of the result.
     */
    public static String getBaseUrl(boolean debug) {
        if (debug) {
            return "http://sdktest.update.example:7070";
        } else {
            return "http://eoc.update.example:7070";
        }
    }
}
