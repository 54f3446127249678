/*
 * Base class for a floating overlay window. createWindow takes the window manager and inflater
 * from the given context, fills the shared layout parameters through the overridable
 * prepareWindowParams hook, and then builds the content view. addWindow, updateWindow and
 * removeWindow then attach, refresh or detach that view with the same parameter object, and
 * viewAdded records whether it is currently attached. createWindow has to run before any of them,
 * because it sets the window manager and content view they use.
 */
package com.galmero.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

public abstract class AbstractFloatWindow {

    Context context;
    protected View contentView;
    WindowManager wm;
    LayoutInflater layoutInflater;
    /**
     * Set by addWindow and cleared by removeWindow. A second addWindow call therefore updates the
     * layout instead of attaching again, and a second removeWindow call does nothing.
     */
    boolean viewAdded = false;
    /**
     * One parameter object used for both add and update. Callers can edit it through
     * getWindowAttrs and then apply the change with updateWindow.
     */
    final WindowManager.LayoutParams layoutParams_ = new WindowManager.LayoutParams();
    
    /**
     * Only the base prepareWindowParams(params) sets this. The private wrapper uses it to detect
     * an override that never called the super method.
     */
    private boolean parentPrepareLayoutParamsCalled = false;

    // 子类实现改函数返回浮动窗口布局ID
    protected int contentViewRes() {
        // -1 means no layout was given, and the default createContentView rejects it. A subclass
        // must therefore override either this method or createContentView.
        return -1;
    }

    // 内容视图创建
    protected void contentViewCreated() {

    }

    protected View createContentView() {
        int layoutId = contentViewRes();
        if (layoutId == -1) {
            throw new IllegalStateException("contentViewRes() 必须返回有效布局ID");
        }
        // Inflating with a null root means the root element's layout_ attributes are not applied.
        // Size and position come from layoutParams_ instead.
        return layoutInflater.inflate(layoutId, null);
    }

    public void createWindow(Context context){
        this.context = context;
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutInflater = LayoutInflater.from(context);

        // The parameters are ready before the view is built, so contentViewCreated can already
        // read or adjust them.
        prepareWindowParams();

        contentView = createContentView();
        // contentViewCreated is skipped when an overriding createContentView returns null.
        if (contentView != null) {
            this.contentViewCreated();
        }
    }

    public void destroyWindow(){
        removeWindow();
    }

    /**
     * Clears the flag, runs the hook that may be overridden, and throws if the override never
     * reached the base version. The base version sets the overlay type and flags this window
     * relies on.
     */
    private void prepareWindowParams() {
        parentPrepareLayoutParamsCalled = false;
        prepareWindowParams(layoutParams_);
        if(!parentPrepareLayoutParamsCalled){
            throw new IllegalStateException("prepareWindowParams必须调用父类prepareWindowParams");
        }
    }

    protected void prepareWindowParams(WindowManager.LayoutParams params) {
        parentPrepareLayoutParamsCalled = true;

        params.dimAmount = 0f;
        params.format = PixelFormat.OPAQUE;
        // An overlay type draws above ordinary apps and needs the system alert window permission;
        // from API 26 only TYPE_APPLICATION_OVERLAY is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        // Because the window is not focusable and not touch-modal, key input stays with the app
        // underneath and touches outside the view pass through. The layout-in-screen and no-limits
        // flags let the window cover the whole screen area.
        params.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.setTitle("FloatWindow");
    }


    public void addWindow() {
        if (!viewAdded) {
            // The first call attaches the view. Later calls only apply changed parameters, so
            // addWindow can be called again to move or resize the window.
            wm.addView(contentView, layoutParams_);
            viewAdded = true;
        } else {
            wm.updateViewLayout(contentView, layoutParams_);
        }
    }

    public void removeWindow() {
        if (viewAdded) {
            // removeViewImmediate detaches synchronously, so the view can be added again straight
            // afterwards.
            wm.removeViewImmediate(contentView);
            viewAdded = false;
        }
    }

    public void updateWindow() {
        if (viewAdded) {
            wm.updateViewLayout(contentView, layoutParams_);
        }
    }

    public WindowManager.LayoutParams getWindowAttrs(){
        return layoutParams_;
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * launchNewTask(Context, Intent) adds the new-task and single-top flags on top of the
     * no-animation flag set here.
     */
    protected void launchNoAnimation(String action) {
        Intent intent = new Intent(action);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setAction(action);
        ActivityUtil.launchNewTask(context, intent);
    }

    protected void sendBroadcast(String action) {
        context.sendBroadcast(new Intent(action));
    }

    protected void sendBroadcast(Intent intent) {
        context.sendBroadcast(intent);
    }

    public Context getContext() {
        return context;
    }

}
