/*
 * Turns a log-upload command push into an immediate upload. parse takes the session id from the
 * content. execute re-enables uploading and then uploads log files under that id.
 */
package com.synedex.push;

import android.content.Context;
import android.text.TextUtils;

import com.synedex.helper.bridge.Bridge;
import com.synedex.helper.utils.Const;
import com.synedex.machine.iot.IOTFileControl;

public class SyncLogCmdPushMsg extends PushMsg {

    private String sessionId;

    public SyncLogCmdPushMsg(Context context) {
        super(context);
    }

    @Override
    public void parse(String message) {
        message = message.replace("\"", "");
        try {
            // After quotes are stripped, the content is comma-separated and the second field is
            // the session id, so "1,abc" gives abc. Without a comma the index throws and sessionId
            // stays null, so execute does nothing.
            String[] split = message.split(",");
            sessionId = split[1];
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void execute() {
        if (!TextUtils.isEmpty(sessionId)){
            Bridge.getInstance().setUploadEnable(true,0, "收到上传日志命令, 恢复上传");
            IOTFileControl.getInstance().upload(0, sessionId, Const.FileType.Log);
        }
    }


}
