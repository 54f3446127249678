package com.synedex.assistantnew.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's pages: inflates setLayoutId() into view and hands it to initView, then to
 * setViewData once the view is created. BaseLazyFragment keeps view across view re-creation, so it
 * is never cleared here.
 */
public abstract class BaseFragment extends Fragment {

    protected View view;

    public abstract int setLayoutId();

    /**
     * Looks up the views; runs once per inflated view.
     */
    public void initView(View view) {

    }

    /**
     * Fills the views; runs each time the view is (re)attached, after initView.
     */
    public void setViewData(View view) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(setLayoutId(), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setViewData(view);
    }
}
