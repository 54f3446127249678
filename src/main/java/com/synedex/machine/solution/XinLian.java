/*
 * Partner that ignores broadcasts and always navigates with a new ZhangXunNavigation. It skips the
 * default-app check that XunChi and YingMoTe apply.
 */
package com.synedex.machine.solution;

import android.content.Context;
import android.content.Intent;

import com.synedex.common.machine.Manufactors;
import com.synedex.machine.navigation.NavigationStrategy;
import com.synedex.machine.navigation.ZhangXunNavigation;

public class XinLian extends SolutionPartner {
    public XinLian(Context context, Manufactors manufactor) {
        super(context, manufactor);
    }

    @Override
    public void onReceiveBroadcast(Intent intent) {

    }


    @Override
    public NavigationStrategy getNavigation() {
        return new ZhangXunNavigation();
    }
}
