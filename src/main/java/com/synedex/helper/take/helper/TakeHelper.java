/*
 * Runs take commands for one media kind. A new command passes a duplicate check and goes to the
 * current strategy. startTake records the start, arms a per-session timeout on the main-thread
 * Handler and calls the subclass's doTake. Each camera result, real or timed out, goes through
 * onReceiveTakeResult. When both Front and Back are done, the command is removed, the strategy,
 * invoker and TakeManager are told, and the timeout is dropped. Cancellation records the sessionId
 * in the TakeList first, so later results for it are discarded and their files deleted.
 */
package com.synedex.helper.take.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.util.Predicate;

import com.synedex.common.utils.FilesUtil;
import com.synedex.common.utils.JavaClassUtil;
import com.synedex.helper.log.LoggerProxy;
import com.synedex.helper.take.TakeCommand;
import com.synedex.helper.take.TakeManager;
import com.synedex.helper.take.bean.TakeResultBean;
import com.synedex.helper.take.invoker.TakeInvoker;
import com.synedex.helper.take.strategy.ParallelTakeStrategy;
import com.synedex.helper.take.strategy.SequentialTakeStrategy;
import com.synedex.helper.take.strategy.TakeStrategy;
import com.synedex.helper.utils.Const;

import java.io.File;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;

/**
 * description: 拍摄辅助类
 * <p>
 * 对TakeCommand进行拆分, 拆出来一个TakeResult, 包括
 * 拍摄结果(成功/失败)
 * 拍摄结果中的文件(本地文件路径)
 */
public abstract class TakeHelper {

    private static final int MSG_TIME_OUT = 0x1;

    final TakeInvoker invoker;
    /**
     * Strategies are created on demand and cached, so switching back reuses the same instance and
     * its state.
     */
    private final EnumMap<Const.TakeStrategyName, TakeStrategy> strategyEnumMap;
    private final TakeStrategy defTakeStrategy;
    private TakeStrategy takeStrategy;
    private final TakeList takeList;
    private final Handler handler;

