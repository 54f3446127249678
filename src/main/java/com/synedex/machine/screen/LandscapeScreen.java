/*
 * Supplies the landscape layout resource id for each MachineScreen getter; MachineScreenProxy
 * picks this class when MachineConfig does not report portrait.
 */
package com.synedex.machine.screen;

import com.synedex.assistantnew.R;

/**
 * 横屏 (宽度 > 高度)
 */
class LandscapeScreen implements MachineScreen {

    /**
     * Each id has a matching portrait layout in PortraitScreen, so a new MachineScreen method
     * needs a layout in both classes.
     */
    @Override
    public int LiveActivityLayoutId() {
        return R.layout.activityt_live_rescue;
    }

    @Override
    public int QrCodeFullScreenActivityLayoutId() {
        return R.layout.dpj_revision_activity_qrcode_full_screen;
    }

    @Override
    public int BigScreenRevisionActivityLayoutId() {
        return R.layout.activity_big_screen_revision;
    }

    @Override
    public int InteractFragmentLayoutId() {
        return R.layout.fragment_interact;
    }

    @Override
    public int PlayViewActivityLayoutId() {
        // The PlayView screen maps to the waiting-view layout, not to a layout named after
        // playback.
        return R.layout.activity_waiting_view;
    }

    @Override
    public int VipFragmentLayoutId() {
        return R.layout.fragment_vip;
    }

    @Override
    public int ServiceFragmentLayoutId() {
        return R.layout.fragment_service;
    }

    @Override
    public int SettingsFragmentLayoutId() {
        return R.layout.dpj_fragment_mine_setting_layout;
    }

    @Override
    public int RenewTypeSelectorFragmentLayoutId() {
        return R.layout.fragment_renew_type_selector;
    }

}
