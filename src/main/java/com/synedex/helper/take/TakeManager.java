/*
 * Singleton that turns capture triggers (WeChat, TSP, voice, vibration, rescue, collision,
 * ignition on/off) into TakeCommand objects and routes them to a photo helper, a video helper or
 * both. Each scene method takes its upload priority from Bridge and sets the drive type and sound
 * flag before calling execute. Capture results come back as broadcasts, which the registered
 * receiver passes to the invoker. The invoker reports them through invokerListener to the matching
 * helper. The public onTake* callbacks forward lifecycle steps to the optional TakeChain, and
 * Bridge hears about each result. init must run before any scene or cancel call, because the
 * helpers are null until then.
 */
package com.synedex.helper.take;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.util.Predicate;

import com.synedex.common.utils.JavaClassUtil;
import com.synedex.helper.bridge.Bridge;
import com.synedex.helper.bridge.Cancel;
import com.synedex.helper.bridge.DataAdapter;
import com.synedex.helper.event.bean.EventBean;
import com.synedex.helper.log.LogContent;
import com.synedex.helper.log.LoggerProxy;
import com.synedex.helper.take.bean.TakeResultBean;
import com.synedex.helper.take.helper.PhotoHelper;
import com.synedex.helper.take.helper.VideoHelper;
import com.synedex.helper.take.invoker.EcarTakeInvoker;
import com.synedex.helper.take.invoker.TakeInvoker;
import com.synedex.helper.take.responsibility.TakeChain;
import com.synedex.helper.upload.bean.UploadBean;
import com.synedex.helper.utils.Const;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

/**************************************************************
 * 功能描述: 抓拍的管理者   抓拍的触发使用{@link TakeScene}
 **************************************************************/
public class TakeManager implements TakeScene, Cancel {

    /**
     * Log tag shared by every log line in this class, including those from the inner receiver and
     * handler.
     */
    public static final String TAG = "Take";

    /**
     * The field is volatile so that the double-checked locking in getInstance never hands another
     * thread a reference to a partly constructed object.
     */
    private static volatile TakeManager takeManager;

    /**
     * Assigned only in init and shared by both helpers, so photo and video captures go through the
     * same invoker and the same result listener.
     */
    private TakeInvoker invoker;
    private PhotoHelper photoHelper;
    private VideoHelper videoHelper;

    /**
     * May be null; the lifecycle callbacks then skip the chain, and onReceiveTakeResult also skips
     * the Bridge.onTakeDone notification.
     */
    private TakeChain takeChain;

    /**
     * The first null check avoids locking once the instance exists. The second check, inside the
     * lock, stops two racing threads from each creating an instance.
     */
    public static TakeManager getInstance() {
        if (takeManager == null) {
            synchronized (TakeManager.class) {
                if (takeManager == null) {
                    takeManager = new TakeManager();
                }
            }
        }
        return takeManager;
    }

    private TakeManager() {
    }

    /**
     * A null invoker falls back to EcarTakeInvoker and a null strategy falls back to Sequential.
     * Calling init again replaces the invoker and both helpers, but the takeReceiver guard keeps
     * the broadcast receiver from being registered a second time.
     */
    public void init(Context context, TakeInvoker invoker, Const.TakeStrategyName strategyName, TakeChain takeChain) {
        if (invoker == null) {
            invoker = new EcarTakeInvoker(context);
        }
        this.invoker = invoker;
        // The listener must be set before results can arrive, because it is the only route from
        // invoker results to the helpers' onReceiveTakeResult.
        this.invoker.setTakeListener(invokerListener);
        photoHelper = new PhotoHelper(this.invoker);
        videoHelper = new VideoHelper(this.invoker);
        if (strategyName == null) {
            strategyName = Const.TakeStrategyName.Sequential;
        }
        photoHelper.setTakeStrategy(strategyName);
        videoHelper.setTakeStrategy(strategyName);

        this.takeChain = takeChain;
        // 注册拍照监听广播
        registerTakeReceiver(context);
    }

    /**
     * Only the broadcast receiver is released; the invoker, the helpers and any pending vibration
     * message stay in place.
     */
    public void release(Context context) {
        unregisterTakeReceiver(context);
    }

