package com.synedex.helper.take.invoker;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.synedex.common.utils.FilesUtil;
import com.synedex.helper.take.TakeCommand;
import com.synedex.helper.utils.Const;

public class EcarTakeInvoker extends TakeInvoker {
    public static final String ACTION_RECORD_START = "com.synedex.ACTION_CAPTURE_START";

    public static final String ACTION_RECORD_FINISH = "com.service.ACTION_WX_RECORD_FINISH";

    public EcarTakeInvoker(Context context) {
        super(context);
    }

    // 这块为按任务保存文件
    @Override
    public void doTakePhoto(TakeCommand takeCommand) {
        String takeSessionId = takeCommand.getSessionId();

        String photoPath = getTakeFolderPath();
        photoPath = photoPath + "/" + takeSessionId + ".jpg";

        Intent intent = takePhotoIntent(takeSessionId, photoPath);
        mContext.sendBroadcast(intent);
    }

    public Intent takePhotoIntent(String sessionId, String takePath) {
        Intent intent = new Intent(ACTION_RECORD_START);
        intent.putExtra("from", "ecar");
        intent.putExtra("action", "takepicture");
        intent.putExtra("path", takePath);
        intent.putExtra("sid", sessionId);
        return intent;
    }

    @Override
    public void doTakeVideo(TakeCommand takeCommand) {
        String takeSessionId = takeCommand.getSessionId();

        String videoPath = getTakeFolderPath();
        videoPath = videoPath + "/" + takeSessionId + ".mp4";

        Intent intent = takeVideoIntent(takeSessionId, videoPath);
        mContext.sendBroadcast(intent);
    }

    public Intent takeVideoIntent(String sessionId, String takePath) {
        Intent intent = new Intent();
        intent.setAction(ACTION_RECORD_START);
        intent.putExtra("from", "ecar");
        intent.putExtra("action", "takevideo");
        intent.putExtra("path", takePath);
        intent.putExtra("sid", sessionId);
        intent.putExtra("time", 10);    // 录制10秒
        return intent;
    }

    @Override
    public IntentFilter receiveResultFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_RECORD_FINISH);
        return filter;
    }

    @Override
    public void onReceiveResult(Intent takeIntent) {
        int index = takeIntent.getIntExtra("index", -1);
        String path = takeIntent.getStringExtra("path");
        String sid = takeIntent.getStringExtra("sid");
        int errcode = takeIntent.getIntExtra("errcode", 0);
        int size = takeIntent.getIntExtra("size", -1);

        // 统一尝试获取后缀名, 进行照片/视频接收.
        String suffix = getSuffix(path);
        boolean isPhoto = FilesUtil.isPhotoSuffix(suffix);
        boolean isVideo = FilesUtil.isVideoSuffix(suffix);

        Const.CameraFace cameraFace = getCameraFace(index);
        boolean takeFailure = cameraFace == null;

        if (isPhoto) {
            if (takeFailure) {
                // 自定义实现
                receiveCustomizePhotoResult(index, sid, path, errcode, size);
            } else {
                // 内部实现
                receiveInnerPhotoResult(cameraFace, path, sid, errcode, "", size);
            }
        }

        if (isVideo) {
            if (takeFailure) {
                // 自定义实现
                receiveCustomizeVideoResult(index, sid, path, errcode, size);
            } else {
                // 内部实现
                receiveInnerVideoResult(cameraFace, path, sid, errcode, "", size);
            }
        }
    }

    public void receiveInnerPhotoResult(Const.CameraFace cameraFace,
                                        String path,
                                        String sid,
                                        int errcode,
                                        String errMsg,
                                        int size) {
        receivePhotoResult(cameraFace, path, sid, errcode, errMsg, size);
    }

    public void receiveInnerVideoResult(Const.CameraFace cameraFace,
                                        String path,
                                        String sid,
                                        int errcode,
                                        String errMsg,
                                        int size) {
        receiveVideoResult(cameraFace, path, sid, errcode, errMsg, size);
    }

    public String getSuffix(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        return path.substring(path.lastIndexOf(".") + 1);
    }

    protected void receiveCustomizePhotoResult(int index,
                                               String sid,
                                               String path,
                                               int errcode,
                                               int size) {
        // 暂不处理
    }

    protected void receiveCustomizeVideoResult(int index,
                                               String sid,
                                               String path,
                                               int errcode,
                                               int size) {
        // 暂不处理
    }
}
