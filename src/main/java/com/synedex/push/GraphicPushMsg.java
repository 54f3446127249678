/*
 * Handles picture-and-text pushes by taking one link address from the content string and opening
 * it in the advertisement browser. The base parse(RecMessage) passes on only non-empty content.
 * parse then picks the new or old JSON layout by its prefix. execute opens the address only if one
 * of the parsers stored it.
 */
package com.synedex.push;

import android.content.Context;
import android.text.TextUtils;

import com.synedex.assistantnew.data.local.bean.push.PushInfo;
import com.synedex.assistantnew.data.local.bean.push.picture.PicContentBean;
import com.synedex.assistantnew.data.local.bean.push.picture.PushPicBean;
import com.synedex.assistantnew.home.AdvertisementActivity;
import com.synedex.common.utils.JsonParsingUtils;
import com.synedex.update.utils.LogUtil;

/**
 * 图文推送消息
 */
public class GraphicPushMsg extends PushMsg {

    private String adress;

    public GraphicPushMsg(Context context) {
        super(context);
    }

    @Override
    public void parse(String message) {
        if (isNewProtocol(message)) {
            parseNewProtocol(message);
        } else {
            parseOldProtocol(message);
        }
    }

    /**
     * 新协议的解析方式
     */
    private void parseNewProtocol(String json) {
        try {
            PushPicBean pushPicBean = JsonParsingUtils.jsonToObjectByGson(json, PushPicBean.class);
            // Only the first content object is used. An empty list or a different element type
            // throws and leaves adress unset.
            PicContentBean picContentBean = (PicContentBean) pushPicBean.getContent().getObj().get(0);
            adress = picContentBean.getLinkedUrl();
        } catch (Exception e) {
            LogUtil.e(TcpPushHelper.TAG,"图文消息新协议解析异常 : " + e.getMessage());
        }
    }

    /**
     * 老协议的解析方式
     */
    private void parseOldProtocol(String json) {
        try {
            // Old-protocol content has no outer braces, so they are added before Gson parsing.
            // Only the text of the first list entry is kept.
            PushInfo pushInfo = JsonParsingUtils.jsonToObjectByGson("{" + json + "}", PushInfo.class);
            adress = pushInfo.list.get(0).text;
        } catch (Exception e) {
            LogUtil.e(TcpPushHelper.TAG,"图文消息旧协议解析异常 : " + e.getMessage());
        }
    }

    @Override
    public void execute() {
        // The address is still empty when either parser failed, so a failed parse opens nothing.
        if (!TextUtils.isEmpty(adress)) {
            AdvertisementActivity.startBrowseAD(context, adress);
        }
    }
}
