/*
 * Wraps EcarTakeInvoker and changes when and whether takes run depending on ignition state. An
 * ACC_OFF photo is not taken at once but scheduled 35 seconds later with AlarmManager; the alarm
 * broadcast comes back through receiveResultFilter into onReceiveResult, which then takes it. An
 * ACC_ON command cancels that pending photo and reports it as cancelled, and any other photo runs
 * directly. Videos on device "54" while ACC is off are answered with an unsupported error for both
 * cameras, and customized results are split so the front camera gets the real outcome while the
 * back is always reported failed.
 */
package com.synedex.assistantnew.take.invoker;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.synedex.assistantnew.utils.EcarConf;
import com.synedex.helper.log.LoggerProxy;
import com.synedex.helper.take.TakeCommand;
import com.synedex.helper.take.invoker.EcarTakeInvoker;
import com.synedex.helper.utils.Const;
import com.synedex.machine.acc.AccStateContext;

/**
 * 合步抓拍的处理类
 */
public class HeBuTakeInvoker2 extends EcarTakeInvoker {
    //系统摄像头相关的常量定义
    private static final int CameraFront = 0;
    private static final int CameraBack = 1;
    private static final int CameraBoth = 2;
    /**
     * Message for error code 2, the same value as DEF_ERROR_CODE, used for the back camera in
     * customized video results.
     */
    private static final String DEF_ERROR_MSG = Const.UploadErrorCode.getErrorMsg(2,"抓拍失败");
    private static final int DEF_ERROR_CODE = 2;
    private static final int DEF_SIZE = -1;
    private static final int TAKE_CAMERA_TYPE = CameraBoth;

    public static final String HEBU_ACTION_DELAY_TAKE = "hebu_action_delay_take";
    public static final String ACTION_ACC_OFF_DELAY = "hebu_acc_off_delay";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AlarmManager alarmManager;
    /**
     * Set together with delayCommand when an ACC_OFF photo is scheduled; both are null when
     * nothing is pending.
     */
    private PendingIntent delayTakeIntent;
    private TakeCommand delayCommand;

    /**
     * Package-private, so it is built only from this package, as TakeInvokerFactory does.
     */
    HeBuTakeInvoker2(Context context) {
        super(context);

        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    @Override
    public IntentFilter receiveResultFilter() {
        // Adds the delay action to the parent's filter so the alarm's broadcast reaches
        // onReceiveResult.
        IntentFilter filter = super.receiveResultFilter();
        filter.addAction(HEBU_ACTION_DELAY_TAKE);
        return filter;
    }

    @Override
    public void onReceiveResult(Intent intent) {
        if (HEBU_ACTION_DELAY_TAKE.equals(intent.getAction())) {
            // The alarm can still fire after removeAccOffTake has cleared the command; in that
            // case nothing is taken.
            if (delayCommand == null) {
                LoggerProxy.d("Take", "delayCommand is null, 延迟任务已取消");
                return;
            }
            // Calls the parent's takePhoto so this class's ACC_OFF branch does not schedule the
            // command again.
            super.takePhoto(delayCommand);
            delayTakeIntent = null;
            delayCommand = null;
        } else {
            super.onReceiveResult(intent);
        }
    }

    @Override
    public void takePhoto(TakeCommand command) {
        boolean isAccOnTake = command.getDriveType() == Const.DriveType.DRIVETYPE_ACC_ON;
        boolean isAccOffTake = command.getDriveType() == Const.DriveType.DRIVETYPE_ACC_OFF;
        if (!isAccOffTake && !isAccOnTake) {
            LoggerProxy.d("Take", "合步非ACC抓拍, 直接执行");
            super.takePhoto(command);
            return;
        }

        // An ACC_ON command is not photographed here; it only cancels a pending ACC_OFF photo,
        // while receiveAccOnTake performs the ACC_ON take.
        if (isAccOnTake) {
            LoggerProxy.d("Take", "合步ACC_ON, 取消OFF抓拍 : " + (delayCommand != null));
            removeAccOffTake();
            return;
        }

        LoggerProxy.d("Take", "合步ACC_OFF抓拍, 延迟35秒");
        //可能重新进行了抓拍, 所以这里手动取消延迟任务
        removeAccOffTake();

        // The alarm broadcasts the action that receiveResultFilter() listens for.
        Intent delayIntent = new Intent(HEBU_ACTION_DELAY_TAKE);
        // Limits the broadcast to this app's own receivers.
        delayIntent.setPackage(mContext.getPackageName());
        delayCommand = command;
        // Request code 0 and the same action give each schedule the same PendingIntent, which
        // removeAccOffTake cancels through the stored reference.
        delayTakeIntent = PendingIntent.getBroadcast(mContext, 0, delayIntent, 0);
        // Wall-clock time 35 * 1000 = 35000 ms from now; RTC_WAKEUP wakes the device if it is
        // asleep.
        long takeTime = System.currentTimeMillis() + 35 *1000;
        // From KitKat on, set() may be deferred by the system, so setExact is needed to keep the
        // 35-second delay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, takeTime, delayTakeIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, takeTime, delayTakeIntent);
        }
    }

