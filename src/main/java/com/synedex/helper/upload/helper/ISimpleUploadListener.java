/*
 * Callbacks for a single upload: progress updates, success with the file URL, or failure with a
 * code and message.
 */
package com.synedex.helper.upload.helper;

public interface ISimpleUploadListener {

    int SIGN_FAILED = 0;
    int UPLOAD_CANCEL = 1;
    int UPLOAD_SUCCEED = 2;
    int UPLOAD_ERROR = 3;

    void onFailure(int code, String message);

    void onProgress(int progress);

    void onSucceed(String fileUrl);
}
