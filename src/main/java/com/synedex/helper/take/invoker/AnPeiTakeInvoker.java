package com.synedex.helper.take.invoker;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.synedex.helper.log.LoggerProxy;
import com.synedex.helper.take.TakeCommand;
import com.synedex.helper.utils.Const;

import java.util.ArrayList;
import java.util.List;

public class AnPeiTakeInvoker extends TakeInvoker {

    private static final String AnPei_RECEIVER_PHOTO_ACTION = "AnPei_RECEIVER_PHOTO_ACTION";
    private static final String AnPei_RECEIVER_PHOTO_EXTRA_ID = "AnPei_RECEIVER_PHOTO_EXTRA_ID";

    public static String ECAR_REC_ACTION = "com.android.ecar.recv";
    private static final String _Recv_Action_ = "com.android.ecar.recv";
    public static final String ECAR_SEND_ACTION = "com.android.ecar.send";
    public static final String _CMD_ = "ecarSendKey";
    public static final String _KEYS_ = "keySet";
    public static final String _TYPE_ = "cmdType";

    public static final String _TYPE_STANDCMD_ = "standCMD";

    public AnPeiTakeInvoker(Context context) {
        super(context);
    }

    @Override
    public void doTakePhoto(TakeCommand takeCommand) {
        // 安培不支持启动拍照
        Intent intent = new Intent(AnPei_RECEIVER_PHOTO_ACTION);
        intent.putExtra(AnPei_RECEIVER_PHOTO_EXTRA_ID, takeCommand.getSessionId());
        onReceiveResult(intent);
    }

    private final List<TakeCommand> videoList = new ArrayList<>();

    @Override
    public void doTakeVideo(TakeCommand takeCommand) {
        videoList.add(takeCommand);
        Intent intent = new Intent(ECAR_SEND_ACTION);
        intent.putExtra(_CMD_, "VIDEO_CALL_WE_TAKE_VIDEO");
        intent.putExtra(_TYPE_, _TYPE_STANDCMD_);
        intent.putExtra(_KEYS_, "filePath,duration");
        intent.putExtra("filePath", getTakeFolderPath() + "/" + "video0");
        intent.putExtra("duration", 10);
        mContext.sendBroadcast(intent);
    }

    @Override
    public IntentFilter receiveResultFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(_Recv_Action_);
        return intentFilter;
    }

    @Override
    public void onReceiveResult(Intent intent) {
        String action = intent.getAction();
        if (AnPei_RECEIVER_PHOTO_ACTION.equals(action)) {
            String sessionId = intent.getStringExtra(AnPei_RECEIVER_PHOTO_EXTRA_ID);
            receivePhotoResult(Const.CameraFace.Front,
                    "",
                    sessionId,
                    -2,
                    "安培不支持抓拍图片", -1);
            return;
        }

        if (!_Recv_Action_.equals(action)) {
            return;
        }

        String cmd = intent.getStringExtra(_CMD_);
        if (!"VIDEO_CALL_WE_TAKE_VIDEO_RESULT".equals(cmd)) {
            return;
        }
        TakeCommand after = null;
        if (!videoList.isEmpty()) {
            after = videoList.remove(0);
        }
        if (after == null) {
            LoggerProxy.d("Take", "任务列表空, 收到抓拍结果后忽略.");
            return;
        }

        String sessionId = after.getSessionId();
        String takeVideoUri = intent.getStringExtra("filePath");
        boolean result = intent.getBooleanExtra("result", true);
        if (result) {
            receiveVideoResult(Const.CameraFace.Front, takeVideoUri, sessionId, 0, "", -1);
        } else {
            receiveVideoResult(Const.CameraFace.Front,
                    takeVideoUri,
                    sessionId,
                    -2,
                    "艾米抓拍视频错误", -1);
        }
    }
}