    // 注册拍照监听广播
    private void registerTakeReceiver(Context context) {
        // The invoker decides which broadcasts carry results. If it returns a null filter, no
        // receiver is registered.
        IntentFilter filter = invoker.receiveResultFilter();
        // The null check on takeReceiver makes repeated registration a no-op, so a context never
        // holds two receivers from this manager.
        if (context != null && filter != null && takeReceiver == null) {
            takeReceiver = new TakeReceiver();
            context.registerReceiver(takeReceiver, filter);
            LoggerProxy.d(TAG, "TakeManager注册监听广播完成");
        }
    }

    // 取消拍照监听广播
    private void unregisterTakeReceiver(Context context) {
        LoggerProxy.d(TAG, "TakeManager取消监听广播");
        if (context != null && takeReceiver != null) {
            context.unregisterReceiver(takeReceiver);
            // Clearing the field lets a later init register again. It also makes a second release
            // call skip unregisterReceiver.
            takeReceiver = null;
            LoggerProxy.d(TAG, "TakeManager取消监听广播完成");
        }
    }


    @Override
    public void receiveWechatTakePhoto(String reason) {
        int priority = Bridge.getInstance().getUploadPriority().priority_wechat();
        // WeChat and TSP commands use the four-argument constructor, which takes no event id or
        // ADAS type. WeChat requests turn the capture sound on.
        TakeCommand command = new TakeCommand(TakeCommand.TAKE_TYPE_PHOTO, reason
                , Const.DriveType.DRIVETYPE_WECHAT, priority);
        command.setNeedPlaySound(true);
        execute(command);
    }

    @Override
    public void receiveWechatTakeVideo(String reason) {
        int priority = Bridge.getInstance().getUploadPriority().priority_wechat();
        TakeCommand command = new TakeCommand(TakeCommand.TAKE_TYPE_VIDEO, reason
                , Const.DriveType.DRIVETYPE_WECHAT, priority);
        command.setNeedPlaySound(true);
        execute(command);
    }

    @Override
    public void receiveTspTakePhoto(String reason) {
        int priority = Bridge.getInstance().getUploadPriority().priority_tsp();
        TakeCommand command = new TakeCommand(TakeCommand.TAKE_TYPE_PHOTO, reason
                , Const.DriveType.DRIVETYPE_TSP, priority);
        // Platform-triggered captures run silently.
        command.setNeedPlaySound(false);
        execute(command);
    }

    @Override
    public void receiveTspTakeVideo(String reason) {
        int priority = Bridge.getInstance().getUploadPriority().priority_tsp();
        TakeCommand command = new TakeCommand(TakeCommand.TAKE_TYPE_VIDEO, reason, Const.DriveType.DRIVETYPE_TSP, priority);
        command.setNeedPlaySound(false);
        execute(command);
    }

    @Override
    public void receiveVoiceTakePhoto(String reason) {
        int priority = Bridge.getInstance().getUploadPriority().priority_voice();
        // Voice commands never call setNeedPlaySound, so they keep whatever sound setting
        // TakeCommand starts with.
        TakeCommand command = new TakeCommand(TakeCommand.TAKE_TYPE_PHOTO, reason
                , Const.DriveType.DRIVETYPE_DEFAULT, priority);
        execute(command);
    }

    @Override
    public void receiveVoiceTakeVideo(String reason) {
        int priority = Bridge.getInstance().getUploadPriority().priority_voice();
        TakeCommand command = new TakeCommand(TakeCommand.TAKE_TYPE_VIDEO, reason
                , Const.DriveType.DRIVETYPE_DEFAULT, priority);
        execute(command);
    }

    @Override
    public void receiveShakeTake(String reason) {
        LoggerProxy.e(TAG, "震动抓拍 : " + reason);
        int priority = Bridge.getInstance().getUploadPriority().priority_quake();

        // A vibration produces only a video command, never a photo.
        TakeCommand command = new TakeCommand(TakeCommand.TAKE_TYPE_VIDEO,
                reason, Const.DriveType.DRIVETYPE_VIBRATE, priority);
        command.setNeedPlaySound(false);
        execute(command);

        // 视频采集中, 震动告警事件延迟15秒后上报
        List<EventBean> events = new ArrayList<>();
        // For each camera face, the command's result entry as it stands right after execute is
        // turned into a failure event with code 2014. These events tell the user the video is
        // still being recorded.
        for (Const.CameraFace direction : Const.CameraFace.values()) {
            TakeResultBean takeResultBean = command.getTakeResults().get(direction);
            UploadBean uploadBean = DataAdapter.adaptFromTakeResultToUpload(takeResultBean);
            uploadBean.setFailedCode(2014);
            uploadBean.setFailedMsg("视频采集中, 请稍后查看");
            events.add(DataAdapter.adaptUploadFailureToEvent(uploadBean));
        }
        // The event list travels as msg.obj and is reported 15 * 1000 = 15000 ms later on the main
        // looper. cancel with DRIVETYPE_VIBRATE removes it before it fires.
        Message message = handler.obtainMessage(MSG_VIBRATE_NOTIFY, events);
        handler.sendMessageDelayed(message, 15 * 1000);
    }

