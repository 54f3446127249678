/*
 * Groups the up to three events reported after a collision is confirmed, collision data, GPS track
 * and accident information, and hands each to EventManager.startReport. Instances come only from
 * the Builder, whose setters also stamp each bean's request type.
 */
package com.synedex.helper.event.bean;

import com.synedex.helper.event.EventConstants;
import com.synedex.helper.event.EventManager;

/**
 * description: 碰撞确认事件(碰撞信息,GPS轨迹,事故信息)<br>
 */
public class CollisionEvent {

    private EventBean collisionInfoEvent;  // 碰撞信息
    private EventBean gpsInfoEvent;        // GPS轨迹
    private EventBean accidentInfoEvent;   // 事故信息

    private CollisionEvent () {

    }

    public EventBean getCollisionInfoEvent() {
        return collisionInfoEvent;
    }

    public EventBean getGpsInfoEvent() {
        return gpsInfoEvent;
    }

    public EventBean getAccidentInfoEvent() {
        return accidentInfoEvent;
    }

    /**
     * Reports in a fixed order, collision first and accident last, and skips any event the builder
     * never set.
     */
    public void start() {
        EventManager eventManager = EventManager.getInstance();
        start(eventManager, collisionInfoEvent);
        start(eventManager, gpsInfoEvent);
        start(eventManager, accidentInfoEvent);
    }

    private void start(EventManager eventManager, EventBean eventBean) {
        if(eventManager == null || eventBean == null) {
            return;
        }
        eventManager.startReport(eventBean);
    }

    /**
     * Holds one instance and mutates it, so every build call returns that same object; passing a
     * null bean to a setter throws NullPointerException because reqType is set on it first.
     */
    public static class Builder {

        private final CollisionEvent collisionEvent = new CollisionEvent();

        public Builder setCollisionInfoEvent(EventBean collisionInfoEvent) {
            collisionInfoEvent.setReqType(EventConstants.COLLISION);
            collisionEvent.collisionInfoEvent = collisionInfoEvent;
            return this;
        }

        public Builder setGpsInfoEvent(EventBean gpsInfoEvent) {
            gpsInfoEvent.setReqType(EventConstants.GPS_TRACK_BALL);
            collisionEvent.gpsInfoEvent = gpsInfoEvent;
            return this;
        }

        public Builder setAccidentInfoEvent(EventBean accidentInfoEvent) {
            accidentInfoEvent.setReqType(EventConstants.ABNORMALEVENT);
            collisionEvent.accidentInfoEvent = accidentInfoEvent;
            return this;
        }

        public CollisionEvent build() {
            return collisionEvent;
        }
    }
}
