/*
 * Provides a lazily created singleton that describes the host device. It reads a device code from
 * EcarConf and measures the display to decide whether the screen is portrait. The code is kept in
 * a static field that both the constructor and getInstance refresh, and getDevFrom and isBigScreen
 * classify it by comparing strings. keepApplication asks the SolutionPartner for the application
 * whether the service must stay running. isPortRait reads a separate configured flag rather than
 * the measured screen.
 */
package com.synedex.machine;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.utils.EcarConf;
import com.synedex.machine.solution.SolutionPartner;
import com.synedex.machine.solution.SolutionPartnerFactory;

import java.util.HashSet;
import java.util.Set;

public class MachineConfig {

    public boolean isScreenPortrait = false;
    /**
     * Codes are stored as decimal strings so they can be matched directly against the string
     * device value. One code, 62, is added as a literal and has no DeviceType constant.
     */
    private static final Set<String> deviceTypes = new HashSet<>();
    public static String device = "";

    static {
        deviceTypes.add(DeviceType.Recorder.getCode() + "");
        deviceTypes.add(DeviceType.FirstScene.getCode() + "");
        deviceTypes.add(DeviceType.HuLianYiDong.getCode() + "");
        deviceTypes.add(DeviceType.HuLianHuTong.getCode() + "");
        deviceTypes.add(DeviceType.LinTu.getCode() + "");
        deviceTypes.add(DeviceType.QiCheng.getCode() + "");
        deviceTypes.add(DeviceType.HeBu.getCode() + "");
        deviceTypes.add(DeviceType.Tencent_DingWei.getCode() + "");
        deviceTypes.add(DeviceType.Tencent_PuFangDa.getCode() + "");
        deviceTypes.add(DeviceType.BYD.getCode() + "");
        deviceTypes.add("62");
    }

    public MachineConfig() {
        device = EcarConf.getInstance().getDevice();
        isScreenPortrait = getScreenType();
    }

    private static volatile MachineConfig machineConfig = null;

    /**
     * Double-checked locking on a volatile field builds only one instance; the device code is read
     * again right after construction.
     */
    public static MachineConfig getInstance() {
        if (machineConfig == null) {
            synchronized (MachineConfig.class) {
                if (machineConfig == null) {
                    machineConfig = new MachineConfig();
                    device = EcarConf.getInstance().getDevice();
                }
            }
        }
        return machineConfig;
    }

    /**
     * device 为 0 或 7 时返回 1，属于已知设备类型时返回 device，否则返回 0
     */
    public String getDevFrom() {
        String devFrom = "0";
        // For example, "7" gives "1", "38" is a known type and is returned as is, and an unlisted
        // code such as "99" gives "0".
        if ("0".equals(device) || "7".equals(device)) {
            devFrom = "1";
        } else if (deviceTypes.contains(device)) {
            devFrom = device;
        }
        return devFrom;
    }

    public boolean isBigScreen() {
        // The big-screen codes are 0, 7, 51 and BYD's code 57.
        return "0".equals(device) || "7".equals(device) || "51".equals(device) || (DeviceType.BYD.getCode() + "").equals(device);
    }

    /**
     * true - 不需要退出服务
     */
    public boolean keepApplication() {
        boolean result = false;
        SolutionPartner partner = SolutionPartnerFactory.getSolutionPartner(BaseApplication.getInstance());
        if (partner.keepApplication()) {
            result = true;
            SOSLogUtil.d("MachineConfig", partner.getManufactor().getName() + "不退出服务.");
        }

        return result;
    }

    /**
     * @return 配置为 "1" 时为竖屏
     * @brief 是否是竖屏.
     */
    public boolean isPortRait() {
        if ("1".equals(EcarConf.getInstance().isPortRait())) {
            return true;
        }
        return false;
    }

    /*
     * 横纵屏判断
     */
    private boolean getScreenType() {
        try {
            WindowManager windowManager = (WindowManager) BaseApplication.getInstance().
                    getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metric = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metric);
            float width = metric.widthPixels; // 屏幕宽度（像素）
            float height = metric.heightPixels; // 屏幕高度（像素）

            // Any width-to-height ratio below 1.2 counts as portrait. For example, 1024x1000 gives
            // 1.02 and is portrait, while 1280x720 gives 1.78 and is landscape.
            isScreenPortrait = (width / height) < 1.2 ? true : false;

        } catch (Exception e) {
            // If the display cannot be measured, for example when the window service is
            // unavailable, the result falls back to landscape.
            isScreenPortrait = false;
            e.printStackTrace();
        }
        return isScreenPortrait;
    }

}
