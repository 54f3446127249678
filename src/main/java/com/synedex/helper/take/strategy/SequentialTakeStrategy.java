/*
 * Runs take commands one at a time. A command that arrives while another is running either fails
 * at once or waits in the queue, kept in takeCommandComparator order. isExecuting and
 * takingCommand are this strategy's own state: they are set when a command starts and cleared in
 * onTakeDone. checkNext then pops the queue head by head, reporting each command that needs no
 * take from results shared into it. It stops at the first command that needs a take, which the
 * main-looper handler starts after a delay. The queue is changed through helper.insertAndSort, and
 * also through readOnlyTakeList's pop and updateAll.
 */
package com.synedex.helper.take.strategy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.synedex.common.utils.JavaClassUtil;
import com.synedex.helper.log.LogContent;
import com.synedex.helper.log.LoggerProxy;
import com.synedex.helper.take.TakeCommand;
import com.synedex.helper.take.TakeManager;
import com.synedex.helper.take.bean.TakeResultBean;
import com.synedex.helper.take.helper.ReadOnlyTakeList;
import com.synedex.helper.take.helper.TakeHelper;
import com.synedex.helper.utils.Const;
import com.synedex.helper.utils.Consumer;

import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * description: 顺序抓拍 :
 * 1. 没有正在执行的任务, 直接开始抓拍
 * 2. 正在执行任务时 :
 * 2.1 新任务优先级不高于队列中最高优先级的任务, 直接失败
 * 2.2 否则进入队列排队等待, 拍照任务总会执行抓拍, 其他任务只有最高优先级的会执行抓拍
 */

public class SequentialTakeStrategy extends TakeStrategy {

    /**
     * Set true by startTake and by checkNext when it schedules a delayed start, and false only in
     * onTakeDone. It is volatile so a write made on the main-looper handler is seen by other
     * threads.
     */
    private volatile boolean isExecuting = false;
    /**
     * The command now running, the only one findTakeCommand can return. It stays null from
     * onTakeDone until the handler starts the next command.
     */
    private volatile TakeCommand takingCommand = null;
    /**
     * Used only as the Message.what code that handler matches; the wait itself is set in
     * checkNext.
     */
    private static final int MSG_TAKE_NEXT_DELAY = 300;

    //抓拍命令队列比较器, 升序, 优先级高的规则总是在左边小于右边
    private final Comparator<TakeCommand> takeCommandComparator = new Comparator<TakeCommand>() {
        // Ascending order puts the highest priority at the head. Example: upload levels 2 and 5
        // give 2 - 5 = -3, so the level-2 command sorts first. Equal levels with subLevels 1 and 4
        // also give -3.
        @Override
        public int compare(TakeCommand lhs, TakeCommand rhs) {
            //优先级, 越小优先级越高
            int result = lhs.getUploadLevel() - rhs.getUploadLevel();
            if (result == 0) {
                result = lhs.getSubLevel() - rhs.getSubLevel();
            }
            //是否需要执行的命令放在前边
            if (result == 0) {
                // On a full tie, commands that need a take are kept ahead.
                if (lhs.isNeedTake() != rhs.isNeedTake()) {
                    result = lhs.isNeedTake() ? -1 : 1;
                } else {
                    result = 0;
                }
            }
            return result;
        }
    };

