/*
 * Singleton that polls the database every five minutes on a Handler and resends or fails work
 * stored longer than six minutes. Each poll fixes a cutoff time, schedules the next poll, then
 * queries up to 15 old events and up to 15 old uploads to resubmit through Bridge, and up to 15
 * captures still in the new state to report as failed and delete. Event and upload polling are
 * skipped while their managers still have queued work. init starts polling, refreshPollQuery moves
 * the next poll to five seconds away, and release stops it.
 */
package com.synedex.helper.db;

import android.os.Handler;
import android.os.Message;

import com.synedex.common.utils.JavaClassUtil;
import com.synedex.helper.bridge.Bridge;
import com.synedex.helper.event.EventManager;
import com.synedex.helper.event.bean.EventBean;
import com.synedex.helper.log.LoggerProxy;
import com.synedex.helper.take.bean.TakeResultBean;
import com.synedex.helper.upload.UploadManager;
import com.synedex.helper.upload.bean.UploadBean;

import java.util.List;

import org.litepal.LitePal;

public class DataHelper {

    private static final String TAG = "DataHelper";
    private static final int MSG_POLL_QUERY = 100;
    private static final DataHelper instance = new DataHelper();
    //查询早于queryEarlierThan时间的事件、上传和抓拍记录
    private long queryEarlierThan;
    //轮询数据库的间隔 5 分钟
    private static final int DELTA_TIME = 5 * 60 * 1000;
    //查询数据库中几分钟之前的事件和抓拍记录 6 分钟
    private static final int QUERY_EARLIER_THAN = 6 * 60 * 1000;
    //每次最多查询15条记录
    private static final int QUERY_LIMIT = 15;



    /**
     * Created when the singleton is initialized, so it binds to the looper of the thread that
     * first loads DataHelper, and every poll runs there.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_POLL_QUERY) {
                //轮询数据库, 然后根据实际情况直接回传失败, 或者触发重试操作
                queryEarlierThan = System.currentTimeMillis() - QUERY_EARLIER_THAN;
                // Scheduled before querying, so polling continues whatever the queries find.
                startPollQuery(); //一直轮询
                poll_query_event();
                poll_query_upload();
                poll_query_take();
            }
            // Returning false also passes the message to the Handler's own handleMessage, which a
            // plain Handler leaves empty.
            return false;
        }
    });

    public static DataHelper getInstance() {
        return instance;
    }

    private DataHelper() {}

    public void init() {
        startPollQuery();
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

    private void startPollQuery() {
        // The guard keeps repeated init calls from stacking poll messages; during handling the
        // current message is already dequeued, so a new one is normally scheduled.
        if (!handler.hasMessages(MSG_POLL_QUERY)) {
            handler.sendEmptyMessageDelayed(MSG_POLL_QUERY, DELTA_TIME);
        }
    }

    public void refreshPollQuery() {
        // Drops any pending poll and schedules one in five seconds; after it, polls return to the
        // five-minute interval.
        handler.removeMessages(MSG_POLL_QUERY);
        handler.sendEmptyMessageDelayed(MSG_POLL_QUERY, 5 * 1000);
    }

    private void poll_query_event() {
        //查询事件上报数据中超过一定时间并且未上传的, 重新触发上报
        if (!EventManager.getInstance().isReportListEmpty()) {
            LoggerProxy.d(TAG, "event有数据正在上传, 此次轮询跳过");
            return;
        }

        // At most 15 rows per poll, so a larger backlog drains over several polls.
        List<EventBean> eventBeans = LitePal.select((String[])null)
                .where("eventTime < ?", String.valueOf(queryEarlierThan))
                .limit(QUERY_LIMIT)
                .find(EventBean.class);
        if (JavaClassUtil.isEmpty(eventBeans)) {
            return;
        }

        for (EventBean eventBean : eventBeans) {
            Bridge.getInstance().reportImportantEvent(eventBean);
        }
    }

    private void poll_query_upload() {
        if (!UploadManager.getInstance().isUploadListEmpty()) {
            LoggerProxy.d(TAG, "upload有数据正在上传, 此次轮询跳过");
            return;
        }

        List<UploadBean> uploadBeans = LitePal.select((String[])null)
                .where("sysTimestamp < ?", String.valueOf(queryEarlierThan))
                .limit(QUERY_LIMIT)
                .find(UploadBean.class);
        if (JavaClassUtil.isEmpty(uploadBeans)) {
            return;
        }

        for (UploadBean uploadBean : uploadBeans) {
            Bridge.getInstance().receiveNewUpload(uploadBean);
        }
    }

    private void poll_query_take() {
        // Unlike the other two queries, this one runs even while other work is in progress.
        List<TakeResultBean> failedTakeResults = LitePal.select((String[])null)
                .where("takeState = ? and sysTimestamp < ?", String.valueOf(TakeResultBean.TAKE_STATE_NEW), String.valueOf(queryEarlierThan))
                .limit(QUERY_LIMIT)
                .find(TakeResultBean.class);
        //返回失败并删除数据库记录
        for (TakeResultBean failedTakeResult : failedTakeResults) {
            LoggerProxy.d(TAG, "failedTakeResult : " + failedTakeResult);
            // The failure is reported through onTakeDone and the row deleted, so the next poll
            // does not report it again.
            failedTakeResult.setResultCode(-1);
            failedTakeResult.setErrorMsg("抓拍过程中应用重启, 没有收到抓拍结果");
            Bridge.getInstance().onTakeDone(failedTakeResult);
            int deletes = failedTakeResult.delete();
            LoggerProxy.d(TAG, "转换事件上报 delete = " + deletes);
        }
    }

}
