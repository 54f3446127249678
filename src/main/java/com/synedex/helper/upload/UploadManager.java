/*
 * Singleton queue that holds pending upload tasks, orders them by priority and age, and hands one
 * at a time to an upload invoker. New tasks pass the chain's onCreate check, are added by
 * updateQueue (which may cancel a running task to make room), and prepareToUpload then sorts,
 * picks and checks network, the enable flag and busy state before startUpload gives the task to
 * the invoker. The invoker reports back through uploadStateListener, which records the state,
 * updates the database, files and chain, clears the current task and schedules the next attempt
 * one second later on the main looper. init must run first, since chain and invoker are null until
 * then; shared state is guarded by the instance monitor.
 */
package com.synedex.helper.upload;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.util.Predicate;

import com.synedex.common.utils.FilesUtil;
import com.synedex.common.utils.JavaClassUtil;
import com.synedex.helper.bridge.Bridge;
import com.synedex.helper.bridge.Cancel;
import com.synedex.helper.bridge.DataAdapter;
import com.synedex.helper.db.DataHelper;
import com.synedex.helper.external.ExternalHelperProxy;
import com.synedex.helper.log.LogContent;
import com.synedex.helper.log.LoggerProxy;
import com.synedex.helper.upload.bean.UploadBean;
import com.synedex.helper.upload.invoker.UploadInvoker;
import com.synedex.helper.upload.invoker.UploadRunnable;
import com.synedex.helper.upload.invoker.tencent.TencentUploadInvoker;
import com.synedex.helper.upload.picker.DefUploadPicker;
import com.synedex.helper.upload.picker.UploadPicker;
import com.synedex.helper.upload.priority.UploadPriority;
import com.synedex.helper.upload.responsibility.UploadChain;
import com.synedex.helper.upload.responsibility.UploadChainItem;
import com.synedex.helper.utils.Const;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

public class UploadManager implements Cancel {

    public static final String TAG = "Upload";

    /**
     * 600,000 ms, the age after which a running task can be preempted and a queued task gets its
     * priority raised.
     */
    private static final long TEN_MINUTE = 10 * 60 * 1000;

    /**
     * 上传列表，保存所有的待上传任务
     */
    private final List<UploadBean> uploadList = new ArrayList<>();
    /**
     * Only the invoker listener assigns this, and isUploading reads it, so the manager counts as
     * busy only after the invoker reports PREPARING or IN_PROGRESS.
     */
    private Const.UploadState uploadState = Const.UploadState.IDLE;
    /**
     * Keeps the runnable for each task given to the invoker, so that cancel can stop the running
     * one; onDone removes the entry.
     */
    private final Map<UploadBean, UploadRunnable> uploadRunnableMap = new HashMap<>();
    /**
     * Set in startUpload and cleared in onDone. Predicate cancels never take this bean out of the
     * queue directly; they cancel its runnable and wait for the listener.
     */
    private UploadBean curUploadBean;

    /**
     * When false, prepareToUpload leaves tasks queued and logs enableUploadReason; an upload
     * already running is not stopped.
     */
    private volatile boolean enableUpload = true;
    private volatile String enableUploadReason = "";

    private UploadInvoker invoker;

    /**
     * Dereferenced without null checks in most paths, so init must be called before any task
     * arrives.
     */
    private UploadChain chain;

    /**
     * 延迟1秒上传任务
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });


    /**
     * 单例
     */
    private UploadManager() {

    }

    private static final UploadManager instance = new UploadManager();

    public static UploadManager getInstance() {
        return instance;
    }

    /**
     * 初始化函数
     */
    public void init(Context context, UploadChain chain) {
        // The listener is registered before invoker.init(), so any state reported during init
        // already reaches the manager.
        invoker = new TencentUploadInvoker(context);
        this.chain = chain;
        invoker.setUploadStateListener(uploadStateListener);

        invoker.init();
    }

    public synchronized void setUploadEnable(boolean enable, String reason) {
        LoggerProxy.d(TAG, "setUpload(enable=" + enable + ", reason=" + reason + ")");
        enableUpload = enable;
        enableUploadReason = reason;
    }

    public synchronized boolean isUploadListEmpty() {
        return JavaClassUtil.isEmpty(uploadList);
    }

