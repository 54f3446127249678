/*
 * Builds one shared frame-extraction coordinator. It owns a database helper, an extraction
 * strategy and a chain of five handlers linked receive, execute, upload, normal report, then retry
 * report. Construction initializes the strategy and every handler with the same database interface
 * and one shared ExternalEvent. It then starts a background thread that reloads stored tasks with
 * their frames and hands them to each handler. Push orders enter through addPushMsgExtractFrame,
 * which validates an order, turns it into a Task and passes it to the head of the chain.
 */
package com.synedex.extract;

import android.content.Context;

import com.synedex.common.http.log.LoggerProxy;
import com.synedex.common.utils.JavaClassUtil;
import com.synedex.extract.bean.Frame;
import com.synedex.extract.bean.Order;
import com.synedex.extract.bean.Task;
import com.synedex.extract.chain.ExecuteExtractWork;
import com.synedex.extract.chain.ExtractWork;
import com.synedex.extract.chain.NormalReportExtractWork;
import com.synedex.extract.chain.ReceiveExtractWork;
import com.synedex.extract.chain.RetryReportExtractWork;
import com.synedex.extract.chain.UploadExtractWork;
import com.synedex.extract.db.DBInterface;
import com.synedex.extract.db.ExtractDBHelper;
import com.synedex.extract.external.ExternalEvent;
import com.synedex.extract.external.ExternalHelperProxy;
import com.synedex.extract.strategy.extract.ExtractStrategy;
import com.synedex.extract.strategy.extract.FrameApiStrategy;
import com.synedex.extract.utils.FFmpegConstant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 抽帧任务框架类，单例
 */
public class ExtractFrame {
    public static final String TAG = "ExtractFrame";

    /**
     * Volatile is needed for the double-checked locking in getInstance, so another thread cannot
     * see a reference to a partly built instance.
     */
    private static volatile ExtractFrame mExtractFrame;
    private final Context mContext;

    private DBInterface mDBInterface;
    private final ExtractStrategy extractStrategy;
    /**
     * Holds the handlers in chain order so that both init passes reach every handler, not only the
     * head.
     */
    private final List<ExtractWork> extractWorks = new ArrayList<>();
    private final ExtractWork extractHead;

    private ExtractFrame(Context context) {
        LoggerProxy.d(TAG, "ExtractFrame init");
        // Keeps the application context, so the singleton does not retain whichever Activity first
        // called getInstance.
        mContext = context.getApplicationContext();

        mDBInterface = new ExtractDBHelper(mContext);
        extractStrategy = new FrameApiStrategy(mContext);

        //1.创建处理链中的handler
        ReceiveExtractWork receive = new ReceiveExtractWork();
        ExecuteExtractWork execute = new ExecuteExtractWork(this);
        UploadExtractWork upload = new UploadExtractWork(mContext);
        NormalReportExtractWork normalReport = new NormalReportExtractWork(this);
        RetryReportExtractWork retryReport = new RetryReportExtractWork(this);

        //2.连接处理链中的handler
        receive.setNext(execute);
        // New tasks enter only at the receive handler and move onward through these setNext links.
        execute.setNext(upload);
        upload.setNext(normalReport);
        normalReport.setNext(retryReport);

        //3.准备好处理任务的参数

        extractWorks.add(receive);
        // The list order matches the link order, so handlers are initialized from head to tail.
        extractWorks.add(execute);
        extractWorks.add(upload);
        extractWorks.add(normalReport);
        extractWorks.add(retryReport);

        extractHead = receive;

        //4、初始化处理任务的参数
        //初始化抽帧策略
        extractStrategy.init(mDBInterface);
        //初始化handler
        ExternalEvent event = new ExternalEvent();
        // All handlers share one ExternalEvent instance and one database interface.
        for (ExtractWork extractWork : extractWorks) {
            extractWork.init(mDBInterface, event);
        }
        //5、启动一个线程，从数据库中加载历史任务，并进行处理
        new Thread(new Runnable() {
            @Override
            public void run() {
                initExtractFrame();
            }
        }, ExtractFrame.TAG).start();
    }

