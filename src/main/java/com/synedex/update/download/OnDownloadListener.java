/*
 * Callbacks for a download's start, percentage progress and completion.
 */
package com.synedex.update.download;

public interface OnDownloadListener {

    void onStart();

    void onProgress(int percent);

    void onFinish();

}
