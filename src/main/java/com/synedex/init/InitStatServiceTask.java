/*
 * Starts the statistics service library for the application; InitTask.run catches and logs a
 * thrown MtaSDkException.
 */
package com.synedex.init;

import com.synedex.assistantnew.BaseApplication;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatService;

public class InitStatServiceTask extends InitTask {

    public InitStatServiceTask() {
        super("MTA埋点初始化");
    }

    @Override
    public void execute() throws MtaSDkException {
        StatService.startStatService(BaseApplication.getInstance(), "YOUR_MTA_APP_KEY", "3.4.7");
    }
}
