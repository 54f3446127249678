/*
 * Ignores broadcasts, navigates with a DefaultNavigation built by its no-argument constructor, and
 * routes coordinates through LocationConvertFromGdToBd.
 */
package com.synedex.machine.solution;

import android.content.Context;
import android.content.Intent;

import com.synedex.common.machine.Manufactors;
import com.synedex.machine.navigation.DefaultNavigation;
import com.synedex.machine.navigation.NavigationStrategy;
import com.synedex.machine.navigation.converter.LocationConvert;
import com.synedex.machine.navigation.converter.LocationConvertFromGdToBd;

public class NuoWeiDa extends SolutionPartner {

    NuoWeiDa(Context context, Manufactors manufactor) {
        super(context, manufactor);
    }

    @Override
    public void onReceiveBroadcast(Intent intent) {

    }

    @Override
    public NavigationStrategy getNavigation() {
        // Unlike DingWei, no argument is passed, so whatever the no-argument constructor sets
        // applies.
        return new DefaultNavigation();
    }

    @Override
    public LocationConvert getLocationConverter() {
        // A new converter is built on each call.
        return new LocationConvertFromGdToBd();
    }

}
