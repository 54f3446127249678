/*
 * Carries out device commands pushed as JSON. parse reads cmdType (default -1), sessionId and an
 * optional extData.level/onOff from data.content, notes whether the title is "wechat_cmd", and
 * sets parseSuccess only when the JSON parsed. execute routes WeChat 101–103 commands to live
 * streaming, where 103 toggles the camera by broadcast. cmdType -1, 1 and 2 go to capture, 0x0B
 * goes to the recording switch, and everything else goes to sendCmd. execute reads only fields set
 * by parse, so parse must come first.
 */
package com.synedex.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.utils.LogContentUtil;
import com.synedex.assistantnew.utils.SharePreferenceTools;
import com.synedex.assistantnew.utils.voice.VoiceUtil;
import com.synedex.assistantnew.video.CarLiveVideoManager;
import com.synedex.assistantnew.video.UserInfo;
import com.synedex.cds.bean.socket.receive.RecMessage;
import com.synedex.cds.bean.socket.receive.RecMessageData;
import com.synedex.helper.bridge.Bridge;
import com.synedex.helper.take.TakeManager;
import com.synedex.helper.utils.Const;
import com.synedex.machine.acc.AccStateContext;
import com.synedex.machine.settings.DeviceSettingsProxy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 函数描述：指令推送实现类
 */
public class CmdPushMsg extends PushMsg {
    private boolean isWechatCmd;
    private int cmdType;
    private String sessionId;

    private boolean parseSuccess = false;

    /**
     * Defaults used when extData is absent: level -1 and onOff 0, which means off.
     */
    private int level = -1;
    private int onOff = 0;

    public CmdPushMsg(Context context) {
        super(context);
    }

    @Override
    public void parse(RecMessage recMsg) {
        RecMessageData data = recMsg.data;
        if(data == null) {
            return;
        }

        String title = data.title;
        String content = data.content;
        SOSLogUtil.d("TcpPushHelper", "parserSync title = " + title + ", content = " + content);

        // Empty content returns while parseSuccess is still false, so execute does nothing.
        if(TextUtils.isEmpty(content)) {
            return;
        }

        isWechatCmd = "wechat_cmd".equals(title);

        try {
            JSONObject json = new JSONObject(content);
            // A JSON with no cmdType yields -1, which execute sends to sendTakeCmd as a cancel for
            // sessionId.
            cmdType = json.optInt("cmdType", -1);
            sessionId = json.optString("sessionId");

            if (json.has("extData")) {
                // getJSONObject throws when extData is not an object, and the whole parse is then
                // marked failed even though cmdType was read.
                JSONObject extData = json.getJSONObject("extData");
                level = extData.optInt("level", -1);
                onOff = extData.optInt("onOff", 0);
            }

            parseSuccess = true;

            SOSLogUtil.d("TcpPushHelper", "cmdType = " + cmdType
                    + ",sessionId = " + sessionId
                    +  ",level = " + level
                    + ",onOff = " + onOff);
        } catch (JSONException e) {
            e.printStackTrace();
            SOSLogUtil.e("TcpPushHelper", "parserSync解析Json异常 : " + e.getMessage() + ", json = " + content);
            parseSuccess = false;
        }
    }

    @Override
    public void execute() {
        if(!parseSuccess) {
            return;
        }

        // 先判断是否是企橙的直播指令, 需同时判断title与cmdType
        if (isWechatCmd && (cmdType == 101 || cmdType == 102 || cmdType == 103)) {
            if(cmdType == 103) {
                context.sendBroadcast(new Intent("toggle_camera_live"));
            } else {
                qiChengLiveCmd(cmdType, sessionId);
            }

            return;
        }


        // A 101–103 command without the WeChat title reaches sendCmd's default branch and is
        // ignored.
        if(cmdType == -1 || cmdType == 0x01 || cmdType == 0x2) {//抓拍
            sendTakeCmd(isWechatCmd, cmdType, sessionId);
        } else if(cmdType == 0x0B) {//修改 录像开关(含麦克风开关)
            recorderSwitch(cmdType, onOff, level);
        } else {//其他的
            sendCmd(cmdType, onOff, level);
        }
    }

