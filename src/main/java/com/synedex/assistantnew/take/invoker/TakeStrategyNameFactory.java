/*
 * Maps a manufacturer to how takes are scheduled: PULIAN gets Parallel and every other value gets
 * Sequential.
 */
package com.synedex.assistantnew.take.invoker;

import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.common.machine.Manufactors;
import com.synedex.helper.utils.Const;

public class TakeStrategyNameFactory {
    public static Const.TakeStrategyName createTakeStrategyName(Manufactors manufactor) {
        SOSLogUtil.d("Take", "createTakeInvoker.manufactor = " + manufactor);
        // A null manufactor throws NullPointerException here, since there is no catch as in
        // TakeInvokerFactory.
        switch (manufactor) {
            case PULIAN:
                return Const.TakeStrategyName.Parallel;
            default:
                return Const.TakeStrategyName.Sequential;
        }
    }
}
