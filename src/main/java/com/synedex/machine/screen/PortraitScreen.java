/*
 * Supplies the portrait layout resource id for each MachineScreen getter; MachineScreenProxy
 * returns it when MachineConfig.isPortRait() is true.
 */
package com.synedex.machine.screen;

import com.synedex.assistantnew.R;

/**
 * Package-private, so code outside this package reaches it only through MachineScreenProxy.
 */
class PortraitScreen implements MachineScreen {

    @Override
    public int LiveActivityLayoutId() {
        return R.layout.activityt_live_rescue_portrait;
    }

    @Override
    public int QrCodeFullScreenActivityLayoutId() {
        return R.layout.dpj_revision_activity_qrcode_full_screen_portrait;
    }

    @Override
    public int BigScreenRevisionActivityLayoutId() {
        // This is the portrait counterpart of LandscapeScreen's big screen revision layout; each
        // getter returns a fixed id and needs no setup.
        return R.layout.activity_big_screen_revision_protrait;
    }

    @Override
    public int InteractFragmentLayoutId() {
        return R.layout.fragment_interact_portrait;
    }

    @Override
    public int PlayViewActivityLayoutId() {
        // Paired with LandscapeScreen's waiting-view layout, so PlayView maps to a waiting-view
        // layout in both orientations.
        return R.layout.activity_waiting_view_protrait;
    }

    @Override
    public int VipFragmentLayoutId() {
        return R.layout.fragment_vip_portrait;
    }

    @Override
    public int ServiceFragmentLayoutId() {
        return R.layout.fragment_service_portrait;
    }

    @Override
    public int SettingsFragmentLayoutId() {
        return R.layout.dpj_fragment_mine_setting_layout_portrait;
    }

    @Override
    public int RenewTypeSelectorFragmentLayoutId() {
        return R.layout.fragment_renew_type_selector_portrait;
    }

}
