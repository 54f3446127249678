/*
 * Holds shared package names and an app-click action with its extra key; the key is the same
 * packageName extra that RuiJie reads.
 */
package com.synedex.machine.solution;

public class SolutionConstants {

    public static final String PACKAGE_NAME_GAODE = "com.autonavi.amapauto";
    public static final String PACKAGE_NAME_KUWO = "cn.kuwo.kwmusiccar";
    public static final String ACTION_REJIE_APP_CLICK = "com.galmero.action.APP_CLICK";
    public static final String EXTRA_REJIE_APP_CLICK_PACKAGE_NAME = "packageName";

}
