/*
 * Adapts the SolutionPartner base to this device family: power connect and disconnect broadcasts
 * trigger a delayed ACC check, and navigation requests go to the API held by PuLianDeviceSettings.
 * On a power change, pulianQueryAccRunnable is posted through HandlerUtil.sendLatestRunnable with
 * a 3000 ms delay. The runnable reads ACC through API.isAccOn and then calls onReceiveAccOn or
 * onReceiveAccOff. actionCanBeHandled lets callers test an action against the same two power
 * actions before passing it to onReceiveBroadcast.
 */
package com.synedex.machine.solution.pulian;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.common.machine.Manufactors;
import com.synedex.common.utils.HandlerUtil;
import com.synedex.machine.navigation.NavigationStrategy;
import com.synedex.machine.settings.DeviceSettings;
import com.synedex.machine.settings.PuLianDeviceSettings;
import com.synedex.machine.solution.SolutionPartner;

import java.util.HashSet;
import java.util.Set;

public class PuLian extends SolutionPartner {
    private static final Set<String> ACTIONS = new HashSet<>();

    static {
        ACTIONS.add(Intent.ACTION_POWER_CONNECTED);
        ACTIONS.add(Intent.ACTION_POWER_DISCONNECTED);
    }

    public PuLian(Context context, Manufactors machine) {
        super(context, machine);
    }

    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs this
     * object, so the ACC runnable runs on that thread.
     */
    private final Handler handler = new Handler();

    public static boolean actionCanBeHandled(String action){
        return ACTIONS.contains(action);
    }


    @Override
    public DeviceSettings initDeviceSettings() {
        return new PuLianDeviceSettings(context);
    }

    @Override
    public void onReceiveBroadcast(Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals(Intent.ACTION_POWER_CONNECTED, action) ||
            TextUtils.equals(Intent.ACTION_POWER_DISCONNECTED, action)) {
            receiverPuLianAccState();
        }
    }

    private void receiverPuLianAccState() {
        // The check runs 3000 ms after the power event and reads the charging state at that
        // moment, not from the event itself.
        HandlerUtil.sendLatestRunnable(handler, pulianQueryAccRunnable, 3000L);
    }

    private final Runnable pulianQueryAccRunnable = new Runnable() {
        @Override
        public void run() {
            if (API.isAccOn(BaseApplication.getInstance())) {
                onReceiveAccOn();
            } else {
                onReceiveAccOff();
            }
        }
    };

    @Override
    public NavigationStrategy getNavigation() {
        return new NavigationStrategy() {
            @Override
            public void startNavigation(Context context, double latitude, double longitude, String address) {
                try {
                    // Throws if the settings object is not a PuLianDeviceSettings or holds no API.
                    // The exception is caught below, so navigation then does nothing except print
                    // a stack trace.
                    API api = ((PuLianDeviceSettings) getDeviceSettings()).getApi();
                    api.startNavi(latitude, longitude, address, API.COORDTYPE_AMAP);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