    /**
     * Runs on the main looper, so delayed next-takes start on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        // The popped command is inserted into the queue again and then started, which sets
        // takingCommand. Returning false lets the Handler's own handleMessage run as well.
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TAKE_NEXT_DELAY:
                    TakeCommand command = (TakeCommand) msg.obj;
                    insertAndSort(command);
                    startTake(command);
                    break;

            }
            return false;
        }
    });

    public SequentialTakeStrategy(TakeHelper helper, ReadOnlyTakeList readOnlyTakeList) {
        super(helper, readOnlyTakeList);
    }

    @Override
    public void onReceiveTakeCommand(TakeCommand takeCommand) {
        // Every incoming command goes through notifyDataSetChanged; this strategy does nothing
        // else on receipt.
        notifyDataSetChanged(takeCommand);
    }

    //是否需要抢占
    private void notifyDataSetChanged(TakeCommand takeCommand) {
        //不在执行任务, 则直接判断大小进入
        if (!isExecuting()) {
            //优先级插入列表
            insertAndSort(takeCommand);
            //开启抓拍
            startTake(takeCommand);
        } else {
            // While busy, a new command is compared only with the queue head, and an empty queue
            // counts as lower. A command not above the head fails without being queued or started.
            boolean higherThanHighestPriority = false;
            TakeCommand highestPriorityCommand = readOnlyTakeList.highestPriorityCommand();
            if (highestPriorityCommand == null
                    || TakeCommand.leftHigherThanRight(takeCommand, highestPriorityCommand)) {
                //最高优先级为空则认为高于它
                //判断是否比最高优先级还要高
                higherThanHighestPriority = true;
            }
            if (!higherThanHighestPriority) {
                LoggerProxy.e("Take", LogContent.desc_TakeCommand(takeCommand, "优先级低于(" + LogContent.desc_TakeCommand_Minimalism(highestPriorityCommand) + ")"));
                //优先级不高于, 则直接失败
                String closingErrInfo = "正在执行" + Const.DriveType.getDriveTypeName(highestPriorityCommand.getDriveType()) + ", 请稍后重试.";
                EnumMap<Const.CameraFace, TakeResultBean> takeResults = takeCommand.getTakeResults();
                // Each face must have a bean in takeResults, since get(face) is used directly.
                // Every face gets the same HIGH_PRIORITY_UPLOADING_ERROR and message.
                for (Const.CameraFace face : Const.CameraFace.values()) {
                    //几个相机都是这个结果
                    takeResults.get(face).setTakeResult(Const.UploadErrorCode.HIGH_PRIORITY_UPLOADING_ERROR, closingErrInfo, "", -1);
                }
                TakeManager.getInstance().onTakeCommandFailure(takeCommand);
            } else {
                //放入队列, 等待通知
                checkPriority(takeCommand);
                // This branch is reached only after the command was found above the head. For the
                // same queue state, isHigher in checkPriority returns true again.
                LoggerProxy.d("Take", LogContent.desc_TakeCommand(takeCommand, "排队等待") + " readOnlyTakeList.size = " + readOnlyTakeList.size());
            }
        }
    }

    //判断优先级, 决定是否需要抓拍后插入队列
    private void checkPriority(TakeCommand takeCommand) {
        //是否比最高优先级还要高
        boolean higherThanHighestPriority = isHigher(takeCommand);
        //拍照不阻塞
        if (takeCommand.isTakePhoto()) {
            // Photo commands are marked to take whatever their priority, and the flags of commands
            // already queued are left as they are.
            takeCommand.setNeedTake(true);
        } else if (!higherThanHighestPriority) {
            // This command sits below the head: it waits in the queue, and checkNext will report
            // it from shared results instead of taking.
            takeCommand.setNeedTake(false);
        } else {
            // A new top command takes over. It is marked to take, and every command already queued
            // is set not to take, whatever its file type.
            takeCommand.setNeedTake(true);
            //已进入队列的可以不用再比较, 直接更改为不上传即可
            readOnlyTakeList.updateAll(new Consumer<TakeCommand>() {
                @Override
                public void apply(TakeCommand originalCommand) {
                    originalCommand.setNeedTake(false);
                }
            });
        }

        //优先级插入列表
        insertAndSort(takeCommand);
    }

    /**
     * 优先级排序插入列表, 并且排序
     *
     * @param takeCommand 抓拍命令
     */
    private void insertAndSort(TakeCommand takeCommand) {
        // Every insertion in this strategy passes takeCommandComparator to helper, including the
        // reinsertion done by handler.
        helper.insertAndSort(takeCommand, takeCommandComparator);
    }

