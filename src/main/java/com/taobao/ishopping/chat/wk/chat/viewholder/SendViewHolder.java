package com.taobao.ishopping.chat.wk.chat.viewholder;

import android.view.View;

/**
 * The holder of a message the user sent: the shared time and avatar views, then the content.
 */
public abstract class SendViewHolder extends ChatViewHolder {

    protected void initView(View view) {
        super.initView(view);
        initChatView(view);
    }

    protected abstract void initChatView(View view);
}
