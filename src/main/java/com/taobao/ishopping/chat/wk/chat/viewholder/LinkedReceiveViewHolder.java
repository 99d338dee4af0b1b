/*
 * Binds an incoming linked-goods card: container, goods icon, title and description, inside the
 * linked receive layout.
 */
package com.taobao.ishopping.chat.wk.chat.viewholder;

import android.view.View;
import android.widget.TextView;

import com.taobao.ishopping.chat.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class LinkedReceiveViewHolder extends ReceiveViewHolder {


    public View chatting_content_v;
    public TUrlImageView chatting_goods_icon_iv;
    public TextView chatting_goods_description_tv;
    public TextView chatting_goods_title_tv;
    @Override
    protected void initChatView(View view) {
        // The container is kept as a plain View, so no cast can fail for it.
        chatting_content_v = view.findViewById(R.id.chatting_content_v);
        // The icon uses TUrlImageView, which takes a remote image.
        chatting_goods_icon_iv = (TUrlImageView) view.findViewById(R.id.goods_icon_iv);
        chatting_goods_description_tv = (TextView) view.findViewById(R.id.goods_description_tv);
        chatting_goods_title_tv = (TextView) view.findViewById(R.id.goods_title_tv);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_item_linked_receive;
    }
}
