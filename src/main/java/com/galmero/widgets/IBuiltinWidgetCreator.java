/*
 * A creator receives the host context and grid, lists the widget configs it offers, and builds a
 * widget for one of them.
 */
package com.galmero.widgets;

import android.content.Context;

import java.util.ArrayList;

public interface IBuiltinWidgetCreator {
    void onCreate(Context context, HostConfig config);
    ArrayList<BuiltinWidgetConfig> getWidgets();
    IBuiltinWidget create(BuiltinWidgetConfig config);
}
