/*
 * Base handler for EventChain: onCreate and onStart defer to ResponsibilityItem and narrow the
 * result to EventChainItem, and subclasses such as DbAndCollisionEventChainItem override them.
 */
package com.synedex.helper.event.responsibility;

import com.synedex.helper.bridge.interceptors.ResponsibilityItem;
import com.synedex.helper.event.bean.EventBean;

public class EventChainItem extends ResponsibilityItem<EventBean, EventBean> {

    /**
     * Simple name of the runtime subclass, so each subclass logs under its own name.
     */
    public final String TAG = this.getClass().getSimpleName();

    @Override
    public EventChainItem onCreate(EventBean eventBean) {
        return (EventChainItem) super.onCreate(eventBean);
    }

    @Override
    public EventChainItem onStart(EventBean eventBean) {
        return (EventChainItem) super.onStart(eventBean);
    }

}
