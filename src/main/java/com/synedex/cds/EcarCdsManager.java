/*
 * Gives app code a static facade for driving a separately running CDS service over the
 * EcarCdsAidlInterface binder interface. init starts and binds that service through
 * CdsCoreIBinder, and uninit stops and unbinds it. Most other calls first ask
 * CdsCoreIBinder.getCdsAidlInstace for the current interface and forward to it when it is present,
 * printing and swallowing any exception instead of throwing it to the caller. When the interface
 * is absent, six of the calls are packed into android.os.Message objects and handed to
 * CdsCoreIBinder.setMessage; the rest do nothing, and the getters return their initial value.
 */
package com.synedex.cds;

import android.content.Context;
import android.os.Message;

import com.synedex.cds.bean.Device;
import com.synedex.cds.bean.ThresholdBean;
import com.synedex.cds.log.CDSLogUtils;
import com.synedex.cds.service.CdsCoreIBinder;
import com.synedex.common.bean.GpsBean;

public class EcarCdsManager {
    public static final String TAG = EcarCdsManager.class.getSimpleName();

    /**
     * These are Message.what codes for calls made while no AIDL interface is available. Whatever
     * reads the Message handed to CdsCoreIBinder.setMessage relies on these values, so they must
     * not be renumbered on one side only.
     */
    public static final int MSG_SET_DEVICE = 1;
    public static final int MSG_ADD_RMOTE_LISTENER = 2;
    public static final int MSG_RMOVE_RMOTE_LISTENER = 3;
    public static final int MSG_SET_THRESHOLD_LISTENER = 4;
    public static final int MSG_CHECK_SOCKET_CONN_STATE = 5;
    public static final int MSG_SET_GPS_CONF_INFO = 6;
    public static final int MSG_SET_ACC_STATE = 7;

    /**
     * Every member is static, so this instance holds no state and is not needed to use the facade.
     */
    public EcarCdsManager() {

    }

    /**
     * The environment flag is assigned before the null check. Constants.IS_FORMAL_ENVIRONMENT is
     * therefore updated even when a null context makes the method return without starting the
     * service. maxRange is passed to startAndBindService unchanged.
     */
    public static void init(Context context, boolean isFormal, int maxRange) {
        CDSLogUtils.initCDSLog(context);
        CDSLogUtils.e(CdsCoreIBinder.class.getSimpleName(), "EcarCdsManager.init_1()");
        Constants.IS_FORMAL_ENVIRONMENT = isFormal;
        if (context == null) {
            CDSLogUtils.e(TAG, "init(Context context, boolean var) : The context is empty!");
            return;
        }
        // Binding is started here. Until getCdsAidlInstace yields a non-null interface, the other
        // calls in this class either defer or do nothing.
        CdsCoreIBinder.getInstance(context).startAndBindService(maxRange);
    }

    /**
     * Follows the same steps as the three-argument init, except that fileName is also given to
     * CdsCoreIBinder.getInstance.
     */
    public static void init(Context context, boolean isFormal, String fileName, int maxRange) {
        CDSLogUtils.initCDSLog(context);
        CDSLogUtils.e(CdsCoreIBinder.class.getSimpleName(), "EcarCdsManager.init_2()");
        Constants.IS_FORMAL_ENVIRONMENT = isFormal;
        if (context == null) {
            CDSLogUtils.e(TAG, "init(Context context, boolean var) : The context is empty!");
            return;
        }
        CdsCoreIBinder.getInstance(context, fileName).startAndBindService(maxRange);
    }

