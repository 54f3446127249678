/*
 * Wires the take, upload, event and collision managers together as one process-wide singleton and
 * forwards calls between them. init must run first. It starts LitePal, then builds a take chain,
 * an upload chain and an event chain and hands each to its manager. It keeps three chain items in
 * fields so later methods can call them directly. Collision results are looked up by eventId
 * through CollisionManager, and the synchronized methods change a stored result and persist it.
 * The two delete methods remove upload beans, events, take results and collision records for
 * expired sessions or surplus events.
 */
package com.synedex.helper.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.synedex.common.utils.JavaClassUtil;
import com.synedex.helper.collision.CollisionManager;
import com.synedex.helper.collision.CollisionResult;
import com.synedex.helper.collision.CollisionStatus;
import com.synedex.helper.db.DataHelper;
import com.synedex.helper.event.EventManager;
import com.synedex.helper.event.bean.CollisionEvent;
import com.synedex.helper.event.bean.EventBean;
import com.synedex.helper.event.responsibility.DbAndCollisionEventChainItem;
import com.synedex.helper.event.responsibility.EventChain;
import com.synedex.helper.event.responsibility.EventChainItem;
import com.synedex.helper.log.LoggerProxy;
import com.synedex.helper.take.TakeManager;
import com.synedex.helper.take.bean.TakeResultBean;
import com.synedex.helper.take.invoker.TakeInvoker;
import com.synedex.helper.take.responsibility.DBTakeChainItem;
import com.synedex.helper.take.responsibility.TakeChain;
import com.synedex.helper.take.responsibility.TakeChainItem;
import com.synedex.helper.take.responsibility.WakeLockTakeChainItem;
import com.synedex.helper.upload.UploadManager;
import com.synedex.helper.upload.bean.UploadBean;
import com.synedex.helper.upload.priority.CommonUploadPriority;
import com.synedex.helper.upload.priority.UploadPriority;
import com.synedex.helper.upload.responsibility.AccFilterUploadChainItem;
import com.synedex.helper.upload.responsibility.DbAndCollisionUploadChainItem;
import com.synedex.helper.upload.responsibility.FileValidUploadChainItem;
import com.synedex.helper.upload.responsibility.ReportUploadChainItem;
import com.synedex.helper.upload.responsibility.ShareFileUploadChainItem;
import com.synedex.helper.upload.responsibility.TimeoutUploadChainItem;
import com.synedex.helper.upload.responsibility.UploadChain;
import com.synedex.helper.upload.responsibility.UploadChainItem;
import com.synedex.helper.upload.responsibility.WakeLockUploadChainItem;
import com.synedex.helper.utils.Const;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class Bridge implements Cancel {
    public static final String TAG = "Bridge";
    public static final String MODULE_NAME = "App";
    /**
     * Created eagerly when the class loads; with the private constructor, getInstance is the only
     * way to reach it.
     */
    private static final Bridge instance = new Bridge();

    public static Bridge getInstance() {
        return instance;
    }

    private Bridge() {
    }

    /**
     * Must run before updateCollisionResultMap or onTakeDone, because those use the chain item
     * fields, which stay null until this method assigns them.
     */
    public void init(Context context, TakeInvoker takeInvoker, Const.TakeStrategyName takeStrategyName) {
        // LitePal needs a context before any database call, including the deleteAll and select
        // calls made later in this class.
        LitePal.initialize(context);

        DataHelper.getInstance().init();
        CollisionManager.getInstance().init();

        // Take
        List<TakeChainItem> takeChainItems = new ArrayList<>();
        // TakeChain receives its items in list order: the database item first, then the wake-lock
        // item.
        takeChainItems.add(new DBTakeChainItem());
        takeChainItems.add(new WakeLockTakeChainItem());
        TakeChain takeChain = new TakeChain(takeChainItems);
        TakeManager.getInstance().init(context, takeInvoker, takeStrategyName, takeChain);

        // UploadBean
        collisionUploadChainItem = new DbAndCollisionUploadChainItem();
        // The report item is also kept in a field so onTakeDone can report a failure directly,
        // outside the upload chain.
        reportChainItem = new ReportUploadChainItem();
        List<UploadChainItem> chainItems = new ArrayList<>();
        chainItems.add(collisionUploadChainItem);
        chainItems.add(new AccFilterUploadChainItem());
        chainItems.add(reportChainItem);
        // 仅顺序拍摄策略需要过滤分享文件
        if (takeStrategyName == Const.TakeStrategyName.Sequential) {
            // With the Sequential strategy the upload chain has seven items, with the share-file
            // filter between the report and file-valid items. Other strategies get six.
            chainItems.add(new ShareFileUploadChainItem());
        }
        chainItems.add(new FileValidUploadChainItem());
        chainItems.add(new WakeLockUploadChainItem());
        chainItems.add(new TimeoutUploadChainItem());
        UploadChain uploadChain = new UploadChain(chainItems);
        UploadManager.getInstance().init(context, uploadChain);

        // EventBean
        collisionEventChainItem = new DbAndCollisionEventChainItem();
        List<EventChainItem> eventChainItems = new ArrayList<>();
        eventChainItems.add(collisionEventChainItem);
        EventChain eventChain = new EventChain(eventChainItems);
        EventManager.getInstance().init(eventChain);
    }

    // 用于重连网络后尽快回复上传 //
    public void onNetStateChanged(boolean connected) {
        // Only a reconnect acts here; a disconnect is ignored. Uploads are re-enabled with code 0,
        // then DataHelper is re-initialized before queued events restart.
        if (connected) {
            setUploadEnable(true, 0, "网络恢复连接");
            DataHelper.getInstance().init();
            // 重新上报断网期间排队的事件
            EventManager.getInstance().start();
        }
    }

    // 用于重连网络后尽快回复上传 //

    // ------ 内部核心方法 ------ //

    public void setUploadEnable(boolean uploadEnable, int code, String reason) {
        // Enabling starts the upload manager and disabling cancels it. The code is used only on
        // the cancel path, apart from the log line.
        LoggerProxy.d(TAG, "setUploadEnable(enable=" + uploadEnable + ", code=" + code + ", reason=" + reason + ")");
        UploadManager uploadManager = UploadManager.getInstance();
        uploadManager.setUploadEnable(uploadEnable, reason);

        if (uploadEnable) {
            uploadManager.start();
        } else {
            uploadManager.cancel(code, reason);
        }
    }

    /**
     * 接受新的上传任务
     */
    public void receiveNewUpload(UploadBean uploadBean) {
        UploadManager.getInstance().onReceiveNewUpload(uploadBean);
    }

    // ------ 内部核心方法 ------ //

    // -------------
    // 碰撞
    // -------------

    /**
     * 接收碰撞结果
     */
    public void receiveCollision(String takeSession, String eventId, int takeNum, int result, CollisionEvent collisionEvent) {
        // 保存碰撞结果
        CollisionResult collisionResult = new CollisionResult(takeSession, eventId, result);
        // The result is stored before TakeManager hears of the collision. A null collisionEvent
        // just skips the final start call.
        CollisionManager.getInstance().saveCollision(collisionResult);
        // 处理take
        TakeManager.getInstance().receiveCollisionTake(takeSession, eventId, takeNum);
        if (collisionEvent != null) {
            collisionEvent.start();
        }
    }

    // -------------
    // 碰撞
    // -------------

    // ----返回值定义为本地碰撞结果, 无记录时返回3 -----//
    public int collisionCheckResult(String eventId) {
        CollisionResult collisionResult = CollisionManager.getInstance().query(eventId);
        // A missing record maps to CollisionStatus.COMPLETED rather than null, so callers always
        // get an int status.
        return collisionResult == null ? CollisionStatus.COMPLETED : collisionResult.getResult();
    }

    public boolean isEventUploaded(String eventId) {
        CollisionManager instance = CollisionManager.getInstance();
        CollisionResult collisionResult = instance.query(eventId);
        // Returns false straight away when no record exists, without asking CollisionManager.
        return collisionResult != null && instance.isEventUploaded(collisionResult);
    }

    /**
     * All three update methods lock the singleton, so they never interleave. An unknown eventId is
     * ignored. After persisting, the new result goes to both collision chain items so the upload
     * and event chains see it.
     */
    public synchronized void updateCollisionResultMap(String eventId, int newResult) {
        CollisionManager manager = CollisionManager.getInstance();
        CollisionResult collisionResult = manager.query(eventId);
        if (collisionResult == null) {
            return;
        }

        int oldResult = collisionResult.getResult();
        collisionResult.setResult(newResult);
        LoggerProxy.d("Collision", "eventId = " + eventId + ", result from " + oldResult + " to " + newResult);
        manager.updateCollisionResultMap(collisionResult, "更新碰撞状态-" + newResult);

        collisionUploadChainItem.updateCollisionResult(eventId, newResult);
        collisionEventChainItem.updateCollisionResult(eventId, newResult);
    }

    public synchronized void collisionEventReported(String eventId) {
        CollisionManager manager = CollisionManager.getInstance();
        CollisionResult collisionResult = manager.query(eventId);
        if (collisionResult == null) {
            return;
        }
        // The flag is changed on the queried record and then persisted through
        // updateCollisionResultMap.
        collisionResult.setIsEventUpload(1);
        LoggerProxy.d("Collision", "更新isEventUpload, sessionId = " + collisionResult.getSessionId() + ", eventId = " + collisionResult.getEventId());
        manager.updateCollisionResultMap(collisionResult, "碰撞事件上报成功");
    }

    public synchronized void updateUploadedFile(String eventId, String from) {
        CollisionManager manager = CollisionManager.getInstance();
        CollisionResult collisionResult = manager.query(eventId);
        if (collisionResult == null) {
            return;
        }
        LoggerProxy.d(TAG, from + " 更新collisionResult.uploadedFile");
        // The from argument only labels the log line. An unknown eventId leaves the count
        // unchanged.
        manager.increaseUploaded(collisionResult);
    }

    public void reportImportantEvent(EventBean eventBean) {
        // Important events must carry a reqType of 0 or more. A negative value throws before
        // EventManager sees the bean, while reportNotImportantEvent skips this check.
        if (eventBean.getReqType() < 0) {
            throw new IllegalArgumentException("重要消息的上报, 一定要对reqType赋值");
        }
        EventManager eventManager = EventManager.getInstance();
        eventManager.startReport(eventBean);
    }

    public void reportNotImportantEvent(EventBean eventBean) {
        EventManager eventManager = EventManager.getInstance();
        eventManager.startReport(eventBean);
    }

    public void onTakeDone(TakeResultBean resultBean) {
        // If willRetryUpload accepts the converted bean, it is queued as a new upload. Otherwise
        // the failure goes straight to the report item and bypasses the rest of the upload chain.
        UploadBean uploadBean = DataAdapter.adaptFromTakeResultToUpload(resultBean);
        if (UploadBean.willRetryUpload(uploadBean)) {
            receiveNewUpload(uploadBean);
        } else {
            reportChainItem.reportFailure(uploadBean);
        }
    }

    @Override
    public void cancel(String sessionId, int cancelCode, String reason) {
        TakeManager.getInstance().cancel(sessionId, cancelCode, reason);
        UploadManager.getInstance().cancel(sessionId, cancelCode, reason);
    }

    @Override
    public void cancel(int driveType, int cancelCode, String reason) {
        TakeManager.getInstance().cancel(driveType, cancelCode, reason);
        UploadManager.getInstance().cancel(driveType, cancelCode, reason);
    }

    // -----Helper代码抽取值段----- //
    private DbAndCollisionUploadChainItem collisionUploadChainItem;
    private DbAndCollisionEventChainItem collisionEventChainItem;
    private ReportUploadChainItem reportChainItem;

    public void setUploadPriority(UploadPriority uploadPriority) {
        // Null restores the shared default, so getUploadPriority never returns null.
        this.uploadPriority = uploadPriority == null ? commonUploadPriority : uploadPriority;
    }

    /**
     * Declared above uploadPriority because field initializers run in text order, so
     * uploadPriority's initializer reads an already-built default.
     */
    private final UploadPriority commonUploadPriority = new CommonUploadPriority();
    private UploadPriority uploadPriority = commonUploadPriority;

    public UploadPriority getUploadPriority() {
        return uploadPriority;
    }

    /**
     * Removes upload beans with code FILE_EXCEED_7_DAYS, then events and take results for their
     * sessions, then collision records for their events. Session and event ids are de-duplicated
     * and empty ones dropped, e.g. sessions A, A, "" give [A]. Collision deletion is skipped when
     * no eventId is left.
     */
    public void delete_exceed_7days(List<UploadBean> uploadBeans) {
        // 组件内数据清理//
        String errorMsg = Const.UploadErrorCode.getErrorMsg(Const.UploadErrorCode.FILE_EXCEED_7_DAYS);
        UploadManager.getInstance().deleteUploadBeans(uploadBeans, false, Const.UploadErrorCode.FILE_EXCEED_7_DAYS, errorMsg);

        List<String> sessionIds = new ArrayList<>();
        for (UploadBean uploadBean : uploadBeans) {
            String sessionId = uploadBean.getSessionId();
            if (!TextUtils.isEmpty(sessionId) && !sessionIds.contains(sessionId)) {
                sessionIds.add(sessionId);
            }
        }
        // This condition is used only for the TakeResultBean delete. EventManager takes the id
        // list itself.
        String sessionCondition = "sessionId in (" + JavaClassUtil.buildSqlConditionIn(sessionIds) + ")";

        // 组件内数据清理//

        EventManager.getInstance().deleteBySessionId(sessionIds);
        int takeDeletes = LitePal.deleteAll(TakeResultBean.class, sessionCondition);
        LoggerProxy.d(TAG, "take 删除 sessionIds : " + sessionIds + ", deletes : " + takeDeletes);

        List<String> eventIds = new ArrayList<>();
        for (UploadBean uploadBean : uploadBeans) {
            String eventId = uploadBean.getEventId();
            if (!TextUtils.isEmpty(eventId) && !eventIds.contains(eventId)) {
                eventIds.add(eventId);
            }
        }

        if (!JavaClassUtil.isEmpty(eventIds)) {
            CollisionManager.getInstance().delete(eventIds);
        }
    }

    /**
     * Looks up the upload beans of the given events and deletes them with code
     * FILE_EXCEED_50_EVENTS. It then deletes the events, take results and collision records for
     * the same ids. The select and the take delete share one condition string.
     */
    public void delete_exceed_50events(List<String> eventIds) {
        String eventIdCondition = "eventId in (" + JavaClassUtil.buildSqlConditionIn(eventIds) + ")";
        // The cast makes the null argument a String array for the varargs select call.
        List<UploadBean> uploadBeans = LitePal.select((String[]) null)
                .where(eventIdCondition)
                .find(UploadBean.class);

        // 组件内数据清理//
        String errorMsg = Const.UploadErrorCode.getErrorMsg(Const.UploadErrorCode.FILE_EXCEED_50_EVENTS);
        UploadManager.getInstance().deleteUploadBeans(uploadBeans, false, Const.UploadErrorCode.FILE_EXCEED_50_EVENTS, errorMsg);

        EventManager.getInstance().deleteByEventId(eventIds);
        int takeDeletes = LitePal.deleteAll(TakeResultBean.class, eventIdCondition);
        LoggerProxy.d(TAG, "take 删除 eventIds : " + eventIds + ", deletes : " + takeDeletes);

        CollisionManager.getInstance().delete(eventIds);
    }
    // -----Helper代码抽取值段 -----//
}
