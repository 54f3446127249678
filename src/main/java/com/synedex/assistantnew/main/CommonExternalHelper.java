/*
 * Serves the common HTTP library's ExternalHelper: the app key, the application context, signing
 * URL info, and a callback when a file is deleted. init builds one bound to the given application
 * and hands it to the library's ExternalHelperProxy singleton, so it must run before the library
 * asks for these values.
 */
package com.synedex.assistantnew.main;

import android.content.Context;
import android.text.TextUtils;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.register.CheckBean;
import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.assistantnew.utils.EcarConf;
import com.synedex.common.http.external.ExternalHelper;
import com.synedex.common.http.external.ExternalHelperProxy;
import com.synedex.common.http.helper.HttpUrlInfo;
import com.synedex.machine.solution.SolutionPartnerFactory;

public class CommonExternalHelper implements ExternalHelper {

    private final BaseApplication app;

    public static void init(BaseApplication app) {
        CommonExternalHelper helper = new CommonExternalHelper(app);
        ExternalHelperProxy.getInstance().setHelper(helper);
    }

    public CommonExternalHelper(BaseApplication app) {
        this.app = app;
    }

    @Override
    public String appKey() {
        String channelInfo = EcarConf.getInstance().getDevice();
        String spCode = EcarConf.getInstance().getSpCode();
        String businessCode = EcarConf.getInstance().getBusinessCode();
        String appKey = EcarConf.getInstance().getAppKey();
        CheckBean.RegisterInfoBean registerInfoBean = CheckUtil.getInstance().getRegisterInfoBean();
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

    @Override
    public Context getContext() {
        return app;
    }

    @Override
    public HttpUrlInfo signUrlInfo() {
        return BaseApplication.getInstance().signUrlInfo();
    }

    @Override
    public void onFileDeleted(String filePath) {
        // 删除文件回调
        SolutionPartnerFactory.getSolutionPartner(app)
                .onFileDeleted(filePath);
    }
}
