/*
 * Opens a business popup web page from a push. parse works on the whole RecMessage and acts only
 * when data.content is non-empty and passes isNewProtocol. It then reads the content with fastjson
 * into a PushBusinessBean and keeps the first entry of content.obj. execute logs that entry's
 * fields and skips if the PopupWebView process is already active. Otherwise it plays a prompt
 * sound when prompting is 1 and opens AdvertisementActivity on the linked URL for the countdown
 * time.
 */
package com.synedex.push;

import android.content.Context;
import android.text.TextUtils;

import com.synedex.assistantnew.data.local.bean.push.BusinessContentBean;
import com.synedex.assistantnew.data.local.bean.push.BusinessDataContentBean;
import com.synedex.assistantnew.data.local.bean.push.PushBusinessBean;
import com.synedex.assistantnew.home.AdvertisementActivity;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.common.utils.AndroidUtils;
import com.synedex.assistantnew.utils.MediaPlayerUtil2;
import com.synedex.cds.bean.socket.receive.RecMessage;
import com.synedex.cds.bean.socket.receive.RecMessageData;
import com.synedex.common.utils.JavaClassUtil;
import com.synedex.common.utils.JsonParsingUtils;

import java.util.ArrayList;

/**
 * 函数描述：业务推送实现类
 */
public class BusinessPushMsg extends PushMsg {
    private BusinessContentBean businessContentBean = null;

    public BusinessPushMsg(Context context) {
        super(context);
    }

    @Override
    public void parse(RecMessage recMsg) {
        RecMessageData data = recMsg.data;
        if(data == null) {
            return;
        }

        String content = data.content;
        String title = data.title;
        // Old-protocol or empty content is ignored, which leaves businessContentBean null, so
        // execute returns at once.
        if(!TextUtils.isEmpty(content) && isNewProtocol(content)) {
            //PushBusinessBean{"content":{"obj":[{"countdown":30,"createTime":"...","linkedUrl":"...","popupType":1,"prompting":0,"persistence":12}]}}
            PushBusinessBean dataBean = JsonParsingUtils.jsonToObjectForFastJson(content, PushBusinessBean.class);
            if(dataBean != null) {
                BusinessDataContentBean contentBean = dataBean.getContent();
                if(contentBean == null) {
                    return;
                }

                ArrayList<BusinessContentBean> objList = contentBean.getObj();
                if(JavaClassUtil.isEmpty(objList)) {
                    return;
                }

                // Only the first object is used; any later entries in the list are dropped.
                businessContentBean = objList.get(0);
            }
        }
    }

    /**
     * Returns true unconditionally; none of the other push classes here override this method.
     */
    @Override
    public boolean executeMustNotCalling() {
        return true;
    }

    @Override
    public void execute() {
        if(businessContentBean == null) {
            return;
        }

        int prompting = businessContentBean.getPrompting();
        int countdown = businessContentBean.getCountdown();
        int persistence = businessContentBean.getPersistence();
        long createTime = businessContentBean.getCreateTime();
        String linkedUrl = businessContentBean.getLinkedUrl();
        businessContentBean.getH5poptype();

        SOSLogUtil.i("TcpPushHelper", "prompting : " + prompting);
        SOSLogUtil.i("TcpPushHelper", "countdown : " + countdown);
        SOSLogUtil.i("TcpPushHelper", "linkedUrl:" + linkedUrl);
        SOSLogUtil.i("TcpPushHelper", "createTime : " + createTime);
        SOSLogUtil.i("TcpPushHelper", "persistence : " + persistence);

        // Checked with this package:process name; when isActivityWork reports it running, the new
        // popup is dropped and the one on screen is left in place.
        String targetPackageName = "com.synedex.assistantnew:PopupWebView";
        boolean isRunning = AndroidUtils.isActivityWork(context, targetPackageName);
        if(isRunning) {
            SOSLogUtil.e("TcpPushHelper", "PopupWebViewActivity is running");
            return;
        }

        if(prompting == 1) {
            MediaPlayerUtil2.getInstance(context).receivePlayTask(3);
        }

        // The ad viewer is reused for web content: linkedUrl goes in the picture-URI slot, the
        // type and link are empty, and countdown serves as the stay time.
        AdvertisementActivity.startBrowseAD(context, linkedUrl, "", countdown, "");
    }

}
