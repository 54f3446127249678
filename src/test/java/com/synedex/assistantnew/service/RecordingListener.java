package com.synedex.assistantnew.service;

import android.os.SystemClock;

import com.synedex.cds.RemoteListener;
import com.synedex.cds.bean.CDSException;
import com.synedex.cds.bean.collision.CollisionBean;
import com.synedex.common.bean.GpsBean;

import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The client side of CoreService's callbacks, as CommService registers it; records what arrives.
 */
class RecordingListener extends RemoteListener.Stub {
    final List<CollisionBean> events = new CopyOnWriteArrayList<>();
    final List<Boolean> socketStates = new CopyOnWriteArrayList<>();
    volatile boolean accCompleted;

    @Override
    public void notifyAutoEvnet(CollisionBean collisionBean) {
        events.add(collisionBean);
    }

    @Override
    public void onTripDataChanged(GpsBean gps, float sumOfTime, float sumOfSpeed) {
    }

    @Override
    public void onLocationChanged(GpsBean gps) {
    }

    @Override
    public void onCompleteCollisionData(String eventId, String travelId, String type, String gpsId) {
    }

    @Override
    public void startTravel(String travelId) {
    }

    @Override
    public void endTravel(String travelId) {
    }

    @Override
    public void onSocketStateChanged(boolean isSocketConnected) {
        socketStates.add(isSocketConnected);
    }

    @Override
    public void onSocketError(int errorCode, CDSException error) {
    }

    @Override
    public void onAccCompleted() {
        accCompleted = true;
    }

    /**
     * Waits up to 20 s (real time) for the condition, running the main looper and letting the
     * clock go forward 200 ms a step, as the service's handlers need.
     */
    static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
