/*
 * Gives static access to a navigation bar service registered under "nav_bar" with ServiceManager.
 * It can query the display limit rectangle, the bar's visibility and the focused window, and show
 * or hide the bar for a component. Each call resolves the service first. When the service is
 * missing or a remote call throws, the exception is printed and a default comes back: an empty
 * Rect, false, null or "".
 */
package com.galmero.common;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Rect;
import android.os.RemoteException;
import android.text.TextUtils;

import com.galmero.services.INavBarService;

public class NavBarManager {

    static INavBarService iNavBarService;

    /**
     * The context argument is not used. This method reads the static field but never stores the
     * proxy it looks up, so the lookup repeats on each call while the field is null.
     */
    public static INavBarService getNavBarService(Context context) {
        if (iNavBarService != null)
            return iNavBarService;
        if (ServiceManager.checkService("nav_bar") != null) {
            return INavBarService.Stub.asInterface(ServiceManager.getService("nav_bar"));
        }
        return null;
    }

    /**
     * Despite its name, this returns the whole rectangle from getDisplayLimitRect. The freshly
     * made empty Rect is returned only when the service is absent or the call throws.
     */
    public static Rect getNavBarHeight(Context context) {
        Rect rect = new Rect();
        INavBarService iNavBarService = getNavBarService(context);
        try {
            if (iNavBarService != null)
                rect = iNavBarService.getDisplayLimitRect();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return rect;
    }

    public static boolean isNavBarVisible(Context context) {
        boolean visible = false;
        INavBarService iNavBarService = getNavBarService(context);
        try {
            if (iNavBarService != null)
                visible = iNavBarService.isNavBarVisible();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return visible;
    }


    public static void showNavBar(Context context, ComponentName cn) {
        INavBarService iNavBarService = getNavBarService(context);
        try {
            if (iNavBarService != null)
                iNavBarService.setNavBarVisibility(true, cn);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void hideNavBar(Context context, ComponentName cn) {
        INavBarService iNavBarService = getNavBarService(context);
        try {
            if (iNavBarService != null)
                iNavBarService.setNavBarVisibility(false, cn);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    public static String getFocusWindow(Context context) {
        String focusWindowPackageName = null;
        INavBarService iNavBarService = getNavBarService(context);
        try {
            if (iNavBarService != null)
                focusWindowPackageName = iNavBarService.getFocusWindow();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return focusWindowPackageName;
    }

    /**
     * The focus window string is parsed as a flattened ComponentName, so "pkg/.Activity" gives
     * "pkg". If parsing throws, including the case where unflattenFromString returns null for a
     * string without '/', the raw string is returned unchanged.
     */
    public static String getFocusAppPackage(Context context) {
        String packageName = getFocusWindow(context);
        if (TextUtils.isEmpty(packageName))
            return "";
        try {
            packageName = ComponentName.unflattenFromString(packageName)
                    .getPackageName();
        } catch (Exception e) {

        }
        return packageName;
    }

    /**
     * Same as getFocusWindow, except that null or empty becomes "".
     */
    public static String getFocusApp(Context context) {
        String packageName = getFocusWindow(context);
        if (TextUtils.isEmpty(packageName))
            return "";
        return packageName;
    }
}
