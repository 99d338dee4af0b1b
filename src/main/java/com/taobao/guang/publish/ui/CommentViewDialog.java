/*
 * Shows a full-width dialog pinned to the bottom of the screen for entering a comment, with
 * helpers that raise and hide the soft keyboard. The setters return the dialog, so setView and
 * notTouchModal can be chained before show or showWithKeyboard. notTouchModal has to be set before
 * showing, because show reads it once to add window flags. With it on, touches outside the dialog
 * reach the windows behind it, and the dialog gets ACTION_OUTSIDE, which onTouchEvent turns into a
 * delayed keyboard close. Each keyboard call posts a Runnable with a 100 ms delay on a Handler of
 * the calling thread.
 */
package com.taobao.guang.publish.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.taobao.guang.R;

public class CommentViewDialog extends Dialog {

    private Window mWindow;

    private boolean mNotTouchModal = false;

    /**
     * Holds the window's own attributes object; show and update edit it in place and write it back
     * with setAttributes.
     */
    private WindowManager.LayoutParams mLayoutParams;

    private Context mContext;

    public CommentViewDialog(Context context, int style) {
        super(context, style);
        mContext = context;
        mWindow = getWindow();
        mLayoutParams = mWindow.getAttributes();
    }

    public CommentViewDialog(Context context) {
        this(context, R.style.Dialog_AddAblum);
    }

    public CommentViewDialog setView(int layoutResID) {

        super.setContentView(layoutResID);

        return this;
    }

    public CommentViewDialog setView(View view) {

        super.setContentView(view);

        return this;
    }

    public CommentViewDialog notTouchModal(boolean is) {
        mNotTouchModal = is;
        return this;
    }

    public CommentViewDialog showWithKeyboard() {
        show();
        openKeyBoard();
        return this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret;
        // ACTION_OUTSIDE only arrives after show has added FLAG_WATCH_OUTSIDE_TOUCH. The event is
        // consumed here and not passed to the Dialog's default handling, so only the keyboard
        // hides.
        if (mNotTouchModal && event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            closeKeyBoard();
            ret = true;
        } else {
            ret = super.onTouchEvent(event);
        }

        return ret;
    }

    @Override
    public void show() {
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWindow.setAttributes(mLayoutParams);
        mWindow.setGravity(Gravity.BOTTOM);
        if (mNotTouchModal) {
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        }
        super.show();
    }

    /**
     * Because show sets Gravity.BOTTOM, y is measured upward from the bottom edge. The new
     * position applies at once through setAttributes.
     */
    public void update(int x, int y) {
        if (mWindow != null && mLayoutParams != null) {
            mLayoutParams.x = x;
            mLayoutParams.y = y;
            mWindow.setAttributes(mLayoutParams);
        }
    }

    public void closeKeyBoard() {
        closeKeyBoard(getWindow().getDecorView());
    }

    public void closeKeyBoard(final View view) {

        // The Handler binds to the calling thread's Looper, so callers need a Looper thread such
        // as the main thread. A null view skips the hide, but the Runnable still runs.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (view != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

            }
        }, 100);

    }

    public void openKeyBoard() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard's current state rather than forcing it open.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);
    }
}
