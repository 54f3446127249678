/*
 * Turns fragment lifecycle and user-visible hints into lazy callbacks. onFirstUserVisible and
 * onUserVisible run once together, and only after both onActivityCreated and the first visible
 * hint have happened, in either order. Later visible and invisible hints map to onUserVisible and
 * onUserInvisible. The inflated view is kept in the inherited view field and reused when the
 * fragment's view is created again.
 */
package com.synedex.assistantnew.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseLazyFragment extends BaseFragment {
    //判断Fragment是否加载完成
    private boolean isPrepared;
    /**
     * Set once the first-visible callbacks have fired, so a further initPrepare call, e.g. from a
     * second onActivityCreated, fires nothing.
     */
    private boolean isFirstVisibleNotified;

    //第一次可见
    protected abstract void onFirstUserVisible();

    //第一次不可见
    private void onFirstUserInvisible() {

    }

    //可见
    protected void onUserVisible() {

    }

    //不可见
    protected void onUserInvisible() {

    }

    private boolean isFirstVisible = true;
    private boolean isFirstInvisible = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //复用已创建的View，先从原父布局中移除
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(setLayoutId(), container, false);
            initView(view);
        }
        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPrepare();
    }

    /**
     * 第一次调用时只标记准备完成，之后调用时通知可见
     */
    private synchronized void initPrepare() {

        // Two calls are needed. For example, a visible hint arriving before onActivityCreated only
        // marks the fragment prepared, and onActivityCreated then fires the callbacks; the reverse
        // order works the same way.
        if (isPrepared) {
            if (!isFirstVisibleNotified) {
                isFirstVisibleNotified = true;
                onFirstUserVisible();
                onUserVisible();
            }
        } else {
            isPrepared = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = false;
                initPrepare();
            } else {
                onUserVisible();
            }
        } else {
            if (isFirstInvisible) {
                isFirstInvisible = false;
                onFirstUserInvisible();
            } else {
                onUserInvisible();
            }
        }
    }
}
