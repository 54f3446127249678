/*
 * Declares one getter per screen that returns a layout resource id; LandscapeScreen and
 * PortraitScreen implement it, and MachineScreenProxy chooses between them by orientation.
 */
package com.synedex.machine.screen;

public interface MachineScreen {

    /**
     * 直播/搜救界面
     */
    int LiveActivityLayoutId();

    /**
     * 二维码全屏界面
     */
    int QrCodeFullScreenActivityLayoutId();

    int BigScreenRevisionActivityLayoutId();

    /**
     * 互动界面
     */
    int InteractFragmentLayoutId();

    /**
     * 播放界面
     */
    int PlayViewActivityLayoutId();

    /**
     * VIP 会员界面
     */
    int VipFragmentLayoutId();

    /**
     * 服务界面
     */
    int ServiceFragmentLayoutId();

    /**
     * 设置界面
     */
    int SettingsFragmentLayoutId();

    /**
     * 续费类型选择界面
     */
    int RenewTypeSelectorFragmentLayoutId();

}
