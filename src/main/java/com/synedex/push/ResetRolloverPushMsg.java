/*
 * On execute it asks the application singleton to reset its position. No content is parsed.
 */
package com.synedex.push;

import android.content.Context;

import com.synedex.assistantnew.BaseApplication;

public class ResetRolloverPushMsg extends PushMsg{

    public ResetRolloverPushMsg(Context context) {
        super(context);
    }

    @Override
    public void execute() {
        BaseApplication.getInstance().resetPosition();
    }
}
