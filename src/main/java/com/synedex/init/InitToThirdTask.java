/*
 * Runs two third-party steps in order: settingWiFiApUsable with CheckUtil's current check bean,
 * then putSIMProperty(-1, -1).
 */
package com.synedex.init;

import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.machine.ToThirdMethod;

public class InitToThirdTask extends InitTask {

    public InitToThirdTask() {
        super("第三方交互");
    }

    @Override
    public void execute() {
        CheckUtil.settingWiFiApUsable(CheckUtil.getInstance().getCheckBean(), "InitToThirdTask");
        // 通知第三方 SIM 的状态
        ToThirdMethod.putSIMProperty(-1, -1);
    }

}
