/*
 * Queries SIM information for the device's ICCID and broadcasts the outcome. Constructing an
 * instance starts the query at once. Success, failure and the no-network case all go through
 * sendSimInfoForSp, which puts the code, message and data into a broadcast with a fixed action.
 * Without a network, code -1 is sent and no request is made.
 */
package com.synedex.assistantnew.sim;

import android.content.Context;
import android.content.Intent;

import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.utils.SystemTools;
import com.synedex.common.http.HttpCall;
import com.synedex.common.http.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public class SimUtils {

    private static final String TAG = "SimUtils";
    /**
     * Kept so the asynchronous callbacks can send the broadcast after the request returns.
     */
    private final Context context;

    private final ResultCallback callback = new ResultCallback() {

        @Override
        public void onSuccess(String data) {
            // Success is always reported as code 0 with a fixed message, and the response body
            // becomes the data extra.
            SOSLogUtil.d(TAG, "---getSimInfoForSp onCallSuccess---" + "code:" + 0 + "; message:" + "查询成功" + "; data:" + data);
            sendSimInfoForSp(0, "查询成功", data);
        }

        @Override
        public void onFail(Throwable e, int code, String message) {
            SOSLogUtil.e(TAG, "---getSimInfoForSp onCallFail----" + "code:" + code + "; errorMsg:" + message);
            sendSimInfoForSp(code, message, null);
        }
    };

    public SimUtils(Context context) {
        this.context = context;
        // Because the query starts in the constructor, creating an instance is enough to produce
        // one broadcast.
        getSimInfoForSp(context);
    }

    public void getSimInfoForSp(Context context) {
        // 获取Sim
        if (!SystemTools.isNetworkAvailable(context)) {
            sendSimInfoForSp(-1, "没有网络，请检查网络连接", null);
            return;
        }
        SOSLogUtil.d(TAG, "---getSimInfoForSp start---");
        String iccid = SystemTools.getIccidNumber(context);
        Map<String, String> params = new HashMap<>();
        // The ICCID is the only POST parameter; without a SIM it may be empty.
        params.put("iccid", iccid);

        HttpCall.getInstance().doAsynPost(HttpConfig.GET_SIM_INFO_FOR_SP_URL, params, callback);
    }

    private void sendSimInfoForSp(int code, String message, Object data) {
        SOSLogUtil.d(TAG, "-----sendSimInfoForSp---发送sim数据广播--");
        final String CROSS_SEND_ACTION = "com.android.ecar.send";
        Intent intent = new Intent(CROSS_SEND_ACTION);
        intent.putExtra("ecarSendKey", "EcarRespondSimInfo");
        intent.putExtra("code", code);
        // The message extra is left out when it is null or empty, so receivers must allow for it
        // being absent.
        if (message != null && !message.isEmpty()) {
            intent.putExtra("message", message);
        }
        if (data != null) {
            // On success the data is sent as a string through toString(); on failure it is left
            // out.
            intent.putExtra("data", data.toString());
        }
        // Delivered to receivers registered for this action; the ecarSendKey extra tells them the
        // broadcast carries a SIM information reply.
        context.sendBroadcast(intent);
    }

}
