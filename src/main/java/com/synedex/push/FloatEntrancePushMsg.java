/*
 * Updates the floating entrance from a push. parse builds a SuspensionBean from the first obj
 * entry and saves it to the database at once. execute passes it to FloatTailHelper only when ACC
 * is on and the bean passes SuspensionBean.floatTailFilter.
 */
package com.synedex.push;

import android.content.Context;

import com.synedex.assistantnew.data.local.bean.floatview.FloatEntranceBean;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.register.SuspensionBean;
import com.synedex.assistantnew.widget.floatview.FloatTailHelper;
import com.synedex.machine.acc.AccStateContext;
import com.synedex.update.utils.LogUtil;

/**
 * 函数描述：悬浮窗推送实现类
 */
public class FloatEntrancePushMsg extends PushMsg {
    private SuspensionBean suspension = null;

    public FloatEntrancePushMsg(Context context) {
        super(context);
    }

    @Override
    public void parse(String serialize) {
        try {
            FloatEntranceBean bean = FloatEntranceBean.objectFromData(serialize);
            // Only the first entry is used; a missing entry or a failed cast is caught below and
            // leaves suspension null.
            suspension = (SuspensionBean) bean.getContent().getObj().get(0);
            SOSLogUtil.e("TcpPushHelper", "suspension = " + suspension);
            // Saving happens during parse, so the bean is stored even when execute later skips the
            // update because ACC is off.
            boolean result = suspension.save();
            SOSLogUtil.e("TcpPushHelper", "save suspension to db result : " + result + " id = " + suspension.getId() + ", suspension = " + suspension);
        } catch (Exception e) {
            LogUtil.e("TcpPushHelper", "悬浮窗解析异常 : " + e.getMessage());
        }
    }

    @Override
    public void execute() {
        if(suspension == null) {
            return;
        }

        //如果当前ACC电为关, 跳过
        if(!AccStateContext.getInstance().isAccOn()) {
            return;
        }

        //符合悬浮窗过滤条件时更新
        if(SuspensionBean.floatTailFilter.test(suspension)) {
            FloatTailHelper.INSTANCE.update(suspension);
        }

    }
}
