/*
 * Keeps the inherited behaviour except that needAlarm always reports true, and ignores every
 * broadcast it receives.
 */
package com.synedex.machine.solution;

import android.content.Context;
import android.content.Intent;

import com.synedex.common.machine.Manufactors;

public class HeBu extends SolutionPartner {

    HeBu(Context context, Manufactors manufactor) {
        super(context, manufactor);
    }

    @Override
    public boolean needAlarm() {
        return true;
    }

    @Override
    public void onReceiveBroadcast(Intent intent) {

    }

}
