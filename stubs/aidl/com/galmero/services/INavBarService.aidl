// Stand-in for the head unit's "nav_bar" system service interface.
package com.galmero.services;

import android.content.ComponentName;
import android.graphics.Rect;

interface INavBarService {
    Rect getDisplayLimitRect();
    boolean isNavBarVisible();
    void setNavBarVisibility(boolean visible, in ComponentName cn);
    String getFocusWindow();
}
