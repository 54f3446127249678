/*
 * Pluggable HTTP contract for the update flow. asyncGet and asyncPost return a string body or an
 * error through Callback. download reports its start, progress, the finished file or an error
 * through FileCallback.
 */
package com.synedex.update.http;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

public interface HttpManager extends Serializable {
    interface Callback {
        void onError(String error);

        void onResponse(String result);
    }

    interface FileCallback {
        void onBefore();

        void onError(String error);

        void onResponse(File response);

        void onProgress(float progress, long total);
    }

    void asyncGet(String url, HashMap<String, String> params, Callback callback);

    void asyncPost(String url, HashMap<String, String> params, Callback callback);

    void download(String path, String fileName, String apkName, FileCallback callback);
}
