/*
 * Fetches the renewal payment QR-code URL by posting device identifiers, a timestamp and a
 * signature, then passes the result to the repository's listener. A successful reply is written to
 * shared preferences before dispatch. On failure the last stored URL is sent instead, but only if
 * one exists. The cache is not read before the request, so each fetch delivers at most one value.
 */
package com.synedex.assistantnew.repository;

import android.content.Context;
import android.text.TextUtils;

import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.utils.SharedPreferencesUtils;
import com.synedex.assistantnew.utils.SystemTools;
import com.synedex.common.http.HttpCall;
import com.synedex.common.http.ResultCallback2;
import com.synedex.common.http.sign.AuthSigHelper;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class PaymentQrCodeContainer implements DataContainer<String> {

    private final VipProductRepository.OnFetchData listener;

    private final Context context;

    private static final String KEY_WECHAT_PAYMENT_QRCODE_URL = "key_wechat_payment_qrcode_url";

    public PaymentQrCodeContainer(Context context, VipProductRepository.OnFetchData listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void fetchData() {
        String url = HttpConfig.getAD_Url() + "/bd/service/terminal/queryRenewalQRcode";
        String iccidNumber = SystemTools.getIccidNumber(context);
        String mImei = SystemTools.getDeviceImeiNumber(context);
        // The timestamp in milliseconds is both sent as dateTime and fed into the signature, so
        // the two fields must come from this one value.
        String dateTime = String.valueOf(System.currentTimeMillis());
        AuthSigHelper helper = new AuthSigHelper();
        // Signs the IMEI followed by the timestamp and a fixed suffix, giving a value that differs
        // per call because the timestamp changes.
        String sign = helper.getOtherSign(mImei + dateTime + "SIGN_SALT_PLACEHOLDER");
        RequestBody requestBody = new FormBody.Builder()
                .add("iccid", iccidNumber)
                .add("imei", mImei)
                .add("dateTime", dateTime)
                .add("sign", sign)
                .build();

        HttpCall.getInstance().doAsynPost(url, requestBody, new ResultCallback2<String>() {
            @Override
            public void onSuccess(String result) {
                // The result is saved without any check, so an empty or null string from the
                // server replaces the stored URL.
                saveToCache(result);
                onFetchData(result);
            }

            @Override
            public void onFail(Throwable e, int errorCode, String msg) {
                String data = readFromCache();
                // An empty stored value means nothing was ever saved, so in that case a failed
                // fetch stays silent.
                if (!TextUtils.isEmpty(data)) {
                    onFetchData(data);
                }
            }
        });
    }

    @Override
    public void onFetchData(String bean) {
        listener.onFetchPaymentQrCodeUrl(bean);
    }


    @Override
    public void saveToCache(String value) {
        SharedPreferencesUtils.put(context, KEY_WECHAT_PAYMENT_QRCODE_URL, value);
    }

    @Override
    public String readFromCache() {
        return (String) SharedPreferencesUtils.get(context, KEY_WECHAT_PAYMENT_QRCODE_URL, "");
    }

}
