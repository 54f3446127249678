/*
 * Keeps the link between the CDS code and CoreService in the same app. It starts the service with
 * a g-sensor range extra, binds to it three seconds later, and passes queued requests to the AIDL
 * interface on the handler's thread. Nearly all state is static (connection, interface, pending
 * messages, listeners), so the singleton instance mainly owns the Handler. Callers queue Messages
 * through setMessage, and the queue is flushed once the interface is non-null: at once, from
 * onServiceConnected, or by the five-second replay. stopAndUnbindService clears the queue and the
 * interface, so requests queued before a restart are dropped.
 */
package com.synedex.cds.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.synedex.assistantnew.service.CoreService;
import com.synedex.cds.EcarCdsAidlInterface;
import com.synedex.cds.EcarCdsManager;
import com.synedex.cds.RemoteListener;
import com.synedex.cds.bean.Device;
import com.synedex.cds.bean.ThresholdBean;
import com.synedex.cds.log.CDSLogUtils;

import java.util.ArrayList;
import java.util.List;

public class CdsCoreIBinder {
    public static final String TAG = "CdsBindCoreService";
    // 标记是否已经绑定CoreService
    private static boolean isBind = false;
    /**
     * A non-null value means a bind has been requested. It keeps startAndBindService from binding
     * twice and is cleared only by stopAndUnbindService.
     */
    private static ServiceConnection mServiceConnection;
    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile CdsCoreIBinder mCDSCore;
    /**
     * Static although the constructor sets it through this; only the first getInstance call sets
     * it.
     */
    private static Context context;
    /**
     * Non-null only between onServiceConnected and a disconnect or stop; executeMsgList flushes
     * only while it is set.
     */
    private static EcarCdsAidlInterface cdsAidlInterface;
    /**
     * One Intent is reused to start, bind and stop, so each start overwrites the range extra set
     * on it.
     */
    private static Intent iServiceClass;
    /**
     * Requests waiting for the interface, kept in the order setMessage added them.
     */
    static List<Message> msgList = new ArrayList<>();
    static ArrayList<RemoteConnStateListener> connStateList = new ArrayList<>();

    /**
     *  远程服务连接状态的监听
     */
    public interface RemoteConnStateListener {
        void onRemoteStateChanged(int state);
    }

    /**
     * A listener already in the list is not added again.
     */
    public static void addConnStateListener(RemoteConnStateListener listener) {
        if (!connStateList.contains(listener)) {
            connStateList.add(listener);
        }
    }


    public static void removeConnStateListener(RemoteConnStateListener listener) {
        if (listener != null) {
            connStateList.remove(listener);
        }
    }


    /**
     * 构造函数
     *
     * @param context
     */
    private CdsCoreIBinder(Context context, String gsensor) {
        CDSLogUtils.i(TAG, "--执行了 CDS 中 CdsBindCoreService()方法--");
        this.context = context;
        // The explicit component and own package name keep the start and bind inside this app.
        iServiceClass = new Intent(context, CoreService.class);
        iServiceClass.setPackage(context.getPackageName());
        iServiceClass.putExtra("form", "cds");
    }

    /**
     * 单例获取绑核的功能
     *
     * @param context
     * @return
     */
    public static CdsCoreIBinder getInstance(Context context) {
        // The first caller's context wins; later calls get the existing instance whatever they
        // pass.
        if (null == mCDSCore) {
            synchronized (CdsCoreIBinder.class) {
                if (null == mCDSCore) {
                    mCDSCore = new CdsCoreIBinder(context, "");
                }
            }
        }
        return mCDSCore;
    }

    /**
     * 单例获取绑核的功能
     *
     * @param context
     * @return
     */
    public static CdsCoreIBinder getInstance(Context context, String gsensor) {
        // Shares the instance with the one-argument overload, so whichever runs first creates it.
        if (null == mCDSCore) {
            synchronized (CdsCoreIBinder.class) {
                if (null == mCDSCore) {
                    mCDSCore = new CdsCoreIBinder(context, gsensor);
                }
            }
        }
        return mCDSCore;
    }


