/*
 * Shows a fatigue-driving chat screen. parse takes the text of the first obj entry from a fastjson
 * TiredPushBean and passes it through StringUtil.decodeUnicode. execute starts TiredChatActivity
 * with that text in a new task.
 */
package com.synedex.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.synedex.assistantnew.activity.TiredChatActivity;
import com.synedex.assistantnew.data.local.bean.push.TiredPushBean;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.utils.StringUtil;
import com.synedex.common.utils.JsonParsingUtils;

/**
 * 函数描述：疲劳驾驶推送实现类
 */
public class FatigueChatWarnPushMsg extends PushMsg {
    private String tiredContent;

    public FatigueChatWarnPushMsg(Context context) {
        super(context);
    }

    @Override
    public void parse(String serialize) {
        try {
            TiredPushBean pushBean = JsonParsingUtils.jsonToObjectForFastJson(serialize, TiredPushBean.class);
            if(pushBean != null) {
                TiredPushBean.ContentBean contentBean = pushBean.getContent();
                // Only the first entry is read. An empty list or a null content throws, and the
                // catch below leaves tiredContent unset, so execute shows nothing.
                TiredPushBean.ContentBean.ObjBean objBean = (TiredPushBean.ContentBean.ObjBean) contentBean.getObj().get(0);
                tiredContent = objBean.getText();
            }

            SOSLogUtil.e("TcpPushHelper", "before decode : " + tiredContent);
            // The two log lines around this call record the text before and after decoding.
            tiredContent = StringUtil.decodeUnicode(tiredContent);
            SOSLogUtil.e("TcpPushHelper", "after decode : " + tiredContent);
        } catch (Exception e) {
            e.printStackTrace();
            SOSLogUtil.e("TcpPushHelper", "解析疲劳驾驶推送异常 : " + e.getMessage());
        }
    }

    @Override
    public void execute() {
        if(!TextUtils.isEmpty(tiredContent)) {
            Intent intent = new Intent(context, TiredChatActivity.class);
            intent.putExtra("key_extra_tired_content", tiredContent);
            // Needed because starting an activity from a context that is not an Activity requires
            // a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

}
