/*
 * Routes text pushes by their title to a more specific handler and then acts as a thin wrapper:
 * parse picks and parses the inner handler, and execute delegates to it. Unknown titles leave the
 * inner handler null, which makes both steps do nothing. This class keeps the default
 * executeMustNotCalling, so TcpPushHelper never consults the inner handler's own setting and runs
 * it even during a call.
 */
package com.synedex.push;

import android.content.Context;

import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.cds.bean.socket.receive.RecMessage;

public class TextPushMsg extends PushMsg{

    private PushMsg msg;

    public TextPushMsg(Context context) {
        super(context);
    }

    @Override
    public void parse(RecMessage msg) {
        SOSLogUtil.e(TcpPushHelper.TAG, "RecTextMessage : " + msg);
        //按消息标题分发到具体的推送消息
        String title = msg.data.title;
        SOSLogUtil.e(TcpPushHelper.TAG, "推送回来的消息 : " + title);
        // Titles are matched exactly and case-sensitively.
        if ("change_mobile".equals(title)) {
            this.msg = new ChangeMobilePushMsg(context);// 更换手机号码成功
        } else if ("change_car".equals(title)) {
            this.msg = new ChangeCarPushMsg(context);// 更换车辆成功
        } else if ("skxb_renew_success".equals(title)) {
            this.msg = new RenewSuccessPushMsg(context);//续费成功
        } else if ("skxb_openSim_event".equals(title)) {
            this.msg = new OpenSimEventPushMsg(context);//用户开通流量
        } else if ("skxb_FatigueChat_warn".equals(title)) {
            this.msg = new FatigueChatWarnPushMsg(context);//疲劳、聊天警告
        } else if ("skxbRestTrun".equals(title)) {   //  服务器通知重置翻车
            this.msg = new ResetRolloverPushMsg(context);
        } else if ("skxb_ImproveCustomerInfo".equals(title)) {   //  推送信息去更新用户信息
            this.msg = new ImproveCustomerInfoPushMsg(context);
        } else if ("SKXB_VoIP_callback".equals(title)) {   //  接收到“回呼坐席”推送
            this.msg = new VoipCallbackPushMsg(context);
        } else if ("wechat_cmd".equals(title) || "tsp_cmd".equals(title)) {
            SOSLogUtil.e(TcpPushHelper.TAG, "微信推送抓拍");
            this.msg = new CmdPushMsg(context);
        } else if ("bind_terminal".equals(title)) {
            this.msg = new BindTerminalPushMsg(context);//绑定终端
        }
        // The inner handler receives the full RecMessage, so it may rely on either parse form.
        if (this.msg != null) {
            this.msg.parse(msg);
        }
    }

    @Override
    public void execute() {
        if (msg != null) {
            msg.execute();
        }
    }
}
