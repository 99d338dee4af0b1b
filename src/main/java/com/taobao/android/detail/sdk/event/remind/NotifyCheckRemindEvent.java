/*
 * Event passing a BottomBarWgtViewModel under EventDefs.EVENT_ID_NOTIFY_CHECK_REMIND; since the
 * field is private, getParam is the only way to reach the model.
 */
package com.taobao.android.detail.sdk.event.remind;

import com.taobao.android.detail.sdk.event.EventDefs;
import com.taobao.android.detail.sdk.vmodel.bottombar.BottomBarWgtViewModel;
import com.taobao.android.trade.event.Event;

/**
 * 通知检查统一提醒事件.
 */
@SuppressWarnings("unused")
public class NotifyCheckRemindEvent implements Event{

    /**
     * Set only by the constructor and never reassigned here, so getParam always returns the same
     * model, possibly null.
     */
    private BottomBarWgtViewModel mViewModel;

    public NotifyCheckRemindEvent(BottomBarWgtViewModel viewModel) {
        this.mViewModel = viewModel;
    }

    @Override
    public int getEventId() {
        return EventDefs.EVENT_ID_NOTIFY_CHECK_REMIND;
    }

    @Override
    public Object getParam() {
        return mViewModel;
    }
}
