/*
 * Singleton that posts stored events to the server and tracks, in reportList, those in flight or
 * waiting for the network. startReport first asks the chain passed to init whether a chain item
 * takes the event; otherwise execute queues it and posts its form body. The HTTP callback drops
 * the event from the list and, on an accepted or refused reply, deletes its database row. start
 * replays the list, and the delete methods purge events by session or event ID. Every access to
 * reportList holds the manager's lock.
 */
package com.synedex.helper.event;

import androidx.core.util.Predicate;

import com.synedex.common.http.HttpCall;
import com.synedex.common.http.ResultCallback;
import com.synedex.common.utils.JavaClassUtil;
import com.synedex.helper.bridge.Bridge;
import com.synedex.helper.db.DataHelper;
import com.synedex.helper.event.bean.EventBean;
import com.synedex.helper.event.responsibility.EventChain;
import com.synedex.helper.event.responsibility.EventChainItem;
import com.synedex.helper.external.ExternalHelperProxy;
import com.synedex.helper.log.LogContent;
import com.synedex.helper.log.LoggerProxy;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.litepal.LitePal;

/**
 * description: 事件<br>
 */
public class EventManager {

    public static final String TAG = "Event";

    private static final EventManager instance = new EventManager();
    /**
     * Set by init; startReport dereferences it, so init must run before any event is reported.
     */
    private EventChain chain;

    /**
     * 上报队列，队列中的事件不重复
     */
    private final List<EventBean> reportList = new ArrayList<>();

    private EventManager() {

    }

    public static EventManager getInstance() {
        return instance;
    }

    public void init(EventChain chain) {
        this.chain = chain;
    }

    public synchronized boolean isReportListEmpty() {
        return JavaClassUtil.isEmpty(reportList);
    }

    /**
     * The copy is taken under the lock and iterated outside it, so startReport and the HTTP
     * callbacks can change reportList during the loop. Entries still listed, such as those held
     * back while offline, are sent again.
     */
    public void start() {
        if (isReportListEmpty()){
            // 上报队列为空时刷新轮询
            DataHelper.getInstance().refreshPollQuery();
        } else {
            // 立即执行一次报告事件
            List<EventBean> snapshot;
            synchronized (this) {
                snapshot = new ArrayList<>(reportList);
            }
            for (EventBean item : snapshot) {
                startReport(item);
            }
        }
    }

    /**
     * 事件上报(拒绝重复,确保上报结果后再删除)
     */
    public void startReport(EventBean eventBean) {
        if (eventBean == null) {
            return;
        }
        // 判定是否允许
        EventChainItem item = chain.onCreate(eventBean);
        // A non-null item from the chain handles the event itself through onDone; only a null
        // result sends it straight to execute.
        if (item != null) {
            item.onDone(eventBean);
        } else {
            execute(eventBean);
        }
    }

    /**
     * 确认碰撞后事件(直接上报)
     *
     * @param eventList 待上报事件集合.
     */
    public synchronized void onCollisionChecked(List<EventBean> eventList) {
        for (EventBean eventBean : eventList) {
            LoggerProxy.d(TAG, LogContent.desc_Collision(eventBean, "碰撞确认"));
            execute(eventBean);
        }
    }

    private synchronized void execute(final EventBean eventBean) {
        // The contains check keeps one list entry per event when the same bean is queued again,
        // for example by start replaying the list.
        if(!reportList.contains(eventBean)) {
            reportList.add(eventBean);
        }

        // Without a connection the event stays in reportList, so a later start call retries it.
        if(!ExternalHelperProxy.getInstance().isNetworkConnected()) {
            LoggerProxy.d(TAG, "网络未连接");
            return;
        }

        final long id = eventBean.getId();
        final String url = eventBean.getReqUrl();
        final FormBody body = eventBean.getReqBody();
        // An id of 0 suppresses the start and failure logs and, on success, the database delete.
        if (id != 0) {
            LoggerProxy.d(TAG, LogContent.desc_EventBean(eventBean, "开始上报"));
        }

        HttpCall.getInstance().doAsynPost(url, body, new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                done();
                if (id == 0) {
                    return;
                }
                delete("上报成功", "id=" + id);
            }

            // A data failure also runs delete, whatever the id, so a refused event is dropped just
            // like an accepted one.
            @Override
            public void onDataFail(int errorCode, String errorMsg) {
                // 删除
                done();
                delete("上报被拒", "id=" + id + ", errorCode=" + errorCode + ", errorMsg=" + errorMsg);
            }

            // A transport failure only clears the in-memory entry; the database row is kept.
            @Override
            public void onFail(Throwable exception, int errorCode, String errorMsg) {
                done();
                if (id != 0) {
                    LoggerProxy.e(TAG, LogContent.desc_EventBean(eventBean, "上报失败(" + id + ", " + errorCode + " : " + errorMsg));
                }
            }

            // Takes the manager's lock like every other reportList access; removing a bean already
            // purged by deleteBySessionId or deleteByEventId changes nothing.
            private void done() {
                synchronized (EventManager.this) {
                    reportList.remove(eventBean);
                }
            }

            private void delete(String msg, String log) {
                // 平台接收的信息清除内存中已上报事件
                Bridge bridge = Bridge.getInstance();
                String eventId = eventBean.getEventId();
                int reqType = eventBean.getReqType();
                // Collision and failed-upload events also notify the bridge by eventId before the
                // row is deleted; other request types only lose their row.
                if(reqType == EventConstants.COLLISION) {
                    bridge.collisionEventReported(eventId);
                } else if (reqType == EventConstants.UPLOADFILE_FAIL) {
                    bridge.updateUploadedFile(eventId, "DbAndCollisionEventChainItem");
                }
                // 删除数据库操作
                String logText = msg + "(" + log + ", delete=" + LitePal.delete(EventBean.class, id) + ")";
                LoggerProxy.d(TAG, LogContent.desc_EventBean(eventBean, logText));
            }
        });
    }

    /**
     * Matches on sessionId in memory and in the database, where buildSqlConditionIn joins the IDs
     * into an IN clause; an event already posted leaves the list, but its callback still runs
     * later.
     */
    public synchronized void deleteBySessionId(List<String> deletedList) {
        List<EventBean> list = JavaClassUtil.find(reportList, new Predicate<EventBean>() {
            @Override
            public boolean test(EventBean eventBean) {
                return deletedList.contains(eventBean.getSessionId());
            }
        });
        reportList.removeAll(list);

        String deleteIn = JavaClassUtil.buildSqlConditionIn(deletedList);
        LoggerProxy.d(TAG, "event 删除 sessionIdIn = " + deleteIn
                + ", deleteBySessionId = " + LitePal.deleteAll(EventBean.class, "sessionId in (" + deleteIn + ")"));
    }

    /**
     * Same purge as deleteBySessionId, keyed on eventId instead.
     */
    public synchronized void deleteByEventId(List<String> deletedList) {
        List<EventBean> list = JavaClassUtil.find(reportList, new Predicate<EventBean>() {
            @Override
            public boolean test(EventBean eventBean) {
                return deletedList.contains(eventBean.getEventId());
            }
        });
        reportList.removeAll(list);

        String deleteIn = JavaClassUtil.buildSqlConditionIn(deletedList);
        LoggerProxy.d(TAG, "event 删除 eventIdIn = " + deleteIn
                + ", deleteByEventId = " + LitePal.deleteAll(EventBean.class, "eventId in (" + deleteIn + ")"));
    }
}
