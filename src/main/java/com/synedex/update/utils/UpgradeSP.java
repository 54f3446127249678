package com.synedex.update.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.synedex.common.utils.FilesUtil;
import com.synedex.update.manager.UpgradeCheckBean;

import java.io.File;

/**
 * 保存服务器下发的升级信息
 */
public class UpgradeSP {

    private static final String SP_NAME = "upgrade_info";
    private final SharedPreferences sp;

    private UpgradeSP(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * SharedPreferences 由系统缓存，每次包装一个新的对象
     */
    public static UpgradeSP getInstance(Context context) {
        return new UpgradeSP(context);
    }

    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void saveUpgradeInfo(UpgradeCheckBean.DataBean data) {
        sp.edit()
                .putInt("msgId", data.getMsgId())
                .putInt("versionCode", data.getVersionCode())
                .putInt("upgradeStatus", data.getUpgradeStatus())
                .putString("versionName", data.getVersionName())
                .putString("versionDesc", data.getVersionDesc())
                .putString("fileUrl", data.getFileUrl())
                .putString("md5", data.getMd5())
                .apply();
    }

    /**
     * 升级完成后清除升级信息和下载的文件
     */
    public void clean(File targetDir) {
        sp.edit().clear().apply();
        if (targetDir != null) {
            FilesUtil.deleteFolderFile(targetDir.getAbsolutePath(), false);
        }
    }
}