    /**
     * 获取ExtractFrame的单例句柄
     *
     * @param context ：Context
     * @return ExtractFrame
     */
    public static ExtractFrame getInstance(Context context) {
        // The outer null check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from building two instances.
        if (mExtractFrame == null) {
            synchronized (ExtractFrame.class) {
                if (mExtractFrame == null) {
                    mExtractFrame = new ExtractFrame(context);
                }
            }
        }
        return mExtractFrame;
    }

    public Context getContext() {
        return mContext;
    }

    public ExtractStrategy getExtractStrategy() {
        return extractStrategy;
    }

    /**
     * 通过推送消息添加抽帧任务
     *
     * @param order ：抽帧命令
     */
    public synchronized void addPushMsgExtractFrame(Order order) {
        // The method is synchronized, so concurrent push orders are validated and dispatched one
        // at a time.
        if (order == null) {
            LoggerProxy.e(TAG, "Extract Frame CMD Error order=null");
            return;
        }
        String terminalId = ExternalHelperProxy.getInstance().terminalId();
        try {
            // Any failed requirement throws, and the order is dropped with only a log entry. This
            // includes an order addressed to a different terminal.
            JavaClassUtil.requireEquals(order.deviceId, terminalId, "Extract Frame CMD Error terminalId invalid "
                    + order.deviceId + "!= " + terminalId);
            JavaClassUtil.requireNonEmpty(order.orderId, "order.orderId is empty");
            JavaClassUtil.requireNonEmpty(order.expireTime, "order.expireTime is empty");
            JavaClassUtil.requireNonEmpty(order.totalCount, "order.totalCount is empty");
        } catch (Exception e) {
            LoggerProxy.e(TAG, "Extract Frame CMD Error : " + e.getMessage());
            return;
        }
        //1、根据命令构建任务
        Task task = new Task();
        task.terminalId = order.deviceId;
        task.orderId = order.orderId;
        task.seq = order.seq;
        LoggerProxy.e(TAG, "ExtractFrame addPushMsgExtractFrame order.expireTime=" + order.expireTime);
        try {
            // expireTime is parsed in the device's default time zone into epoch milliseconds. If
            // parsing yields null, task.expireTime keeps its default.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date date = simpleDateFormat.parse(order.expireTime);
            if (date != null) {
                task.expireTime = date.getTime();
            }
            // A totalCount of "12" becomes 12. A value such as "12a" throws NumberFormatException,
            // which is caught below, so the task never reaches the chain.
            task.numTotal = Integer.parseInt(order.totalCount);
            task.extractState = FFmpegConstant.EXTRACT_FRAME_STATUS.GET_INFO;
            task.host = "";//默认为空

            //2、通知处理handler有新任务到来
            extractHead.handle(task);
        } catch (ParseException | NumberFormatException e) {
            e.printStackTrace();
            LoggerProxy.e(TAG, "ExtractFrame addPushMsgExtractFrame e=" + e.getMessage());
        }
    }

    /**
     * 初始化时，从数据库中读出所有的任务交给各handler处理
     */
    private void initExtractFrame() {
        LoggerProxy.e(TAG, "initExtractFrame()");
        //1、从数据库中获取所有历史任务和帧数据，把帧归入所属任务
        List<Task> allTask = mDBInterface.queryAllTask();
        List<Frame> allFrame = mDBInterface.queryAllFrame();
        // Each frame is attached to every task whose orderId matches ignoring case. A frame with
        // no matching task is left out.
        for (Frame frame : allFrame) {
            for (int i = 0; i < allTask.size(); i++) {
                if (frame.orderId.equalsIgnoreCase(allTask.get(i).orderId)) {
                    allTask.get(i).frameList.add(frame);
                }
            }
        }
        //2、把历史任务交给每个handler处理
        for (ExtractWork extractWork : extractWorks) {
            // Every handler receives the same list and the same Task objects, so changes one
            // handler makes to a task are visible to the others.
            extractWork.init(allTask);
        }
    }
}
