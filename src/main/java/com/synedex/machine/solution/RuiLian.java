/*
 * Navigates by broadcasting the destination instead of starting an activity, and supplies
 * RuiLianInstaller; every broadcast it receives is ignored.
 */
package com.synedex.machine.solution;

import android.content.Context;
import android.content.Intent;

import com.synedex.common.machine.Manufactors;
import com.synedex.machine.navigation.NavigationStrategy;
import com.synedex.update.installer.Installer;
import com.synedex.update.installer.RuiLianInstaller;

public class RuiLian extends SolutionPartner {

    RuiLian(Context context, Manufactors manufactor) {
        super(context, manufactor);
    }

    @Override
    public Installer initInstaller() {
        return new RuiLianInstaller();
    }

    /**
     * Built once per partner object and returned by every getNavigation call. It keeps no state,
     * so all calls share one instance.
     */
    private final NavigationStrategy RuiLian_Navigation =  new NavigationStrategy() {
        @Override
        public void startNavigation(Context context, double endLatitude, double endLongitude, String endAddr) {
            Intent intent = new Intent("com.android.rmt.ACTION_NAVI");
            // lat and lon travel as double extras and poi as a string, which is null whenever
            // endAddr is null.
            intent.putExtra("lat", endLatitude);
            intent.putExtra("lon", endLongitude);
            intent.putExtra("poi", endAddr);
            context.sendBroadcast(intent);
        }
    };

    @Override
    public NavigationStrategy getNavigation() {
        return RuiLian_Navigation;
    }

    @Override
    public void onReceiveBroadcast(Intent intent) {

    }

}
