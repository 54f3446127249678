/*
 * Extracts a navigation target (latitude, longitude, point name and navigation type) from the raw
 * push content and, once every field has parsed, opens the navigation dialog. parse reads
 * msg.data.content directly and bypasses the base class's string path. execute does nothing unless
 * parse finished. Because executeMustNotCalling returns true, TcpPushHelper holds this message
 * until a running call ends.
 */
package com.synedex.push;

import android.content.Context;

import com.synedex.assistantnew.home.WeChatNavDialogActivity;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.cds.bean.socket.receive.RecMessage;

import org.json.JSONObject;

public class GpsPushMsg extends PushMsg {

    private double lat;
    private double lon;
    private String pointName;
    private int navType;
    private boolean parseSuccess = false;

    public GpsPushMsg(Context context) {
        super(context);
    }

    @Override
    public void parse(RecMessage msg) {
        String jsonStr = msg.data.content;
        try {
            // If the last double quote comes after the last closing brace, the content ends with
            // one stray quote, as in ...}" . That character is cut so the object ends on its
            // brace.
            int lastIndex = jsonStr.lastIndexOf("}");
            int lastIndexOfDQ = jsonStr.lastIndexOf("\"");
            if (lastIndexOfDQ > lastIndex){
                jsonStr = jsonStr.substring(0, jsonStr.length() - 1);
            }
            // Parsing starts just past the six characters of info": so that the text wrapping the
            // object is skipped.
            int infoPrefixIndex = jsonStr.indexOf("info\":");
            jsonStr = jsonStr.substring(infoPrefixIndex + 6);
            JSONObject jsonObject = new JSONObject(jsonStr);
            lat = jsonObject.getDouble("lat");
            lon = jsonObject.getDouble("lon");
            pointName = jsonObject.getString("pointName");
            navType = jsonObject.getInt("naviType");
            // This is set only after all four getters succeed. A missing key or a wrong type lands
            // in the catch, which clears the flag.
            parseSuccess = true;
            SOSLogUtil.e(TcpPushHelper.TAG,"收到微信推送的地址：" + pointName + ", navType = " + navType + ",json:" + jsonStr);

        } catch (Exception e) {
            parseSuccess = false;
            SOSLogUtil.e(TcpPushHelper.TAG,"json解析失败");
        }

    }

    @Override
    public void execute() {
        if (parseSuccess){
            WeChatNavDialogActivity.startNavDialog(context,navType, lat, lon, pointName);
        }
    }

    @Override
    public boolean executeMustNotCalling() {
        return true;
    }
}
