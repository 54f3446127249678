/*
 * Base for request objects that turn positional parameter values into a keyed map, optionally sign
 * it, send it through the shared HttpCall client, and report back to one RequestListener.
 * Subclasses supply the URL and the ordered key names; parameter i is stored under key i. Every
 * send method shares mHttpCallback, which turns transport failures into ERROR_CODE_EXCEPTION and
 * either passes the raw text to the listener or parses it with the stored Type. setRequestListener
 * should come before a send, since results are dropped while no listener is set.
 */
package com.synedex.common.http;

import android.text.TextUtils;

import com.synedex.common.bean.Response;
import com.synedex.common.http.log.LoggerProxy;
import com.synedex.common.http.sign.AuthSigHelper;
import com.synedex.common.utils.JsonParsingUtils;

import java.lang.reflect.Type;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.apache.http.conn.ConnectTimeoutException;

public abstract class RequestDaoImpl implements RequestDao {
    public static final int ERROR_CODE_NODATE = 100001;
    public static final int ERROR_CODE_EXCEPTION = 100002;
    private static final int ERROR_DUPLICATE_REQUEST = 1455;
    private static final int ERROR_DUPLICATE_REQUEST_2 = 11107;
    //imei传入的是空
    private static final int ERROR_IMEI_IS_EMPTY = 11400;
    //平台自检异常
    private static final int ERROR_PLATFORM_SELF_CHECKING_ANOMALY = 11401;
    private RequestListener listener;
    /**
     * Target type for parsing; when it is null the listener gets the raw response string.
     */
    private Type type;

    /**
     * True only when code is the decimal text of one of the six constants above, e.g. "1455"; null
     * or any other text gives false.
     */
    public static boolean isInnerErrorCode(String code) {
        return TextUtils.equals(String.valueOf(ERROR_CODE_EXCEPTION), code)
                || TextUtils.equals(String.valueOf(ERROR_CODE_NODATE), code)
                || TextUtils.equals(String.valueOf(ERROR_DUPLICATE_REQUEST), code)
                || TextUtils.equals(String.valueOf(ERROR_DUPLICATE_REQUEST_2), code)
                || TextUtils.equals(String.valueOf(ERROR_PLATFORM_SELF_CHECKING_ANOMALY), code)
                || TextUtils.equals(String.valueOf(ERROR_IMEI_IS_EMPTY), code);
    }

    /**
     * Returns a value from "0" to "9999", using a fresh Random on each call.
     */
    private String getNonceStr() {
        return String.valueOf(new Random().nextInt(10000));
    }

    protected abstract String getUrl();

    /**
     * Key names in the same order as the varargs passed to each send method; the two counts must
     * match.
     */
    protected abstract String[] getKeys();

    @Override
    public void setRequestListener(RequestListener listener, Type type) {
        this.listener = listener;
        this.type = type;
    }

    @Override
    public void getRequestInfoByGet(Object... parameters) {
        //请求路径
        String url = getUrl();
        //处理要提交的参数
        Map<String, String> map = getParams(false, parameters);
        LoggerProxy.i("wbb", "---【GET】:" + getUrl() + (map != null ? "?" + map.toString() : ""));

        HttpCall.getInstance().doAsynGet(url, map, mHttpCallback);
    }

    @Override
    public void getSignRequestInfoByPost(Object... parameters) {
        //请求路径
        String url = getUrl();
        //处理要提交的参数
        Map<String, String> map = getParams(true, parameters);
        // Signs the parameters but sends them with doAsynGet, just as getRequestInfoByGet does.
        LoggerProxy.i("wbb", "---【GET】:" + getUrl() + (map != null ? "?" + map.toString() : ""));

        HttpCall.getInstance().doAsynGet(url, map, mHttpCallback);
    }

    @Override
    public void getNoSignRequestInfoByPost(Object... parameters) {

        String url = getUrl();
        Map<String, String> map = getParams(false, parameters);

        HttpCall.getInstance().doAsynPost(url, map, mHttpCallback);
    }

    @Override
    public void getRequestInfoByPost(Object... parameters) {

        String url = getUrl();

        Map<String, String> map = getParams(true, parameters);

        HttpCall.getInstance().doAsynPost(url, map, mHttpCallback);
    }

    @Override
    public void getOtherSignByPost(Object... parameters) {
        String url = getUrl();
        // Uses the terminalId-based signature rather than the timestamp and nonce one.
        Map<String, String> map = getOtherSignParams(parameters);

        HttpCall.getInstance().doAsynPost(url, map, mHttpCallback);
    }