    //是否高于
    private boolean isHigher(TakeCommand takeCommand) {
        boolean higherThanHighestPriority = true;
        // An exception from the queue or from leftHigherThanRight counts as higher. checkPriority
        // then marks the command to take and clears every queued command's flag.
        try {
            TakeCommand highestPriorityCommand = readOnlyTakeList.highestPriorityCommand();
            if (highestPriorityCommand == null
                    || TakeCommand.leftHigherThanRight(takeCommand, highestPriorityCommand)) {
                //最高优先级为空则认为高于它
                //判断是否比最高优先级还要高
                higherThanHighestPriority = true;
            } else {
                higherThanHighestPriority = false;
            }
        } catch (Exception e) {
            //发生异常时认为给定任务优先级更高
            e.printStackTrace();
            higherThanHighestPriority = true;
        }
        return higherThanHighestPriority;
    }

    @Override
    public TakeCommand findTakeCommand(String sessionId) {
        // Only the running command can match. A queued command, or any lookup made during the
        // delay before the next start, returns null. TextUtils.equals also treats two null session
        // ids as equal.
        TakeCommand takeCommand = getTakingCommand();
        return takeCommand == null || !TextUtils.equals(takeCommand.getSessionId(), sessionId)
                ? null
                : takeCommand;
    }

    //开始抓拍任务
    private void startTake(TakeCommand command) {
        //标志为正在执行, 后续任务排队被通知
        setExecuting(true);
        //当前正在抓拍的逻辑
        setTakingCommand(command);
        //抓拍线程
        helper.startTake(command);
    }

    /**
     * The finished command goes through shareResult in checkNext before anything is popped, so
     * queued commands have its results before any of them is reported or started.
     */
    @Override
    public void onTakeDone(TakeCommand doneCommand) {
        // Flags are cleared before checkNext; checkNext marks the strategy busy again while a
        // popped command awaits its delayed start.
        setExecuting(false);
        //清除当前正在抓拍的逻辑
        setTakingCommand(null);
        //立即判断下一个任务
        checkNext(doneCommand);
    }

    //判断下一个任务
    private void checkNext(TakeCommand doneCommand) {
        //分享文件
        shareResult(doneCommand);
        // With an empty queue both flags stay cleared, so the next incoming command starts at
        // once.
        if (readOnlyTakeList.isEmpty()) {
            LoggerProxy.d("Take", helper.desc() + "列表已空, return.");
            return;
        }
        // Example: with a queue of [A not needing a take, B needing one, C], A is reported and
        // completed, B is scheduled, and C stays queued for the next onTakeDone. The loop also
        // ends when pop returns null.
        while (true) {
            TakeCommand takeCommand = readOnlyTakeList.pop();
            if (takeCommand == null) {
                break;
            }
            boolean needTake = takeCommand.isNeedTake();
            if (!needTake) {
                LoggerProxy.e("Take", LogContent.desc_TakeCommand(takeCommand, "下一个任务进入上传"));
                //回调结果
                EnumMap<Const.CameraFace, TakeResultBean> takeResults = takeCommand.getTakeResults();
                // Faces whose bean is null are skipped inside takeResults, so only faces that have
                // a result are reported.
                for (Const.CameraFace face : Const.CameraFace.values()) {
                    TakeResultBean takeResultBean = takeResults.get(face);
                    takeResults(takeCommand, takeResultBean, face);
                }
                //回调分享的结果
                EnumMap<Const.CameraFace, List<TakeResultBean>> shares = takeCommand.getShareResults();
                for (Const.CameraFace face : Const.CameraFace.values()) {
                    List<TakeResultBean> shareResultBeans = shares.get(face);
                    shareResults(takeCommand, shareResultBeans, face);
                }
                //任务完成回调
                TakeManager.getInstance().onTakeDone(takeCommand);
            } else {
                LoggerProxy.e("Take", LogContent.desc_TakeCommand(takeCommand, "下一个任务开始抓拍"));
                // The popped command has already left the queue. When the message fires after 1000
                // ms, it is started directly.
                setExecuting(true);
                Message message = handler.obtainMessage(MSG_TAKE_NEXT_DELAY, takeCommand);
                // The message goes to the main looper, so the next command starts on the main
                // thread.
                handler.sendMessageDelayed(message, 1000L);
                break;
            }
        }
        LoggerProxy.e("Take", helper.desc() + "剩余任务数量 : " + readOnlyTakeList.size());
    }