    public TakeHelper(TakeInvoker takeInvoker) {
        strategyEnumMap = new EnumMap<>(Const.TakeStrategyName.class);
        takeList = new TakeList();
        invoker = takeInvoker;
        defTakeStrategy = new SequentialTakeStrategy(this, takeList);
        strategyEnumMap.put(Const.TakeStrategyName.Sequential, defTakeStrategy);
        takeStrategy = defTakeStrategy;

        // Built on the main looper, so timeout handling runs on the main thread whatever thread
        // called startTake.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == MSG_TIME_OUT) {
                    try {
                        timeoutMsg(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }

            private void timeoutMsg(Message msg) {
                String sessionId = (String) msg.obj;
                // The command may already be finished or cancelled, in which case the expired
                // timeout does nothing.
                TakeCommand command = takeStrategy.findTakeCommand(sessionId);
                if (command == null) {
                    return;
                }
                EnumMap<Const.CameraFace, TakeResultBean> map = command.getTakeResults();
                // Iterates every CameraFace value, so the command's result map must hold a bean
                // for each face or timeout() throws; the try/catch above only prints it.
                Const.CameraFace[] faces = Const.CameraFace.values();
                for (Const.CameraFace face : faces) {
                    timeout(sessionId, face, map.get(face));
                }
            }

            private void timeout(String sessionId, Const.CameraFace face, TakeResultBean takeResultBean) {
                // Faces that already reported keep their result; only pending faces are failed
                // with the timeout code.
                if (takeResultBean.isDone()) {
                    return;
                }
                int resultCode = Const.UploadErrorCode.ERROR_CODE_TIME_OUT;
                String errorMsg = Const.UploadErrorCode.getErrorMsg(resultCode);
                takeResultBean.setTakeResult(resultCode, errorMsg, "", -1);
                // Routed through the normal result path so the all-results check and the cleanup
                // in onAllResultsReceived also run on timeout.
                onReceiveTakeResult(face, "", sessionId, resultCode, errorMsg, -1);
            }
        });
    }

    public void onReceiveTakeCommand(TakeCommand command) {
        // A command whose sessionId is already queued is dropped before TakeManager hears of it.
        if (takeList.contains(command)) {//避免重复的抓拍请求
            return;
        }
        TakeManager.getInstance().onTakeCreate(command);
        takeStrategy.onReceiveTakeCommand(command);
    }

    public void insertAndSort(TakeCommand take, Comparator<TakeCommand> comparator) {
        takeList.insertAndSortTakeCommand(take, comparator);
    }

    public void startTake(TakeCommand take) {
        // The timeout is armed before doTake, so it is already pending even when doTake returns a
        // result at once.
        TakeManager.getInstance().onTakeStart(take);
        startTakeTimeout(take);
        doTake(take);
    }

    abstract void doTake(TakeCommand take);

    /**
     * 收到抓拍结果
     */
    public void onReceiveTakeResult(Const.CameraFace face, String filePath, String sessionId, int resultCode, String errorMsg, int resolution) {
        // Results for a cancelled session are discarded and their file deleted, which covers
        // captures that finish after cancel().
        if (takeList.isTakeCancelled(sessionId)) {
            LoggerProxy.d("Take", "抓拍任务(" + sessionId + ")已取消, 忽略结果");
            FilesUtil.deleteFile(filePath);
            return;
        }

        TakeCommand take = takeStrategy.findTakeCommand(sessionId);
        if (take == null) {
            LoggerProxy.d("Take", "抓拍任务(" + sessionId + ")不在任务列表内");
            return;
        }

        // A null path becomes "" so the File checks below run and a success code is turned into a
        // not-exists error.
        if (filePath == null) {
            filePath = "";
        }
        File file = new File(filePath);
        boolean exists = file.exists();
        Const.FileType fileType = take.getFileType();

        String desc = face.getDesc();
        String fileInfo = "file exists ? " + exists + ", length = " + file.length() + ", path = " + file.getAbsolutePath() + ", canRead = " + file.canRead();
        LoggerProxy.e("Take", "fileType=" + fileType + ", camera=" + desc + ", fileInfo=" + fileInfo);

        TakeResultBean takeResultBean = take.getTakeResults().get(face);

        // A success code is only trusted when the file exists and has a non-zero length; otherwise
        // it is replaced, and an empty file is deleted.
        if (resultCode == 0 && !exists) {//文件不存在需要判别
            resultCode = Const.UploadErrorCode.UPLOAD_FILE_NOT_EXISTS;
            errorMsg = "文件不存在";
        } else if (resultCode == 0 && file.length() <= 0) {//大小为0判别
            resultCode = Const.UploadErrorCode.UPLOAD_FILE_ISEMPTY;
            errorMsg = "抓拍文件出错";
            FilesUtil.deleteFolderFile(filePath, true);
        }

        takeResultBean.setTakeResult(resultCode, errorMsg, filePath, resolution);

        TakeManager.getInstance().onReceiveTakeResult(take, takeResultBean, face);
        if (checkAllResultReceived(take)) {
            onAllResultsReceived(take);
        }
    }

    /**
     * 检查是否已经接收到所有的结果
     */
    protected boolean checkAllResultReceived(TakeCommand take) {
        EnumMap<Const.CameraFace, TakeResultBean> map = take.getTakeResults();
        // Only Front and Back are checked; a command finishes once both of them are done, whatever
        // the outcome.
        return map.get(Const.CameraFace.Front).isDone() && map.get(Const.CameraFace.Back).isDone();
    }

    /**
     * 所有结果都已经接收到后的处理
     */
    protected void onAllResultsReceived(TakeCommand take) {
        // Removes the command from the list before notifying the strategy, so the strategy does
        // not find it again as pending.
        takeList.removeTakeCommand(take);
        takeStrategy.onTakeDone(take);
        invoker.onTakeDone(take);
        removeTakeTimeout(take);
        TakeManager.getInstance().onTakeDone(take);
    }

    abstract long timeoutValue();

    abstract public String desc();


    /**
     * 取消某个sessionId的抓拍操作
     */
    public void cancel(String sessionId, String errMsg) {
        // An empty sessionId cancels nothing, and neither does any id while the list is empty, so
        // no cancelled marker is stored then.
        if (TextUtils.isEmpty(sessionId)) {
            LoggerProxy.d("Take", "要取消的sessionId是空的");
            return;
        }
        if (takeList.isEmpty()) {
            return;
        }

        // Recorded before the lookups below, so a result arriving for this session is ignored even
        // if no command is found.
        takeList.insertCancelledSessionId(sessionId);


        TakeCommand command = takeStrategy.findTakeCommand(sessionId);

        if (command != null) {
            if (TextUtils.equals(command.getSessionId(), sessionId)) {
                cancel(command, errMsg);
            }
        }


        // Also cancels every queued command with this sessionId.
        List<TakeCommand> filter = takeList.filter(new Predicate<TakeCommand>() {
            @Override
            public boolean test(TakeCommand t) {
                return t.getSessionId().equals(sessionId);
            }
        });

        if (!JavaClassUtil.isEmpty(filter)) {
            for (TakeCommand cmd : filter) {
                cancel(cmd, errMsg);
            }
        }

    }


    /**
     * 取消抓拍相关任务
     */

    public void cancel(Predicate<TakeCommand> predicate, String errMsg) {
        // Cancels every queued command that matches predicate, without storing cancelled
        // sessionIds, so late results still go through onReceiveTakeResult.
        if (takeList.isEmpty()) {
            return;
        }


        List<TakeCommand> filter = takeList.filter(predicate);
        if (filter == null || filter.size() <= 0) {
            return;
        }
        for (TakeCommand take : filter) {
            String sessionId = take.getSessionId();
            LoggerProxy.d("Take", desc() + "取消 : " + sessionId);
            cancel(take, errMsg);
        }
    }


    private void cancel(TakeCommand take, String errMsg) {
        // Removed from the list whatever its state; when both faces are already done nothing else
        // happens here.
        takeList.removeTakeCommand(take);
        EnumMap<Const.CameraFace, TakeResultBean> map = take.getTakeResults();
        TakeResultBean frontResult = map.get(Const.CameraFace.Front);
        TakeResultBean backResult = map.get(Const.CameraFace.Back);
        boolean frontDone = frontResult.isDone();
        boolean backDone = backResult.isDone();
        if (frontDone && backDone) {//完成了, 只能在上传模块取消
            LoggerProxy.d("Take", "文件都已经接收完成了, 只能在上传模块取消文件上传");
            return;
        }
        // Clears the command's shared results before the pending faces are failed.
        take.getShareResults().clear();
        TakeManager instance = TakeManager.getInstance();
        // Each unfinished face gets ERROR_CODE_CANCEL, an empty path and resolution -1, and
        // TakeManager is told per face, then once for the whole take.
        if (!frontDone) {
            frontResult.setTakeResult(Const.UploadErrorCode.ERROR_CODE_CANCEL, errMsg, "", -1);
            instance.onReceiveTakeResult(take, frontResult, Const.CameraFace.Front);
        }

        if (!backDone) {
            backResult.setTakeResult(Const.UploadErrorCode.ERROR_CODE_CANCEL, errMsg, "", -1);
            instance.onReceiveTakeResult(take, backResult, Const.CameraFace.Back);
        }
        instance.onTakeDone(take);
    }


    /**
     * 修改抓拍策略
     */
    public void setTakeStrategy(Const.TakeStrategyName strategyName) {
        // A cached strategy is reused. Otherwise one is built on the shared takeList and cached,
        // and any other name falls back to the default sequential strategy without caching.
        TakeStrategy selectTakeStrategy = strategyEnumMap.get(strategyName);
        if (selectTakeStrategy != null) {
            takeStrategy = selectTakeStrategy;
            return;
        }
        TakeStrategy takeStrategy;
        switch (strategyName) {
            case Sequential://顺序执行的策略
                takeStrategy = new SequentialTakeStrategy(this, takeList);
                strategyEnumMap.put(Const.TakeStrategyName.Sequential, takeStrategy);
                break;
            case Parallel://并发执行的策略
                takeStrategy = new ParallelTakeStrategy(this, takeList);
                strategyEnumMap.put(Const.TakeStrategyName.Parallel, takeStrategy);
                break;
            default:
                takeStrategy = defTakeStrategy;
                break;
        }
        this.takeStrategy = takeStrategy;
    }


    public int highestPriority() {
        return takeStrategy.highestPriority();
    }


    private void startTakeTimeout(TakeCommand take) {
        String sessionId = take.getSessionId();
        // The sessionId is the message object, which is how timeoutMsg finds the command when it
        // fires.
        Message msg = handler.obtainMessage(MSG_TIME_OUT, sessionId);
        handler.sendMessageDelayed(msg, timeoutValue());
    }

    private void removeTakeTimeout(TakeCommand take) {
        String sessionId = take.getSessionId();
        // Handler matches the object by reference, so this relies on getSessionId returning the
        // same String instance that startTakeTimeout used.
        handler.removeMessages(MSG_TIME_OUT, sessionId);
    }

}
