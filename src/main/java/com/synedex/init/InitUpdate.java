/*
 * Configures and starts the upgrade manager at startup. It reads the device's ICCID and IMEI, and
 * only when both are non-empty it builds UpgradeManger's parameters from configuration, those
 * identifiers and the partner-specific installer, then calls update. Otherwise it logs the values
 * and does nothing else.
 */
package com.synedex.init;

import android.content.Context;
import android.text.TextUtils;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.utils.EcarConf;
import com.synedex.assistantnew.utils.SystemTools;
import com.synedex.machine.solution.SolutionPartnerFactory;
import com.synedex.update.installer.Installer;
import com.synedex.update.manager.UpgradeManger;

public class InitUpdate extends InitTask {

    private final Context context;

    public InitUpdate(Context context) {
        super("升级模块初始化");
        this.context = context;
    }

    @Override
    public void execute() {
        initUpdate();
    }

    private void initUpdate() {
        // With a null context both identifiers stay null, so the log branch below is taken.
        String iccid = null;
        if (context != null) {
            iccid = SystemTools.getIccidNumber(context);
        }
        String imei = null;
        if (context != null) {
            imei = SystemTools.getDeviceImeiNumber(context);
        }

        if (context != null && !TextUtils.isEmpty(iccid) && !TextUtils.isEmpty(imei)) {
            Installer installer = SolutionPartnerFactory.getSolutionPartner(context).getInstaller();
            final UpgradeManger manger = UpgradeManger.getInstance();
            // Parameters are passed through initParm before update is called. Debug mode is on
            // whenever HttpConfig does not report the formal environment.
            manger.initParm(new UpgradeManger.Builder()
                    .setContext(context.getApplicationContext())
                    .setTargetPath("update")
                    .setBusinessCode(EcarConf.getInstance().getBusinessCode())
                    .setmAppKey(EcarConf.getInstance().getAppKey())
                    .setTerminalType(EcarConf.getInstance().getDevice())
                    .setSpCode(EcarConf.getInstance().getSpCode())
                    .setDeviceId(imei)
                    .setIccid(iccid)
                    .setDebug(!HttpConfig.isFormalEnvironment())
                    .setInstaller(installer));
            manger.update();
        } else {
            SOSLogUtil.d(BaseApplication.TAG, "必要参数为null --- iccid = " + iccid + " imei =  " + imei);
        }
    }
}