    /**
     * Logs every face's result and forwards the done command's own shared results. Unless it is a
     * photo, it then offers each face's result to every queued command. A null command skips all
     * of this, and checkNext carries on.
     */
    private void shareResult(TakeCommand doneCommand) {
        if (doneCommand == null) {
            LoggerProxy.e("Take", "shareResult doneCommand is null, return.");
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(LogContent.desc_TakeCommand(doneCommand, "抓拍完成"));
        EnumMap<Const.CameraFace, TakeResultBean> takeResults = doneCommand.getTakeResults();
        builder.append(" takeResults = ");
        for (Const.CameraFace face : Const.CameraFace.values()) {
            TakeResultBean takeResult = takeResults.get(face);
            builder.append(LogContent.desc_TakeResultBean(takeResult));
            builder.append(" ");
        }
        LoggerProxy.d("Take", builder.toString());
        EnumMap<Const.CameraFace, List<TakeResultBean>> shares = doneCommand.getShareResults();
        //回调结果
        for (Const.CameraFace face : Const.CameraFace.values()) {
            List<TakeResultBean> shareResultBeans = shares.get(face);
            shareResults(doneCommand, shareResultBeans, face);
        }
        //非图片任务, 将抓拍结果共享给队列中的任务
        if (doneCommand.getFileType() == Const.FileType.Photo) {
            LoggerProxy.d("Take", "图片不共享文件");
        } else {
            // Each queued command receives every entry of the done command's takeResults map. A
            // later command marked not to take can then be reported from these entries in
            // checkNext.
            readOnlyTakeList.updateAll(new Consumer<TakeCommand>() {
                @Override
                public void apply(TakeCommand takeCommand) {
                    for (Map.Entry<Const.CameraFace, TakeResultBean> entry : takeResults.entrySet()) {
                        takeCommand.receiveShare(entry.getKey(), entry.getValue());
                    }
                }
            });
        }
    }

    /**
     * Forwards one face's result to TakeManager for a command that is being finished without a
     * take of its own.
     */
    private void takeResults(TakeCommand takeCommand, TakeResultBean takeResultBean, Const.CameraFace face) {
        //本次抓拍未找到摄像头, 不会执行回调
        if (takeResultBean == null) {
            return;
        }
        TakeManager.getInstance().onReceiveTakeResult(takeCommand, takeResultBean, face);
    }

    private void shareResults(TakeCommand takeCommand, List<TakeResultBean> takeResultBeans, Const.CameraFace face) {
        // Lists that JavaClassUtil.isEmpty reports as empty are not forwarded, so TakeManager only
        // gets share callbacks that carry beans.
        if (JavaClassUtil.isEmpty(takeResultBeans)) {
            return;
        }
        TakeManager.getInstance().onReceiveShareResult(takeCommand, takeResultBeans, face);
    }

    private TakeCommand getTakingCommand() {
        return takingCommand;
    }

    private void setTakingCommand(TakeCommand takingCommand) {
        this.takingCommand = takingCommand;
    }

    private void setExecuting(boolean executing) {
        this.isExecuting = executing;
    }

    private boolean isExecuting() {
        return isExecuting;
    }

    @Override
    public int highestPriority() {
        // Smaller levels are higher priority, so Integer.MAX_VALUE for an empty queue is the
        // lowest possible. A head at level 2 returns 2.
        TakeCommand takeCommand = readOnlyTakeList.highestPriorityCommand();
        return takeCommand == null ? Integer.MAX_VALUE : takeCommand.getUploadLevel();
    }

}
