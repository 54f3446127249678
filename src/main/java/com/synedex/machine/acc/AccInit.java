/*
 * Serves as the initial ACC state. On entry it reads the ACC state last saved in preferences and
 * switches the context to it; if the saved value is still the init marker, the context stays here.
 */
package com.synedex.machine.acc;

import com.synedex.assistantnew.log.SOSLogUtil;

public class AccInit extends AccState {

    @Override
    public String desc() {
        return "初始化状态";
    }

    @Override
    public void onAccStateChanged(boolean isBoot) {
        SOSLogUtil.d("AccState", "ACC状态切换到 : " + desc());
        AccStateContext accStateContext = AccStateContext.getInstance();
        // 设置ACC初始状态
        int spAcc = accStateContext.getSpTool().getAccState();
        SOSLogUtil.d("AccState", "spAcc = " + spAcc);
        if (spAcc != AccState.ACC_INIT_STATE) {
            accStateContext.setAccState(spAcc);
        }
    }

}
