package com.galmero.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A widget that a host builds through IBuiltinWidgetCreator and drives through these lifecycle
 * calls.
 */
public interface IBuiltinWidget {
    void setConfiguration(BuiltinWidgetConfig config);
    void onCreate(Context context);
    View onCreateView(ViewGroup parent);
    void onStart();
    void onResume();
    void onPause();
    void onStop();
    void onDestroyView();
    void onDestroy();
}
