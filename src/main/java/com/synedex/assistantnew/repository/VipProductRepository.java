/*
 * Gives callers one place to request the product list and the payment QR-code URL, each handled by
 * its own container. Both containers report to one inner listener, which relays each result to
 * every listener registered at that time. Listeners should be registered before a query starts,
 * since a result that arrives with no listener registered goes nowhere.
 */
package com.synedex.assistantnew.repository;

import android.content.Context;

import com.synedex.assistantnew.data.local.bean.vip.VipGroup;
import com.synedex.assistantnew.log.SOSLogUtil;

import java.util.ArrayList;
import java.util.List;

public class VipProductRepository {

    public static final String TAG = "VipProductRepository";

    private final PaymentQrCodeContainer paymentQrCodeContainer;
    private final VipGroupListContainer vipGroupListContainer;

    /**
     * Created before the constructor runs, so both containers get a non-null listener; it reads
     * the listeners list only when a result arrives, after construction.
     */
    private final OnFetchData innerListener = new OnFetchData() {

        @Override
        public void onFetchPaymentQrCodeUrl(String url) {
            SOSLogUtil.d(TAG, "接口查询二维码Url成功");
            for (OnFetchData listener : listeners) {
                listener.onFetchPaymentQrCodeUrl(url);
            }
        }

        @Override
        public void onFetchVipGroupList(List<VipGroup> list) {
            for (OnFetchData listener : listeners) {
                listener.onFetchVipGroupList(list);
            }
        }
    };
    /**
     * Plain ArrayList with no locking, and results are relayed by iterating it, so registration
     * changes made while a relay is under way are not guarded here.
     */
    private final List<OnFetchData> listeners = new ArrayList<>();


    public VipProductRepository(Context context) {
        paymentQrCodeContainer = new PaymentQrCodeContainer(context, innerListener);
        vipGroupListContainer = new VipGroupListContainer(context, innerListener);
    }


    public void queryProductList() {
        SOSLogUtil.d(TAG, "查询套餐列表");
        vipGroupListContainer.fetchData();
    }

    public void queryWechatPaymentQrCode() {
        SOSLogUtil.d(TAG, "查询二维码");
        paymentQrCodeContainer.fetchData();
    }

    public VipGroupListContainer getVipGroupListContainer() {
        return vipGroupListContainer;
    }

    public void registerFetchDataListener(OnFetchData listener) {
        // No duplicate check: a listener added twice receives each result twice.
        listeners.add(listener);
    }

    public void unregisterFetchDataListener(OnFetchData listener) {
        // Removes just one occurrence, so a listener added twice stays registered once.
        listeners.remove(listener);
    }

    public interface OnFetchData {
        void onFetchPaymentQrCodeUrl(String url);

        void onFetchVipGroupList(List<VipGroup> list);
    }

}
