/*
 * Reads ACC state from the integer extra of one broadcast, supplies its own installer, and picks a
 * navigation strategy from SolutionPartnerFactory.checkDefaultNavApp. Coordinates pass through
 * LocationConvertFromGdToBd whichever strategy is chosen.
 */
package com.synedex.machine.solution;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.synedex.common.machine.Manufactors;
import com.synedex.machine.navigation.BaiduMapNavigation;
import com.synedex.machine.navigation.NavigationStrategy;
import com.synedex.machine.navigation.ZhangXunNavigation;
import com.synedex.machine.navigation.converter.LocationConvert;
import com.synedex.machine.navigation.converter.LocationConvertFromGdToBd;
import com.synedex.update.installer.FangYiTongInstaller;
import com.synedex.update.installer.Installer;

import java.util.HashSet;
import java.util.Set;

/**
 * 方仪通：
 *     ACC状态由 com.syu.ms 广播的 cmd.acc 给出，0 为熄火
 */
public class FangYiTong extends SolutionPartner {

    private static final String FYT_ACTION_ACC = "com.syu.ms";
    private static final String FYT_EXTRA_ACC = "cmd.acc";
    private static final Set<String> ACTIONS = new HashSet<>();

    static {
        ACTIONS.add(FYT_ACTION_ACC);
    }

    public static boolean actionCanBeHandled(String action) {
        return ACTIONS.contains(action);
    }

    FangYiTong(Context context, Manufactors manufactor) {
        super(context, manufactor);
    }

    @Override
    public Installer initInstaller() {
        return new FangYiTongInstaller();
    }

    @Override
    public void onReceiveBroadcast(Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals(action, FYT_ACTION_ACC)) {
            // A missing cmd.acc extra defaults to 0 and so counts as ACC off. Any nonzero value,
            // such as 1 or 2, counts as ACC on.
            int accIntExtra = intent.getIntExtra(FYT_EXTRA_ACC, 0);
            if (accIntExtra == 0) {
                onReceiveAccOff();
            } else {
                onReceiveAccOn();
            }
        }
    }

    @Override
    public NavigationStrategy getNavigation() {
        // Evaluated on each call, so the strategy follows the current result of
        // checkDefaultNavApp: true gives ZhangXunNavigation, otherwise BaiduMapNavigation.
        if (SolutionPartnerFactory.checkDefaultNavApp(context)) {
            return new ZhangXunNavigation();
        } else {
            return new BaiduMapNavigation();
        }
    }

    @Override
    public LocationConvert getLocationConverter() {
        // Returned whichever strategy getNavigation produced, and built anew on each call.
        return new LocationConvertFromGdToBd();
    }

}