    /**
     * 处理要提交的参数
     */
    private Map<String, String> getParams(boolean isSign, Object... parameters) {
        String[] keys = getKeys();
        // No keys or no values yields a null map, which the send methods pass on unchanged.
        if (keys == null || parameters == null || parameters.length == 0) {
            return null;
        }
        //判断数据长度是否正确 不正确抛异常
        if (parameters.length != keys.length) {
            throw new IllegalArgumentException("参数不正确.....");
        }
        //用于提交
        Map<String, String> map = new HashMap<>();
        //用于计算
        Map<String, Object> signParams = new HashMap<>();
        int index = 0;
        // Each value goes through String.valueOf, so a null becomes the text "null"; a repeated
        // key keeps the last value.
        for (Object parameter : parameters) {
            signParams.put(keys[index++], String.valueOf(parameter));
            map.put(keys[index - 1], String.valueOf(parameter));
        }


        // nonce, timestamp and appKey go into both maps before signing, so the signature covers
        // them; sign itself is added only to the submitted map.
        if (isSign) {
            //获取时间戳(精确到毫秒)
            String timestamp = String.valueOf(System.currentTimeMillis());
            String nonceStr = getNonceStr();
            //将时间戳和随机字符串添加进请求参数：
            map.put("nonce", nonceStr);
            map.put("timestamp", timestamp);
            map.put("appKey", new AuthSigHelper().getAppKey());
            signParams.put("nonce", nonceStr);
            signParams.put("timestamp", timestamp);
            signParams.put("appKey", new AuthSigHelper().getAppKey());
            //将sign等鉴权参数设置进请求参数：
            map.put("sign", new AuthSigHelper().getSig(signParams));
        }
        return map;
    }


    private Map<String, String> getOtherSignParams(Object... parameters) {
        String[] keys = getKeys();
        if (keys == null || parameters == null || parameters.length == 0) {
            return null;
        }
        //判断数据长度是否正确 不正确抛异常
        if (parameters.length != keys.length) {
            throw new IllegalArgumentException("参数不正确.....");
        }
        //用于提交
        Map<String, String> map = new HashMap<>();

        int index = 0;
        String sign = "";
        int i = 0;
        for (Object parameter : parameters) {
            map.put(keys[index++], String.valueOf(parameter));
            i++;
            // The signature input is the terminalId value plus a fixed suffix; with no terminalId
            // key it is the suffix alone, and a repeated key uses the last value.
            if (keys[i - 1].equals("terminalId")) {
                sign = String.valueOf(parameter);
            }
        }
        map.put("sign", new AuthSigHelper().getOtherSign(sign + "terminalecar"));
        return map;
    }


    HttpCallback<String> mHttpCallback = new HttpCallback<String>() {
        @Override
        public void onCallSuccess(String data, int code, String message) {
            // A null or empty body is reported as ERROR_CODE_NODATE without parsing.
            if (!TextUtils.isEmpty(data)) {
                parsing(data);
            } else {
                requestFailer(String.valueOf(ERROR_CODE_NODATE), "服务器返回的数据为null");
            }
        }

        @Override
        public void onCallFail(Throwable throwable, int code, String message) {
            // The incoming code is dropped: every transport failure reaches the listener as
            // ERROR_CODE_EXCEPTION. The message is replaced for timeouts, socket errors and DNS
            // failures and kept otherwise.
            if (throwable instanceof SocketTimeoutException ||
                    throwable instanceof ConnectTimeoutException) {
                message = "网络请求超时";
            } else if (throwable instanceof SocketException) {
                message = "网络连接异常";
            } else if (throwable instanceof UnknownHostException) {
                message = "域名解析错误";
            }
            requestFailer(String.valueOf(ERROR_CODE_EXCEPTION), message);
        }
    };

    private void parsing(String jsonStr) {
        if (type == null) {
            requestSuccess(jsonStr);
        } else {
            Response response = (Response) JsonParsingUtils.jsonToObjectForGson(jsonStr, type);
            // If parsing yields null, the listener is told of a failure with ERROR_CODE_EXCEPTION.
            if (null == response) {
                requestFailer(String.valueOf(ERROR_CODE_EXCEPTION), "数据解析失败");
                return;
            }
            String code = response.getIsSucceed();
            String success = response.getSuccess();

            // Any one of these counts as success, e.g. isSucceed "0" with success "false" still
            // succeeds; only the data part reaches the listener.
            if ("0".equals(code) || "true".equals(success) || "1".equals(success)) {
                requestSuccess(response.getData());
            } else {
                //错误码
                String errorCode = response.getErrorCode();
                //错误消息
                String errorMsg = response.getErrorMessage();
                String error = response.getError();
                // errorMessage is preferred; the error field is used only when errorMessage is
                // null or empty.
                requestFailer(errorCode, TextUtils.isEmpty(errorMsg) ? error : errorMsg);
            }
        }
    }

    /**
     * Both report methods do nothing without a listener, and they are protected so subclasses can
     * intercept results.
     */
    protected void requestSuccess(Object data) {
        if (listener != null) {
            listener.onSuccess(data);
        }
    }

    protected void requestFailer(String errorCode, String errorMsg) {
        if (listener != null) {
            listener.onFailure(errorCode, errorMsg);
        }
    }

}
