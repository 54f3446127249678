/*
 * Handles an advertisement push. parse strips one character from each end of the payload and reads
 * the rest into an AdList with Gson. It speaks the list's URL-decoded TTS text, caches the ad list
 * in shared preferences and remembers the first popup ad. execute then sends a local "AD_PUSH"
 * broadcast so listeners can reload ads and, unless a call is running, opens AdvertisementActivity
 * for the remembered popup. popupBean is the only state the two methods share, so parse must run
 * before execute.
 */
package com.synedex.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.data.local.bean.advertisement.AdList;
import com.synedex.assistantnew.home.AdvertisementActivity;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.tts.proxy.MachineTTS;
import com.synedex.assistantnew.utils.SharedPreferencesUtils;
import com.synedex.assistantnew.video.CallUtils;
import com.synedex.common.utils.JavaClassUtil;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * 函数描述：广告推送实现类
 */
public class AdvertisementPushMsg extends PushMsg {

    private AdList.ListBean popupBean = null;

    public AdvertisementPushMsg(Context context) {
        super(context);
    }

    @Override
    public void parse(String serialize) {
        // Drops the first and last character: a 10-character payload yields its 8 inner
        // characters. A payload shorter than 2 characters makes substring throw. Exactly 2
        // characters gives an empty string, which Gson turns into null, so the method returns
        // below.
        String data = serialize.substring(1, serialize.length() - 1);
        AdList adList = new Gson().fromJson(data, AdList.class);
        if (adList == null) {
            return;
        }

        String ttsText = adList.getTtsText();
        if(!TextUtils.isEmpty(ttsText)){
            try {
                SOSLogUtil.d("TcpPushHelper", "原始ttsText = " + ttsText);
                // URL decoding turns "+" into a space and %XX escapes into UTF-8 bytes; the speech
                // starts here during parse, before execute runs.
                ttsText = URLDecoder.decode(ttsText, "UTF-8");
                SOSLogUtil.d("TcpPushHelper", "解析后的ttsText = " + ttsText);
                MachineTTS.getInstance().speak(ttsText);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                SOSLogUtil.d("TcpPushHelper", "解析ttsText异常 : " + e.getMessage());
            }
        }

        // Runs whether or not the TTS step succeeded, so a bad ttsText does not stop the ad list
        // from being cached.
        parseAD(adList.getList());
    }

    /**
     * Public, so a caller can feed an ad list directly. When JavaClassUtil.isEmpty reports the
     * list empty, it returns before touching the cache or popupBean, and an earlier popup choice
     * on this object is kept.
     */
    public void parseAD(List<AdList.ListBean> list) {
        if(JavaClassUtil.isEmpty(list)){
            return;
        }

        //广告数据缓存
        SharedPreferencesUtils.setDataList(context, "key_ad", list);
        // Reset before the scan so that a list with no popup ads clears a popup chosen by an
        // earlier call on the same object.
        popupBean = null;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isPopup()) {
                popupBean  = list.get(i);
                // 如果有多个弹窗广告，找到第一个就跳出循环
                break;
            }
        }
    }

    @Override
    public void execute() {
        //发送广告数据更新广播
        LocalBroadcastManager.getInstance(BaseApplication.getInstance()).sendBroadcast(new Intent("AD_PUSH"));

        // The update broadcast above is sent even during a call; only the popup is suppressed.
        if (CallUtils.isCallRunning(BaseApplication.getInstance())) {
            return;
        }
        if(popupBean == null){
            return;
        }
        String link = popupBean.getLink();
        String adType = popupBean.getType();
        String adPicUri = popupBean.getUrl();
        int stayTime = popupBean.getStayTime();

        // The ad's url is passed as the picture URI, followed by its type, its stay time and its
        // click link.
        AdvertisementActivity.startBrowseAD(context, adPicUri, adType, stayTime, link);
    }


}
