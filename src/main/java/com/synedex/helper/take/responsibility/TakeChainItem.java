/*
 * The base step of the take chain, fixed to TakeCommand input and TakeResultBean results. onCreate
 * and onStart only narrow the parent's return type, so subclasses can chain calls on
 * TakeChainItem.
 */
package com.synedex.helper.take.responsibility;

import com.synedex.helper.bridge.interceptors.ResponsibilityItem;
import com.synedex.helper.take.TakeCommand;
import com.synedex.helper.take.bean.TakeResultBean;

public class TakeChainItem extends ResponsibilityItem<TakeCommand, TakeResultBean> {

    /**
     * getClass() is resolved at run time, so each subclass logs under its own simple name, for
     * example "DBTakeChainItem".
     */
    public final String TAG = this.getClass().getSimpleName();

    @Override
    public TakeChainItem onCreate(TakeCommand takeCommand) {
        return (TakeChainItem) super.onCreate(takeCommand);
    }

    @Override
    public TakeChainItem onStart(TakeCommand takeCommand) {
        return (TakeChainItem) super.onStart(takeCommand);
    }

}
