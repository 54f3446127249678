/*
 * Ignores every broadcast and always navigates with a new ZhangXunNavigation, keeping all other
 * inherited defaults.
 */
package com.synedex.machine.solution;

import android.content.Context;
import android.content.Intent;

import com.synedex.common.machine.Manufactors;
import com.synedex.machine.navigation.NavigationStrategy;
import com.synedex.machine.navigation.ZhangXunNavigation;

public class KeSaiWei extends SolutionPartner {

    public KeSaiWei(Context context, Manufactors manufactor) {
        super(context, manufactor);
    }

    @Override
    public void onReceiveBroadcast(Intent intent) {

    }

    @Override
    public NavigationStrategy getNavigation() {
        // A fresh instance is created on each call rather than shared.
        return new ZhangXunNavigation();
    }
}
