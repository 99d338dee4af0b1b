/*
 * Binds the image view of an incoming image message, found under the shared chatting_content_v id
 * in the receive image layout.
 */
package com.taobao.ishopping.chat.wk.chat.viewholder;

import android.view.View;

import com.taobao.ishopping.chat.R;
import com.taobao.ishopping.chat.ui.view.OverlayImageView;

public class ImageReceiveViewHolder extends ReceiveViewHolder {

    public OverlayImageView chatting_content_iv;
    @Override
    protected void initChatView(View view) {
        // Same id as the text and audio content views; only the inflated layout decides which
        // class is found.
        chatting_content_iv = (OverlayImageView) view.findViewById(R.id.chatting_content_v);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_item_image_receive;
    }
}
