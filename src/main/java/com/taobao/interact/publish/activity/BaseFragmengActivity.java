/*
 * Makes each activity built on this class play slide animations that are looked up by name at run
 * time. The three start overrides and finish first make the platform call. They then look up two
 * anim resources by name in the app's own package and apply them as the pending transition, but
 * only when both are found.
 */
package com.taobao.interact.publish.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseFragmengActivity extends FragmentActivity {
    private static final String ACTIVITY_PUSH_LEFT_IN   = "activity_push_left_in";
 
    private static final String ACTIVITY_PUSH_LEFT_OUT  = "activity_push_left_out";
 
    private static final String ACTIVITY_PUBH_RIGHT_OUT = "activity_push_right_out";
 
    private static final String ACTIVITY_PUSH_RIGHT_IN  = "activity_push_right_in";
 
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        addPendingTransition(getReflectionAnim(ACTIVITY_PUSH_LEFT_IN), getReflectionAnim(ACTIVITY_PUSH_LEFT_OUT));
    }
 
    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        addPendingTransition(getReflectionAnim(ACTIVITY_PUSH_LEFT_IN), getReflectionAnim(ACTIVITY_PUSH_LEFT_OUT));
    }
 
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        addPendingTransition(getReflectionAnim(ACTIVITY_PUSH_LEFT_IN), getReflectionAnim(ACTIVITY_PUSH_LEFT_OUT));
    }
 
    @Override
    public void finish() {
        super.finish();
        addPendingTransition(getReflectionAnim(ACTIVITY_PUSH_RIGHT_IN), getReflectionAnim(ACTIVITY_PUBH_RIGHT_OUT));
    }
 
    /**
     * getIdentifier returns 0 when the app package has no anim resource with this name, and
     * addPendingTransition treats 0 as absent.
     */
    private int getReflectionAnim(String name) {
        return getResources().getIdentifier(name, "anim", getPackageName());
    }
 
    private void addPendingTransition(int enterAnim, int exitAnim) {
        // Both ids must be non-zero; if either lookup failed, the default transition is kept
        // rather than pairing one custom animation with nothing.
        if (0 != enterAnim && 0 != exitAnim) {
            super.overridePendingTransition(enterAnim, exitAnim);
        }
    }
}
