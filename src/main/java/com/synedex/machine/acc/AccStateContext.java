/*
 * Keeps the single process-wide ACC state (init, off or on) and passes each change to the matching
 * AccState object held in a SparseArray. init() runs the init state's handler, then posts a state
 * query through the solution partner on a main-looper handler. A query answer other than -1 goes
 * to setAccState, which stores the new code through SharePreferenceTools and then notifies the new
 * state object. The handler and both runnables are exposed so other code can post or cancel them
 * on the same main-thread queue.
 */
package com.synedex.machine.acc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.utils.SharePreferenceTools;
import com.synedex.helper.db.DataHelper;
import com.synedex.machine.helper.Alarm;
import com.synedex.machine.solution.SolutionPartnerFactory;

/**
 * ACC状态上下文
 */
public class AccStateContext {

    public static final String TAG = "AccState";

    /**
     * Created eagerly when the class is first loaded, so the constructor, which reads
     * BaseApplication.getInstance(), runs at that moment; getInstance() always returns this one
     * object.
     */
    private static final AccStateContext accStateContext = new AccStateContext();

    private final SharePreferenceTools spTool;

    /**
     * ACC状态索引
     */
    private final SparseArray<AccState> stateArray;

    /**
     * ACC状态 <br/>
     * -1(初始化) <br/>
     * OFF=0 <br/>
     * ON=1
     */
    private int currentAccState = AccState.ACC_INIT_STATE;

    /**
     * These are the two values retryCount() can return: zero while ACC is off and three in every
     * other state.
     */
    private static final int MAX_RETRY_COUNT_ACC_OFF = 0;

    private static final int MAX_RETRY_COUNT = 3;

    private final Alarm alarm = new Alarm();

    /**
     * Bound to the main looper, so posted runnables such as the state query run on the main
     * thread; the callback returns false, so messages fall through to the Handler's own
     * handleMessage.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    private final Runnable exitAppRunnable = new Runnable() {
        public void run() {
            SOSLogUtil.e(TAG, "\u6536\u5230ACC_OFF\u9000\u51fa\u5e94\u7528\uff01");
            DataHelper.getInstance().release();
            BaseApplication.getInstance().appExit(true);
        }
    };

    private final Runnable queryAccStateRunnable = new Runnable() {
        @Override
        public void run() {
            // A result of -1 is ignored and the current state stays as it is; any other value goes
            // through setAccState, which rejects codes outside the three known states.
            final int accVal = SolutionPartnerFactory.getSolutionPartner(BaseApplication.getInstance()).queryAccState();
            if (accVal != -1) {
                AccStateContext.this.setAccState(accVal);
            }
        }
    };

    private AccStateContext() {
        AccInit init = new AccInit();
        AccOn on = new AccOn();
        AccOff off = new AccOff();
        BaseApplication application = BaseApplication.getInstance();
        this.spTool = new SharePreferenceTools(application);

        stateArray = new SparseArray<AccState>();
        stateArray.put(AccState.ACC_INIT_STATE, init);
        stateArray.put(AccState.ACC_OFF_STATE, off);
        stateArray.put(AccState.ACC_ON_STATE, on);
    }

    public static AccStateContext getInstance() {
        return accStateContext;
    }

    /**
     * 初始化ACC状态
     */
    public void init() {
        // Only acts while no real state has been stored yet; once setAccState has set on or off,
        // repeated calls do nothing.
        if (currentAccState != AccState.ACC_INIT_STATE) return;
        AccState accState = getAccStateObj(AccState.ACC_INIT_STATE);
        accState.onAccStateChanged(false);
        handler.post(queryAccStateRunnable);
    }

    /**
     * 设置ACC状态
     */
    public void setAccState(int accState) {
        if (!isAccStateParamValid(accState)) {
            SOSLogUtil.d(TAG, "setAccState()参数无效 : " + accState);
            return;
        }
        int oldState = currentAccState;
        AccState newAccState = getAccStateObj(accState);
        if (accState == oldState) {
            SOSLogUtil.d(TAG, "状态未变化 : " + newAccState.desc());
            return;
        }
        currentAccState = accState;
        // Cancels a still-pending initial query so that it cannot overwrite the state just set.
        handler.removeCallbacks(queryAccStateRunnable);
        // False only for the first move out of the init state: init→on passes false, while on→off
        // and off→init both pass true.
        boolean accChang = oldState != AccState.ACC_INIT_STATE;
        SOSLogUtil.d(TAG, "save " + currentAccState + " to spAcc");
        spTool.saveAccState(currentAccState);
        SOSLogUtil.d(TAG, "after save, read = " + spTool.getAccState());
        newAccState.onAccStateChanged(accChang);
    }

    public SharePreferenceTools getSpTool() {
        return spTool;
    }

    /**
     * 参数合法性校验
     */
    private boolean isAccStateParamValid(int accState) {
        return accState == AccState.ACC_INIT_STATE
                || accState == AccState.ACC_OFF_STATE
                || accState == AccState.ACC_ON_STATE;
    }

    private AccState getAccStateObj(int accState) {
        return stateArray.get(accState);
    }

    public boolean isAccOff() {
        return (currentAccState == AccState.ACC_OFF_STATE);
    }

    /**
     * Plain negation of isAccOff, so this also returns true while the state is still the init
     * code; retryCount inherits this and gives 3 retries before any state is known.
     */
    public boolean isAccOn() {
        return !isAccOff();
    }

    public int getAccState() {
        return currentAccState;
    }

    /**
     * 获取应用重试次数
     */
    public int retryCount() {
        return isAccOn() ? MAX_RETRY_COUNT : MAX_RETRY_COUNT_ACC_OFF;
    }

    public void startAlarm(Context ctx) {
        alarm.startAlarm(ctx);
    }

    public void stopAlarm() {
        alarm.stopAlarm();
    }

    public void onReceiveShake() {
        AccState accState = getAccStateObj(currentAccState);
        if (accState == null) return;
        accState.onReceiveShake();
    }

    public Handler getHandler() {
        return handler;
    }

    public Runnable getExitAppRunnable() {
        return exitAppRunnable;
    }

    public Runnable getQueryAccStateRunnable() {
        return queryAccStateRunnable;
    }
}