    @Override
    public void takeVideo(TakeCommand command) {
        String hebuDevice = EcarConf.getInstance().getDevice();
        // Only device value "54" is restricted; any other value always takes the video normally.
        if (!TextUtils.equals(hebuDevice, "54")) {
            LoggerProxy.d("Take", "合步抓拍视频, device != 54, 正常执行.");
            super.takeVideo(command);
            return;
        }

        boolean accOn = AccStateContext.getInstance().isAccOn();
        if (accOn) {
            LoggerProxy.d("Take", "合步在ACC_ON时收到视频抓拍, 正常执行.");
            super.takeVideo(command);
            return;
        }

        LoggerProxy.d("Take", "合步在ACC_OFF时收到视频抓拍, 提示不支持抓拍视频.");
        //直接用SOS Session ID
        String sessionId = command.getSessionId();
        String error = "休眠后仅支持实时拍照";
        // Both faces get a failure with an empty path under the command's own session id, so the
        // session is answered even though nothing was recorded.
        super.receiveVideoResult(Const.CameraFace.Front, "", sessionId, Const.UploadErrorCode.ERROR_CODE_NOT_SUPPORT_ACC_OFF_TAKE_VIDEO, error);
        super.receiveVideoResult(Const.CameraFace.Back, "", sessionId, Const.UploadErrorCode.ERROR_CODE_NOT_SUPPORT_ACC_OFF_TAKE_VIDEO, error);
    }

    @Override
    public void receiveAccOnTake(TakeCommand command) {
        super.takePhoto(command);
    }

    /**
     * Cancels the alarm and, if a command was pending, answers both faces with
     * ERROR_CODE_INNER_CANCEL so that session still receives a result.
     */
    private void removeAccOffTake() {
        if (delayTakeIntent != null) {
            LoggerProxy.d("Take", "取消DelayIntent");
            alarmManager.cancel(delayTakeIntent);
            delayTakeIntent = null;
        }

        if (delayCommand != null) {
            LoggerProxy.d("Take", "取消DelayCommand");
            String sessionId = delayCommand.getSessionId();
            int errorCode = Const.UploadErrorCode.ERROR_CODE_INNER_CANCEL;
            String errorDesc = Const.UploadErrorCode.getErrorMsg(errorCode, "");
            super.receivePhotoResult(Const.CameraFace.Front, "", sessionId, errorCode, errorDesc);
            super.receivePhotoResult(Const.CameraFace.Back, "", sessionId, errorCode, errorDesc);
            delayCommand = null;
        }
    }

    @Override
    public void receivePhotoResult(Const.CameraFace face, String path, String sessionId, int errorCode, String errorDesc) {
        super.receivePhotoResult(face, path, sessionId, errorCode, errorDesc);
    }

    @Override
    protected void receiveCustomizePhotoResult(int type, String sessionId, String path, int code, int size) {
        super.receivePhotoResult(Const.CameraFace.Front, path, sessionId, code, "", size);
        super.receivePhotoResult(Const.CameraFace.Back, "", sessionId, -2,"不支持后摄像头拍摄图片", -1);
    }

    @Override
    protected void receiveCustomizeVideoResult(int type, String sessionId, String path, int code, int size) {
        // Same split as for photos, except the back face uses DEF_ERROR_CODE 2 and DEF_ERROR_MSG.
        super.receiveVideoResult(Const.CameraFace.Front, path, sessionId, code, "", size);
        super.receiveVideoResult(Const.CameraFace.Back, "", sessionId, DEF_ERROR_CODE, DEF_ERROR_MSG, DEF_SIZE);
    }
}
