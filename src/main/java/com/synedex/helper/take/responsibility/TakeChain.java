/*
 * Runs the TakeChainItem steps for one take command, built from the given list. onCreate and
 * onStart add no logic of their own. They only narrow the parent's return type to TakeChainItem,
 * and the cast assumes the parent hands back one of those items.
 */
package com.synedex.helper.take.responsibility;

import com.synedex.helper.bridge.interceptors.ResponsibilityChain;
import com.synedex.helper.take.TakeCommand;
import com.synedex.helper.take.bean.TakeResultBean;

import java.util.List;

/**
 * description: 执行抓拍任务的责任链
 */

public class TakeChain extends ResponsibilityChain<TakeCommand, TakeResultBean> {

    public TakeChain(List<TakeChainItem> chainItemLst) {
        super(chainItemLst);
    }

    @Override
    public TakeChainItem onCreate(TakeCommand takeCommand) {
        return (TakeChainItem) super.onCreate(takeCommand);
    }

    @Override
    public TakeChainItem onStart(TakeCommand takeCommand) {
        return (TakeChainItem) super.onStart(takeCommand);
    }

}
