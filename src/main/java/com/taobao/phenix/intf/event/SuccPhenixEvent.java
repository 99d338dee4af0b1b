package com.taobao.phenix.intf.event;

import android.graphics.drawable.BitmapDrawable;

import com.taobao.phenix.intf.PhenixTicket;

/**
 * A loaded image. An intermediate one is a smaller image shown until the requested one arrives.
 */
public class SuccPhenixEvent extends PhenixEvent {

    private BitmapDrawable drawable;
    private boolean immediate;
    private boolean intermediate;
    private boolean fromMCache;
    private String memCacheKey4Intermediate;

    public SuccPhenixEvent(PhenixTicket ticket) {
        super(ticket);
    }

    public BitmapDrawable getDrawable() {
        return drawable;
    }

    public void setDrawable(BitmapDrawable drawable) {
        this.drawable = drawable;
    }

    /** true when the image was delivered in the call that started the request. */
    public boolean isImmediate() {
        return immediate;
    }

    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }

    public boolean isIntermediate() {
        return intermediate;
    }

    public void setIntermediate(boolean intermediate) {
        this.intermediate = intermediate;
    }

    public boolean isFromMCache() {
        return fromMCache;
    }

    public void setFromMCache(boolean fromMCache) {
        this.fromMCache = fromMCache;
    }

    /** An intermediate image is kept in the memory cache when it has its own key. */
    public boolean isMemCacheIntermediate() {
        return memCacheKey4Intermediate != null;
    }

    public String getMemCacheKey4Intermediate() {
        return memCacheKey4Intermediate;
    }

    public void setMemCacheKey4Intermediate(String key) {
        this.memCacheKey4Intermediate = key;
    }
}
