/*
 * Runs an EventBean through a list of EventChainItem handlers by way of ResponsibilityChain.
 * onCreate and onStart only narrow the returned item to EventChainItem, and that cast throws
 * ClassCastException if the base chain returns any other item type.
 */
package com.synedex.helper.event.responsibility;

import com.synedex.helper.bridge.interceptors.ResponsibilityChain;
import com.synedex.helper.event.bean.EventBean;

import java.util.List;

public class EventChain extends ResponsibilityChain<EventBean, EventBean> {

    public EventChain(List<EventChainItem> chainItemList) {
        super(chainItemList);
    }

    @Override
    public EventChainItem onCreate(EventBean eventBean) {
        return (EventChainItem) super.onCreate(eventBean);
    }

    @Override
    public EventChainItem onStart(EventBean eventBean) {
        return (EventChainItem) super.onStart(eventBean);
    }
}
