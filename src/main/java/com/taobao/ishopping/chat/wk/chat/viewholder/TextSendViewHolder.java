/*
 * Binds the text view of an outgoing text message, the view TextSendMessage fills and measures for
 * its copy popup.
 */
package com.taobao.ishopping.chat.wk.chat.viewholder;

import android.view.View;
import android.widget.TextView;

import com.taobao.ishopping.chat.R;

public class TextSendViewHolder extends SendViewHolder {


    public TextView chatting_content_tv;

    @Override
    protected void initChatView(View view) {
        // The chatting_content_v id must resolve to a TextView in the send layout.
        chatting_content_tv = (TextView) view.findViewById(R.id.chatting_content_v);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_item_text_send;
    }
}
