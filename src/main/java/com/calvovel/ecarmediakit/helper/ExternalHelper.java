/*
 * Host-supplied source for the capture mode, two status-upload URLs and the platform terminal id.
 */
package com.calvovel.ecarmediakit.helper;

public interface ExternalHelper {
    // 获取采集方式
    String getVideoCaptureMode();

    // 集成层获取状态上传地址
    String updateCameraStateUrl();

    // 快速切换状态上传地址
    String switchCameraStatusUrl();

    // 获取平台定义的终端id
    String getPlatformTerminalId();
}
