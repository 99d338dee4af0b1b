/*
 * Adds to a main view model the list of events that a tap on the widget sends.
 */
package com.taobao.android.detail.sdk.vmodel.widget;

import com.taobao.android.detail.sdk.model.node.NodeBundle;
import com.taobao.android.detail.sdk.model.template.ComponentModel;
import com.taobao.android.detail.sdk.vmodel.main.MainViewModel;
import com.taobao.android.trade.event.Event;

import java.util.ArrayList;

/**
 * 可点击的小部件VO（按钮、底bar项）：events 是点击时发出的事件
 */
public abstract class WidgetViewModel extends MainViewModel {

    /**
     * Starts empty rather than null, so events can be added after construction without a check.
     */
    public ArrayList<Event> events = new ArrayList<Event>();

    public WidgetViewModel(ComponentModel component, NodeBundle nodeBundle) {
        super(component, nodeBundle);
    }
}
