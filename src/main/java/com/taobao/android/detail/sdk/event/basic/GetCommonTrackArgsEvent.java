/*
 * DetailEvent subclass whose id is fixed to EVENT_ID_GET_COMMON_TRACK_ARGS (20023); the inherited
 * eventId field is not consulted.
 */
package com.taobao.android.detail.sdk.event.basic;

import com.taobao.android.detail.sdk.event.DetailEvent;
import com.taobao.android.detail.sdk.event.EventDefs;

public class GetCommonTrackArgsEvent extends DetailEvent {

    @Override
    public int getEventId() {
        return EventDefs.EVENT_ID_GET_COMMON_TRACK_ARGS;
    }
}
