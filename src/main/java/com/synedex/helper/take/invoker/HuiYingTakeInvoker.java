package com.synedex.helper.take.invoker;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.synedex.helper.log.LoggerProxy;
import com.synedex.helper.take.TakeCommand;
import com.synedex.helper.utils.Const;

import java.util.ArrayList;

public class HuiYingTakeInvoker extends TakeInvoker {

    /*
     *慧影定制启动摄像头拍照progress
     */
    private static final String HUIYING_BROADCAST_SEND = "HUIYING_JIANRONG_NEWUI_BROADCAST_SEND";
    private static final String HUIYING_BROADCAST_RECV = "HUIYING_JIANRONG_NEWUI_BROADCAST_RECV";
    // 起控接收录制回放帧图片路径的广播
    private static final String HUIYING_BROADCAST_GETPIC_RECV = "HUIYING_JIANRONG_NEWUI_BROADCAST_GETPIC_RECV";

    private static final String EXTRA_REASON = "EXTRA_REASON";

    private static final String KEY_SESSION_ID = "MGCmdSeq";

    // 请求重采样状态
    private static final String EXTRA_CAM_VERSION_STATE = "EXTRA_CAM_VERSION_STATE";
    // 起控接收录制回放帧总数量
    private static final String EXTRA_VIDEO_FRAME_COUNT = "EXTRA_VIDEO_FRAME_COUNT";
    // 起控接收录制回放帧成功个数
    private static final String EXTRA_VIDEO_GET_FRAME_PIC_SUCCESS_COUNT = "EXTRA_VIDEO_GET_FRAME_PIC_SUCCESS_COUNT";
    // 起控接收上报的录制回放结果视频帧集合实例
    private static final String EXTRA_VIDEO_GET_FRAME_PIC_BUNDLE_LIST = "EXTRA_VIDEO_GET_FRAME_PIC_BUNDLE_LIST";

    // 慧影异常码
    private static final int MSG_HAS_NO_TFCARD = 1990;
    private static final int MSG_NOT_FOUND_FILE = 1991;
    private static final int MSG_GET_FILE_SIZE_ERROR = 1992;
    private static final int MSG_GET_PIC_OVERLAY = 1993;
    private static final int MSG_GET_PIC_IS_DONGING = 1994;
    private static final int MSG_GET_VIDEO_DURATION_ERROR = 1995;
    private static final int MSG_GET_VIDEO_NOT_MATCH = 1996;
    private static final int MSG_SET_VIDEO_PLAYBACK_NAME_FAIL = 1997;
    private static final int MSG_SET_VIDEO_PLAYBACK_FAIL = 1998;
    private static final int MSG_GET_PIC_TIME_STRING_IS_NULL = 1999;
    private static final int MSG_GET_FILE_SIZE_IS_EXIST = 2000;
    // 未知异常
    private static final int MSG_ERROR_UNKNOWN = -3;

    private static final SparseArray<String> ERROR_MSGS = new SparseArray<>();

    static {
        ERROR_MSGS.put(MSG_HAS_NO_TFCARD, "检测不到TF卡");
        ERROR_MSGS.put(MSG_NOT_FOUND_FILE, "检测连接挂载有问题");
        ERROR_MSGS.put(MSG_GET_FILE_SIZE_ERROR, "获取回放文件数量有问题");
        ERROR_MSGS.put(MSG_GET_PIC_OVERLAY, "获取帧照片超时 不使用");
        ERROR_MSGS.put(MSG_GET_PIC_IS_DONGING, "正在获取上一帧照片 不使用");
        ERROR_MSGS.put(MSG_GET_VIDEO_DURATION_ERROR, "视频时长有问题，请重试");
        ERROR_MSGS.put(MSG_GET_VIDEO_NOT_MATCH, "没有相对应的匹配视频");
        ERROR_MSGS.put(MSG_SET_VIDEO_PLAYBACK_NAME_FAIL, "设置回放文件名失败 不使用");
        ERROR_MSGS.put(MSG_SET_VIDEO_PLAYBACK_FAIL, "播放回放文件失败 不使用");
        ERROR_MSGS.put(MSG_GET_PIC_TIME_STRING_IS_NULL, "发送的时间戳为空");
        ERROR_MSGS.put(MSG_GET_FILE_SIZE_IS_EXIST, "下载失败");
        ERROR_MSGS.put(MSG_ERROR_UNKNOWN, "抓拍失败");
    }

