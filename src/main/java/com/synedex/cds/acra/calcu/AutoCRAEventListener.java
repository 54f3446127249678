package com.synedex.cds.acra.calcu;

import com.synedex.cds.bean.collision.CollisionBean;
import com.synedex.common.bean.GpsBean;

import java.util.ArrayList;

/**
 * 此接口用于rfc51识别事件的通知 	.
 */
public interface AutoCRAEventListener {
    /**
     * 识别时间
     *
     * @param collisionBean
     */
    void notifyAutoEvnet(CollisionBean collisionBean);

    /**
     * 识别时间
     *
     * @param collisionBean
     */
    void notifyAutoEvnet(CollisionBean collisionBean, ArrayList<GpsBean> datas);

    /**
     * Carries the latest GPS fix together with the running trip distance and fuel figures.
     */
    void onTripDataChanged(GpsBean resultGps, float driveringDistance, float driveringDutyFuel);

    /**
     * Delivers the finished collision data file and its zip, with the session id and the event id.
     */
    void onCompleteCollisionData(String filePath, String zipFilePath, String sessionId,String eventId);
}
