/*
 * Retries an OkHttp call when the request carries the header retry with the value true. Each
 * attempt calls chain.proceed; an IOException is stored and the loop moves on, while the first
 * non-null response ends the loop and is returned. Without the header the loop runs once, which
 * behaves like a plain proceed.
 */
package com.synedex.common.http.helper;

import android.text.TextUtils;

import com.synedex.common.http.log.LoggerProxy;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UserRetryInterceptor implements Interceptor {

    //这里是我自定义的参数名，默认没有
    public static final String HEADER_RETRY = "retry";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        //如果需要重试就是3如果不需要重试就是1，其实这里可以注意一下，如果不需要的话，也进来走了一次循环
        boolean retry = TextUtils.equals(request.header(HEADER_RETRY), "true");
        // Example with the header: attempts at i=0, 1 and 2 all fail, with a one-second pause
        // after the first two but none after the last, then the third IOException is thrown.
        int maxRetry = retry ? 3 : 1;
        Response response = null;
        IOException ioException = null;
        for (int i = 0; i < maxRetry; i++) {
            if (i > 0) {
                LoggerProxy.d("Http", "第[" + i + "]次重试");//日志添加重试次数，确保知道走了几次循环
            }
            try {
                response = chain.proceed(request);
            } catch (IOException e) {
                //我在for循环内部捕获异常错误，如果走完循环后还是抛出了异常，在循环外部处理对应的异常
                ioException = e;
            }
            //如果response不为空直接break，结束循环进行回调
            if (response != null) {
                break;
            }
            //如果response为空，并且需要重试，并且还不是最后一次请求的时候间隔1秒进行重试
            if (retry && (i < maxRetry - 1)) {
                try {
                    //根据业务需求进行修改
                    TimeUnit.SECONDS.sleep(1);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and stops retrying; if no response arrived, the
                    // stored IOException is then thrown.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        //这时候重试完了之后如果仍没有响应且异常不为空就证明真的有问题，抛出来
        if (response == null && ioException != null) {
            throw ioException;
        } else {
            return response;
        }
    }
}
