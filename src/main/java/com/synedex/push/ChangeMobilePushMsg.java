/*
 * Handles a user-activation push. parse stores the raw payload. execute reports an event,
 * broadcasts that payload under the "change_mobile" extra, then starts a registration query with
 * the callback built below. The callback marks registration done on any success and sends the
 * change-mobile broadcast only when CheckUtil accepts the result.
 */
package com.synedex.push;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.data.remote.AppDataEvent;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.register.CheckBean;
import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.assistantnew.register.Register;
import com.synedex.common.http.ResultCallback2;

/**
 * 函数描述：爱车绑定用户（激活）推送实现类
 */
public class ChangeMobilePushMsg extends PushMsg {
    private String content = null;

    public ChangeMobilePushMsg(Context context) {
        super(context);
    }

    @Override
    public void parse(String serialize) {
        this.content = serialize;
    }

    @Override
    public void execute() {
        AppDataEvent.upEvent("扫码到公众号激活页面");
        Intent intent = new Intent("com.android.ecar.change_mobile");
        intent.putExtra("change_mobile", content);
        context.sendBroadcast(intent);

        // 变更手机号需要自检
        new Register(context, "1").startQueryRegister(getRequestListener());
    }

    /**
     * Static, so the callback keeps no reference to this message object.
     */
    private static ResultCallback2<CheckBean> getRequestListener(){
        return new ResultCallback2<CheckBean>() {
            @Override
            public void onSuccess(CheckBean info) {
                // Set before the null check, so a success with a null body still counts as
                // registered.
                BaseApplication.getInstance().isRegisterOkFlag = true;

                if (info == null) {
                    return;
                }
                if (CheckUtil.getInstance().isCheckOK(info)) {
                    // 发送换号码的广播
                    CheckUtil.sendChangeMobileBroadcast("TcpPushHelper.change_mobile.自检成功");
                }
            }

            @Override
            public void onFail(Throwable exception, int code, String msg) {
                SOSLogUtil.e("TcpPushHelper", "【新注册接口】：错误码：" + code + ",错误信息：" + msg);
                // Codes 100001 and 100002 are only logged; every other code also shows the
                // server's message as a long toast.
                switch (code) {
                    case 100001:
                        break;
                    case 100002:
                        break;
                    default:
                        Toast.makeText(BaseApplication.getInstance(), msg, Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };
    }

}
