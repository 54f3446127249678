/*
 * Drives an external camera service by broadcast and turns its replies back into per-camera photo
 * or video results. Requests go out in doTakePhoto and doTakeVideo, one per camera and keyed by
 * session id, and results come back through the filter from receiveResultFilter into
 * onReceiveResult. Vibration-triggered videos send no request: the session id is kept in
 * shakeSessionId so the device's own reply, keyed "GSENSOR", can be mapped back to it. onTakeDone
 * clears that stored id once the matching command finishes.
 */
package com.synedex.assistantnew.take.invoker;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.helper.take.TakeCommand;
import com.synedex.helper.take.invoker.TakeInvoker;
import com.synedex.helper.utils.Const;

public class FaJueTakeInvoker extends TakeInvoker {
    public static final String ACTION_CAMERA_CORE_TAKE_PICTURE = "com.discovery.action.CAMERA_CORE_TAKE_PICTURE";
    public static final String ACTION_CAMERA_CORE_MICRO_RECORD = "com.discovery.action.CAMERA_CORE_MICRO_RECORD";
    public static final String ACTION_RE_MICRO_OR_PICTURE = "com.discovery.action.RE_MICRO_OR_PICTURE";

    /**
     * Outgoing requests and parsed replies both use these keys, so changing one affects both
     * directions.
     */
    public static final String KEY_CREATE_TIME = "key_create_time";
    public static final String KEY_CAMERA_ID = "key_camerid";
    public static final String KEY_HEIGHT = "key_heigh";
    public static final String KEY_WIDTH = "key_width";
    public static final String KEY_TIME = "key_time";
    public static final String KEY_KEY = "key_key";
    public static final String KEY_PATH = "key_path";
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_ERROR = "key_error";

    private static final int CAMERA_ID_FRONT = 0;
    private static final int CAMERA_ID_BACK = 1;
    private static final int[] CAMERA_IDS = new int[] {
            CAMERA_ID_FRONT,
            CAMERA_ID_BACK
    };

    /**
     * Used as the clip length in seconds; doTakeVideo converts it to milliseconds, 10 * 1000 =
     * 10000.
     */
    public static final int VIDEO_TIME_MIN = 10;
    public static final int VIDEO_TIME_MAX = 60;

    private static final String SHAKE_KEY = "GSENSOR";
    /**
     * Empty when no vibration video is pending; set in doTakeVideo, read in onReceiveResult and
     * cleared in onTakeDone.
     */
    private String shakeSessionId = "";

    public FaJueTakeInvoker(Context context) {
        super(context);
    }

    @Override
    public void doTakePhoto(TakeCommand command) {
        String sessionId = command.getSessionId();
        // No output path is sent; the reply's KEY_PATH says where the file was written, and
        // KEY_KEY carries the session id back.
        for (int cameraId : CAMERA_IDS) {
            Intent intent = new Intent(ACTION_CAMERA_CORE_TAKE_PICTURE);
            intent.putExtra(KEY_CREATE_TIME, System.currentTimeMillis());
            intent.putExtra(KEY_CAMERA_ID, cameraId);
            intent.putExtra(KEY_KEY, sessionId);
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    public void doTakeVideo(TakeCommand command) {
        // For vibration the device records by itself, so only the session id is stored; sending a
        // request here would start a second recording.
        if (command.getDriveType() == Const.DriveType.DRIVETYPE_VIBRATE) {
            shakeSessionId = command.getSessionId();
            SOSLogUtil.d("Take", "发掘震动抓拍, 由发掘执行, 不需要SOS发出命令 " + shakeSessionId);
            return;
        }

        String sessionId = command.getSessionId();
        for (int cameraId : CAMERA_IDS) {
            Intent intent = new Intent(ACTION_CAMERA_CORE_MICRO_RECORD);
            intent.putExtra(KEY_CREATE_TIME, System.currentTimeMillis());
            intent.putExtra(KEY_CAMERA_ID, cameraId);
            intent.putExtra(KEY_TIME, VIDEO_TIME_MIN * 1000);
            intent.putExtra(KEY_KEY, sessionId);
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    public IntentFilter receiveResultFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_RE_MICRO_OR_PICTURE);
        return filter;
    }

    @Override
    public void onReceiveResult(Intent intent) {
        // The filter registers only this action, but the check keeps unrelated intents from being
        // parsed.
        if (!TextUtils.equals(ACTION_RE_MICRO_OR_PICTURE, intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            SOSLogUtil.d("Take", "发掘收到的抓拍结果 extras is null");
            return;
        }

        // An empty bundle carries neither type nor session, so it cannot be matched to any take.
        if (extras.size() <=0) {
            SOSLogUtil.d("Take", "发掘收到的抓拍结果 extras is empty");
            return;
        }

        for (String key : extras.keySet()) {
            SOSLogUtil.d("Take", key + " -> " + extras.get(key));
        }

        String type = extras.getString(KEY_TYPE);
        String sessionId = extras.getString(KEY_KEY);
        String dstPath = extras.getString(KEY_PATH);
        // Bundle.getInt returns 0 when the key is missing, so a reply without a camera id is
        // treated as id 0.
        int cameraId = extras.getInt(KEY_CAMERA_ID);
        String errorDesc = extras.getString(KEY_ERROR);
        Const.CameraFace camera = getCameraFace(cameraId);
        int code = Const.UploadErrorCode.RESULT_CODE_DEF_SUCCESS;
        // A non-empty path counts as success whatever error text came with it; an empty or missing
        // path is a failure, and only the exact text "TF 卡未挂载" turns it into the no-TF-card code.
        if (!TextUtils.isEmpty(dstPath)) {
            errorDesc = "";
        } else {
            code = Const.UploadErrorCode.ERROR_CODE_TAKE_FAILED;
            if (TextUtils.equals(errorDesc, "TF 卡未挂载")) {
                code = Const.UploadErrorCode.ERROR_CODE_NO_TF_CARD;
            }
        }
        SOSLogUtil.d("Take", "receive sessionId = " + sessionId);
        // Types other than "pic" and "vid" fall through and are dropped without a result.
        if (TextUtils.equals(type, "pic")) {
            receivePhotoResult(camera, dstPath, sessionId, code, errorDesc);
        } else if (TextUtils.equals(type, "vid")) {
            // Vibration replies carry "GSENSOR" instead of a session, so the stored id is
            // substituted; if none is stored the result goes out with an empty session id.
            if (TextUtils.equals(sessionId, SHAKE_KEY)) {
                sessionId = shakeSessionId;
                SOSLogUtil.d("Take", "收到震动抓拍结果, 替换成保存的session值 " + sessionId);
            }
            receiveVideoResult(camera, dstPath, sessionId, code, errorDesc);
        }
    }

    @Override
    public void onTakeDone(TakeCommand command) {
        int type = command.getDriveType();
        String sessionId = command.getSessionId();
        // Clears only when the finished vibration command is the one stored, so completion of an
        // older session cannot wipe a newer pending id.
        if (type == Const.DriveType.DRIVETYPE_VIBRATE && TextUtils.equals(sessionId, shakeSessionId)) {
            shakeSessionId = "";
            SOSLogUtil.d("Take", "震动抓拍 " + sessionId + " 完成, 重置shakeSessionId");
        }
    }
}