    /**
     * 函数描述：对企橙发过来的指令进行操作
     *
     * @param type   命令类型（101：直播指令，102：挂断直播指令）
     * @param cmdId  直播指令id
     */
    private void qiChengLiveCmd(int type, String cmdId) {
        // Shadows the field with the application context for the broadcasts and the live-video
        // start.
        Context context = BaseApplication.getInstance();
        if (type == 101) {
            SOSLogUtil.i("TcpPushHelper", "接收到直播指令 isAccOff = " + AccStateContext.getInstance().isAccOff());
            // With ACC off, the camera core is initialised by broadcast before the stream starts;
            // hang-up mirrors this with a release broadcast before stopping.
            if (AccStateContext.getInstance().isAccOff()) {
                context.sendBroadcast(new Intent("com.discovery.action.CAMERA_CORE_INIT"));
            }
            CarLiveVideoManager.getInstance().startLiveVideo(context, cmdId, UserInfo.getInstance().getImei());
        } else if (type == 102) {//挂断直播：102
            SOSLogUtil.i("TcpPushHelper", "接收到挂断直播指令 isAccOff = " + AccStateContext.getInstance().isAccOff());
            if (AccStateContext.getInstance().isAccOff()) {
                context.sendBroadcast(new Intent("com.discovery.action.CAMERA_CORE_RELEASE"));
            }
            CarLiveVideoManager.getInstance().stopLiveVideo();
        }
    }

    /**
     * 函数描述：抓拍操作
     *
     * @param isWechatCmd  是否微信指令
     * @param command      抓拍类型（-1：取消，1：图片，2：视频）
     * @param sessionId    抓拍id
     */
    private void sendTakeCmd(boolean isWechatCmd, int command, String sessionId) {
        TakeManager takeManager = TakeManager.getInstance();
        Bridge bridge = Bridge.getInstance();
        // Both capture types re-enable uploads through the bridge first, then use the title to
        // choose the WeChat or TSP path.
        switch (command) {
            case 0x01:// 图片
                bridge.setUploadEnable(true, 0, "收到微信抓拍图片, 恢复上传");
                if (isWechatCmd) {
                    takeManager.receiveWechatTakePhoto(sessionId);
                } else {
                    takeManager.receiveTspTakePhoto(sessionId);
                }
                break;
            case 0x02:// 视频
                bridge.setUploadEnable(true, 0, "收到微信抓拍视频, 恢复上传");
                if (isWechatCmd) {
                    takeManager.receiveWechatTakeVideo(sessionId);
                } else {
                    takeManager.receiveTspTakeVideo(sessionId);
                }
                break;
            // A cancel uses the WeChat-take cancel code whatever the title was.
            case -1:
                SOSLogUtil.d("Take", LogContentUtil.buildTakeLog("取消抓拍", sessionId, ""));
                bridge.cancel(sessionId, Const.UploadCancelCode.UPLOAD_TMP_CANCEL_WECHAT_TAKE, Const.UploadCancelCode.getCancelReason(Const.UploadCancelCode.UPLOAD_TMP_CANCEL_WECHAT_TAKE));
                break;
            default:
                break;
        }
    }

    /**
     * 函数描述：修改录像开关指令
     */
    private void recorderSwitch(int cmdType, int onOff, int level) {
        // Any non-zero onOff enables audio; for example, onOff 2 gives true.
        boolean audioEnabled = (onOff != 0);

        //更新录音开关的设置标志位
        try {
            new SharePreferenceTools(BaseApplication.getInstance()).setAudioEnabled(audioEnabled);
            //同步到设备设置
            DeviceSettingsProxy settingsProxy = DeviceSettingsProxy.getInstance();
            settingsProxy.setAudioEnabled(audioEnabled);
            settingsProxy.updateSetUpCmd(cmdType, onOff, level);
        } catch (Exception e) {
            SOSLogUtil.i("TcpPushHelper", "updateRecord key error : " + e.getMessage());
        }
    }

    private void sendCmd(int cmdType, int onOff, int level) {
        SharePreferenceTools shareTool =  new SharePreferenceTools(BaseApplication.getInstance());

        switch (cmdType) {
            case 0x09://修改碰撞灵敏度
                // The level is stored as received, which is -1 when extData was missing.
                shareTool.setCollisionLevel(level);

                //同步到设备设置
                DeviceSettingsProxy settingsProxy = DeviceSettingsProxy.getInstance();
                settingsProxy.setCollisionLevel(level);
                settingsProxy.updateSetUpCmd(cmdType, onOff, level);
                break;
            case 0x0A://修改音量大小
                // Volume is set from level alone, with no DeviceSettingsProxy update or
                // updateSetUpCmd call.
                new VoiceUtil(BaseApplication.getInstance()).volumeToValue(level);
                break;
            default:
                break;
        }
    }

}
