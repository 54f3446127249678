/*
 * Partner that ignores broadcasts and uses ZhangXunNavigation only when the system default-app
 * check passes. Otherwise it uses NoneNavigation.
 */
package com.synedex.machine.solution;

import android.content.Context;
import android.content.Intent;

import com.synedex.common.machine.Manufactors;
import com.synedex.machine.navigation.NavigationStrategy;
import com.synedex.machine.navigation.NoneNavigation;
import com.synedex.machine.navigation.ZhangXunNavigation;

public class YingMoTe extends SolutionPartner {
    YingMoTe(Context context, Manufactors manufactor) {
        super(context, manufactor);
    }

    @Override
    public void onReceiveBroadcast(Intent intent) {

    }

    @Override
    public NavigationStrategy getNavigation() {
        // The check reads a system setting each time, so the result follows the current default
        // app. The behavior matches XunChi exactly.
        if(SolutionPartnerFactory.checkDefaultNavApp(context))
            return new ZhangXunNavigation();
        else
            return new NoneNavigation();
    }
}
