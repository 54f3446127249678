package com.synedex.update.download;

import android.content.Context;
import android.os.AsyncTask;

import com.synedex.common.http.HttpCall;
import com.synedex.update.UpdateError;
import com.synedex.update.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 在后台下载升级文件到目标文件，开始、进度和结束在主线程通知 IDownloadAgent，失败时先 setError 再 onFinish
 */
public class UpdateDownloader extends AsyncTask<Void, Integer, UpdateError> {

    private static final String TAG = "UpgradeManger.UpdateDownloader";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final IDownloadAgent mAgent;
    private final String mUrl;
    private final File mTarget;

    public UpdateDownloader(IDownloadAgent agent, Context context, String url, File target) {
        mAgent = agent;
        mUrl = url;
        mTarget = target;
    }

    @Override
    protected void onPreExecute() {
        mAgent.onStart();
    }

    @Override
    protected UpdateError doInBackground(Void... voids) {
        HttpUrl url = HttpUrl.parse(mUrl);
        if (url == null) {
            LogUtil.e(TAG, "download url error : " + mUrl);
            return new UpdateError(UpdateError.DOWNLOAD_NETWORK);
        }
        Request request = new Request.Builder().url(HttpCall.toServer(url)).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                LogUtil.e(TAG, "download " + url + " -> " + response.code());
                return new UpdateError(UpdateError.DOWNLOAD_HTTP_STATUS);
            }
            ResponseBody body = response.body();
            long total = body.contentLength();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(mTarget)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    if (total > 0) {
                        publishProgress((int) (done * 100 / total));
                    }
                }
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "download error : " + e);
            return new UpdateError(UpdateError.DOWNLOAD_NETWORK);
        }
        LogUtil.d(TAG, "download done : " + mTarget.getAbsolutePath());
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        mAgent.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(UpdateError error) {
        if (error != null) {
            mAgent.setError(error);
        }
        mAgent.onFinish();
    }
}
