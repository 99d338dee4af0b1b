/*
 * setImageUrl records the URL, cancels any load in progress, shows the placeholder and then calls
 * load(), unless loading is on hold. load() builds a Phenix request whose success and failure
 * listeners capture the URL they were made for and drop any result whose URL no longer matches
 * mUrl. mUrl, mLoadedUrl and mTicket together decide whether a repeated setImageUrl does anything.
 * mPendingLoad marks a load that still has to be started, either by resume() or, after a detach
 * cut a load short, by onAttachedToWindow.
 */
package com.taobao.uikit.extend.feature.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.R;
import com.taobao.uikit.feature.view.TImageView;

/**
 * Image view that shows the image of a URL: it shows the placeholder, fetches the image through
 * Phenix (memory cache, then network or file), and shows it, or the error image if the load
 * fails. Unless setSkipAutoSize(true), the image is decoded no larger than the view. While
 * paused, a new URL is kept and loaded on resume.
 */
public class TUrlImageView extends TImageView {

    private String mUrl;
    /**
     * Set only after a final, non-intermediate success for the current URL and cleared on every
     * new URL, so it shows that mUrl is fully on screen.
     */
    private String mLoadedUrl;
    private int mPlaceHoldResId;
    private int mErrorResId;
    private Drawable mPlaceHoldForeground;
    private boolean mSkipAutoSize;
    private boolean mPaused;
    private boolean mPendingLoad;
    /**
     * Handle of the request in flight; null when none was started or after cancelLoad.
     */
    private PhenixTicket mTicket;

    public TUrlImageView(Context context) {
        this(context, null);
    }

    public TUrlImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TUrlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TUrlImageView, defStyle, 0);
            mPlaceHoldResId = a.getResourceId(R.styleable.TUrlImageView_uik_placeholder, 0);
            mErrorResId = a.getResourceId(R.styleable.TUrlImageView_uik_error_background, 0);
            mSkipAutoSize = a.getBoolean(R.styleable.TUrlImageView_uik_skip_auto_size, false);
            // The URL from the attributes is applied only after the placeholder and error
            // resources have been read, so its placeholder and error image are already known.
            String url = a.getString(R.styleable.TUrlImageView_uik_image_url);
            a.recycle();
            if (url != null) {
                setImageUrl(url);
            }
        }
    }

    public String getImageUrl() {
        return mUrl;
    }

    public void setImageUrl(String url) {
        // A repeat of the same URL is ignored while its load runs or after it has fully loaded,
        // but is retried after a failure, because then the ticket is done and mLoadedUrl is null.
        // Two nulls count as equal, so setImageUrl(null) on a fresh view returns here.
        if (TextUtils.equals(url, mUrl) && (mTicket != null && !mTicket.isDone() || TextUtils.equals(url, mLoadedUrl))) {
            return;
        }
        mUrl = url;
        mLoadedUrl = null;
        // Cancelling before the placeholder is shown stops the old request; its listeners would
        // drop a stale result anyway because the URLs no longer match.
        cancelLoad();
        showPlaceHolder();
        if (mPaused) {
            mPendingLoad = true;
            return;
        }
        load();
    }

    /** Sets the URL from the main thread's queue, so it may be called from any thread. */
    public void asyncSetImageUrl(final String url) {
        post(new Runnable() {
            @Override
            public void run() {
                setImageUrl(url);
            }
        });
    }

    public void setPlaceHoldImageResId(int resId) {
        mPlaceHoldResId = resId;
    }

    public void setErrorImageResId(int resId) {
        mErrorResId = resId;
    }

    /** A drawable shown in front of the placeholder while the image loads. */
    public void setPlaceHoldForground(Drawable drawable) {
        mPlaceHoldForeground = drawable;
    }

    public void setSkipAutoSize(boolean skip) {
        mSkipAutoSize = skip;
    }

    /** Holds loading: a URL set from now on is loaded by resume(). */
    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
        if (mPendingLoad) {
            mPendingLoad = false;
            // A load held back while paused starts now with the URL current at this moment, so
            // only the last URL set during the pause is fetched.
            load();
        }
    }

    private void cancelLoad() {
        if (mTicket != null) {
            mTicket.cancel();
            mTicket = null;
        }
    }

    private void showPlaceHolder() {
        // With a foreground, the foreground is shown as the image and the placeholder resource
        // becomes the background. The success listener clears that background again.
        if (mPlaceHoldForeground != null) {
            setImageDrawable(mPlaceHoldForeground);
            if (mPlaceHoldResId != 0) {
                setBackgroundResource(mPlaceHoldResId);
            }
        } else if (mPlaceHoldResId != 0) {
            setImageResource(mPlaceHoldResId);
        } else {
            // Without any placeholder, the previous image is cleared so that it does not stay
            // visible under a new URL.
            setImageDrawable(null);
        }
    }

    private void showError() {
        // With no error resource the view keeps whatever it shows, normally the placeholder.
        if (mErrorResId != 0) {
            setImageResource(mErrorResId);
        }
    }

    private void load() {
        final String url = mUrl;
        // An empty or null URL goes straight to the error image, and no request or ticket is
        // created.
        if (TextUtils.isEmpty(url)) {
            showError();
            return;
        }
        PhenixCreator creator = Phenix.instance().with(getContext()).load(url);
        // The size limit is applied only once the view has been laid out. A load started before
        // layout (width or height 0) decodes without a limit.
        if (!mSkipAutoSize && getWidth() > 0 && getHeight() > 0) {
            creator.limitSize(getWidth(), getHeight());
        }
        mTicket = creator.succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                // Returning false leaves the result unused when the view has moved on to another
                // URL or no drawable arrived.
                if (!TextUtils.equals(url, mUrl) || event.getDrawable() == null) {
                    return false;
                }
                // Intermediate results are drawn but do not count as loaded, so mLoadedUrl waits
                // for the final image.
                if (!event.isIntermediate()) {
                    mLoadedUrl = url;
                }
                if (mPlaceHoldForeground != null && mPlaceHoldResId != 0) {
                    setBackgroundDrawable(null);
                }
                setImageDrawable(event.getDrawable());
                return true;
            }
        }).failListener(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent event) {
                if (!TextUtils.equals(url, mUrl)) {
                    return false;
                }
                showError();
                return true;
            }
        }).fetch();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only an unfinished load is cancelled and marked pending; a finished image is left as it
        // is.
        if (mTicket != null && !mTicket.isDone()) {
            cancelLoad();
            mPendingLoad = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // While paused the pending flag is kept, so resume() does the load instead.
        if (mPendingLoad && !mPaused) {
            mPendingLoad = false;
            load();
        }
    }
}
