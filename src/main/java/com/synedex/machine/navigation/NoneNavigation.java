/*
 * A strategy that ignores every navigation request, so calling it has no effect.
 */
package com.synedex.machine.navigation;

import android.content.Context;

public class NoneNavigation implements NavigationStrategy {

    @Override
    public void startNavigation(Context context, double latitude, double longitude, String poiName) {
    }

}