    /**
     * When bound, the device goes straight to the service. Otherwise it travels as msg.obj under
     * MSG_SET_DEVICE.
     */
    public static void setDevice(Device device) {
        EcarCdsAidlInterface aidlInterface = CdsCoreIBinder.getCdsAidlInstace();
        if (aidlInterface != null) {
            try {
                aidlInterface.setDevice(device);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // This is the only deferring branch that logs at error level; registListener and
            // unregistListener log at debug, and the other deferring calls do not log.
            CDSLogUtils.e(TAG, "add to messageList : setDevice(" + device + ")");
            Message msg = new Message();
            msg.what = MSG_SET_DEVICE;
            msg.obj = device;
            CdsCoreIBinder.setMessage(msg);
        }
    }
    
  
    
    /**
     * 添加远程服务连接状态监听
     * 
     * @param remoteConnStateListener
     */
    public static void addRemoteConnStateListener(CdsCoreIBinder.RemoteConnStateListener remoteConnStateListener) {
        // This call does not look up the AIDL interface, so it is neither deferred nor dropped
        // when the service is unbound; the listener is simply handed to CdsCoreIBinder.
        CdsCoreIBinder.addConnStateListener(remoteConnStateListener);
    }

    /**
     * 移除远程服务连接状态监听
     * 
     * @param remoteConnStateListener
     */
    public static void removeRemoteConnStateListener(
            CdsCoreIBinder.RemoteConnStateListener remoteConnStateListener) {
        // Like the add call, this removal does not depend on the AIDL interface being present.
        CdsCoreIBinder.removeConnStateListener(remoteConnStateListener);
    }

    /**
     * The callback object is passed to the service over binder. A failure is logged with its
     * message in addition to the printed stack trace. When unbound, the listener is deferred under
     * MSG_ADD_RMOTE_LISTENER.
     */
    public static void registListener(RemoteListener remoteListener) {
        EcarCdsAidlInterface aidlInterface = CdsCoreIBinder.getCdsAidlInstace();
        if (aidlInterface != null) {
            try {
                aidlInterface.registListener(remoteListener);
            } catch (Exception e) {
                e.printStackTrace();
                CDSLogUtils.e(TAG, "aidlInterface.registerListener() exception : "
                        + e.getMessage());
            }
        } else {
            CDSLogUtils.d(TAG, "aidlInterface is null, 注册远程服务监听器 添加到队列中");
            Message msg = new Message();
            msg.what = MSG_ADD_RMOTE_LISTENER;
            msg.obj = remoteListener;
            CdsCoreIBinder.setMessage(msg);
        }
    }

    /**
     * Follows the same pattern as registListener, but the deferred code is
     * MSG_RMOVE_RMOTE_LISTENER.
     */
    public static void unregistListener(RemoteListener remoteListener) {
        EcarCdsAidlInterface aidlInterface = CdsCoreIBinder.getCdsAidlInstace();
        if (aidlInterface != null) {
            try {
                aidlInterface.unregistListener(remoteListener);
            } catch (Exception e) {
                e.printStackTrace();
                CDSLogUtils.e(TAG, "aidlInterface.unregistListener() exception : "
                        + e.getMessage());
            }
        } else {
            CDSLogUtils.d(TAG, "aidlInterface is null, 注销远程监听接口 添加到队列中");
            Message msg = new Message();
            msg.what = MSG_RMOVE_RMOTE_LISTENER;
            msg.obj = remoteListener;
            CdsCoreIBinder.setMessage(msg);
        }
    }

    /**
     * When unbound, the threshold is deferred under MSG_SET_THRESHOLD_LISTENER. Neither branch
     * writes a log line.
     */
    public static void setThreshold(ThresholdBean threshold) {
        EcarCdsAidlInterface aidlInterface = CdsCoreIBinder.getCdsAidlInstace();
        if (aidlInterface != null) {
            try {
                aidlInterface.setThreshold(threshold);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Message msg = new Message();
            msg.what = MSG_SET_THRESHOLD_LISTENER;
            msg.obj = threshold;
            CdsCoreIBinder.setMessage(msg);
        }
    }

    /**
     * Returns null when the service is unbound or the remote call throws, so callers must handle a
     * null threshold.
     */
    public static ThresholdBean getThreshold() {
        ThresholdBean threshold = null;
        EcarCdsAidlInterface aidlInterface = CdsCoreIBinder.getCdsAidlInstace();
        if (aidlInterface != null) {
            try {
                threshold = aidlInterface.getThreshold();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return threshold;
    }
    
    /**
     * The requested state is logged first and then forwarded to setAccStateChanged.
     */
    public static void setAccState(int state) {
        CDSLogUtils.e(CdsCoreIBinder.class.getSimpleName(), "EcarCdsManager.setAccState(" + state + ")");
        EcarCdsAidlInterface aidlInterface = CdsCoreIBinder.getCdsAidlInstace();
        if (aidlInterface != null) {
            try {
                aidlInterface.setAccStateChanged(state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Message msg = new Message();
            msg.what = MSG_SET_ACC_STATE;
            // The int is autoboxed to an Integer here. For example, state 1 is stored as Integer 1
            // in msg.obj.
            msg.obj = state;
            CdsCoreIBinder.setMessage(msg);
        }
    }

   
    /**
     * 打开测试模式： 远程服务调用
     */
    public static void openDemoModel() {
        // Takes effect only while the service is bound. A call made before binding is dropped, not
        // deferred.
        EcarCdsAidlInterface aidlInterface = CdsCoreIBinder.getCdsAidlInstace();
        if (aidlInterface != null) {
            try {
                aidlInterface.openDemoModel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Has the same drop-when-unbound behaviour as openDemoModel.
     */
    public static void closeDemoModel() {
        EcarCdsAidlInterface aidlInterface = CdsCoreIBinder.getCdsAidlInstace();
        if (aidlInterface != null) {
            try {
                aidlInterface.closeDemoModel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The boolean selects between two separate remote calls: true calls openUBI and false calls
     * closeUBI. The request is dropped when unbound.
     */
    public static void setPermitGatherUBI(boolean permit) {
        EcarCdsAidlInterface aidlInterface = CdsCoreIBinder.getCdsAidlInstace();
        if (aidlInterface != null) {
            try {
                if (permit) {
                    aidlInterface.openUBI();
                } else {
                    aidlInterface.closeUBI();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Dropped when unbound. Nothing in this class records that a reset was requested.
     */
    public static void resetInitialPosition() {
        EcarCdsAidlInterface aidlInterface = CdsCoreIBinder.getCdsAidlInstace();
        if (aidlInterface != null) {
            try {
                aidlInterface.resetInitialPosition();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置碰撞数据生成阈值
     * 
     * @param isOpen
     * @param sessionId
     * @param eventId
     */
    public static void setCollisionSensorConf(boolean isOpen, String sessionId, String eventId) {
        // The ids are passed through unchanged as strings. The call is ignored when the
        // service is unbound.
        EcarCdsAidlInterface aidlInterface = CdsCoreIBinder.getCdsAidlInstace();
        if (aidlInterface != null) {
            try {
                aidlInterface.setCollisionSensorConf(isOpen, sessionId, eventId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The flag is passed through as is, and the call is dropped when unbound.
     */
    public static void setAcraDetection(boolean on) {
        EcarCdsAidlInterface aidlInterface = CdsCoreIBinder.getCdsAidlInstace();
        if (aidlInterface != null) {
            try {
                aidlInterface.setAcraDetection(on);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检测远程服务连接状态
     */
    public static void checkSocketConnState() {
        // When unbound, the request is deferred under MSG_CHECK_SOCKET_CONN_STATE with no obj,
        // because the call takes no argument.
        EcarCdsAidlInterface aidlInterface = CdsCoreIBinder.getCdsAidlInstace();
        if (aidlInterface != null) {
            try {
                CDSLogUtils.d(TAG, "checkSocketConnState()");
                aidlInterface.checkSocketConnState();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Message msg = new Message();
            msg.what = MSG_CHECK_SOCKET_CONN_STATE;
            CdsCoreIBinder.setMessage(msg);
        }
    }

    /**
     * 获取GPS卫星数量
     * 
     * @return
     */
    public static String getSatelliteCount() {
        // The caller gets this empty string when the service is unbound or when getStartCounts
        // throws. Otherwise the remote side supplies the count as a String.
        String count = "";
        EcarCdsAidlInterface aidlInterface = CdsCoreIBinder.getCdsAidlInstace();
        if (aidlInterface != null) {
            try {
                count = aidlInterface.getStartCounts();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return count;

    }

    public static String getSDKVersion() {
        return "2.0";
    }

    /**
     * Logs, then stops and unbinds through CdsCoreIBinder. Unlike init, it takes no context.
     */
    public static void uninit() {
        CDSLogUtils.e(TAG, "EcarCdsManager.uninit()");
        CdsCoreIBinder.stopAndUnbindService();
    }


	/**
	 * Returns null when unbound or when the remote call throws. isOBD is passed to the service
	 * unchanged.
	 */
	public static GpsBean getLocation(boolean isOBD) {
		GpsBean loc = null;
		EcarCdsAidlInterface aidlInterface = CdsCoreIBinder.getCdsAidlInstace();
        if (aidlInterface != null) {
            try {
            	loc = aidlInterface.getLocation(isOBD);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
		return loc;
	}

    /**
     * The requested settings are logged before the lookup, so they appear in the log even when the
     * call is dropped. enable is a String and is forwarded unchanged along with filesize.
     */
    public static void setLogConf(String enable, int filesize){
        CDSLogUtils.e(CdsCoreIBinder.class.getSimpleName(), "enable = " + enable + ",filesize = " + filesize);
        EcarCdsAidlInterface aidlInterface = CdsCoreIBinder.getCdsAidlInstace();
        if (aidlInterface != null) {
            try {
                aidlInterface.setLogConf(enable, filesize);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
