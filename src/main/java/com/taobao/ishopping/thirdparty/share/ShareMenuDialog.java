/*
 * Shows the share menu layout in an untitled dialog anchored to the bottom of the screen, with a
 * slide animation style and no window background. Each time it is shown, the window is stretched
 * to the full screen width.
 */
package com.taobao.ishopping.thirdparty.share;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.taobao.ishopping.R;

public class ShareMenuDialog extends Dialog {

    public ShareMenuDialog(Context context) {
        super(context);
        Window dialogWindow = getWindow();
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_menu_layout);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.bottomDialogAnimationStyle);
        dialogWindow.setBackgroundDrawable(null);
    }

    @Override
    public void show() {
        super.show();
        Window dialogWindow = getWindow();
        // 先完全复制，再覆盖
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialogWindow.getAttributes());
        // Full width, height fitted to content and zero margins make the menu span the bottom
        // edge; these settings are applied after super.show() every time the dialog is shown.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.horizontalMargin = 0;
        lp.verticalMargin = 0;
        dialogWindow.setAttributes(lp);

    }
}
