/*
 * Wraps DoFavParams as the parameter of the do-fav event; the constructor keeps the given
 * reference and getParam returns it unchanged, null included.
 */
package com.taobao.android.detail.sdk.event.fav;

import com.taobao.android.detail.sdk.event.EventDefs;
import com.taobao.android.detail.sdk.event.params.DoFavParams;
import com.taobao.android.trade.event.Event;

public class DoFavEvent implements Event {
    public DoFavParams params;

    public DoFavEvent(DoFavParams params) {
        this.params = params;
    }

    @Override
    public int getEventId() {
        return EventDefs.EVENT_ID_DO_FAV;
    }

    @Override
    public Object getParam() {
        return params;
    }
}
