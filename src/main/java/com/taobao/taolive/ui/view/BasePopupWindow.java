/*
 * A Dialog base that places its window at the bottom left, stretches the subclass's content view
 * to at least the screen width, and closes on a touch outside.
 */
package com.taobao.taolive.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.taobao.taolive.R;

public abstract class BasePopupWindow extends Dialog {
    public BasePopupWindow(Context context) {
        super(context, R.style.talent_daren_dialog);
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        onWindowAttributesChanged(localLayoutParams);
        // onCreateContentView runs inside this constructor, before the subclass constructor body
        // and its field initializers, so implementations can rely only on state that exists at
        // that point.
        View contentView = onCreateContentView();
        if (contentView != null) {
            contentView.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        }
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
    }

    public abstract View onCreateContentView();

}
