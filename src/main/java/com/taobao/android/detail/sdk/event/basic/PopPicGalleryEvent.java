/*
 * Wraps a GalleryDTO as the parameter of the pop-big-gallery event; getParam returns the stored
 * reference, and returns null if the constructor got null.
 */
package com.taobao.android.detail.sdk.event.basic;

import com.taobao.android.detail.sdk.event.EventDefs;
import com.taobao.android.detail.sdk.event.params.GalleryDTO;
import com.taobao.android.trade.event.Event;

public class PopPicGalleryEvent implements Event {
    public GalleryDTO galleryDTO;

    public PopPicGalleryEvent(GalleryDTO galleryDTO){
        this.galleryDTO = galleryDTO;
    }

    /**
     * @return 当前事件所绑定的事件号
     */
    @Override
    public int getEventId() {
        return EventDefs.EVENT_ID_POP_BIG_GALLERY;
    }

    @Override
    public Object getParam() {
        return galleryDTO;
    }

}
