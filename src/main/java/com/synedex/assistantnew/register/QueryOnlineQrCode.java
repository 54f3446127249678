/*
 * Fetches the server-generated QR image URL. It reads the bind URL from CheckUtil's event bean,
 * sends an async GET, and reports the response's url field to the listener. If there is no event
 * bean, or the bind URL fails StringUtil.isHttpStr, it returns without calling the listener at
 * all.
 */
package com.synedex.assistantnew.register;

import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.utils.StringUtil;
import com.synedex.common.http.HttpCall;
import com.synedex.common.http.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryOnlineQrCode {

    private static final String TAG = "QueryOnlineQrCode";

    public void getOnlineCode(final QueryOnlineQrCodeResult listener) {

        CheckBean.EventBean eventBean = CheckUtil.getInstance().getEventBean();
        SOSLogUtil.e(TAG, "eventBean = " + eventBean);
        if (eventBean == null) {
            return;
        }

        String codeUrl = eventBean.getBindUrl();
        if (!StringUtil.isHttpStr(codeUrl)) {
            return;
        }

        HttpCall.getInstance().doAsynGet(codeUrl, null, new ResultCallback() {
            @Override
            public void onSuccess(String msg) {
                SOSLogUtil.e(TAG, "在线二维码图片URL = " + msg);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // getString throws when the url key is absent, so a response without it
                    // reaches onFailure rather than onSuccess.
                    String url = jsonObject.getString("url");
                    listener.onSuccess(url);
                } catch (JSONException e) {
                    String errorText = "在线二维码图片 JSONException " + e.getMessage();
                    SOSLogUtil.e(TAG, errorText);
                    listener.onFailure(errorText);
                }
            }

            @Override
            public void onFail(Throwable exception, int errorCode, String errorMessage) {
                String errorText = "生成在线二维码图片失败 errorCode = " + errorCode + ",errorMessage = " + errorMessage;
                SOSLogUtil.e(TAG, errorText);
                listener.onFailure(errorText);
            }
        });

    }

    public interface QueryOnlineQrCodeResult {
        void onSuccess(String url);

        void onFailure(String message);
    }

}
