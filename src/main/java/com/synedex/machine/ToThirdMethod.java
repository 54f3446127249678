/*
 * Sends the SIM ownership and flow type to other components as an ecar_action_sim_owner broadcast,
 * but only when EcarConf's getSimType flag is true; the request is logged at error level either
 * way.
 */
package com.synedex.machine;

import android.content.Intent;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.utils.EcarConf;

public class ToThirdMethod {
    public static final String KEY_FREEFLOW = "freeFlow";

    public static void putSIMProperty(int simType, int flowType){
        SOSLogUtil.e("ToThirdMethod", "getSimType = " + EcarConf.getInstance().getSimType()+",putSIMProperty simType = " + simType + ",flowType = " + flowType);
        if (EcarConf.getInstance().getSimType()){
            Intent intent = new Intent("ecar_action_sim_owner");
            intent.putExtra("simType", simType);
            intent.putExtra("flowType", flowType);
            BaseApplication.getInstance().sendBroadcast(intent);
        }
    }

}
