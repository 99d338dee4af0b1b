/*
 * Shows a centered, untitled dialog that previews an item (title, text and image) and sends it
 * into one chat conversation. The constructor stores the item fields and the target conversation,
 * sets up the window and prepares the shared MessageSender. onCreate then binds the views and
 * wires Cancel and Send. Both buttons dismiss the dialog and finish the hosting screen, so the
 * context passed in must be an Activity. The sender is destroyed when the dialog leaves its
 * window.
 */
package com.taobao.ishopping.chat.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.wukong.im.Conversation;
import com.taobao.ishopping.chat.R;
import com.taobao.ishopping.chat.wk.service.MessageSender;
import com.taobao.ishopping.chat.wk.service.impl.MessageSenderImpl;
import com.taobao.ishopping.common.util.Toaster;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class ShareItemDialog extends Dialog {
    private Context mContext;
    private MessageSender messageSender;
    private Conversation conversation;
    private TextView dialogCancel;
    private TextView dialogSend;
    private TextView itemTitle;
    private TextView itemContent;
    private EditText sayTxt;
    private TUrlImageView itemImg;
    private String title;
    private String text;
    private String imageUrl;
    private String link;


    /**
     * All item fields are kept as given and shown or sent unchanged; conversation may be null, in
     * which case Send does nothing.
     */
    public ShareItemDialog(Context context,String title,String text,String imageUrl,String link,
                           Conversation conversation) {
        super(context);
        mContext = context;
        this.title = title;
        this.imageUrl = imageUrl;
        this.text = text;
        this.link = link;
        this.conversation = conversation;

        Window window = this.getWindow();
        // Android requires requestFeature before any content is set, and the constructor runs
        // before onCreate calls setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE); //去标题
        window.setGravity(Gravity.CENTER); //设置位置居中
        window.setBackgroundDrawableResource(android.R.color.transparent); //设置dialog窗口背景色透明
        if(messageSender == null){
            // Gets the shared sender instance and initialises it with this dialog's context before
            // any send can happen.
            messageSender = MessageSenderImpl.getInstance();
            messageSender.init(mContext);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.session_share_item);
        itemTitle = (TextView) findViewById(R.id.item_title);
        itemTitle.setText(title);
        itemContent = (TextView) findViewById(R.id.item_content);
        itemContent.setText(text);
        itemImg = (TUrlImageView) findViewById(R.id.item_img);
        // The same placeholder is used while the image loads and when loading fails, so a missing
        // or broken imageUrl still shows a picture.
        itemImg.setPlaceHoldImageResId(R.drawable.guang_common_placeholder_400x400);
        itemImg.setErrorImageResId(R.drawable.guang_common_placeholder_400x400);
        itemImg.setImageUrl(imageUrl);
        sayTxt = (EditText) findViewById(R.id.say_txt);
        dialogCancel = (TextView) findViewById(R.id.dialog_cancel);
        dialogSend = (TextView) findViewById(R.id.dialog_send);
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes both the dialog and the screen behind it; the cast on the next
                // step requires the context to be an Activity.
                ShareItemDialog.this.dismiss();
                ((Activity)mContext).finish();
            }
        });

        dialogSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a conversation the tap is ignored and the dialog stays open.
                if(conversation != null){
                    // The item card is sent first; the optional typed message is sent only from
                    // the card's success callback, so it follows the card and is not sent if the
                    // card does not succeed.
                    messageSender.sendBaobei(conversation,link,title,text,imageUrl, new MessageSender.SendBaoBeiCallBack() {
                        @Override
                        public void onSuccess() {
                            if (!TextUtils.isEmpty(sayTxt.getText().toString())) {
                                messageSender.sendText(conversation, sayTxt.getText().toString());
                            }
                            // The success toast also relies on the context being an Activity.
                            Toaster.show((Activity) mContext, R.string.share_sucess);
                        }
                    });
                    // Dismissal and finishing happen right after the request is issued, without
                    // waiting for its callback.
                    ShareItemDialog.this.dismiss();
                    ((Activity)mContext).finish();
                }
            }
        });

    }

    @Override
    public void onDetachedFromWindow() {
        // Releases the sender that the constructor prepared once the dialog window goes away.
        if (messageSender != null) {
            messageSender.destroy();
        }
        super.onDetachedFromWindow();
    }
}
