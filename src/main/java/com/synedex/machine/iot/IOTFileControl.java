/*
 * Packs log and offline-GPS directories under external storage into a zip and queues it with the
 * upload component; it also forwards log settings to both loggers. The public upload maps a module
 * id through D_LIST to a relative directory and zips it via compressPath. It removes raw
 * offline-GPS files once a zip exists, then passes the zip path to the private upload. That method
 * picks a priority by file type and hands an UploadBean to Bridge.
 */
package com.synedex.machine.iot;

import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseArray;

import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.cds.EcarCdsManager;
import com.synedex.cds.utils.ZipFile;
import com.synedex.common.utils.FilesUtil;
import com.synedex.helper.bridge.Bridge;
import com.synedex.helper.bridge.bean.GpsInfo;
import com.synedex.helper.external.ExternalHelper;
import com.synedex.helper.external.ExternalHelperProxy;
import com.synedex.helper.upload.bean.UploadBean;
import com.synedex.helper.upload.priority.UploadPriority;
import com.synedex.helper.utils.Const;

import java.io.File;

public class IOTFileControl {
    /**
     * Holds the same string as IOTEventeControl.TAG, so both classes log under one tag.
     */
    public static final String TAG = "IOTEventeControl";
    private final File storageDir;
    private static IOTFileControl iotFileControl;

    /**
     * 上传存储文件的单位Id
     */
    public static final int ALL = 0;
    /**
     * app运行日志
     */
    public static final int AppLog = 1;
    /**
     * cds日志
     */
    public static final int CDSLog = 2;
    /**
     * app错误日志
     */
    public static final int ErrorLog = 3;
    /**
     * 离线GPS
     */
    public static final int OfflineGPS = 4;
    /**
     * Keys are the module ids above; values are paths relative to external storage. ALL names the
     * parent directory of the other four.
     */
    public static final SparseArray<String> D_LIST = new SparseArray<>();

    static {
        D_LIST.put(ALL, "DrivingSOS");
        D_LIST.put(AppLog, "DrivingSOS/AppLog");
        D_LIST.put(CDSLog, "DrivingSOS/CDSLog");
        D_LIST.put(ErrorLog, "DrivingSOS/ErrorLog");
        D_LIST.put(OfflineGPS, "DrivingSOS/gpsOffline");
    }

    public IOTFileControl() {
        // The external storage root is read once, at construction.
        storageDir = Environment.getExternalStorageDirectory();
    }

    public static IOTFileControl getInstance() {
        synchronized (IOTFileControl.class) {
            if (iotFileControl == null) {
                iotFileControl = new IOTFileControl();
            }
        }
        return iotFileControl;
    }

    /**
     * Synchronized, so only one compression and upload runs at a time on this instance.
     */
    public synchronized void upload(int module, String sessionId, Const.FileType fileType) {
        String path = D_LIST.get(module);
        SOSLogUtil.e(TAG, "IOTFileControl upload module = " + module +
                ",sessionId = " + sessionId +
                ",filePath = " + path);
        String zipPath = compressPath(path);
        SOSLogUtil.e(TAG, "IOTFileControl upload module = " + (storageDir + File.separator + path) + ",zipPath = " + zipPath);

        // 压缩文件成功
        if (!TextUtils.isEmpty(zipPath)) {
            // 数据上传离线GPS目录数据
            if (module == OfflineGPS) {
                // 删除原始数据文件
                FilesUtil.deleteFolderFile(storageDir + File.separator + path, true);
                SOSLogUtil.e(IOTEventeControl.TAG, "删除原始数据文件 ：" + path);
            }
        }
        // Only offline GPS has its source folder cleared, and only after a zip path came back;
        // other modules keep their files.
        upload(sessionId, fileType, zipPath);
    }

    /**
     * 上传GPS/log
     */
    private void upload(String sessionId, Const.FileType fileType, String path) {
        Bridge bridge = Bridge.getInstance();
        ExternalHelper externalHelper = ExternalHelperProxy.getInstance();
        UploadPriority uploadPriority = bridge.getUploadPriority();
        String imei = externalHelper.imei();
        String terminalId = externalHelper.terminalId();
        String platformsTerminalId = externalHelper.platformTerminalId();
        String terminalType = externalHelper.terminalType();
        String appKey = externalHelper.appKey();
        GpsInfo tempInfo = new GpsInfo();
        // Only OFFLINE_GPS and Log types are queued, each with its own priority from the bridge's
        // UploadPriority; any other type returns without queuing. An empty GpsInfo is attached in
        // both cases.
        if (Const.FileType.OFFLINE_GPS == fileType) {
            int priority = uploadPriority.priority_offline_gps();
            bridge.receiveNewUpload(new UploadBean.Builder().setBaseInfo(sessionId, "", path, Const.FileType.OFFLINE_GPS, priority)
                    .setDeviceInfo(imei, terminalId, platformsTerminalId, terminalType, appKey)
                    .setGpsInfo(tempInfo)
                    .build());
        } else if (Const.FileType.Log == fileType) {
            int priority = uploadPriority.priority_log();
            bridge.receiveNewUpload(new UploadBean.Builder().setBaseInfo(sessionId, "", path, Const.FileType.Log, priority)
                    .setDeviceInfo(imei, terminalId, platformsTerminalId, terminalType, appKey)
                    .setGpsInfo(tempInfo)
                    .build());
        }
    }

    /**
     * The same enable flag and file size are applied to both the app logger and the CDS logger so the
     * two stay consistent.
     */
    public void setLogConfig(String enable, int fileSize) {
        SOSLogUtil.e(TAG, "LogControl setLogConfig enable = " + enable + ",filesize = " + fileSize);
        SOSLogUtil.setLogConfig(enable, fileSize);
        EcarCdsManager.setLogConf(enable, fileSize);
    }

    /**
     * Returns the path produced by ZipFile.zipAuditLogFile. It returns null when the source does
     * not exist or compression throws, which the caller detects with TextUtils.isEmpty.
     */
    private String compressPath(String path) {
        File sources = new File(storageDir, path);
        if (!sources.exists()) {
            SOSLogUtil.e(TAG, "path is not exists...");
            return null;
        }
        try {
            String srcFilePath = sources.getPath();
            return new ZipFile().zipAuditLogFile(srcFilePath);
        } catch (Exception e) {
            SOSLogUtil.e(TAG, "compressPath IOException : " + e);
        }
        return null;
    }
}
