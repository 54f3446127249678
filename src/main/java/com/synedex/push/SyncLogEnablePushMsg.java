/*
 * Applies a remote log configuration. parse reads an enable flag and a file size from
 * comma-separated content, and execute passes them on only if both parsed.
 */
package com.synedex.push;

import android.content.Context;

import com.synedex.machine.iot.IOTFileControl;

public class SyncLogEnablePushMsg extends PushMsg {

    private String enable;
    private int fileSize;
    private boolean parseSuccess = false;

    public SyncLogEnablePushMsg(Context context) {
        super(context);
    }

    @Override
    public void parse(String message) {
        try {
            message = message.replace("\"", "");
            String[] split = message.split(",");
            // A first field of 0 means disabled and any other integer means enabled. The second
            // field may be fractional and is truncated, so "1,2.7" gives enable "true" and
            // fileSize 2.
            enable = Integer.parseInt(split[0]) == 0 ? "false" : "true";
            fileSize = Float.valueOf(split[1]).intValue();
            parseSuccess = true;
        } catch (Exception e){
            e.printStackTrace();
            parseSuccess = false;
        }
    }

    @Override
    public void execute() {
        if (parseSuccess){
            IOTFileControl.getInstance().setLogConfig(enable, fileSize);
        }
    }
}