    public HuiYingTakeInvoker(Context context) {
        super(context);
    }

    @Override
    public void doTakePhoto(TakeCommand takeCommand) {
        String sessionId = takeCommand.getSessionId();
        sendCMDRemoteTakePic(sessionId);
    }

    private void sendCMDRemoteTakePic(String sessionId) {
        Intent intent = new Intent();
        intent.setAction(HUIYING_BROADCAST_SEND);
        // 1001=归档，1002=回放，1003=抓拍
        intent.putExtra("KEY_TYPE", 1003);
        // 1=开始录制 2=停止录制
        intent.putExtra("EXTRA_OP", 2);
        intent.putExtra(KEY_SESSION_ID, sessionId);
        intent.putExtra("MGPlatformSource", "ecar_sos");
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        mContext.sendBroadcast(intent);
    }

    @Override
    public IntentFilter receiveResultFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(HUIYING_BROADCAST_GETPIC_RECV);
        intentFilter.addAction(HUIYING_BROADCAST_SEND);
        intentFilter.addAction(HUIYING_BROADCAST_RECV);
        return intentFilter;
    }

    @Override
    public void doTakeVideo(TakeCommand takeCommand) {

    }

    @Override
    public void onReceiveResult(Intent takeIntent) {
        String action = takeIntent.getAction();

        if (TextUtils.equals(action, HUIYING_BROADCAST_GETPIC_RECV)) {
            int frameCount = takeIntent.getIntExtra(EXTRA_VIDEO_FRAME_COUNT, 0);
            int successCount = takeIntent.getIntExtra(EXTRA_VIDEO_GET_FRAME_PIC_SUCCESS_COUNT, 0);
            Bundle videoGetFramePicBundleList = takeIntent.getBundleExtra(EXTRA_VIDEO_GET_FRAME_PIC_BUNDLE_LIST);
            ArrayList<String> paths = videoGetFramePicBundleList == null ? null : videoGetFramePicBundleList.getStringArrayList("PATHLIST");
            LoggerProxy.d("Take", "frameCount = " + frameCount + ", successCount = " + successCount + ", list = " + paths);
        } else if (TextUtils.equals(action, HUIYING_BROADCAST_SEND)) {
            Bundle bundle = takeIntent.getExtras();
            if (bundle == null) {
                return;
            }
            for (String key : bundle.keySet()) {
                LoggerProxy.d("Take", "send key = " + key + ", value = " + bundle.get(key));
            }
        } else if (TextUtils.equals(action, HUIYING_BROADCAST_RECV)) {
            Bundle bundle = takeIntent.getExtras();
            if (bundle == null) {
                return;
            }
            for (String key : bundle.keySet()) {
                LoggerProxy.d("Take", "recv key = " + key + ", value = " + bundle.get(key));
            }
            String reason = takeIntent.getStringExtra(EXTRA_REASON);
            boolean isSuccess = takeIntent.getBooleanExtra(EXTRA_CAM_VERSION_STATE, false);
            String sessionId = takeIntent.getStringExtra(KEY_SESSION_ID);
            int errorCode;
            String errorMsg;
            String takePath;

            if (isSuccess) {
                // 成功时reason即为抓拍文件路径
                takePath = reason;
                errorMsg = "";
                errorCode = 0;
            } else {
                takePath = "";
                try {
                    // reason格式 “code_errormag" like ”1990_检测不到TF卡“
                    String[] infos = reason.split("[_]");
                    errorCode = Integer.parseInt(infos[0]);
                    errorMsg = infos[1];
                } catch (Exception e) {
                    LoggerProxy.e("Take", "解析errorCode异常, reason=" + reason + ", exception=" + e.getMessage());
                    errorMsg = reason;
                    errorCode = MSG_ERROR_UNKNOWN;
                }
            }
            receivePhotoResult(Const.CameraFace.Front, takePath, sessionId, errorCode, errorMsg, -1);
            // 中断上传, 内部的中断错误码, 维护在Const.UploadErrorCode
            String backErrorMsg = Const.UploadErrorCode.getErrorMsg(Const.UploadErrorCode.ERROR_CODE_NOT_SUPPORT, "");
            receivePhotoResult(Const.CameraFace.Back, "", sessionId, Const.UploadErrorCode.ERROR_CODE_NOT_SUPPORT, backErrorMsg, -1);
        }
    }
}
