/*
 * Supplies device, app and position values by reading application-wide singletons on each call,
 * with nothing cached here, so results follow the current state of those sources.
 * ExtractExternalHelper extends this class to serve the extract library's interface from these
 * methods.
 */
package com.synedex.assistantnew.main;

import android.content.Context;
import android.text.TextUtils;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.register.CheckBean;
import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.assistantnew.utils.EcarConf;
import com.synedex.assistantnew.utils.SystemTools;
import com.synedex.assistantnew.utils.UploadExpUtil;
import com.synedex.common.bean.GpsBean;
import com.synedex.machine.acc.AccStateContext;

public class CommonData {

    public Context getContext() {
        return BaseApplication.getInstance();
    }

    public String iccid() {
        return SystemTools.getIccidNumber(getContext());
    }

    public String imei() {
        return SystemTools.getDeviceImeiNumber(getContext());
    }

    public String version() {
        return SystemTools.getVersionName(getContext());
    }

    public GpsBean currentPosition() {
        return BaseApplication.getInstance().getLocation(false);
    }

    public GpsBean lastPosition() {
        return BaseApplication.getInstance().getLocation(true);
    }

    public String terminalId() {
        return CheckUtil.getInstance().getTerminalId();
    }

    public String platformTerminalId() {
        return CheckUtil.getInstance().getPlatformsTerminalId();
    }

    public String spCode() {
        return EcarConf.getInstance().getSpCode();
    }

    public String terminalType() {
        return EcarConf.getInstance().getDevice();
    }

    /**
     * The configured key is used only when device, spCode and businessCode are all non-null and
     * the key is non-empty. Otherwise the key stored with the registration info is returned, or ""
     * if that is missing. For example, with spCode null, a configured key "K" and a registration
     * key "R", the result is "R".
     */
    public String appKey() {
        String channelInfo = EcarConf.getInstance().getDevice();
        String spCode = EcarConf.getInstance().getSpCode();
        String businessCode = EcarConf.getInstance().getBusinessCode();
        String appKey = EcarConf.getInstance().getAppKey();
        CheckBean.RegisterInfoBean registerInfoBean = CheckUtil.getInstance().getRegisterInfoBean();

        // Starting from "" makes missing registration info behave the same as an empty stored key;
        // a null key from the bean also counts as empty.
        String localAppKey = "";
        if (registerInfoBean != null) {
            localAppKey = registerInfoBean.getAppKey();
        }

        if (channelInfo == null || spCode == null || businessCode == null || TextUtils.isEmpty(appKey)) {
            if (!TextUtils.isEmpty(localAppKey))
                appKey = localAppKey;
            else
                appKey = "";
        }

        return appKey;
    }

    public boolean isNetworkConnected() {
        return SystemTools.isNetworkAvailable(getContext());
    }

    public String getLastFiveGps() {
        return UploadExpUtil.getInstance().getGpsList();
    }

    public boolean isAccOn() {
        return AccStateContext.getInstance().isAccOn();
    }
}
