/*
 * Abstract base for screen sections tied to a Context. Subclasses must implement onCreate and
 * onDestroy and may override the resume, pause and status hooks. Status starts at -1, which
 * matches none of the three constants, until it is set.
 */
package com.taobao.taolive.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public abstract class BaseFrame {
    public final static int STATUS_LIVE = 0;
    public final static int STATUS_END = 1;
    public final static int STATUS_REPLAY = 2;

    private int mStatus = -1;
    protected Context mContext;
    protected String TAG = getClass().getSimpleName();

    public BaseFrame(Context context) {
        mContext = context;
    }

    public abstract void onCreate();

    public abstract void onDestroy();

    /**
     * Casts the Context, so a non-Activity context would fail here.
     */
    public Activity getActivity() {
        return mContext != null ? (Activity) mContext : null;

    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStatusChange() {
    }

    /**
     * Unlike setStatus, which only stores the value, this also fires onStatusChange.
     */
    public void changeStatus(int status) {
        mStatus = status;
        onStatusChange();
    }

    public boolean isStatus(int status) {
        return mStatus == status;

    }

    public void setStatus(int status) {
        mStatus = status;
    }

    /**
     * Searches the whole Activity window, not a frame-local root.
     */
    protected <T extends View> T findViewById(int id) {
        return (T) getActivity().findViewById(id);
    }

}
