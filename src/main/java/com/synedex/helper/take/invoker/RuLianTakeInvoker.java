/*
 * Adapts a device that records video on request but takes no photos. A photo command is answered
 * at once with error -2 and sends nothing. A video command sends one broadcast and queues the
 * command. Video replies are matched to queued commands in arrival order, and each is reported as
 * a front-camera success carrying the reply's file path.
 */
package com.synedex.helper.take.invoker;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.synedex.helper.log.LoggerProxy;
import com.synedex.helper.take.TakeCommand;
import com.synedex.helper.utils.Const;

import java.util.ArrayList;
import java.util.List;

public class RuLianTakeInvoker extends TakeInvoker {

    private static final String TAG = "Take";

    private static final String RuiLian_TAKE_PHOTO_ACTION = "com.android.rmt.ACTION_TAKE_PIC";
    private static final String RuiLian_RECEIVER_PHOTO_ACTION = "com.android.rmt.ACTION_RECEIVER_PHOTO";
    private static final String RuiLian_RECEIVER_PHOTO_EXTRA_ID = "RuiLian_RECEIVER_PHOTO_EXTRA_ID";
    private static final String RuiLian_TAKE_VIDEO_ACTION = "com.android.rmt.ACTION_TAKE_VIDEO";
    private static final String RuiLian_RECEIVER_VIDEO_ACTION = "com.android.rmt.ACTION_RECEIVER_VIDEO";

    private static final String RuiLian_EXTRA_CAMERA = "cameraId";
    private static final String RuiLian_EXTRA_DURATION = "duration";

    /**
     * Pending video commands in send order. Each reply consumes the oldest one, since the reply
     * carries no id.
     */
    private final List<TakeCommand> videoList = new ArrayList<>();

    public RuLianTakeInvoker(Context context) {
        super(context);
    }


    @Override
    public void doTakePhoto(final TakeCommand command) {
        // The photo reply is built locally and passed straight to onReceiveResult. Its action is
        // not in receiveResultFilter, so it arrives only this way.
        Intent intent = new Intent(RuiLian_RECEIVER_PHOTO_ACTION);
        intent.putExtra(RuiLian_RECEIVER_PHOTO_EXTRA_ID, command.getSessionId());
        onReceiveResult(intent);
    }

    @Override
    public void doTakeVideo(final TakeCommand command) {
        videoList.add(command);
        Intent intent = new Intent(RuiLian_TAKE_VIDEO_ACTION);
        // Duration and camera are the same for every command; nothing from the command but its
        // session is used.
        intent.putExtra(RuiLian_EXTRA_DURATION, 10000);
        intent.putExtra(RuiLian_EXTRA_CAMERA, 1);
        intent.putExtra("flag", "abc123456");
        mContext.sendBroadcast(intent);
        LoggerProxy.d(TAG,"RUI_LIAN,发送抓拍视频广播");
    }

    @Override
    public IntentFilter receiveResultFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(RuiLian_RECEIVER_VIDEO_ACTION);
        return filter;
    }

    @Override
    public void onReceiveResult(Intent intent) {
        String action = intent.getAction();
        if(RuiLian_RECEIVER_PHOTO_ACTION.equals(action)){
            String sessionId = intent.getStringExtra(RuiLian_RECEIVER_PHOTO_EXTRA_ID);
            receivePhotoResult(Const.CameraFace.Front, "", sessionId, -2, "瑞联不支持抓拍图片", -1);
        }else if(RuiLian_RECEIVER_VIDEO_ACTION.equals(action)){
            TakeCommand command = null;
            if(!videoList.isEmpty()) {
                command = videoList.remove(0);
            }
            // A reply with no queued command is dropped.
            if(command == null){
                LoggerProxy.d(TAG, "任务列表空, 收到抓拍结果后忽略.");
                return;
            }
            String sessionId = command.getSessionId();
            String filePath = intent.getStringExtra("fileAbsPath");
            // The size is passed as -1, the same value as VIDEO_SIZE_UNKNOWN.
            receiveVideoResult(Const.CameraFace.Front, filePath, sessionId, 0, "", -1);
        }
    }
}
