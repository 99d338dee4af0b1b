/*
 * Base activity with helpers that subclasses call to style the action bar and to switch a
 * translucent status bar on or off for an activity's window.
 */
package com.taobao.ishopping.chat.ui.activity.base;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.taobao.ishopping.chat.R;

public class BaseFragmentActivity extends FragmentActivity {

    protected void initActionBar(String title) {
        ActionBar actionBar = getActionBar();
        // getActionBar returns null when the window has no action bar, and then all styling is
        // skipped.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.chat_navigator));
			/* 不显示home按钮 */
            actionBar.setDisplayShowHomeEnabled(false);

            // A null or empty title leaves the current title in place.
            if (!TextUtils.isEmpty(title))
                actionBar.setTitle(title);
        }
    }

    protected void initSystemStatusBar() {
    }

    @TargetApi(19)
    protected void setTranslucentStatus(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // Writing the attributes back is what makes the window apply the changed flag.
        win.setAttributes(winParams);
    }
}