    /**
     * 主动开始上传触发
     */
    public synchronized void start() {
        // Re-feeds the first queued bean through onReceiveNewUpload; insert will not add it twice
        // while an equal bean with the same file path is queued.
        if (isUploadListEmpty()) {
            LoggerProxy.d(TAG, "上传列表为空");
            return;
        }
        onReceiveNewUpload(uploadList.get(0));
    }

    /*
     * 有新的上传任务来了
     * */
    public synchronized void onReceiveNewUpload(UploadBean uploadBean) {
        if (uploadBean == null) {
            return;
        }

        // A non-null item means the chain intercepted the task: only that item gets onDone, the
        // bean is never queued, and the next queued task is tried one second later.
        UploadChainItem chainItem = chain.onCreate(uploadBean);
        if (chainItem != null) {
            chainItem.onDone(uploadBean);
            String desc = chainItem.name() + ".onCreate" + "拦截任务";
            LoggerProxy.d(TAG, LogContent.desc_UploadBean(uploadBean, "step=0&" + desc));
            uploadNext(desc);
            return;
        }
        LoggerProxy.d(TAG, LogContent.desc_UploadBean(uploadBean, "step=0&收到新上传任务"));

        updateQueue(uploadBean);
        prepareToUpload("onReceiveNewUpload()");
    }

    /**
     * 刷新队列
     */
    public synchronized void onCollisionChecked(List<UploadBean> uploadBeans) {

        // Sorts the caller's list in place with the same order as the queue, so beans are inserted
        // lowest priority value first.
        Collections.sort(uploadBeans, mComparator);

        for (UploadBean uploadBean : uploadBeans) {
            LoggerProxy.d(TAG, LogContent.desc_Collision(uploadBean, "step=0&碰撞确认"));
            updateQueue(uploadBean);
        }

        prepareToUpload("onCollisionChecked()");
    }

    /**
     * 准备上传数据
     */
    private synchronized void prepareToUpload(String method) {

        // With nothing queued, it asks DataHelper to refresh its poll query and stops.
        if (isUploadListEmpty()) {
            DataHelper.getInstance().refreshPollQuery();
            return;
        }

        LoggerProxy.d(TAG, method + " 准备检查上传条件");

        // Sorting first lets the picker see priorities already raised for old tasks.
        sortList();

        UploadBean picked = uploadPicker.pickFirstValidTask(uploadList);
        if (picked == null) {
            return;
        }

        // Network, then the enable flag, then busy state are checked; each failure leaves the
        // picked task queued until a later call to this method.
        if (!ExternalHelperProxy.getInstance().isNetworkConnected()) {
            LoggerProxy.d(TAG, LogContent.desc_UploadBean(picked, "step=0&网络未连接"));
            return;
        }

        if (!enableUpload) {
            LoggerProxy.d(TAG, LogContent.desc_UploadBean(picked,
                    "step=0&暂停上传状态by" + enableUploadReason));
            return;
        }

        if (isUploading()) {
            LoggerProxy.d(TAG, LogContent.desc_UploadBean(picked,
                    "step=0&排队等待(" + LogContent.desc_UploadBean_Minimalism(curUploadBean) + ")"));
            return;
        }

        LoggerProxy.d(TAG, method + " 触发上传新任务");
        startUpload(picked);
    }

    /*开始上传时被拦截任务上传下一个*/
    private synchronized void startUpload(UploadBean uploadBean) {
        LoggerProxy.d(TAG, LogContent.desc_UploadBean(uploadBean, "step=0&准备上传"));

        // If the chain intercepts at start, the bean leaves the queue and its outcome is judged by
        // failedCode: 0 calls onSucceed, anything else onFailure. Otherwise the invoker starts it.
        UploadChainItem chainItem = chain.onStart(uploadBean);
        if (chainItem != null) {
            String desc = chainItem.name() + ".onStart" + "拦截任务";
            LoggerProxy.d(TAG, LogContent.desc_UploadBean(uploadBean, "step=0&" + desc));
            uploadList.remove(uploadBean);
            if (uploadBean.getFailedCode() == 0) {
                chainItem.onSucceed(uploadBean);
            } else {
                chainItem.onFailure(uploadBean);
            }
            chainItem.onDone(uploadBean);
            uploadNext(desc);
        } else {
            UploadRunnable runnable = invoker.startUpload(uploadBean);
            // The bean stays in uploadList while it runs; it is removed only when the listener
            // reports FAILED or SUCCEED.
            curUploadBean = uploadBean;
            uploadRunnableMap.put(uploadBean, runnable);
        }
    }

