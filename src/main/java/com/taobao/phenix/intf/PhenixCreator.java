/*
 * Collects one request's settings and wraps its listeners so that the ticket governs delivery.
 * fetch creates a fresh PhenixTicket and answers from the memory cache inline on the main thread,
 * or by posting from any other thread. On a miss it hands the request to Phenix's task dispatcher
 * and stores the returned TaskId on the ticket, so cancel can dequeue it. Both listener wrappers
 * drop events for a cancelled ticket and mark the ticket done on a final event, after which cancel
 * returns false.
 */
package com.taobao.phenix.intf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

/**
 * One image request, built by chained calls and started by fetch().
 */
public class PhenixCreator {

    /** Changes a loaded drawable before the listener sees it. */
    public interface Transformation {
        BitmapDrawable transform(BitmapDrawable drawable);
    }

    /** Largest size, in pixels, that an image is decoded to; 0 means no limit. */
    public static class MaxSize {
        private final int width;
        private final int height;

        MaxSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final Phenix mPhenix;
    private final UrlImageInfo mUrlImageInfo;
    private UrlImageInfo mUrlInfo4PlaceHolder;
    private boolean mFilledPlaceHolderWithMemCache;
    private IPhenixListener<SuccPhenixEvent> mSuccessListener;
    private IPhenixListener<FailPhenixEvent> mFailureListener;
    /**
     * Defaults to 0x0, which PhenixTaskDispatcher.decode treats as no downsampling.
     */
    private MaxSize mMaxBitmapSize = new MaxSize(0, 0);
    /**
     * Read by the listener wrappers when an event arrives, not when they were made, so they always
     * check the ticket of the latest fetch.
     */
    private PhenixTicket mTicket;
    Transformation transformation;

    PhenixCreator(Phenix phenix, String url) {
        mPhenix = phenix;
        mUrlImageInfo = new UrlImageInfo(url);
    }

    public PhenixCreator succListener(IPhenixListener<SuccPhenixEvent> listener) {
        mSuccessListener = listener;
        return this;
    }

    public PhenixCreator failListener(IPhenixListener<FailPhenixEvent> listener) {
        mFailureListener = listener;
        return this;
    }

    /** Decodes the image to at most this size (0: no limit). */
    public PhenixCreator limitSize(int width, int height) {
        // Negative sizes clamp to 0, which disables the limit: limitSize(-1, 300) becomes 0x300,
        // and decode ignores it because both sides must be positive.
        mMaxBitmapSize = new MaxSize(Math.max(width, 0), Math.max(height, 0));
        return this;
    }

    /** Shows the image of this URL from the memory cache while the requested one loads. */
    public PhenixCreator placeholder(String url) {
        // A null URL clears both the placeholder and its flag together.
        mUrlInfo4PlaceHolder = url == null ? null : new UrlImageInfo(url);
        mFilledPlaceHolderWithMemCache = url != null;
        return this;
    }

    public String url() {
        return mUrlImageInfo.getUrl();
    }

    public UrlImageInfo getUrlImageInfo() {
        return mUrlImageInfo;
    }

    public UrlImageInfo getUrlInfo4PlaceHolder() {
        return mUrlInfo4PlaceHolder;
    }

    public boolean isFilledPlaceHolderWithMemCache() {
        return mFilledPlaceHolderWithMemCache;
    }

    public MaxSize getMaxBitmapSize() {
        return mMaxBitmapSize;
    }

    public PhenixTicket getCurTicket() {
        return mTicket;
    }

    /**
     * The success listener as the dispatcher calls it: it keeps the image in the memory cache
     * and is skipped once the ticket is cancelled.
     */
    public IPhenixListener<SuccPhenixEvent> getSuccessListener() {
        // A missing user listener is replaced by one that returns false, so the proxy always has a
        // delegate.
        final IPhenixListener<SuccPhenixEvent> proxy = new ProxySuccListener(mSuccessListener != null
                ? mSuccessListener : new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent event) {
                        return false;
                    }
                }, this);
        return new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                // Before fetch there is no ticket, and events pass straight to the proxy.
                if (mTicket != null) {
                    if (mTicket.isCancelled()) {
                        return false;
                    }
                    // Intermediate images leave the ticket open, so the final image still gets
                    // through and cancel still works in the meantime.
                    if (!event.isIntermediate()) {
                        mTicket.setDone();
                    }
                }
                return proxy.onHappen(event);
            }
        };
    }

    public IPhenixListener<FailPhenixEvent> getFailureListener() {
        // Captured now, so a failListener set after this call does not reach this wrapper.
        final IPhenixListener<FailPhenixEvent> listener = mFailureListener;
        return new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent event) {
                if (mTicket != null) {
                    if (mTicket.isCancelled()) {
                        return false;
                    }
                    mTicket.setDone();
                }
                // With no user listener the event is reported as unhandled.
                return listener != null && listener.onHappen(event);
            }
        };
    }

    void SaveMCache(String key, BitmapDrawable drawable) {
        if (key != null && drawable != null) {
            mPhenix.memCacheBuilder().build().set(key, drawable);
        }
    }

    /**
     * Starts the request. An image in the memory cache is handed over at once, before this
     * returns; any other goes through the task dispatcher and arrives on the main thread.
     */
    public PhenixTicket fetch() {
        // A new ticket is made on every fetch, before any early return, so even the empty-URL
        // failure carries one.
        mTicket = new PhenixTicket(url());
        final String url = url();
        if (url == null || url.length() == 0) {
            // A null or empty URL fails with code -6, posted to the main thread, and never reaches
            // the dispatcher.
            deliverFailure(-6);
            return mTicket;
        }
        // The one-element array lets the callback hand out its result; the hit is only seen if get
        // calls back before returning, otherwise cached[0] stays null and the request goes to the
        // dispatcher.
        final BitmapDrawable[] cached = new BitmapDrawable[1];
        mPhenix.memCacheBuilder().build().get(url, new IImageMemCache.IGotDrawable() {
            @Override
            public void gotDrawable(BitmapDrawable drawable) {
                cached[0] = drawable;
            }
        });
        if (cached[0] != null) {
            SuccPhenixEvent event = new SuccPhenixEvent(mTicket);
            event.setUrl(url);
            event.setDrawable(cached[0]);
            event.setFromMCache(true);
            // immediate is true only for inline delivery on the main thread; from any other thread
            // the event is posted and arrives later.
            event.setImmediate(Looper.myLooper() == Looper.getMainLooper());
            if (Looper.myLooper() == Looper.getMainLooper()) {
                getSuccessListener().onHappen(event);
            } else {
                post(event);
            }
            return mTicket;
        }
        // The ticket gets its TaskId only here, so a cancel before this line just sets the flag,
        // which the queued action checks before loading.
        mTicket.taskId = mPhenix.getTaskDispatcher().submit(this);
        return mTicket;
    }

    private void post(final SuccPhenixEvent event) {
        // The wrapper is made on the calling thread but checks the ticket when it runs on the main
        // thread.
        final IPhenixListener<SuccPhenixEvent> listener = getSuccessListener();
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onHappen(event);
            }
        });
    }

    /**
     * Always posts, even from the main thread, so the failure arrives after fetch has returned the
     * ticket.
     */
    private void deliverFailure(int resultCode) {
        final FailPhenixEvent event = new FailPhenixEvent(mTicket);
        event.setUrl(url());
        event.setResultCode(resultCode);
        final IPhenixListener<FailPhenixEvent> listener = getFailureListener();
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onHappen(event);
            }
        });
    }
}
