/*
 * Defines the pluggable half of an activity: a host activity forwards its lifecycle, key, window
 * and result callbacks to a subclass of this type. The subclass keeps a reference to the host and
 * a user-tracking flag that defaults to on.
 */
package com.taobao.ishopping.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import java.io.Serializable;

public abstract class ActivityProxy implements Serializable {
    private Activity mActivity;
    private boolean mIsNeedUT = true;

    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public boolean isNeedUT() {
        return mIsNeedUT;
    }

    public void setNeedUT(boolean isNeedUT) {
        mIsNeedUT = isNeedUT;
    }

    /**
     * No-op here; subclasses may override it to act on the host's block flag.
     */
    public void setBlockLifecyle(boolean isBlock) {
    }

    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onStart();

    public abstract void onRestart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void onNewIntent(Intent intent);

    public abstract void onDestroy();

    /**
     * Returning true consumes the key event, so BaseActivity skips its own default handling.
     */
    public abstract boolean onKeyDown(int keyCode, KeyEvent event);

    public abstract boolean onKeyUp(int keyCode, KeyEvent event);

    public abstract void onBackPressed();

    /**
     * Must return the context the host should attach; returning newBase unchanged keeps the
     * default.
     */
    public abstract Context attachBaseContext(Context newBase);

    public abstract void onAttachedToWindow();

    public abstract void onDetachedFromWindow();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
