/*
 * Sends one capture broadcast per take, with no camera id, naming the output file from the session
 * id. Whatever camera the inner result names, the result is reported for the front face and a
 * fixed failure is added for the back face.
 */
package com.synedex.assistantnew.take.invoker;

import android.content.Context;
import android.content.Intent;

import com.synedex.helper.take.TakeCommand;
import com.synedex.helper.take.invoker.EcarTakeInvoker;
import com.synedex.helper.utils.Const;

public class QiChengTakeInvoker extends EcarTakeInvoker {
    /**
     * Code 2 with its message and size -1 form the failure reported for the back camera on every
     * take.
     */
    private static final int DEF_ERROR_CODE = 2;
    private static final String DEF_ERROR_MSG = Const.UploadErrorCode.getErrorMsg(DEF_ERROR_CODE,"抓拍失败");
    private static final int DEF_SIZE = -1;

    public QiChengTakeInvoker(Context context) {
        super(context);
    }

    @Override
    public void doTakePhoto(TakeCommand command) {
        String sessionId = command.getSessionId();
        // For session "abc" the photo goes to takeFolder/abc.jpg and the video to
        // takeFolder/abc.mp4, one file per session.
        String dstPath = getTakeFolderPath() + "/" + sessionId + ".jpg";
        Intent intent = new Intent("com.synedex.ACTION_CAPTURE_START");
        intent.putExtra("from", "ecar");
        intent.putExtra("action", "takepicture");
        intent.putExtra("path", dstPath);
        intent.putExtra("sid", sessionId);
        intent.putExtra("picQuality", 60);
        mContext.sendBroadcast(intent);
    }

    @Override
    public void doTakeVideo(TakeCommand command) {
        String sessionId = command.getSessionId();
        String dstPath = getTakeFolderPath() + "/" + sessionId + ".mp4";
        Intent intent = new Intent();
        intent.setAction("com.synedex.ACTION_CAPTURE_START");
        intent.putExtra("from", "ecar");
        intent.putExtra("action", "takevideo");
        intent.putExtra("path", dstPath);
        intent.putExtra("sid", sessionId);
        // Clip length sent as 10, alongside the bitrate setting 3.
        intent.putExtra("time", 10);
        intent.putExtra("videoBitrate", 3);
        mContext.sendBroadcast(intent);
    }

    @Override
    public void receiveInnerPhotoResult(Const.CameraFace camera, String path, String sessionId, int errorCode, String errorDesc, int size) {
        // The camera argument is ignored, so a reply is always credited to the front face and the
        // back face is always failed.
        receivePhotoResult(Const.CameraFace.Front, path, sessionId, errorCode, errorDesc, size);
        receivePhotoResult(Const.CameraFace.Back, "", sessionId, DEF_ERROR_CODE, DEF_ERROR_MSG, DEF_SIZE);
    }

    @Override
    public void receiveInnerVideoResult(Const.CameraFace camera, String path, String sessionId, int errorCode, String errorDesc, int size) {
        receiveVideoResult(Const.CameraFace.Front, path, sessionId, errorCode, errorDesc, size);
        receiveVideoResult(Const.CameraFace.Back, "", sessionId, DEF_ERROR_CODE, DEF_ERROR_MSG, DEF_SIZE);
    }
}
