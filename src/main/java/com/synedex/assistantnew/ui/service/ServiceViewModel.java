/*
 * Supplies the service screen with registration info and a flag for whether an authentication QR
 * icon should appear. A fetch started by queryRegisterInfo reports back through the callback given
 * to FindRegisterInfoContainer, which pushes the bean into registerInfoLd. The authentication flag
 * is worked out again from CheckUtil's SIM info each time its getter runs. The QR code URL is read
 * from CheckUtil's config.
 */
package com.synedex.assistantnew.ui.service;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.synedex.assistantnew.data.http.post.bean.FindRegisterInfoBean;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.register.CheckBean;
import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.assistantnew.repository.FindRegisterInfoContainer;
import com.synedex.common.utils.DateUtil;

public class ServiceViewModel extends AndroidViewModel {
    private final FindRegisterInfoContainer registerInfoContainer;
    private MutableLiveData<FindRegisterInfoBean> registerInfoLd;
    private MutableLiveData<Boolean> showAuthenticationLd;

    public ServiceViewModel(Application application) {
        super(application);
        // The callback writes to registerInfoLd, which only getRegisterInfoLd creates, so that
        // getter must be called before queryRegisterInfo delivers a result.
        registerInfoContainer = new FindRegisterInfoContainer(application, bean -> registerInfoLd.setValue(bean));
    }

    public MutableLiveData<FindRegisterInfoBean> getRegisterInfoLd() {
        if (registerInfoLd == null) {
            registerInfoLd = new MutableLiveData<>();
        }
        return registerInfoLd;
    }

    /**
     * No value is returned here; the bean reaches observers through the constructor's callback
     * into registerInfoLd.
     */
    public void queryRegisterInfo() {
        registerInfoContainer.fetchData();
    }

    public MutableLiveData<Boolean> getShowAuthenticationLd() {
        if (showAuthenticationLd == null) {
            showAuthenticationLd = new MutableLiveData<>();
        }
        // Recomputed on every call, so each fetch of this LiveData also refreshes its value from
        // the current SIM info.
        boolean boo = showAuthentication();
        showAuthenticationLd.setValue(boo);
        return showAuthenticationLd;
    }

    /**
     * Returns true only for authorType 1, an expiry that has not passed, and a numeric authStatus
     * other than 2; missing SIM info, an empty status and a non-numeric status all give false.
     */
    private boolean showAuthentication() {
        CheckBean.SimInfoBean simInfoBean = CheckUtil.getInstance().getSimInfoBean();
        if (simInfoBean == null) return false;
        Integer authorType = simInfoBean.getAuthorType();
        String authStatus = simInfoBean.getAuthStatus();
        String expiresTime = simInfoBean.getExpiresTime();
        SOSLogUtil.d("ServiceFragment", "authorType = " + authorType + ", authStatus = " + authStatus + ", " +
                "expiresTime = " + expiresTime);
        // authorType is an Integer, so the null test must come first; the != 1 comparison unboxes
        // it.
        if (authorType == null || authorType != 1) {
            return false;
        }
        if (!TextUtils.isEmpty(expiresTime)) {// 时间检查
            long vipLong = DateUtil.StringToLong(expiresTime);
            long now = System.currentTimeMillis();
            // A converted value of 0 skips the expiry test, so only a positive time earlier than
            // now hides the icon; an expiry one hour ago gives now > vipLong and returns false.
            if (vipLong != 0 && now > vipLong) {
                // 已过期
                return false;
            }
        }

        if (TextUtils.isEmpty(authStatus)) {
            // 认证状态为空, 不显示认证码
            return false;
        }
        try {
            // For example "2" hides the icon, "0" or "1" shows it, and "abc" lands in the catch
            // and hides it.
            int status = Integer.parseInt(authStatus);
            if (status == 2) {
                // 已认证，不显示认证码
                return false;
            } else {
                // 未认证, 需要显示认证图标
                return true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
    }

    public String getAuthenticationQrcodeUrl() {
        CheckBean.ConfigBean configBean = CheckUtil.getInstance().getConfigBean();
        if (configBean == null) {
            // An empty string here makes onAuthenticationChanged hide the icon, since it treats an
            // empty URL like show == false.
            return "";
        }
        return configBean.getAuthQRCodeUrl();
    }
}