    /**
     * 先停止并解绑服务，再启动并绑定服务
     */
    public synchronized void startAndBindService(int range) {
        // Stopping first makes every call restart the service with the new range; a failure is
        // logged and the start still goes ahead.
        try {
            stopAndUnbindService();
        }catch (Exception e){
            e.printStackTrace();
            CDSLogUtils.e("CdsCoreIBinder","startAndBindService()前执行一次stopAndUnbindService(), 发生异常 : " + e.getMessage());
        }
        CDSLogUtils.e("CdsCoreIBinder","startAndBindService() in " + Thread.currentThread().getName());
        iServiceClass.putExtra("EXTRA_GSENSOR_RANGE", range);
        startServiceSafely(iServiceClass);
        // 如果没有绑定过Service，执行bindService
        if (!isBind && (null==mServiceConnection)) {
            mServiceConnection = new CdsServiceConnection();
            CDSLogUtils.e("CdsCoreIBinder", "startAndBindService() bindService() mServiceConnection = " + mServiceConnection);
            //延时3秒后绑定服务
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If stopAndUnbindService ran during the three-second wait, the connection is
                    // null and the stale bind is skipped.
                    if (mServiceConnection == null) {
                        return;
                    }
                    // BIND_AUTO_CREATE creates the service if needed. A false result leaves
                    // mServiceConnection set, so later calls take the else branch until a stop.
                    boolean bindResult = context.bindService(iServiceClass,
                            mServiceConnection, Context.BIND_AUTO_CREATE);
                    CDSLogUtils.e("CdsCoreIBinder", "bindResult = " + bindResult);
                }
            },3000);
            // Runs two seconds after the bind request and flushes only if the service has
            // connected by then; otherwise onServiceConnected flushes.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    executeMsgList();
                }
            },5000);
        } else {
            CDSLogUtils.e("CdsCoreIBinder", "isBind = " + isBind + ", mServiceConnection = " + mServiceConnection + ", return.");
        }

    }

    /**
     * 按消息类型调用远程接口
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Each case casts msg.obj to the type its AIDL method takes. A bad cast or remote
            // failure is caught and the message is dropped. The Handler uses the looper of the
            // thread that built the instance, so getInstance must first run on a looper thread.
            switch (msg.what) {
                case EcarCdsManager.MSG_SET_DEVICE:
                    CDSLogUtils.e(TAG, "---设置设备的信息---");
                    try {
                        cdsAidlInterface.setDevice((Device) msg.obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case EcarCdsManager.MSG_ADD_RMOTE_LISTENER:
                    CDSLogUtils.e(TAG, "---添加远程监听---");
                    try {
                        cdsAidlInterface.registListener((RemoteListener) msg.obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case EcarCdsManager.MSG_RMOVE_RMOTE_LISTENER:
                    CDSLogUtils.e(TAG, "---注销远程监听---");
                    try {
                        cdsAidlInterface.unregistListener((RemoteListener) msg.obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case EcarCdsManager.MSG_SET_THRESHOLD_LISTENER:
                    CDSLogUtils.e(TAG, "---设置阈值的配置信息---");
                    try {
                        cdsAidlInterface.setThreshold((ThresholdBean) msg.obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case EcarCdsManager.MSG_CHECK_SOCKET_CONN_STATE:
                    CDSLogUtils.e(TAG, "---查询socket连接状态---");
                    try {
                        cdsAidlInterface.checkSocketConnState();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case EcarCdsManager.MSG_SET_ACC_STATE:
                    CDSLogUtils.e(TAG, "---更新ACC状态---");
                    try {
                        cdsAidlInterface.setAccStateChanged((Integer) msg.obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // Returning false also lets the Handler's own handleMessage run, which does nothing
            // here.
            return false;
        }
    });

    /**
     * Example: two requests queued before connecting are sent in order when the interface appears,
     * then the list is emptied. While disconnected, nothing is sent and nothing is removed.
     */
    private void executeMsgList(){
        if (cdsAidlInterface != null) {
            for (Message msg : msgList) {
                handler.sendMessage(msg);
            }
            msgList.clear();
        }
    }

    /**
     * State is 1 on connect and 0 on disconnect.
     */
    private void notifyRemoteState(int state){
        for (RemoteConnStateListener listener : connStateList) {
            if (listener != null) {
                listener.onRemoteStateChanged(state);
            }
        }
    }

    /**
     * Returns null while not connected.
     */
    public static EcarCdsAidlInterface getCdsAidlInstace() {
        return cdsAidlInterface;
    }

    /**
     * Queues the message; it is sent at once while connected, otherwise when the connection comes
     * up or when the delayed replay runs.
     */
    public static void setMessage(Message msg) {
        msgList.add(msg);
        // The instance check covers a call made before getInstance.
        if (cdsAidlInterface != null && mCDSCore != null) {
            mCDSCore.executeMsgList();
        }
    }

    private class CdsServiceConnection implements ServiceConnection {

        public CdsServiceConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            // 已经绑定上了Service
            isBind = true;
            // Listeners are told only after the interface is set, so they can use
            // getCdsAidlInstace.
            cdsAidlInterface = EcarCdsAidlInterface.Stub.asInterface(iBinder);
            CDSLogUtils.e("CdsCoreIBinder", "----onServiceConnected() : isBind=true, cdsAidlInterface = " + cdsAidlInterface);
            executeMsgList();
            notifyRemoteState(1);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // 服务与客户端发生断连时回调
            notifyRemoteState(0);
            // The binding and the queue are kept, so the service can reconnect through the same
            // connection and send the messages queued meanwhile.
            isBind = false;
            cdsAidlInterface = null;
            CDSLogUtils.e("CdsCoreIBinder", "----onServiceConnected()");
        }
    }


    /**
     * Any failure, such as a start that is not allowed from the background, is dropped silently.
     */
    static void startServiceSafely(Intent t) {
        try {
            context.startService(t);
        } catch (Exception e) {
        }
    }


    /**
     * 停止服务并解绑服务
     */
    public static void stopAndUnbindService() {
        CDSLogUtils.e("CdsCoreIBinder", "stopAndUnbindService() isBind ? " + isBind);

        // 如果有绑定Service，先解绑
        if (isBind || mServiceConnection != null) {
            try {
                if (context != null && (mServiceConnection != null)) {
                    CDSLogUtils.e("CdsCoreIBinder", "unbindService() : " + mServiceConnection);
                    context.unbindService(mServiceConnection);
                }
            } catch (Exception e) {
                e.printStackTrace();
                CDSLogUtils.e("CdsCoreIBinder", "unbindService exception : " + e.getMessage());
            }

            isBind = false;
            msgList.clear();
            cdsAidlInterface = null;
            mServiceConnection = null;
        }
        // The stop runs even when nothing was bound.
        stopServiceSafely(iServiceClass);
    }

    /**
     * Also covers a null context when getInstance was never called.
     */
    static void stopServiceSafely(Intent t) {
        CDSLogUtils.e("CdsCoreIBinder", "stopServiceSafely()");
        try {
            context.stopService(t);
        } catch (Exception e) {
            CDSLogUtils.e("CdsCoreIBinder", "stopServiceSafely() exception : " + e.getMessage());
        }
    }

}
