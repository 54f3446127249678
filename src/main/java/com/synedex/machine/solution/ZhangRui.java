/*
 * Partner that ignores broadcasts and, like YiLianHuiTong, navigates with a new
 * DefaultNavigation(2) on each call instead of the base class's shared instance.
 */
package com.synedex.machine.solution;

import android.content.Context;
import android.content.Intent;

import com.synedex.common.machine.Manufactors;
import com.synedex.machine.navigation.DefaultNavigation;
import com.synedex.machine.navigation.NavigationStrategy;

public class ZhangRui extends SolutionPartner {
    ZhangRui(Context context, Manufactors manufactor) {
        super(context, manufactor);
    }

    @Override
    public void onReceiveBroadcast(Intent intent) {

    }

    @Override
    public NavigationStrategy getNavigation() {
        return  new DefaultNavigation(2);
    }
}
