/*
 * Fetches the member registration record by posting the device's ICCID and IMEI as a form to a
 * fixed endpoint. The reply is parsed straight into FindRegisterInfoBean, and the last good record
 * is kept as JSON under one shared-preferences key. Because usePreCache is true, the cached record
 * is delivered before every request, and a failed request adds nothing further.
 */
package com.synedex.assistantnew.repository;

import android.content.Context;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.data.http.post.bean.FindRegisterInfoBean;
import com.synedex.assistantnew.utils.SharedPreferencesUtils;
import com.synedex.assistantnew.utils.SystemTools;
import com.synedex.common.utils.JsonParsingUtils;

import okhttp3.FormBody;
import okhttp3.RequestBody;

@SuppressWarnings("unchecked")
public class FindRegisterInfoContainer extends BaseDataContainer<FindRegisterInfoBean> {

    private static final String KEY_FIND_REGISTER_INFO = "key_find_register_info";

    public FindRegisterInfoContainer(Context context, DataFetched<FindRegisterInfoBean> listener) {
        super(context, "会员信息", listener);
    }

    @Override
    public String url() {
        return HttpConfig.GET_FIND_REGISTER_INFO;
    }

    @Override
    public RequestBody requestBody() {
        // Both identifiers come from the application instance rather than the stored context, so
        // the form fields do not depend on which context built the container.
        return new FormBody.Builder()
                .add("iccid", SystemTools.getIccidNumber(BaseApplication.getInstance()))
                .add("imei", SystemTools.getDeviceImeiNumber(BaseApplication.getInstance()))
                .build();
    }


    @Override
    public void saveToCache(FindRegisterInfoBean findRegisterInfoBean) {
        String data = JsonParsingUtils.objectToJsonForGson(findRegisterInfoBean);
        SharedPreferencesUtils.put(context, KEY_FIND_REGISTER_INFO, data);
    }

    @Override
    public FindRegisterInfoBean readFromCache() {
        try {
            // The default empty string is what a missing key gives; a parse that throws returns
            // null, which isDataValid treats as no cache.
            String data = (String) SharedPreferencesUtils.get(context, KEY_FIND_REGISTER_INFO, "");
            return JsonParsingUtils.jsonToObjectByGson(data, FindRegisterInfoBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    @Override
    public boolean isCommonResult() {
        // The reply is the bean itself and not a wrapped result, so BaseDataContainer uses its
        // raw-string callback and reflective parse.
        return false;
    }

    @Override
    public boolean usePreCache() {
        return true;
    }
}
