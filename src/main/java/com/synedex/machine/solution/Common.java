/*
 * Keeps every inherited default unchanged and ignores every broadcast it is handed.
 */
package com.synedex.machine.solution;

import android.content.Context;
import android.content.Intent;

import com.synedex.common.machine.Manufactors;

public class Common extends SolutionPartner {

    Common(Context context, Manufactors manufactor) {
        super(context, manufactor);
    }

    @Override
    public void onReceiveBroadcast(Intent intent) {

    }

}
