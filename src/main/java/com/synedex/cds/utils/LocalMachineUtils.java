package com.synedex.cds.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 本机信息: ICCID、Android ID、Wi-Fi 与蓝牙 MAC、CPU、网络类型
 */
public class LocalMachineUtils {

    /**
     * SIM 卡 ICCID, 无权限时抛出 SecurityException
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getICCID(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getSimSerialNumber();
    }

    /**
     * Android ID, 取不到时为 ""
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * wlan0 的 MAC(xx:xx:xx:xx:xx:xx), 取不到时为 ""
     */
    public static String getMac() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 蓝牙 MAC, 无蓝牙时为 null
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getBluetoothMac() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter == null ? null : adapter.getAddress();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * /proc/cpuinfo 的 [处理器型号, 硬件名], 读不到时为 null
     */
    public static String[] getCpuInfo() {
        String model = "";
        String hardware = "";
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int i = line.indexOf(':');
                if (i < 0) {
                    continue;
                }
                String key = line.substring(0, i).trim();
                String value = line.substring(i + 1).trim();
                if (model.isEmpty() && ("Processor".equals(key) || "model name".equals(key))) {
                    model = value;
                } else if (hardware.isEmpty() && "Hardware".equals(key)) {
                    hardware = value;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return new String[]{model, hardware};
    }

    /**
     * 当前网络类型名(WIFI、MOBILE 等), 无网络时为 ""
     */
    public static String getCurrentNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || info.getTypeName() == null ? "" : info.getTypeName();
    }
}
