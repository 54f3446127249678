/*
 * One call that starts navigation to a latitude, longitude and place name.
 */
package com.synedex.machine.navigation;

import android.content.Context;

public interface NavigationStrategy {

    void startNavigation(Context context, double latitude, double longitude, String poiName);

}
