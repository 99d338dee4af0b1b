/*
 * Shows a centered dialog previewing an item's title, text and image and, when the user taps send,
 * posts that item as a card into the given IM conversation through MessageSender, followed by any
 * comment typed in the text box. The constructor stores the share data, configures the window, and
 * gets and initializes the sender. onCreate inflates the layout, fills the views and wires the
 * cancel and send buttons. Both buttons dismiss the dialog and finish the hosting Activity, so the
 * Context passed in must be an Activity. When the dialog's window is detached, the sender's
 * listener is unregistered and the sender is destroyed.
 */
package com.taobao.ishopping.thirdparty.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.wukong.im.Conversation;
import com.taobao.ishopping.R;
import com.taobao.ishopping.im.service.MessageSender;
import com.taobao.ishopping.im.service.impl.MessageSenderImpl;
import com.taobao.ishopping.util.ImageLoaderHelper;
import com.taobao.ishopping.util.Toaster;

public class ShareItemDialog extends Dialog {

    private MessageSender messageSender;
    private Context mContext;

    private Conversation conversation;

    private EditText sayTxt;
    private TextView dialogCancel;
    private TextView dialogSend;
    private TextView itemTitle;
    private TextView itemContent;
    private ImageView itemImg;

    private String title;
    private String imageUrl;
    private String text;
    private String link;

    public ShareItemDialog(Context context, String title, String text, String imageUrl, String link,
                           Conversation conversation) {
        super(context);
        mContext = context;
        this.title = title;
        this.imageUrl = imageUrl;
        this.text = text;
        this.link = link;
        this.conversation = conversation;
        Window dialogWindow = getWindow();

        // requestFeature must run before any content is set, which is why it is called here rather
        // than after setContentView in onCreate.
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

        if (messageSender == null) {
            // MessageSenderImpl.getInstance() supplies the sender, and init ties it to the
            // dialog's context before any send is attempted.
            messageSender = MessageSenderImpl.getInstance();
            messageSender.init(mContext);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_item);

        itemTitle = (TextView) findViewById(R.id.item_title);
        itemTitle.setText(title);
        itemContent = (TextView) findViewById(R.id.item_content);
        itemContent.setText(text);
        itemImg = (ImageView) findViewById(R.id.item_img);
        ImageLoaderHelper.displayImage(imageUrl, itemImg);

        sayTxt = (EditText) findViewById(R.id.say_txt);

        dialogCancel = (TextView) findViewById(R.id.dialog_cancel);
        dialogSend = (TextView) findViewById(R.id.dialog_send);

        dialogCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                ((Activity)mContext).finish();
            }
        });
        dialogSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a conversation the tap does nothing and the dialog stays open.
                if (conversation != null) {
                    messageSender.sendBaobei(conversation, link, title, text,
                            imageUrl, new MessageSender.SendBaoBeiCallBack() {

                                @Override
                                public void onSuccess() {
                                    // 也有可能分享文本信息
                                    if (!TextUtils.isEmpty(sayTxt.getText().toString())) {
                                        messageSender.sendText(conversation,
                                                sayTxt.getText()
                                                        .toString());
                                    }
                                    Toaster.show((Activity) mContext, R.string.share_sucess);
                                }
                            });
                    // The dialog is dismissed and the Activity finished right after sendBaobei is
                    // called, without waiting for its callback.
                    dismiss();
                    ((Activity)mContext).finish();
                }
            }
        });

    }

    @Override
    public void onDetachedFromWindow() {
        if (messageSender != null) {
            messageSender.unRegisterSoundVolumeListener();
            messageSender.destroy();
        }
        super.onDetachedFromWindow();
    }
}
