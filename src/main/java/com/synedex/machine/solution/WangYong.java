/*
 * Partner that ignores all broadcasts and keeps every base default, including the shared
 * DefaultNavigation and the null location converter.
 */
package com.synedex.machine.solution;

import android.content.Context;
import android.content.Intent;

import com.synedex.common.machine.Manufactors;

public class WangYong extends SolutionPartner {
    public WangYong(Context context, Manufactors manufactor) {
        super(context, manufactor);
    }

    @Override
    public void onReceiveBroadcast(Intent intent) {

    }
}
