package com.synedex.helper.take.invoker;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.synedex.helper.external.ExternalHelperProxy;
import com.synedex.helper.log.LoggerProxy;
import com.synedex.helper.take.TakeCommand;
import com.synedex.helper.utils.Const;

import java.io.File;

/**
 * 艾米拍摄控制实现类
 */
public class ImeTakeInvoker extends TakeInvoker {
    /**
     * 信令发送
     */
    private static final String ACTION_WX_RECORD_START = "ime.service.wx.ACTION_WX_RECORD_START";
    /**
     * 信令接收
     */
    private static final String ACTION_WX_RECORD_FINISH = "ime.service.wx.ACTION_WX_RECORD_FINISH";

    public ImeTakeInvoker(Context context) {
        super(context);
    }

    @Override
    public void doTakePhoto(TakeCommand command) {
        final String sid = command.getSessionId();
        String path = getTakeFolderPath() + "/" + sid + ".jpg";
        final Intent intent = takeIntent("takepicture", path, sid, 0);
        mContext.sendBroadcast(intent);
    }

    @Override
    public void doTakeVideo(TakeCommand command) {
        final String sid = command.getSessionId();
        final String path = getTakeFolderPath() + "/" + sid + ".mp4";
        final Intent intent = takeIntent("takevideo", path, sid, 10);
        mContext.sendBroadcast(intent);
    }

    @Override
    public boolean allowPlaySound() {
        return ExternalHelperProxy.getInstance().isAccOn();
    }

    private Intent takeIntent(String action, String path, String sid, int time) {
        final Intent intent = new Intent();
        intent.setAction(ACTION_WX_RECORD_START);
        intent.putExtra("from", "ecar");
        intent.putExtra("action", action);
        intent.putExtra("path", path);
        intent.putExtra("sid", sid);
        intent.putExtra("time", time);
        return intent;
    }

    @Override
    public IntentFilter receiveResultFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_WX_RECORD_FINISH);
        return filter;
    }

    /**
     * from:ecar
     * path：路径
     * sid：session id
     * errcode：错误码
     * index：相机下标
     * size：大小
     */
    @Override
    public void onReceiveResult(Intent intent) {
        final int index = intent.getIntExtra("index", -1);
        final Const.CameraFace cameraFace = getCameraFace(index);
        if (cameraFace == null) {
            LoggerProxy.d("Take", "艾米收到了index=" + index + ", 参数值有误.");
            return;
        }
        intent.getStringExtra("from");
        final String filePath = intent.getStringExtra("path");
        final String sessionId = intent.getStringExtra("sid");
        final int error_code = intent.getIntExtra("errcode", 0);
        final int size = intent.getIntExtra("size", -1);
        final boolean photo = getSuffix(filePath).equalsIgnoreCase("jpg");
        final String errorMsg = Const.UploadErrorCode.getErrorMsg(error_code, "");
        if (photo) {
            // 照片
            receivePhotoResult(cameraFace, filePath, sessionId, error_code, errorMsg, size);
        } else {
            // 视频
            receiveVideoResult(cameraFace, filePath, sessionId, error_code, errorMsg, size);
        }
    }

    @Override
    public String getTakeFolderPath() {
        String path = "/storage/sdcard0/";
        if (new File("/storage/sdcard1/ime_write_test.db").exists()) {
            path = "/storage/sdcard1/";
        }
        path += "Ime_Take";
        return path;
    }

    private String getSuffix(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }

        return filePath.substring(filePath.lastIndexOf(".") + 1);
    }
}
