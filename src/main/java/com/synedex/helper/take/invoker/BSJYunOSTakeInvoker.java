package com.synedex.helper.take.invoker;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.synedex.helper.log.LoggerProxy;
import com.synedex.helper.take.TakeCommand;
import com.synedex.helper.utils.Const;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * YunOS 客户接入抓拍.
 */
public class BSJYunOSTakeInvoker extends TakeInvoker {

    private static final String BSJ_YunOS_TAKE_PHOTO_ACTION = "ime.service.intent.action.ACTION_TAKE_PICTURE";
    private static final String BSJ_YunOS_RECEIVER_PHOTO_ACTION = "BSJ_YunOS_RECEIVER_PHOTO_ACTION";
    private static final String BSJ_YunOS_TAKE_VIDEO_ACTION = "ime.service.intent.action.ACTION_RECORD_VIDEO";
    private static final String BSJ_YunOS_RECEIVER_VIDEO_ACTION = "BSJ_YunOS_RECEIVER_VIDEO_ACTION";

    public BSJYunOSTakeInvoker(Context context) {
        super(context);
    }

    private final List<TakeCommand> photoList = new ArrayList<>();

    @Override
    public void doTakePhoto(TakeCommand takeCommand) {
        String takeSessionId = takeCommand.getSessionId();
        photoList.add(takeCommand);
        Intent intent = new Intent(BSJ_YunOS_TAKE_PHOTO_ACTION);
        String photoPath = new File(getTakeFolderPath(), takeSessionId + ".jpg").getAbsolutePath();
        String[] param = {"VGA", photoPath, "50"};
        intent.putExtra("param", param);// 图片参数，targetSize,imgPath,degree图片压缩质量
        intent.putExtra("action", BSJ_YunOS_RECEIVER_PHOTO_ACTION);
        mContext.sendBroadcast(intent);
    }

    private final List<TakeCommand> videoList = new ArrayList<>();

    @Override
    public void doTakeVideo(TakeCommand takeCommand) {
        String takeSessionId = takeCommand.getSessionId();
        videoList.add(takeCommand);
        Intent intent = new Intent(BSJ_YunOS_TAKE_VIDEO_ACTION);
        String videoPath = new File(getTakeFolderPath(), takeSessionId + ".mp4").getAbsolutePath();
        String[] param = {"VGA", videoPath, "10"};
        intent.putExtra("param", param);// targetSize,path,duration
        intent.putExtra("action", BSJ_YunOS_RECEIVER_VIDEO_ACTION);
        mContext.sendBroadcast(intent);
    }

    @Override
    public IntentFilter receiveResultFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BSJ_YunOS_RECEIVER_PHOTO_ACTION);
        intentFilter.addAction(BSJ_YunOS_RECEIVER_VIDEO_ACTION);
        return intentFilter;
    }

    /**
     * errCode： 0:成功 1：失败
     * path：媒体文件路径（如果是拍照会和传进去的一样）
     *
     * @param takeIntent take返回
     */
    @Override
    public void onReceiveResult(Intent takeIntent) {
        String action = takeIntent.getAction();
        boolean isPhotoReceiver = BSJ_YunOS_RECEIVER_PHOTO_ACTION.equals(action);
        boolean isVideoReceiver = BSJ_YunOS_RECEIVER_VIDEO_ACTION.equals(action);
        if (isPhotoReceiver) {
            onReceiveResult("图片", takeIntent, photoList, photoReceiver);
        }
        if (isVideoReceiver) {
            onReceiveResult("视频", takeIntent, videoList, videoReceiver);
        }
    }

    private void onReceiveResult(String dataType, Intent takeIntent, List<TakeCommand> takeList, IReceiver receiver) {
        TakeCommand after = null;
        if (!takeList.isEmpty()) {
            after = takeList.remove(0);
        }
        if (after == null) {
            LoggerProxy.d("Take", "任务列表空, 收到保速捷抓拍" + dataType + "结果后忽略.");
            return;
        }

        String sessionId = after.getSessionId();
        int errCode = takeIntent.getIntExtra("errCode", 1);
        boolean result = errCode == 0;
        if (!result) {
            receiver.onReceive(Const.CameraFace.Front, "", sessionId, -2,
                    "保速捷抓拍" + dataType + "失败");
            return;
        }
        String[] takePathArray = takeIntent.getStringArrayExtra("path");
        if (takePathArray == null || takePathArray.length <= 0) {
            receiver.onReceive(Const.CameraFace.Front,
                    "",
                    sessionId,
                    -2,
                    "保速捷抓拍" + dataType + "结果无数据");
            return;
        }
        // 目前是只取一个第一个路径, 默认只返回一个path
        String takePath = takePathArray[0];
        receiver.onReceive(Const.CameraFace.Front, takePath, sessionId, 0, "");
    }

    private interface IReceiver {
        void onReceive(Const.CameraFace cameraFace,
                       String filePath,
                       String takeSessionId,
                       int errorCode,
                       String message);
    }

    private final IReceiver photoReceiver = new IReceiver() {
        @Override
        public void onReceive(Const.CameraFace cameraFace,
                              String filePath,
                              String takeSessionId,
                              int errorCode,
                              String message) {
            receivePhotoResult(cameraFace, filePath, takeSessionId, errorCode, message, -1);
        }
    };

    private final IReceiver videoReceiver = new IReceiver() {
        @Override
        public void onReceive(Const.CameraFace cameraFace,
                              String filePath,
                              String takeSessionId,
                              int errorCode,
                              String message) {
            receiveVideoResult(cameraFace, filePath, takeSessionId, errorCode, message, -1);
        }
    };
}
