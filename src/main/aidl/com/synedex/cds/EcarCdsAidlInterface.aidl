package com.synedex.cds;

import com.synedex.cds.RemoteListener;
import com.synedex.cds.bean.Device;
import com.synedex.cds.bean.ThresholdBean;
import com.synedex.common.bean.GpsBean;

/**
 * CDS 核心服务(CoreService, 独立进程)对外接口
 */
interface EcarCdsAidlInterface {
    void setDevice(in Device device);
    void registListener(RemoteListener listener);
    void unregistListener(RemoteListener listener);
    void setThreshold(in ThresholdBean threshold);
    ThresholdBean getThreshold();
    void openDemoModel();
    void closeDemoModel();
    void resetInitialPosition();
    GpsBean getLocation(boolean isOBD);
    void checkSocketConnState();
    String getStartCounts();
    void openUBI();
    void closeUBI();
    void setAccStateChanged(int state);
    void setLogConf(String enable, int fileSize);
    void setCollisionSensorConf(boolean isOpen, String sessionId, String eventId);
    void setAcraDetection(boolean on);
}
