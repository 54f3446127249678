package com.synedex.assistantnew.video.httputils;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.video.UserInfo;
import com.synedex.common.bean.GpsBean;
import com.synedex.common.http.HttpCall;
import com.synedex.common.http.HttpCallback;
import com.synedex.common.http.ResultCallback2;
import com.synedex.common.utils.JavaClassUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

/**
 * 通话用到的请求：信令服务器地址、通话用户信息、当前位置的地址
 */
public class CarHttpUtils {
    private static final String TAG = "Media/CarHttpUtils";

    /**
     * 建立连接前验证车辆，返回信令服务器的 ip 与端口
     */
    public static void getWebSocketConfig(ResultCallback2<WebSocketConfigBean> callback) {
        UserInfo userInfo = UserInfo.getInstance();
        FormBody body = new FormBody.Builder()
                .add("imei", userInfo.getImei())
                .add("mobile", userInfo.getMobile())
                .build();
        HttpCall.getInstance().doAsynPost(HttpConfig.CONVOY_NOTIFY_FREED_PROMBLE_URL, body, callback);
    }

    /**
     * 等待接通时上传通话的用户信息
     */
    public static void uploadMessage(String callNo, String sosType, String skill, ResultCallback2<String> callback) {
        UserInfo userInfo = UserInfo.getInstance();
        FormBody body = new FormBody.Builder()
                .add("callNo", JavaClassUtil.getNonNullString(callNo))
                .add("sosType", JavaClassUtil.getNonNullString(sosType))
                .add("skillCode", JavaClassUtil.getNonNullString(skill))
                .add("CID", userInfo.getCid())
                .add("imei", userInfo.getImei())
                .add("mobile", userInfo.getMobile())
                .add("terminalId", userInfo.getTerminalId())
                .add("platformsTerminalId", userInfo.getPlatformsTerminalId())
                .build();
        HttpCall.getInstance().doAsynPost(HttpConfig.RESCUE_REQUEST, body, callback);
    }

    /**
     * 当前位置的地址：GPS 坐标先转成高德坐标，再做逆地理编码
     */
    public static void getCurrentAddress(final ResultCallback2<String> callback) {
        GpsBean gpsBean = BaseApplication.getInstance().getLocation(false);
        if (gpsBean == null) {
            callback.onFail(null, -1, "没有定位");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("key", CarHttpConfig.GAODE_KEY);
        params.put("locations", gpsBean.getLongitude() + "," + gpsBean.getLatitude());
        params.put("coordsys", "gps");
        HttpCall.getInstance().doAsynGet(HttpConfig.GPS_TO_GAODE, params, new HttpCallback<String>() {
            @Override
            public void onCallSuccess(String data, int code, String msg) {
                try {
                    requestAddress(new JSONObject(data).getString("locations"), callback);
                } catch (JSONException e) {
                    callback.onFail(e, code, "坐标转换失败 : " + data);
                }
            }

            @Override
            public void onCallFail(Throwable t, int code, String msg) {
                callback.onFail(t, code, msg);
            }
        });
    }

    private static void requestAddress(String location, final ResultCallback2<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("key", CarHttpConfig.GAODE_KEY);
        params.put("location", location);
        HttpCall.getInstance().doAsynGet(HttpConfig.WEB_ADDRESS_GAODE, params, new HttpCallback<String>() {
            @Override
            public void onCallSuccess(String data, int code, String msg) {
                try {
                    String address = new JSONObject(data).getJSONObject("regeocode").getString("formatted_address");
                    SOSLogUtil.d(TAG, "当前地址 : " + address);
                    callback.onSuccess(address);
                } catch (JSONException e) {
                    callback.onFail(e, code, "地址解析失败 : " + data);
                }
            }

            @Override
            public void onCallFail(Throwable t, int code, String msg) {
                callback.onFail(t, code, msg);
            }
        });
    }
}
