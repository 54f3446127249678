/*
 * Central dispatcher for pushes arriving over the socket. REC_CDS_PUSH_CMD logs each message,
 * notifies push listeners and may speak its attached text. It then picks a PushMsg subclass, first
 * by pushCode and otherwise by pushType; unmatched messages stop there. A matched message is
 * stored through the message content provider, parsed, and then either executed at once or queued
 * in waitingList when it must not run during a call. The static block registers
 * executeAfterCalling with the call listener, so the queue drains when a call finishes.
 */
package com.synedex.push;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.data.push.MessagePushFactory;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.provider.msg.MsgCoreProvider;
import com.synedex.assistantnew.tts.proxy.MachineTTS;
import com.synedex.assistantnew.video.CallUtils;
import com.synedex.cds.Constants;
import com.synedex.cds.bean.socket.receive.RecMessage;
import com.synedex.common.utils.JsonParsingUtils;
import com.synedex.listen.CallPhoneListen;
import com.synedex.update.utils.LogUtil;

import java.util.LinkedList;

public class TcpPushHelper {

    public static final String TAG = "TcpPushHelper";
    /**
     * This queue is shared by all calls. Only REC_CDS_PUSH_CMD fills it, and executeAfterCalling
     * empties it oldest first.
     */
    private static final LinkedList<PushMsg> waitingList = new LinkedList<>();

    /**
     * Held in a static field so the registered listener instance stays referenced for the life of
     * the class.
     */
    private static final CallPhoneListen.DoneMsg listener = TcpPushHelper::executeAfterCalling;

    //通话结束后执行暂存的推送
    static {
        CallPhoneListen.getInstance().registerDoneMsgListener(listener);
    }

    /**
     * 接收推送消息的入口接口
     * 只需要调用该接口即可解析
     */
    public static void REC_CDS_PUSH_CMD(RecMessage msg) {
        BaseApplication application = BaseApplication.getInstance();
        SOSLogUtil.e(TAG,"收到Ecar推送的消息：类型pushType=" + msg.head.pushType + "消息体=" + JsonParsingUtils.objectToJsonForFastJson(msg));
        //通知新的Push回调
        MessagePushFactory.getInstant().notifyPushData(msg);

        int pushType = msg.head.pushType;
        int pushCode = msg.head.pushCode;
        String content = msg.data.content;
        // Voice text attached to a non-TTS push is spoken here at once. It is skipped, not queued,
        // while a call runs. TTS pushes are instead spoken by TtsPushMsg, which is deferred during
        // calls.
        if (msg.data.isVoice == 1 && pushType != Constants.PUSH_TYPE.TYPE_TTS) {
            String ttsText = msg.data.ttsText;
            LogUtil.d(TAG,"【TTS】" + ttsText);
            if (!TextUtils.isEmpty(ttsText) && !CallUtils.isCallRunning(application)) {
            	MachineTTS.getInstance().speak(ttsText);
            }
        }
        PushMsg pushMsg = null;
        // pushCode takes priority. 631, 611 and 652 select a handler, while 653 only logs; pushMsg
        // then stays null and the pushType switch below still runs.
        switch (pushCode){
            case 631:
                pushMsg = new SyncLogEnablePushMsg(application);
                break;
            case 611:
                pushMsg = new SyncLogCmdPushMsg(application);
                break;
            case 652: //推送图片消息
            	pushMsg = new ExtractFramePushMsg(application);
               break;
            case 653:
                SOSLogUtil.e(TAG,"收到Ecar推送的消息：类型pushType=" + msg.head.pushType + "广告消息体=" + content);
        }
        //pushCode 未匹配时才按 pushType 处理
        if (pushMsg == null) {
        switch (pushType) {
            case Constants.PUSH_TYPE.TYPE_GRAPHIC: // 图文消息
                pushMsg = new GraphicPushMsg(application);
                break;
            case 6004: //公众号浮窗推送
            	pushMsg = new FloatEntrancePushMsg(application);
            	break;
            case 4 : //音频消息
                SOSLogUtil.e(TAG, "【音频】 : " + content);
                pushMsg = new AudioPushMsg(application);
                break;
            case Constants.PUSH_TYPE.TYPE_TEXT: //文本消息
                pushMsg = new TextPushMsg(application);
                break;
            case Constants.PUSH_TYPE.TYPE_TTS: //接收到TTS（语音播报文字）推送消息
                pushMsg = new TtsPushMsg(application);
                break;
            case Constants.PUSH_TYPE.TYPE_AUDIO_GREET: // 问候语列表
            	pushMsg = new AudioGreetPushMsg(application);
            	break;
            case 0: //广告消息
            	pushMsg = new AdvertisementPushMsg(application);
                break;
            case Constants.PUSH_TYPE.TYPE_BUSINESS: //业务推送消息
            	pushMsg = new BusinessPushMsg(application);
            	break;
            case 701://收到GPS远程推送，进行导航操作
            	pushMsg = new GpsPushMsg(application);
            	break;
        }
        }

        // Messages no handler recognised are neither stored nor parsed, although listeners were
        // already notified above.
        if (pushMsg == null) return;
        // The record is written before parsing, so it is kept even when the handler's parse fails.
        insertToDb(msg, application);
        pushMsg.parse(msg);
        // Handlers returning true here, such as GPS navigation and TTS, are queued while a call
        // runs. For example, a TTS push received during a call is spoken only after
        // CallPhoneListen reports that the call is done.
        if (pushMsg.executeMustNotCalling() && CallUtils.isCallRunning(application)) {
            SOSLogUtil.d(TAG, "通话过程中收到了Must推送, 保存下来稍后执行 : " + pushMsg.getClass().getSimpleName());
            waitingList.add(pushMsg);
        } else {
            pushMsg.execute();
        }
    }

    //恢复列表执行
    private static void executeAfterCalling(){
        while (!waitingList.isEmpty()) {
            // pop removes the head, so each deferred message leaves the queue before it runs and
            // is executed once.
            PushMsg pop = waitingList.pop();
            if (pop != null) {
                pop.execute();
            }
        }
    }

    /**
     * 把记录插入数据库
     */
    private static void insertToDb(RecMessage msg, Context context) {
        int pushType = msg.head.pushType;
        int pushCode = msg.head.pushCode;
        String title = msg.data.title;
        String cpCode = msg.data.cpCode;
        String content = msg.data.content;
        // The stored date is the time of receipt, not any time carried in the message.
        long time = System.currentTimeMillis();

        ContentValues values = new ContentValues();
        values.put("code", pushCode);
        values.put("contentType", pushType);
        // type and is_new are fixed at 0 and name is empty for every pushed row.
        values.put("type", 0);
        values.put("cpCode", cpCode);
        values.put("title", title);
        values.put("name", "");
        values.put("content", content);
        values.put("date", time);
        values.put("is_new", 0);

        context.getContentResolver().insert(MsgCoreProvider.ECAR_MSG_CORE_URI, values);
    }


}
