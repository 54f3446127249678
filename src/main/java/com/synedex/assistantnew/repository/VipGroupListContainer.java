/*
 * Fetches the product group list by posting the ICCID and the registered cid, stores the list as
 * JSON in shared preferences, and forwards it to the repository's listener. On success the list is
 * cached and also kept in a volatile field. On failure the cached list is sent only when it is
 * non-empty. The cache is never used ahead of the request.
 */
package com.synedex.assistantnew.repository;

import android.content.Context;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.data.local.bean.vip.VipGroup;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.register.CheckBean;
import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.assistantnew.utils.SharedPreferencesUtils;
import com.synedex.assistantnew.utils.SystemTools;
import com.synedex.common.http.HttpCall;
import com.synedex.common.http.ResultCallback2;
import com.synedex.common.utils.JavaClassUtil;
import com.synedex.common.utils.JsonParsingUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import okhttp3.FormBody;

public class VipGroupListContainer implements DataContainer<List<VipGroup>> {

    private final VipProductRepository.OnFetchData listener;
    private final Context context;
    /**
     * Holds the latest list from the network; it is written only on success and read by nothing in
     * this class, and volatile makes the write visible to other threads.
     */
    private volatile List<VipGroup> vipGroupList;

    private static final String KEY_VIP_GROUP_LIST = "key_vip_group_list";

    public VipGroupListContainer(Context context, VipProductRepository.OnFetchData listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void fetchData() {
        CheckBean.RegisterInfoBean findRegisterInfoBean = CheckUtil.getInstance().getRegisterInfoBean();
        // Without registration info, cid 0 is sent, so the query still goes out.
        int cid = findRegisterInfoBean != null ? findRegisterInfoBean.getCid() : 0;
        FormBody requestBody = new FormBody.Builder()
                .add("iccid", SystemTools.getIccidNumber(BaseApplication.getInstance()))
                .add("cid", String.valueOf(cid))
                .build();
        HttpCall.getInstance().doAsynPost(HttpConfig.QUERY_PRODUCT_LIST_NEW, requestBody, new ResultCallback2<List<VipGroup>>() {
            @Override
            public void onSuccess(List<VipGroup> given) {
                SOSLogUtil.d(VipProductRepository.TAG, "获取套餐列表成功");

                // Caches before dispatch, so the stored copy is current by the time listeners run.
                saveToCache(given);

                vipGroupList = given;
                onFetchData(vipGroupList);
            }

            @Override
            public void onFail(Throwable throwable, int errorCode, String msg) {
                SOSLogUtil.d(VipProductRepository.TAG, "获取套餐列表失败 : " + (throwable != null ? throwable.getMessage() : "") + ", " + errorCode + ", " + msg);

                // 使用缓存
                List<VipGroup> list = readFromCache();
                // A null list from a failed parse and an empty cached list are both skipped, so
                // listeners never get an empty list from the cache path.
                if (!JavaClassUtil.isEmpty(list)) {
                    SOSLogUtil.d(VipProductRepository.TAG, "vipGroupList使用SP缓存数据");

                    onFetchData(list);
                }
            }
        });
    }

    @Override
    public void onFetchData(List<VipGroup> bean) {
        listener.onFetchVipGroupList(bean);
    }

    @Override
    public void saveToCache(List<VipGroup> vipGroups) {
        String data = JsonParsingUtils.objectToJsonForGson(vipGroups);
        SharedPreferencesUtils.put(context, KEY_VIP_GROUP_LIST, data);
    }

    @Override
    public List<VipGroup> readFromCache() {
        try {
            String data = (String) SharedPreferencesUtils.get(context, KEY_VIP_GROUP_LIST, "");
            // A TypeToken keeps the VipGroup element type that a plain List class would lose at
            // runtime, so the elements parse as VipGroup objects.
            return (List<VipGroup>) JsonParsingUtils.jsonToObjectForGson(data, new TypeToken<List<VipGroup>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
