/*
 * Builds and shows a PopupWindow either centred on an anchor view or placed against one side of
 * it. showPopMenu sets size, animation, focus and dismissal from its flags and makes the content
 * view dismiss the window on Back or Menu. It then measures the content and turns the anchor's
 * window position plus the gravity into window coordinates. It returns the window so callers can
 * dismiss it later, or null when there is no content view.
 */
package com.taobao.ishopping.view;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow封装
 */
public class PopupWindowHelper {

    /**
     * 显示弹出框，
     *
     * @param contentView     View
     * @param anchor          该PopupWindow相对anchor居中显示
     * @param isAutoDismiss   false代表点击窗外区域不会消失
     * @param outsideTouch    true代表弹窗不获取焦点
     * @param isTouchable     是否可触摸
     * @param animationStyle  动画效果
     * @param gravity         指定方向的gravity
     * @param width           固定的宽度
     * @param height          固定的高度
     * @param xOffSet         左右偏移量
     * @param yOffSet         上下偏移量
     */
    @SuppressLint("ClickableViewAccessibility")
    public static PopupWindow showPopMenu(View contentView, View anchor, boolean isAutoDismiss,
                                          boolean outsideTouch, boolean isTouchable, int animationStyle,
                                          int gravity, int width, int height, int xOffSet, int yOffSet) {
        if (contentView == null) {
            return null;
        }
        // The fixed width and height go into the constructor and are set again below with the same
        // values.
        final PopupWindow popupWindow = new PopupWindow(contentView, width, height);
        popupWindow.setAnimationStyle(animationStyle);
        popupWindow.setTouchable(isTouchable);
        // Outside touch is enabled whatever isAutoDismiss says; that flag only decides whether a
        // transparent background is set below.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // With outsideTouch true the window stays unfocusable, so input remains with the window
        // underneath.
        if (outsideTouch) {
            popupWindow.setFocusable(false);
        } else {
            popupWindow.setFocusable(true);
        }
        // A fully transparent background, set only for isAutoDismiss; a background drawable is
        // what lets outside taps close a PopupWindow.
        if (isAutoDismiss) {
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }

        // Lets the content view take focus so its key listener can see Back and Menu.
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the first key-down of Back or Menu while the window shows dismisses it;
                // returning false still passes the event on.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)
                        && event.getRepeatCount() == 0 && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        int offsetX = 0;
        int offsetY = 0;
        if (anchor != null) {
            // Passing 0 for both specs means UNSPECIFIED, so the measured size is the content's
            // natural size, not the fixed width and height.
            contentView.measure(0, 0);

            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            // INPUT_X and INPUT_Y put the content's centre on the anchor's centre. For an anchor
            // at (100, 300) sized 200×50 with content 80×60: INPUT_X = 100 + 100 − 40 = 160 and
            // INPUT_Y = 300 + 25 − 30 = 295.
            int INPUT_X = location[0] + anchor.getWidth() / 2 - contentView.getMeasuredWidth() / 2;
            int INPUT_Y = location[1] + anchor.getHeight() / 2 - contentView.getMeasuredHeight() / 2;
            // TOP moves up by half of each height so the content's bottom meets the anchor's top:
            // 295 − 30 − 25 = 240, and 240 + 60 = 300.
            if (gravity == Gravity.TOP) {
                offsetX = INPUT_X;
                offsetY = INPUT_Y - contentView.getMeasuredHeight() / 2 - anchor.getHeight() / 2;
            } else if (gravity == Gravity.BOTTOM) {
                // BOTTOM gives 295 + 30 + 25 = 350, the anchor's bottom edge; LEFT and RIGHT shift
                // x the same way by half of each width.
                offsetX = INPUT_X;
                offsetY = INPUT_Y + contentView.getMeasuredHeight() / 2 + anchor.getHeight() / 2;
            } else if (gravity == Gravity.LEFT) {
                offsetX = INPUT_X - contentView.getMeasuredWidth() / 2 - anchor.getWidth() / 2;
                offsetY = INPUT_Y;
            } else if (gravity == Gravity.RIGHT) {
                offsetX = INPUT_X + contentView.getMeasuredWidth() / 2 + anchor.getWidth() / 2;
                offsetY = INPUT_Y;
            } else if (gravity == Gravity.CENTER) {
                offsetX = INPUT_X;
                offsetY = INPUT_Y;
            }
            // Any gravity other than the five matched leaves both offsets at 0 here, so only
            // xOffSet and yOffSet position the window.
            offsetX += xOffSet;
            offsetY += yOffSet;
        }
        // The offsets are window coordinates, because NO_GRAVITY is used. With a null anchor there
        // is no window to attach to, so the window is returned unshown.
        if (anchor != null) {
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, offsetX, offsetY);
        }
        // The same instance is returned whether or not it was shown.
        return popupWindow;
    }
}