    /**
     * Not synchronized itself, but the posted runnable calls the synchronized prepareToUpload
     * after 1000 ms.
     */
    private void uploadNext(final String method) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                prepareToUpload(method);
            }
        }, 1 * 1000);
    }

    @Override
    public synchronized void cancel(final String sessionId, int failedCode, String failedMsg) {
        cancel(new Predicate<UploadBean>() {
            @Override
            public boolean test(UploadBean uploadBean) {
                // TextUtils.equals treats two nulls as equal, so a null sessionId matches beans
                // whose sessionId is null.
                return TextUtils.equals(sessionId, uploadBean.getSessionId());
            }
        }, failedCode, failedMsg);
    }

    @Override
    public synchronized void cancel(final int driveType, int failedCode, String failedMsg) {
        cancel(new Predicate<UploadBean>() {
            @Override
            public boolean test(UploadBean uploadBean) {
                return uploadBean.getDriveType() == driveType;
            }
        }, failedCode, failedMsg);
    }

    public synchronized void cancel(int failedCode, String failedMsg) {
        // No-op when nothing is uploading, because the bean overload returns on null.
        cancel(curUploadBean, failedCode, failedMsg);
    }

    public synchronized void cancel(final UploadBean cancelBean, int failedCode, String failedMsg) {
        if (cancelBean == null) return;
        LoggerProxy.d(TAG, "cancel(" + failedMsg + ") : " + cancelBean.getDesc());

        cancel(new Predicate<UploadBean>() {
            @Override
            public boolean test(UploadBean uploadBean) {
                return uploadBean != null && uploadBean.equals(cancelBean);
            }
        }, failedCode, failedMsg);
    }


    /**
     * Matching queued beans, except the current one, are removed, given the code and message, and
     * reported as failures at once. A matching current bean only has its runnable cancelled; its
     * outcome arrives later through the listener.
     */
    private void cancel(Predicate<UploadBean> predicate, int failedCode, String failedMsg) {
        List<UploadBean> cancelBeans = JavaClassUtil.find(uploadList, predicate);
        // Keeps the current bean in the queue so the listener's CANCELED path can decide whether
        // it stays.
        cancelBeans.remove(curUploadBean);
        uploadList.removeAll(cancelBeans);
        for (UploadBean uploadBean : cancelBeans) {
            uploadBean.setFailedCode(failedCode);
            uploadBean.setFailedMsg(failedMsg);
            notifyUploadFailure(uploadBean);
        }

        UploadRunnable runnable = null;
        if (curUploadBean != null && predicate.test(curUploadBean)) {
            runnable = uploadRunnableMap.get(curUploadBean);
        }
        if (runnable != null) {
            runnable.cancel(failedCode, failedMsg);
        }
    }

    private final UploadInvoker.UploadStateListener uploadStateListener = new UploadInvoker.UploadStateListener() {
        @Override
        public void onTransfer(UploadBean uploadBean, Const.UploadState state, Bundle extra) {
            boolean badBean = uploadBean == null;
            LoggerProxy.i(TAG, LogContent.desc_UploadBean(uploadBean, state.toString()));
            // A null bean is logged and otherwise ignored.
            if (badBean) return;
            synchronized (UploadManager.this) {
                // The state is recorded before the empty check, so isUploading stays accurate even
                // when no chain callbacks are made.
                uploadState = state;
                // With an empty queue it returns without chain callbacks, onDone or scheduling the
                // next task.
                if (JavaClassUtil.isEmpty(uploadList)) {
                    LoggerProxy.d(TAG, "uploadList is empty");
                    return;
                }

                switch (uploadState) {
                    case IN_PROGRESS:
                        chain.onProgress(uploadBean, extra);
                        break;
                    // CANCELED passes false to onDone, so the bean stays queued for a retry; for
                    // example a task cancelled by updateQueue's preemption is picked again later.
                    // FAILED and SUCCEED remove it.
                    case CANCELED:
                        notifyUploadFailure(uploadBean);
                        onDone(uploadBean, false, Const.UploadState.CANCELED.name());
                        break;
                    case FAILED:
                        notifyUploadFailure(uploadBean);
                        onDone(uploadBean, true, Const.UploadState.FAILED.name());
                        break;
                    case SUCCEED:
                        notifyUploadSuccess(uploadBean);
                        onDone(uploadBean, true, Const.UploadState.SUCCEED.name());
                        break;
                }
            }
        }

        // Clears the running task and its runnable, optionally drops the bean from the queue, and
        // schedules prepareToUpload with the state name as the log label.
        private void onDone(UploadBean uploadBean, boolean updateUploadingState, String method) {
            synchronized (UploadManager.this) {
                uploadRunnableMap.remove(uploadBean);
                if (updateUploadingState) uploadList.remove(uploadBean);
                curUploadBean = null;
                uploadNext(method);
            }
        }

    };

    /*上传完成后
     * 1 更新数据库
     * 2 本地文件删除
     * */
    private void notifyUploadSuccess(UploadBean uploadBean) {
        // update(getId()) writes the bean's current fields back to its database row and the row
        // count is logged; the local file is deleted before the chain is told.
        LoggerProxy.d(TAG, LogContent.desc_UploadBean(uploadBean, "上传成功更新DB=" + uploadBean.update(uploadBean.getId())));
        notifyUploadDone(uploadBean);
        chain.onSucceed(uploadBean);
        chain.onDone(uploadBean);
    }

    private void notifyUploadFailure(UploadBean uploadBean) {
        // Cancel codes skip notifyUploadDone, so the local file survives for a retry; real
        // failures delete it.
        boolean isCancel = Const.UploadCancelCode.isCancel(uploadBean.getFailedCode());
        if (!isCancel) {
            notifyUploadDone(uploadBean);
        }
        int updates = uploadBean.update(uploadBean.getId());
        LoggerProxy.d(TAG, LogContent.desc_UploadBean(uploadBean, "上传" + (isCancel ? "取消" : "失败") + "更新DB=" + updates));

        chain.onFailure(uploadBean);
        chain.onDone(uploadBean);
    }

    private void notifyUploadDone(UploadBean uploadBean) {
        FilesUtil.deleteFile(uploadBean.getFilePath());
        // Deletes the local file and reports the bean's event id to Bridge with the marker
        // "upload".
        Bridge.getInstance().updateUploadedFile(uploadBean.getEventId(), "upload");
    }


    /*
     * 将最新上传任务入队列，根据优先级处理，当前上传任务是否取消。
     * */
    private synchronized void updateQueue(UploadBean uploadBean) {
        // State is read before insert, so the decision reflects the upload running when the bean
        // arrived.
        boolean uploading = isUploading();
        boolean curIsNotNull = curUploadBean != null;
        LoggerProxy.e(TAG, "updateQueue uploadState is " + uploadState + ", curUploadBean != null ? " + curIsNotNull);
        insert(uploadBean);

        // Preemption is considered only while uploading, and the check compares references, not
        // equals.
        boolean isOffline = uploading && curIsNotNull && uploadBean != curUploadBean;
        if (!isOffline) {
            return;//no current uploading task
        }

        // Age of the running task from its sysTimestamp; a task stamped 11 minutes ago gives
        // 660,000 ms, which exceeds TEN_MINUTE and is cancelled whatever the priorities.
        long intervalTime = System.currentTimeMillis() - curUploadBean.getSysTimestamp();

        int currPri = curUploadBean.getPriority();
        int thisPri = uploadBean.getPriority();

        String currPriDesc = curUploadBean.getDesc();
        String thisPriDesc = uploadBean.getDesc();

        if (intervalTime > TEN_MINUTE) {//离线上传超过10分钟
            LoggerProxy.d(TAG, LogContent.desc_UploadBean(uploadBean, "在线任务") +
                    " 取消 " + LogContent.desc_UploadBean(curUploadBean, "离线任务"));
            String message = "正在上传的任务" + currPriDesc + "是离线任务，优先上传在线任务" + thisPriDesc;
            cancel(curUploadBean, Const.UploadCancelCode.UPLOAD_TMP_CANCEL, message);
        } else if (currPri > thisPri && !Const.DriveType.isRescueType(curUploadBean.getDriveType())) {
            LoggerProxy.d(TAG, LogContent.desc_UploadBean(uploadBean, "高优先级任务") +
                    " 取消 " + LogContent.desc_UploadBean(curUploadBean, "低优先级任务"));
            String message = "正在上传的任务" + currPriDesc + "比要当前的任务" + thisPriDesc + "优先级低";
            cancel(curUploadBean, Const.UploadCancelCode.UPLOAD_TMP_CANCEL, message);
        }

    }

    /**
     * 入队列，已有相同文件路径的相同任务时不再添加
     */
    private void insert(final UploadBean uploadBean) {
        // An equal bean blocks insertion only if it also has the same file path; an equal bean
        // with a different path is still added.
        boolean insert = true;
        if (uploadList.contains(uploadBean)) {
            List<UploadBean> same = JavaClassUtil.find(uploadList, new Predicate<UploadBean>() {
                @Override
                public boolean test(UploadBean bean) {
                    return bean != null && bean.equals(uploadBean);
                }
            });

            if (!JavaClassUtil.isEmpty(same)) {
                for (UploadBean bean : same) {
                    LoggerProxy.d(TAG, String.valueOf(bean));
                    if (TextUtils.equals(bean.getFilePath(), uploadBean.getFilePath())) {
                        insert = false;
                    }
                }
            }
        }

        if (insert) {
            LoggerProxy.d(TAG, LogContent.desc_UploadBean(uploadBean, "step=0&添加到队列中"));
            uploadList.add(uploadBean);
        }
    }

    /**
     * 正在上传中……
     */
    private boolean isUploading() {
        // Only PREPARING and IN_PROGRESS count as busy.
        switch (uploadState) {
            case PREPARING:
            case IN_PROGRESS:
                return true;
            case SUCCEED:
            case FAILED:
            case CANCELED:
            case IDLE:
            default:
                return false;
        }
    }

    private synchronized void sortList() {
        //超过10分钟的任务（离线GPS和日志除外）优先级加9
        for (int i = 0; i < uploadList.size(); i++) {
            UploadBean uploadBean = uploadList.get(i);
            Const.FileType fileType = Const.FileType.getFileType(uploadBean.getFileType());
            if (fileType == Const.FileType.OFFLINE_GPS || fileType == Const.FileType.Log) continue;

            int priority = uploadBean.getPriority();
            long intervalTime = System.currentTimeMillis() - uploadBean.getSysTimestamp();
            if (intervalTime > TEN_MINUTE && priority < UploadPriority.priority_size) {
                priority = priority + UploadPriority.priority_size;
                // Changes only the in-memory bean; nothing here saves the new priority to the
                // database.
                uploadBean.setPriority(priority);
            }
        }

        Collections.sort(uploadList, mComparator);
    }

    private final Comparator<UploadBean> mComparator = new Comparator<UploadBean>() {
        @Override
        public int compare(UploadBean lhs, UploadBean rhs) {
            if (lhs.getPriority() == rhs.getPriority()) {
                // Equal priorities put the newer task first: timestamps 2000 and 1000 give 2000
                // before 1000.
                return Long.compare(rhs.getSysTimestamp(), lhs.getSysTimestamp());
            }
            return lhs.getPriority() - rhs.getPriority();
        }
    };

    //按照优先级选择上传
    private final UploadPicker defUploadPicker = new DefUploadPicker();
    /**
     * The picker can be replaced; passing null restores the default picker.
     */
    private UploadPicker uploadPicker = defUploadPicker;

    public void setUploadPicker(UploadPicker picker) {
        this.uploadPicker = picker == null ? defUploadPicker : picker;
    }

    /**
     * Removes the given beans from the queue, except the running one, which is also removed from
     * the caller's list so that its file and row are kept. With deleteFile, each file is deleted
     * and a failure event is reported before the database rows are deleted.
     */
    public synchronized void deleteUploadBeans(List<UploadBean> uploadBeans, boolean deleteFile, int failedCode, String failedMsg) {
        if (JavaClassUtil.isEmpty(uploadBeans)) return;
        if (curUploadBean != null) {
            uploadBeans.remove(curUploadBean);
        }
        uploadList.removeAll(uploadBeans);

        if (deleteFile) {
            Bridge instance = Bridge.getInstance();
            for (UploadBean bean : uploadBeans) {
                FilesUtil.deleteFile(bean.getFilePath());
                bean.setFailedCode(failedCode);
                bean.setFailedMsg(failedMsg);
                instance.reportImportantEvent(DataAdapter.adaptUploadFailureToEvent(bean));
            }
        }

        String ids = JavaClassUtil.getIds(uploadBeans);
        // getIds builds the comma list placed inside the SQL "id in (...)" clause; the returned
        // row count is logged.
        int delete = LitePal.deleteAll(UploadBean.class, "id in (" + ids + ")");
        LoggerProxy.d(TAG, "清除历史数据(" + ids + "), delete = " + delete);
    }

}
