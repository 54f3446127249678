/*
 * Makes a radio button whose clicks only take effect when CheckUtil reports usable user info.
 * Otherwise the click is swallowed and a HasNoUserInfo callback runs. If no callback is set, a
 * default implementation built from the interface is used.
 */
package com.synedex.assistantnew.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.common.utils.JavaClassUtil;

@SuppressLint("AppCompatCustomView")
public class VipRadioButton extends RadioButton {

    /**
     * This is kept as the fallback, so clearing the callback restores it rather than leaving a
     * null.
     */
    private final VipRadioButton.HasNoUserInfo hasNoUserInfoAdapter = JavaClassUtil.createDefaultImplementation(VipRadioButton.HasNoUserInfo.class);
    private VipRadioButton.HasNoUserInfo hasNoUserInfo = hasNoUserInfoAdapter;

    public VipRadioButton(Context context) {
        super(context);
    }

    public VipRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VipRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean performClick() {
        // Returning true without calling super marks the click as handled but leaves the checked
        // state unchanged.
        if (CheckUtil.getInstance().isUserInfoUsable())
            return super.performClick();
        else {
            hasNoUserInfo.hasNoUserInfo();
            return true;
        }
    }

    //设置监听
    public void setHasNoUserInfo(VipRadioButton.HasNoUserInfo listener) {
        // Passing null resets the callback to the default implementation.
        if (listener != null) {
            hasNoUserInfo = listener;
        } else {
            hasNoUserInfo = hasNoUserInfoAdapter;
        }
    }


    // 自定义 回调接口
    public interface HasNoUserInfo {
        void hasNoUserInfo();
    }


}
