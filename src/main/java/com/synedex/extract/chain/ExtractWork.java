/*
 * Base link of a chain of task handlers. handle() forwards a task to next when getFilter rejects
 * it. Otherwise it queues the task in tasks, calls handleInner, then start, so the subclass can
 * work through the queue. init(DBInterface, ExternalEventInterface) must run before tasks are
 * processed, because subclasses use mDBInterface. init(List) seeds the queue with stored tasks
 * that pass the filter. nextHandle passes a finished task down the chain and stops at the last
 * link.
 */
package com.synedex.extract.chain;

import androidx.core.util.Predicate;

import com.synedex.common.http.log.LoggerProxy;
import com.synedex.common.utils.JavaClassUtil;
import com.synedex.extract.bean.Task;
import com.synedex.extract.db.DBInterface;
import com.synedex.extract.external.ExternalEventInterface;
import com.synedex.extract.utils.ExtractLogHelper;
import com.synedex.extract.utils.FFmpegConstant;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class ExtractWork {
    /**
     * 20000 ms, the wait before retrying after an interrupt or a lost network.
     */
    public static final long RETRY_DELAY = 20 * 1000;

    /**
     * desc() runs during superclass construction, so an override must not read subclass fields.
     */
    public final String TAG = "ExtractFrame/" + desc();

    protected DBInterface            mDBInterface;
    protected ExternalEventInterface mExternalEventInterface;
    /**
     * 下一个处理者
     */
    protected ExtractWork            next;

    /**
     * Thread-safe queue of tasks waiting for this link; subclasses poll it one task at a time.
     */
    protected final ConcurrentLinkedQueue<Task> tasks = new ConcurrentLinkedQueue<>();

    /**
     * 设定下一个处理者
     */
    public void setNext(ExtractWork next) {
        this.next = next;
    }

    /**
     * 接收数据，处理或分发
     */
    public final void handle(Task task) {
        LoggerProxy.d(TAG, ExtractLogHelper.msg(task, "[" + FFmpegConstant.getExtractFrameStatus(task.extractState) + "]交由 " + desc() + " 处理"));

        Predicate<Task> filter = getFilter();
        // A null filter accepts every task.
        if (filter != null && !filter.test(task)) {
            nextHandle(task);
            return;
        }

        tasks.add(task);
        handleInner(task);
        start();
    }

    protected abstract Predicate<Task> getFilter();

    public void handleInner(Task task) {}

    /**
     * When there is no next link, the task's handling ends with only a log line.
     */
    public void nextHandle(Task task) {
        // 当前节点没有 next，处理结束
        if (next == null) {
            LoggerProxy.d(TAG, "[" + task.orderId + "]由" + desc() + "处理完成");
            return;
        }

        // 由下一级接着处理
        next.handle(task);
    }

    public synchronized void init(DBInterface dbInterface, ExternalEventInterface externalEventInterface) {
        mDBInterface = dbInterface;
        mExternalEventInterface = externalEventInterface;
    }

    /**
     * Tasks failing the filter are not queued here; start() runs even when no task matches.
     */
    public synchronized void init(List<Task> dbInitTasks) {
        List<Task> filterDest = JavaClassUtil.find(dbInitTasks, getFilter());    // 在开始工作前, 执行一下任务状态过滤
        tasks.addAll(filterDest);
        start();
    }

    protected abstract String desc();

    protected abstract void start();

    /**
     * Milliseconds between tasks; subclasses may override it.
     */
    public long taskInterval() {
        return 1000;
    }

    public void release() {
        tasks.clear();
    }

    /**
     * False until an external event interface is set; otherwise its answer pauses work.
     */
    protected boolean interrupt() {
        return mExternalEventInterface != null && mExternalEventInterface.interrupt();
    }


    /**
     * Substring checks on the message, so a message that merely contains one of these exception
     * names or network error phrases counts; null gives false.
     */
    public static boolean isNetExceptionMsg(String errorMsg) {
        return errorMsg != null && (errorMsg.contains("UnknownHostException")
                || errorMsg.contains("SocketTimeoutException")
                || errorMsg.contains("SocketException")
                || errorMsg.contains("ConnectTimeoutException")
                || errorMsg.contains("ConnectException")
                || errorMsg.contains("网络请求超时")
                || errorMsg.contains("域名解析错误")
                || errorMsg.contains("网络连接异常")
        );
    }
}
