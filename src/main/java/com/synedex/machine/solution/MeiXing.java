/*
 * Ignores broadcasts, navigates with ZhangXunNavigation, and after a file is deleted asks the
 * media scanner to rescan that path.
 */
package com.synedex.machine.solution;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.common.machine.Manufactors;
import com.synedex.machine.navigation.NavigationStrategy;
import com.synedex.machine.navigation.ZhangXunNavigation;

import java.io.File;

public class MeiXing extends SolutionPartner {

    public MeiXing(Context context, Manufactors manufactor) {
        super(context, manufactor);
    }

    @Override
    public void onReceiveBroadcast(Intent intent) {

    }

    @Override
    public NavigationStrategy getNavigation() {
        return new ZhangXunNavigation();
    }

    @Override
    public void onFileDeleted(String path) {
        SOSLogUtil.d("SolutionPartner", "删除文件[" + path + "]后发送文件扫描广播");
        // Scanning a path that no longer exists lets the media scanner drop its stale entry. The
        // broadcast goes out through the application instance, not through this partner's context.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(path)));
        BaseApplication.getInstance().sendBroadcast(scanIntent);
    }

}
