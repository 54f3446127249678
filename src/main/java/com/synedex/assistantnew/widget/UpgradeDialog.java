/*
 * Shows a modal upgrade prompt with a description text and cancel/confirm buttons, and reports the
 * user's choice through an OnDialogListener. The caller sets the listener, and the buttons are
 * wired in onCreate. Each button calls its callback and then closes the dialog.
 */
package com.synedex.assistantnew.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.synedex.assistantnew.R;

public class UpgradeDialog extends Dialog implements View.OnClickListener {
    private final String dsc;
    private OnDialogListener mDialogListener;


    public UpgradeDialog(Context context, String dsc) {
        super(context, R.style.dialog);
        this.dsc = dsc;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 不显示抬头
        setContentView(R.layout.dialog_upgrade);
        // Back presses and taps outside are both disabled, so the dialog only closes through the
        // button handlers below.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        TextView tvDscTitle = findViewById(R.id.tv_dsc_title);
        TextView tvDsc = findViewById(R.id.tv_dsc);
        View tvCancel = findViewById(R.id.tv_cancel);
        View tvOk = findViewById(R.id.tv_ok);
        // When dsc is null, the description view keeps whatever text the layout gives it.
        if (dsc != null) {
            tvDsc.setText(dsc);
        }
        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // Dismissal happens only inside the listener check, so with no listener set
                // neither button closes the dialog.
                if (mDialogListener != null) {
                    mDialogListener.onNegative();
                    this.dismiss();
                }
                break;
            case R.id.tv_ok:
                if (mDialogListener != null) {
                    mDialogListener.onPositive();
                    this.dismiss();
                }
                break;
        }
    }


    /**
     * Call this before the user taps a button, because the listener is read at click time.
     */
    public void setDialogListener(OnDialogListener dialogListener) {
        this.mDialogListener = dialogListener;

    }

    /**
     * 通用弹窗监听器
     */
    public interface OnDialogListener {
        void onPositive();

        void onNegative();
    }
}
