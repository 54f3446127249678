/*
 * Shows a title-less update prompt with the update description and two buttons. Cancel only closes
 * it, while OK calls the agent's update and then closes it. The dialog takes the update info from
 * the agent once, at construction, and fills the text in onCreate. Its window is set to an overlay
 * type so it can appear without an activity.
 */
package com.synedex.update.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.synedex.update.IUpdateAgent;
import com.synedex.update.R;
import com.synedex.update.UpdateInfo;

/**
 * 弹出升级的对话框
 */
public class UpgradeDialog extends Dialog implements View.OnClickListener {

    private final IUpdateAgent mAgent;
    private final UpdateInfo mUpdateInfo;

    public UpgradeDialog(Context context, IUpdateAgent agent) {
        super(context, R.style.dialog);
        this.mAgent = agent;
        // The info reference is read once here, so if the agent later returns a different object,
        // the dialog does not pick it up.
        this.mUpdateInfo = agent.getInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_upgrade);
        Window window = getWindow();
        if (window != null) {
            // An overlay window type lets the dialog show without an activity window; the app needs the
            // overlay permission for this.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
        // With outside touches and the back button both ignored, the user can close the dialog
        // only through the two buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        TextView tvDsc = findViewById(R.id.tv_dsc);
        View tvCancel = findViewById(R.id.tv_cancel);
        View tvOk = findViewById(R.id.tv_ok);
        String dsc = mUpdateInfo.dsc;
        // A null or empty description leaves the layout's default text in place.
        if (!TextUtils.isEmpty(dsc)) {
            tvDsc.setText(dsc);
        }
        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        if (R.id.tv_cancel == v.getId()) {
            dismiss();
        }
        if (R.id.tv_ok == v.getId()) {
            // The update is started before the dialog is dismissed.
            mAgent.update();
            dismiss();
        }

    }
}