    @Override
    public void receiveLifeRescueTake(String reason, String eventId) {
        LoggerProxy.e(TAG, "生命救援 " + reason);
        int priority = Bridge.getInstance().getUploadPriority().priority_collision();
        // Rescue issues a photo command and a video command with ADAS type fixed at 1 and the
        // collision priority. Only the photo command also gets setEventId.
        TakeCommand frontCommand = new TakeCommand(TakeCommand.TAKE_TYPE_PHOTO, reason,
                eventId, Const.DriveType.DRIVETYPE_RESCUE, priority, 1);
        frontCommand.setNeedPlaySound(false);
        frontCommand.setEventId(eventId);

        TakeCommand backCommand = new TakeCommand(TakeCommand.TAKE_TYPE_VIDEO, reason,
                eventId, Const.DriveType.DRIVETYPE_RESCUE, priority, 1);
        backCommand.setNeedPlaySound(false);

        // The photo command is handed off before the video command. Both go through execute, so
        // each reaches only the helper that matches its type.
        execute(frontCommand);
        execute(backCommand);
    }

    @Override
    public void receiveCollisionTake(String reason, String eventId, int adasType) {
        LoggerProxy.e(TAG, "事故抓拍 " + reason);
        int priority = Bridge.getInstance().getUploadPriority().priority_collision();
        // Same photo-then-video pair as rescue, but tagged DRIVETYPE_COLLISION and carrying the
        // caller's adasType.
        TakeCommand frontCommand = new TakeCommand(TakeCommand.TAKE_TYPE_PHOTO, reason,
                eventId, Const.DriveType.DRIVETYPE_COLLISION, priority, adasType);
        frontCommand.setNeedPlaySound(false);
        frontCommand.setEventId(eventId);

        TakeCommand backCommand = new TakeCommand(TakeCommand.TAKE_TYPE_VIDEO, reason,
                eventId, Const.DriveType.DRIVETYPE_COLLISION, priority, adasType);
        backCommand.setNeedPlaySound(false);

        execute(frontCommand);
        execute(backCommand);
    }

    @Override
    public void receiveAccOffTake(String reason) {
        LoggerProxy.e(TAG, "熄火抓拍 : " + reason);
        int priority = Bridge.getInstance().getUploadPriority().priority_acc();
        TakeCommand command = new TakeCommand(TakeCommand.TAKE_TYPE_PHOTO, reason
                , Const.DriveType.DRIVETYPE_ACC_OFF, priority);
        command.setNeedPlaySound(false);
        // The photo command is started first. The per-face notices below are then built from the
        // result entries of that same command and reported at once, with no delay.
        execute(command);

        // 发送采集失败的事件，提示正在执行熄火抓拍
        Bridge bridge = Bridge.getInstance();
        for (Const.CameraFace direction : Const.CameraFace.values()) {
            TakeResultBean takeResultBean = command.getTakeResults().get(direction);
            UploadBean uploadBean = DataAdapter.adaptFromTakeResultToUpload(takeResultBean);
            uploadBean.setFailedCode(Const.UploadErrorCode.ACC_TAKE_PROGRESSING);
            uploadBean.setFailedMsg("正在执行熄火抓拍");
            bridge.reportNotImportantEvent(DataAdapter.adaptUploadFailureToEvent(uploadBean));
        }
    }

