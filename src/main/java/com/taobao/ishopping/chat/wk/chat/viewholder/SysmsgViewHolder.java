/*
 * Holds a system-message row: extends ChatViewHolder directly, with no title or initChatView hook,
 * and adds one text label.
 */
package com.taobao.ishopping.chat.wk.chat.viewholder;

import android.view.View;
import android.widget.TextView;

import com.taobao.ishopping.chat.R;

public class SysmsgViewHolder extends ChatViewHolder {

    public TextView chatting_sysmsg_tv;

    @Override
    protected void initView(View view) {
        // Calls super so the time label and avatar lookups still run.
        super.initView(view);
        chatting_sysmsg_tv = (TextView) view.findViewById(R.id.chatting_sysmsg_tv);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_item_text_sysmsg;
    }
}
