/*
 * Partner with no broadcast handling, whose navigation depends on whether one specific map package
 * is installed.
 */
package com.synedex.machine.solution;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.synedex.common.machine.Manufactors;
import com.synedex.machine.navigation.NavigationStrategy;
import com.synedex.machine.navigation.NoneNavigation;
import com.synedex.machine.navigation.TencentMapNavigation;

public class TencentUnicom extends SolutionPartner {

    TencentUnicom(Context context, Manufactors manufactor) {
        super(context, manufactor);
    }

    @Override
    public void onReceiveBroadcast(Intent intent) {

    }

    @Override
    public NavigationStrategy getNavigation() {
        // The check runs on every call and returns a fresh strategy each time. When the package is
        // missing, a short toast is shown and NoneNavigation is returned.
        boolean hasInstall = SolutionPartnerFactory.isInstallByRead(context, "com.tencent.wecarnavi");
        if (hasInstall)
            return new TencentMapNavigation();
        else {
            Toast.makeText(context, "未安装腾讯地图车机版", Toast.LENGTH_SHORT).show();
            return new NoneNavigation();
        }
    }

}