    @Override
    public void receiveAccOnTake(String reason) {
        LoggerProxy.e(TAG, "点火抓拍 : " + reason);
        int priority = Bridge.getInstance().getUploadPriority().priority_acc();
        // This command sets up the per-face result entries for the "ignition reminder" events
        // reported below. It gets the same ACC priority as the ignition-off capture.
        TakeCommand command = new TakeCommand(TakeCommand.TAKE_TYPE_PHOTO, reason, Const.DriveType.DRIVETYPE_ACC_ON, priority);
        command.setNeedPlaySound(false);

        // 发送采集失败的事件，提示点火
        Bridge bridge = Bridge.getInstance();
        for (Const.CameraFace direction : Const.CameraFace.values()) {
            TakeResultBean takeResultBean = command.getTakeResults().get(direction);
            UploadBean uploadBean = DataAdapter.adaptFromTakeResultToUpload(takeResultBean);
            uploadBean.setFailedCode(Const.UploadErrorCode.ACC_TAKE_PROGRESSING);
            uploadBean.setFailedMsg("点火提醒");
            bridge.reportNotImportantEvent(DataAdapter.adaptUploadFailureToEvent(uploadBean));
        }
    }

    /**
     * The two checks are independent, so a command that is both photo and video goes to both
     * helpers, and one that is neither goes to none.
     */
    private void execute(TakeCommand command) {
        if (command.isTakePhoto()) {
            photoHelper.onReceiveTakeCommand(command);
        }
        if (command.isTakeVideo()) {
            videoHelper.onReceiveTakeCommand(command);
        }
    }

    /**
     * Results are sent to a helper by media type alone. The face and session id are passed through
     * unchanged so the helper can match them to its running command.
     */
    private final TakeInvoker.TakeListener invokerListener =
            new TakeInvoker.TakeListener() {

                @Override
                public void onReceivePhotoResult(Const.CameraFace face, String filePath, String sessionId,
                                                 int code, String msg, int resolution) {
                    photoHelper.onReceiveTakeResult(face, filePath, sessionId, code, msg, resolution);
                }

                @Override
                public void onReceiveVideoResult(Const.CameraFace face, String filePath, String sessionId,
                                                 int code, String msg, int resolution) {
                    videoHelper.onReceiveTakeResult(face, filePath, sessionId, code, msg, resolution);
                }
            };

    /**
     * The what code handled by the handler and used by removeMessages when a vibration capture is
     * cancelled.
     */
    private static final int MSG_VIBRATE_NOTIFY = 0xCA;

    /**
     * The handler is bound to the main looper, so the delayed vibration notice is reported on the
     * main thread whichever thread called receiveShakeTake. It returns false, so the message is
     * not marked as consumed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_VIBRATE_NOTIFY:
                    try {
                        // The unchecked cast and the report loop sit inside the try, so a bad
                        // payload or a failing report is only logged and never thrown on the main
                        // looper.
                        List<EventBean> events = (List<EventBean>) msg.obj;
                        notifyVibrate(events);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LoggerProxy.e(TAG, "MSG_VIBRATE_NOTIFY exception : " + e.getMessage());
                    }
                    break;
            }
            return false;
        }
    });

    private void notifyVibrate(List<EventBean> events) {
        LoggerProxy.d(TAG, "延迟15秒调用接口通知震动");
        // A null or empty list ends the call without reporting anything.
        if (JavaClassUtil.isEmpty(events)) {
            return;
        }
        for (EventBean eventBean : events) {
            Bridge.getInstance().reportNotImportantEvent(eventBean);
        }
    }

    @Override
    public void cancel(String id, int cancelCode, String reason) {
        photoHelper.cancel(id, reason);
        videoHelper.cancel(id, reason);
    }

    @Override
    public void cancel(int driveType, int cancelCode, String reason) {
        // Dropping the pending MSG_VIBRATE_NOTIFY keeps a cancelled vibration capture from later
        // reporting its "still recording" events.
        if (driveType == Const.DriveType.DRIVETYPE_VIBRATE) {
            handler.removeMessages(MSG_VIBRATE_NOTIFY);
        }
        Predicate<TakeCommand> predicate = new DriveTypePredicate(driveType);
        photoHelper.cancel(predicate, reason);
        videoHelper.cancel(predicate, reason);
    }


    /**
     * Takes the smaller of the two values as the highest priority. For example, photo 3 and video
     * 5 give 3.
     */
    public int highestPriority() {
        int photoHighestPriority = photoHelper.highestPriority();
        int videoHighestPriority = videoHelper.highestPriority();
        int highestPriority = Math.min(photoHighestPriority, videoHighestPriority);
        LoggerProxy.d(TAG, "photoHighest = " + photoHighestPriority + ", videoHighest = "
                + videoHighestPriority + ", highest = " + highestPriority);
        return highestPriority;
    }


