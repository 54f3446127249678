package com.synedex.assistantnew.utils;

import android.content.Context;
import android.text.TextUtils;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.log.SOSLogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 设备配置，读取配置文件 ecar.conf（每行 key=value）。
 * 应用自带的 assets/ecar.conf 给出默认值；设备管理程序下发的 ecar.conf 由 copyFile 复制到应用目录，
 * 其中的值覆盖默认值。
 */
public class EcarConf {
    private static final String TAG = "EcarConf";
    public static final String CONF_NAME = "ecar.conf";

    private static volatile EcarConf instance;

    private volatile Properties config = new Properties();

    private EcarConf() {
        loadDeviceConfig();
    }

    public static EcarConf getInstance() {
        if (instance == null) {
            synchronized (EcarConf.class) {
                if (instance == null) {
                    instance = new EcarConf();
                }
            }
        }
        return instance;
    }

    /**
     * 重新读取配置：先读默认配置，再读下发的配置文件
     */
    public void loadDeviceConfig() {
        Context context = BaseApplication.getInstance();
        Properties defaults = new Properties();
        try (InputStream in = context.getAssets().open(CONF_NAME)) {
            read(in, defaults);
        } catch (IOException e) {
            SOSLogUtil.e(TAG, "读取默认配置失败 : " + e.getMessage());
        }
        Properties properties = new Properties(defaults);
        File file = getConfFile(context);
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                read(in, properties);
            } catch (IOException e) {
                SOSLogUtil.e(TAG, "读取配置文件失败 : " + e.getMessage());
            }
        }
        config = properties;
        SOSLogUtil.d(TAG, "spCode = " + getSpCode() + ", device = " + getDevice() + ", businessCode = " + getBusinessCode());
    }

    /**
     * 每行在第一个 = 处分开，值照原样读（不把 \ 当作转义，视频文件名的正则要用到它）；# 开头的行是注释
     */
    private static void read(InputStream in, Properties into) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        String line;
        while ((line = reader.readLine()) != null) {
            int index = line.indexOf('=');
            if (index > 0 && !line.trim().startsWith("#")) {
                into.setProperty(line.substring(0, index).trim(), line.substring(index + 1));
            }
        }
    }

    /**
     * 复制设备管理程序下发的配置文件到应用目录, 然后重新读取配置
     */
    public static void copyFile(Context context, String downloadPath) {
        File target = getConfFile(context);
        try (InputStream in = new FileInputStream(downloadPath);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            SOSLogUtil.e(TAG, "复制配置文件失败 : " + e.getMessage());
            return;
        }
        SOSLogUtil.d(TAG, "配置文件已更新 : " + downloadPath);
        getInstance().loadDeviceConfig();
    }

    /**
     * 放在 app_conf 目录下，清除用户数据（CleanUtils）时不会被删除
     */
    private static File getConfFile(Context context) {
        return new File(context.getDir("conf", Context.MODE_PRIVATE), CONF_NAME);
    }

    /**
     * 配置值是否为数字
     */
    public static boolean isNumConfig(String config) {
        return !TextUtils.isEmpty(config) && TextUtils.isDigitsOnly(config);
    }

    private String getValue(String key) {
        return config.getProperty(key, "").trim();
    }

    private boolean isOn(String key) {
        return "1".equals(getValue(key));
    }

    public String getSpCode() {
        return getValue("spCode");
    }

    public String getSystemSpCode() {
        return getValue("systemSpCode");
    }

    public String getDevice() {
        return getValue("device");
    }

    public String getAppKey() {
        return getValue("appKey");
    }

    public String getBusinessCode() {
        return getValue("businessCode");
    }

    /**
     * G-sensor 量程（g）
     */
    public int getMaxRange() {
        return StringUtil.parseInt(getValue("maxRange"));
    }

    /**
     * 播报方式：0 百度，1 系统，2 瑞联，3 IME，4 小鲸
     */
    public String getTts() {
        return getValue("tts");
    }

    /**
     * "1" 为竖屏
     */
    public String isPortRait() {
        return getValue("portrait");
    }

    /**
     * "0" 时没有自检结果也可以显示悬浮窗
     */
    public String isFloatView() {
        return getValue("floatView");
    }

    /**
     * 非空时代替系统的 IMEI
     */
    public String getIMEI() {
        return getValue("imei");
    }

    /**
     * 非空时代替系统的 ICCID
     */
    public String getICCID() {
        return getValue("iccid");
    }

    /**
     * 记录仪视频的目录，为空时不支持抽帧
     */
    public String getVideoFolderPath() {
        return getValue("videoFolderPath");
    }

    /**
     * 记录仪视频文件名的正则，为空时按设备选择
     */
    public String getVideoNamePattern() {
        return getValue("videoNamePattern");
    }

    public boolean refuseBootQrCode() {
        return isOn("refuseBootQrCode");
    }

    /**
     * 是否把 SIM 卡归属广播给第三方
     */
    public boolean getSimType() {
        return isOn("simType");
    }

    public boolean supportExtractFrame() {
        return isOn("supportExtractFrame");
    }
}
