/*
 * Queues a frame-extraction order from a push. parse unwraps JSON objects sent inside quotes,
 * reads the result into an Order with fastjson and stamps it with the message's serial number.
 * execute hands the order to ExtractFrame only when a video folder path is configured.
 */
package com.synedex.push;

import android.content.Context;
import android.text.TextUtils;

import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.utils.EcarConf;
import com.synedex.cds.bean.socket.receive.RecMessage;
import com.synedex.common.utils.JsonParsingUtils;
import com.synedex.extract.ExtractFrame;
import com.synedex.extract.bean.Order;

/**
 * 函数描述：抽帧推送实现类
 */
public class ExtractFramePushMsg extends PushMsg{
    private Order order = null;

    public ExtractFramePushMsg(Context context) {
        super(context);
    }

    @Override
    public void parse(RecMessage recMsg) {
        if(recMsg.data == null) {
            SOSLogUtil.e("TcpPushHelper", "Extract Frame CMD Error recMsg.data= null");
            return;
        }

        // A null content or head raises an exception that is caught and logged here.
        try {
            String content = recMsg.data.content;
            // Removes the quotes around embedded objects: raw content {"o":"{"id":1}"} becomes
            // {"o":{"id":1}}, which parses as a nested object.
            String json = content.replace("\"{", "{").replace("}\"", "}");
            order = JsonParsingUtils.jsonToObjectForFastJson(json, Order.class);
            if (null != order) {
                order.seq = recMsg.head.serialNo;
            }
        } catch (Exception e) {
            e.printStackTrace();
            SOSLogUtil.e("TcpPushHelper", "Extract Frame CMD Error e=" + e.getMessage());
        }
    }

    @Override
    public void execute() {
        if(order == null) {
            return;
        }

        String videoFolderPath = EcarConf.getInstance().getVideoFolderPath();
        SOSLogUtil.d("TcpPushHelper", "videoFolderPath = " + videoFolderPath);
        // With no video folder configured the order is dropped without being queued.
        if (TextUtils.isEmpty(videoFolderPath)) {
            return;
        }

        try {
            ExtractFrame extractFrame = ExtractFrame.getInstance(context);
            extractFrame.addPushMsgExtractFrame(order);
        } catch (Exception e) {
            e.printStackTrace();
            SOSLogUtil.e("TcpPushHelper", "receiveNewOrder exception = " + e.getMessage());
        }
    }

}