    private class TakeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The invoker field is read when each broadcast arrives, so results always go to the
            // invoker that init assigned last.
            invoker.onReceiveResult(intent);
        }
    }

    /**
     * Null whenever no receiver is registered; registerTakeReceiver and unregisterTakeReceiver use
     * it as their guard.
     */
    private TakeReceiver takeReceiver;

    /**
     * Matches queued or running commands whose drive type equals the one being cancelled, such as
     * all vibration commands.
     */
    private static class DriveTypePredicate implements Predicate<TakeCommand> {

        private final int driveType;

        private DriveTypePredicate(int driveType) {
            this.driveType = driveType;
        }

        @Override
        public boolean test(TakeCommand takeCommand) {
            return takeCommand.getDriveType() == driveType;
        }
    }


    /**
     * Returns without logging when no chain is set.
     */
    public void onTakeCreate(TakeCommand command) {
        if (takeChain == null) {
            return;
        }
        LoggerProxy.d(TAG, LogContent.desc_TakeCommand(command, "收到抓拍命令"));
        takeChain.onCreate(command);
    }

    public void onTakeStart(TakeCommand command) {
        if (takeChain == null) {
            return;
        }
        LoggerProxy.d(TAG, LogContent.desc_TakeCommand(command, "开始执行抓拍"));
        takeChain.onStart(command);
    }

    /**
     * Bridge hears about the result before the chain does. A success goes to onSucceed, anything
     * else to onFailure. The direction must not be null because its description is logged first,
     * and the bean must not be null because isSuccess is called on it.
     */
    public void onReceiveTakeResult(TakeCommand command, TakeResultBean takeResultBean, Const.CameraFace direction) {
        if (takeChain == null) {
            return;
        }
        LoggerProxy.d(TAG, LogContent.desc_TakeCommand(command, "收到抓拍结果")
                + "[direction=" + direction.getDesc() + "]"
                + " : " + LogContent.desc_TakeResultBean(takeResultBean));
        Bridge bridge = Bridge.getInstance();
        bridge.onTakeDone(takeResultBean);
        if (takeResultBean.isSuccess()) {
            takeChain.onSucceed(takeResultBean);
        } else {
            takeChain.onFailure(takeResultBean);
        }
    }

    public void onTakeDone(TakeCommand command) {
        // The completion line is logged even when there is no chain.
        LoggerProxy.d(TAG, LogContent.desc_TakeCommand(command, "抓拍执行完成"));
        if (takeChain == null) {
            return;
        }
        takeChain.onDone(command);
    }

    /**
     * Each face's stored result is sent through onReceiveTakeResult, and the command is then
     * closed with onTakeDone. When a chain is set, every CameraFace needs a non-null entry in the
     * results map, or isSuccess throws.
     */
    public void onTakeCommandFailure(TakeCommand command) {
        EnumMap<Const.CameraFace, TakeResultBean> results = command.getTakeResults();
        for (Const.CameraFace direction : Const.CameraFace.values()) {
            onReceiveTakeResult(command, results.get(direction), direction);
        }
        onTakeDone(command);
    }


    /**
     * Results copied from another command's capture on this face skip the take chain. Each one is
     * converted and handed to Bridge as a new upload, and an empty list only produces the log
     * line.
     */
    public void onReceiveShareResult(TakeCommand fromCommand, List<TakeResultBean> shareResults, Const.CameraFace direction) {
        StringBuilder builder = new StringBuilder();
        builder.append(LogContent.desc_TakeCommand(fromCommand, "共享" + direction.getDesc() + "摄像头结果"));
        builder.append(" shareResults = ");
        for (TakeResultBean takeResultBean : shareResults) {
            builder.append(LogContent.desc_TakeResultBean(takeResultBean)).append(" ");
        }
        LoggerProxy.d(TAG, builder.toString());
        Bridge bridge = Bridge.getInstance();
        for (TakeResultBean takeResultBean : shareResults) {
            UploadBean uploadBean = DataAdapter.adaptFromTakeResultToUpload(takeResultBean);
            bridge.receiveNewUpload(uploadBean);
        }
    }

}
