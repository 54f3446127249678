/*
 * Singleton front for device settings. Each setter looks up the current partner's DeviceSettings
 * through SolutionPartnerFactory and forwards the call, catching and logging any Exception so that
 * none reaches callers. updateSetUpCmd separately reports a setting change to the server as a GET
 * request whose outcome is only logged.
 */
package com.synedex.machine.settings;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.assistantnew.utils.SystemTools;
import com.synedex.common.http.HttpCall;
import com.synedex.common.http.ResultCallback;
import com.synedex.machine.solution.SolutionPartnerFactory;

import okhttp3.HttpUrl;

public class DeviceSettingsProxy implements DeviceSettings {

    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final DeviceSettingsProxy instance = new DeviceSettingsProxy();

    private DeviceSettingsProxy() {
    }

    /**
     * The settings of the maker's partner; EcarDeviceSettings, which only logs, when it has none of its own.
     */
    private DeviceSettings settings() {
        // Resolved on each call and not cached in this class.
        return SolutionPartnerFactory.getSolutionPartner(BaseApplication.getInstance()).getDeviceSettings();
    }

    public static DeviceSettingsProxy getInstance() {
        return instance;
    }

    /**
     * 设置录音开关
     */
    @Override
    public void setAudioEnabled(boolean audioEnabled) {
        try {
            settings().setAudioEnabled(audioEnabled);
        } catch (Exception e) {
            e.printStackTrace();
            SOSLogUtil.e(TAG, "setAudioEnabled(" + audioEnabled + ") exception : " + e.getMessage());
        }
    }

    /**
     * 设置震动灵敏度
     */
    @Override
    public void setCollisionLevel(int collisionLevel) {
        try {
            settings().setCollisionLevel(collisionLevel);
        } catch (Exception e) {
            e.printStackTrace();
            SOSLogUtil.e(TAG, "setCollisionLevel(" + collisionLevel + ") exception : " + e.getMessage());
        }
    }

    /**
     * Sends cmdType, onOff and level as query parameters along with the device IMEI and terminal
     * id; for example, (2, 1, 3) adds cmdType=2&onOff=1&level=3 after the imei and eocTerminalId
     * parameters.
     */
    public void updateSetUpCmd(int cmdType, int onOff, int level) {
        HttpUrl urlParse = HttpUrl.parse(HttpConfig.UPDATE_SETUP_CMD);
        if (urlParse == null) {
            // An unparsable configured URL makes the call a silent no-op: nothing is sent and
            // nothing is logged.
            return;
        }
        String imei = SystemTools.getDeviceImeiNumber(BaseApplication.getInstance());
        String eocId = CheckUtil.getInstance().getTerminalId();

        HttpUrl.Builder urlBuilder = urlParse.newBuilder();
        urlBuilder.addQueryParameter("imei", imei);
        urlBuilder.addQueryParameter("eocTerminalId", eocId);
        urlBuilder.addQueryParameter("cmdType", String.valueOf(cmdType));
        urlBuilder.addQueryParameter("onOff", String.valueOf(onOff));
        urlBuilder.addQueryParameter("level", String.valueOf(level));

        String url = urlBuilder.build().toString();
        SOSLogUtil.d(TAG, "updateSetUpCmd url = " + url);

        // Captured by both callbacks for their log lines; it must stay effectively final for the
        // anonymous class to use it.
        String params = cmdType + ", " + onOff + ", " + level;
        // The outcome is only logged; the method returns no status to its caller.
        HttpCall.getInstance().doAsynGet(url, null, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                SOSLogUtil.d(TAG, "updateSetUpCmd(" + params + ")上传结果成功 : " + result);
            }

            @Override
            public void onFail(Throwable throwable, int errorCode, String errorMsg) {
                SOSLogUtil.d(TAG, "updateSetUpCmd(" + params + ")上传结果失败 : " + errorCode + " : " + errorMsg);
            }
        });
    }

}
