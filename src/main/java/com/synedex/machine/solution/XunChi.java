/*
 * Partner that ignores broadcasts and chooses its navigation strategy from the system default-app
 * setting.
 */
package com.synedex.machine.solution;

import android.content.Context;
import android.content.Intent;

import com.synedex.common.machine.Manufactors;
import com.synedex.machine.navigation.NavigationStrategy;
import com.synedex.machine.navigation.NoneNavigation;
import com.synedex.machine.navigation.ZhangXunNavigation;

public class XunChi extends SolutionPartner{
    XunChi(Context context, Manufactors manufactor) {
        super(context, manufactor);
    }

    @Override
    public void onReceiveBroadcast(Intent intent) {

    }

    @Override
    public NavigationStrategy getNavigation() {
        // The setting is re-read on each call, so a change of the default navigation app takes
        // effect on the next navigation without rebuilding the partner.
        if(SolutionPartnerFactory.checkDefaultNavApp(context))
            return new ZhangXunNavigation();
        else
            return new NoneNavigation();
    }
}
