/*
 * A small popup whose single item copies a given string to the clipboard as plain text, shows a
 * success toast and closes the window. The constructor inflates the content with no parent, wires
 * the click handler on copy_ly, and sets a fixed size from dimension resources. It also sets the
 * window's focus and touch behaviour.
 */
package com.taobao.ishopping.view;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.taobao.ishopping.R;
import com.taobao.ishopping.util.LogTimber;
import com.taobao.ishopping.util.Toaster;

public class PopCopyWindow extends PopupWindow {

    private View rootView;
    private View copyLy;

    @SuppressLint("InflateParams")
    public PopCopyWindow(final Context context, final String text) {
        super(context);
        rootView = LayoutInflater.from(context).inflate(R.layout.chat_copy, null);
        copyLy = rootView.findViewById(R.id.copy_ly);
        copyLy.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // Any exception from the clipboard or the toast is logged by its message; since
                // dismiss is the last step, the window then stays open.
                try {
                    ClipboardManager cm = (ClipboardManager) context
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    // Uses a null label and the text captured when the window was built.
                    cm.setPrimaryClip(ClipData.newPlainText(null, text));
                    Toaster.show(context,context.getString(R.string.copy_success));
                    PopCopyWindow.this.dismiss();
                } catch (Exception e) {
                    LogTimber.e(e.getMessage());
                }
            }
        });
        this.setWidth((int) context.getResources().getDimension(R.dimen.chatting_copy_width));
        this.setHeight((int) context.getResources()
                .getDimension(R.dimen.chatting_copy_height));
        this.setContentView(rootView);
        // Focus, a non-null background and outside touch together let Back or a tap outside close
        // the window.
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
    }
}
