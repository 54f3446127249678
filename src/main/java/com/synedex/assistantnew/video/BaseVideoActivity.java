package com.synedex.assistantnew.video;

import android.app.Activity;
import android.os.Bundle;

/**
 * 通话页面的基类：页面存在期间视为正在通话（CallUtils.isCallRunning），按返回键时结束通话
 */
public class BaseVideoActivity extends Activity {
    /**
     * 只在主线程修改
     */
    private static int runningCount = 0;

    static boolean isRunning() {
        return runningCount > 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        runningCount++;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        runningCount--;
    }

    @Override
    public void onBackPressed() {
        stopPlay();
    }

    /**
     * 结束通话并关闭页面，子类先停止通话再调用
     */
    public void stopPlay() {
        finish();
    }
}
