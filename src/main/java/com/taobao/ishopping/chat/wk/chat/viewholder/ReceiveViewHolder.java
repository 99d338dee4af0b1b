/*
 * Adds a title label to incoming rows, then hands the rest of the view binding to the initChatView
 * hook of each subclass.
 */
package com.taobao.ishopping.chat.wk.chat.viewholder;

import android.view.View;
import android.widget.TextView;

import com.taobao.ishopping.chat.R;

public abstract class ReceiveViewHolder extends ChatViewHolder {

    public TextView chatting_title;

    protected void initView(View view) {
        // Base views are bound first, so initChatView may rely on the time label and avatar.
        super.initView(view);
        chatting_title = (TextView) view.findViewById(R.id.chatting_title);
        initChatView(view);
    }

    /**
     * Subclasses fill only their content views here.
     */
    protected abstract void initChatView(View view);
}
