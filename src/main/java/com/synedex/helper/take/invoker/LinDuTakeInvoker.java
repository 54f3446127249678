package com.synedex.helper.take.invoker;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.LruCache;

import com.synedex.helper.log.LoggerProxy;
import com.synedex.helper.take.TakeCommand;
import com.synedex.helper.utils.Const;

import java.util.Locale;

/**
 * 凌度拍摄控制实现类
 */
public class LinDuTakeInvoker extends TakeInvoker {
    /**
     * 照片信令接收
     */
    private static final String BSJ_YUN_OS_UPLOAD_FILE = "com.aliyun.intent.action.UPLOAD_FILE";
    /**
     * 视频信令接收
     */
    private static final String BSJ_YUN_OS_RECV_VIDEO = "com.aliyun.DVRapp.FILE_CREATED";

    /**
     * 记录当前的照片任务. K=时间戳  V=sessionId
     */
    private final LruCache<Long, String> takePhotoIds = new LruCache<Long, String>(50);

    /**
     * 记录当前的视频任务. K=时间戳  V=sessionId
     */
    private final LruCache<Long, String> takeVideoIds = new LruCache<Long, String>(50);

    public LinDuTakeInvoker(Context context) {
        super(context);
    }

    @Override
    public void doTakePhoto(TakeCommand command) {
        LoggerProxy.e("Take", "凌度-发掘-发送拍摄照片的广播");
        final long pts = System.currentTimeMillis();
        final String sessionId = command.getSessionId();
        takePhotoIds.put(pts, sessionId);

        // 请求拍照
        final Intent intent = new Intent("com.aliyun.DVRapp.ACTION");
        intent.putExtra("takePhoto", true); // true - 拍照，false - 录制视频
        intent.putExtra("upload_timestamp", pts); // 接收结果时用该时间戳对应任务
        intent.putExtra("image_quality", 82); // 图像质量
        mContext.sendBroadcast(intent);
    }

    @Override
    public void doTakeVideo(TakeCommand command) {
        LoggerProxy.e("Take", "凌度-发掘-发送拍摄视频的广播");
        final long pts = System.currentTimeMillis();
        final String sessionId = command.getSessionId();
        takeVideoIds.put(pts, sessionId);

        // 请求录制视频一段
        final Intent intent = new Intent("com.aliyun.DVRapp.ACTION");
        intent.putExtra("takePhoto", false); // true - 拍照，false - 录制视频
        intent.putExtra("upload_timestamp", pts);
        intent.putExtra("image_quality", 100); // 图像质量
        intent.putExtra("setRecordStatus", 1); // 开始录制
        intent.putExtra("duration", 10 * 1000); // 期望的视频时长, ms为单位
        intent.putExtra("resolution", 4); // 录制视频分辨率
        intent.putExtra("bitrate", 6 * 1000 * 1000); // 录制视频比特率
        intent.putExtra("oneshot", true); // 只拍摄一段
        intent.putExtra("lock", false);
        mContext.sendBroadcast(intent);
    }

    @Override
    public IntentFilter receiveResultFilter() {
        final IntentFilter recvResultFilter = new IntentFilter();
        recvResultFilter.addAction(BSJ_YUN_OS_UPLOAD_FILE);
        recvResultFilter.addAction(BSJ_YUN_OS_RECV_VIDEO);
        return recvResultFilter;
    }

    @Override
    public void onReceiveResult(Intent intent) {
        final String action = intent.getAction();
        if (BSJ_YUN_OS_UPLOAD_FILE.equals(action)) {
            receivePhotoBroadcast(intent);
        } else if (BSJ_YUN_OS_RECV_VIDEO.equals(action)) {
            receiveVideoBroadcast(intent);
        }
    }

    private void receivePhotoBroadcast(Intent intent) {
        final long timeStamp = intent.getLongExtra("timestamp", 0);
        final String sessionId = takePhotoIds.get(timeStamp);
        if (TextUtils.isEmpty(sessionId)) {
            LoggerProxy.d("Take", "图片任务列表中不存在[" + timeStamp + "], 不需要处理");
            return;
        }
        final int flags = intent.getIntExtra("flags", 0);
        final String cameraType = intent.getStringExtra("camera_type");
        final String path = intent.getStringExtra("path");

        LoggerProxy.d("Take", String.format(Locale.getDefault(),
                "pic\u00a0recevied:\u00a0\n{time_stamp=%d,flags=%d,camera_type=%s,path=%s}",
                timeStamp, flags, cameraType, path));

        if ("front".equals(cameraType)) {
            receivePhotoResult(Const.CameraFace.Front, path, sessionId, 0, "", -1);
        } else if ("back".equals(cameraType)) {
            receivePhotoResult(Const.CameraFace.Back, path, sessionId, 0, "", -1);
        }
    }

    private void receiveVideoBroadcast(Intent intent) {
        final long timeStamp = intent.getLongExtra("time_stamp", 0);
        final String sessionId = takeVideoIds.get(timeStamp);
        if (TextUtils.isEmpty(sessionId)) {
            LoggerProxy.d("Take", "视频任务列表中不存在[" + timeStamp + "], 不需要处理");
            return;
        }
        final int cause = intent.getIntExtra("cause", 0);
        final String facing = intent.getStringExtra("facing");
        final String videoPath = intent.getStringExtra("video_path");

        LoggerProxy.d("Take", String.format(Locale.getDefault(),
                "video\u00a0recevied:\u00a0\n{time_stamp=%d,cause=%d,facing=%s,video_path=%s}",
                timeStamp, cause, facing, videoPath));

        if ("front".equals(facing)) {
            receiveVideoResult(Const.CameraFace.Front, videoPath, sessionId, 0, "", -1);
        } else if ("back".equals(facing)) {
            receiveVideoResult(Const.CameraFace.Back, videoPath, sessionId, 0, "", -1);
        }
    }
}
