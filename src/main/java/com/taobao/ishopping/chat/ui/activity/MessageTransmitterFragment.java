/*
 * Builds the chat input bar: a text box with a send button, a hold-to-talk voice control, and a
 * slide-up panel with gallery, camera and product-share buttons. onCreateView takes the
 * Conversation from the arguments that newInstance sets and gets the MessageSender singleton. It
 * binds the views before the listeners that use them, and every send path (text, voice, images,
 * products) passes mConversation to that sender. The flags textMode, mHide and mPopupKeyboard are
 * shared by plusSwitch, audioTextSwitch, hideAll and the focus listener, and together they decide
 * which of keyboard, panel and voice button shows.
 */
package com.taobao.ishopping.chat.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.wukong.im.Conversation;
import com.taobao.android.nav.Nav;
import com.taobao.ishopping.chat.R;
import com.taobao.ishopping.view.TalkingView;
import com.taobao.ishopping.chat.wk.callback.OnSoundVolumeListener;
import com.taobao.ishopping.chat.wk.callback.TalkingListener;
import com.taobao.ishopping.chat.wk.service.MessageSender;
import com.taobao.ishopping.chat.wk.service.impl.MessageSenderImpl;
import com.taobao.ishopping.common.activity.BaseFragment;
import com.taobao.ishopping.common.envconfig.EnvUtil;
import com.taobao.ishopping.common.util.DensityUtil;
import com.taobao.ishopping.common.util.FileScheme;
import com.taobao.ishopping.common.util.HybridUtil;
import com.taobao.ishopping.common.util.KeyboardUtil;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.service.ModuleService;
import com.taobao.ishopping.service.PublishService;

import java.util.List;

/**
 * 消息发送界面
 */
public class MessageTransmitterFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private EditText messageET;
    private ImageView chatModeImg,inputOtherImg;
    private TalkingView talkingView;
    private View xiangji, zhaopian, baobei, plusFunc;
    private String textMessage,mGroupId;
    private TextView sendMessageBtn;
    /**
     * Layout params of plusFunc, reused whenever the layout listener or plusSwitch rewrites its
     * bottom margin.
     */
    private ViewGroup.MarginLayoutParams paras;
    private Activity mContext;
    private PublishService mPublishService;

    // 是否文字
    private boolean textMode = true;
    // 是否隐藏底部功能面板
    private boolean mHide = true;
    // 是否显示键盘
    private boolean mPopupKeyboard = true;
    // 是否调整参数
    private boolean mAdjusted = false;
    private int mKeyboardHeight = 0;

    /**
     * Stores the conversation under "session_conversation", the same key onCreateView reads it
     * back from.
     */
    public static MessageTransmitterFragment newInstance(Conversation conversation) {
        MessageTransmitterFragment fragment = new MessageTransmitterFragment();
        Bundle args = new Bundle();
        args.putSerializable("session_conversation", conversation);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Service used by callGalley and callCamera to pick or shoot images.
        mPublishService = ModuleService.getService(PublishService.class);
        // Inflated with a null parent, so the root's layout_ attributes are not applied from a
        // container here.
        rootView = inflater.inflate(R.layout.fragment_message_transmitter, null);
        mContext = getActivity();
        // Any failure while reading the arguments, such as an absent conversation, is only logged,
        // and mConversation and mGroupId stay null.
        try{
            Bundle bundle = getArguments();
            if(bundle != null){
                Conversation conversation = (Conversation) bundle.getSerializable("session_conversation");
                // groupId comes from the conversation extension and is later handed to HybridUtil
                // to build the product-selection page.
                mGroupId = conversation.extension("groupId");
                setConversation(conversation);
            }

        }catch(Exception e){
            LogTimber.e(e.toString());
        }
        // The sender must exist before inintVoiceListener runs, because that method registers a
        // volume listener on it.
        messageSender = MessageSenderImpl.getInstance();
        messageSender.init(mContext);

        // 切换文字或者语言
        chatModeImg = (ImageView) rootView.findViewById(R.id.chat_mode_img);
        chatModeImg.setOnClickListener(this);

        //语音控制
        inintVoiceListener();

        //文本 控制
        initTextListener();

        //其他功能列表 如拍照等等
        initOtherListener();

        // 开始隐藏键盘
        KeyboardUtil.hideKeyboard(getActivity(), messageET);

        // On the first layout pass only, this moves the panel down 130dp from its XML bottom
        // margin so that it starts hidden, and mAdjusted makes later passes do nothing. For
        // example, an XML margin of 0 becomes -130dp, the same value plusSwitch sets when it
        // closes the panel. It relies on initOtherListener having already bound plusFunc.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if(getActivity() != null && !getActivity().isFinishing() && !mAdjusted){
                        paras = (ViewGroup.MarginLayoutParams) plusFunc.getLayoutParams();
                        paras.bottomMargin = paras.bottomMargin - DensityUtil.dip2px(mContext, 130);
                        plusFunc.setLayoutParams(paras);
                        mAdjusted = true;
                    }
                }
        });

        // 监听文本输入框得到焦点时，底部消息控制框是否显示的问题
        messageET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the text box while the panel is open closes the panel through
                // plusSwitch(false). That call also flips mPopupKeyboard and may request focus
                // again and show the keyboard.
                if(hasFocus){
                    if(!mHide){
                        if(getActivity() != null && !getActivity().isFinishing()){
                            plusSwitch(false);
                        }
                    }
                }
            }
        });
        return rootView;

    }


    /**
     * Binds the text box and send button; it must run before the watcher fires or anything else
     * touches messageET or sendMessageBtn.
     */
    private void initTextListener(){
        messageET = (EditText) rootView.findViewById(R.id.message_et);
        messageET.addTextChangedListener(watcher);

        // 点击发送
        sendMessageBtn = (TextView) rootView.findViewById(R.id.send_message_btn);
        sendMessageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textMessage = messageET.getText().toString();
                // Sends only when the trimmed text has 1 to 1000 characters, yet the untrimmed
                // text is what goes out. For example, " hi " is sent with its spaces, while three
                // spaces alone are ignored and stay in the box.
                if (!TextUtils.isEmpty(textMessage)
                        && textMessage.trim().length() > 0
                        && textMessage.trim().length() <= 1000) {
                    messageSender.sendText(mConversation, textMessage);
                    // Clearing the box fires the watcher, which hides the send button and brings
                    // back the plus icon.
                    messageET.setText("");

                    sendMessageBtn.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Links the TalkingView and the sender both ways. Volume and too-short events from the sender
     * update the view's dialog, and the view's press gestures start, cancel or finish a recording
     * sent to mConversation.
     */
    private void inintVoiceListener(){
        talkingView = (TalkingView) rootView.findViewById(R.id.voice_btn_tv);
        messageSender.registeronSoundVolumeListener(new OnSoundVolumeListener() {

            @Override
            public void onSoundVolumeGather(Integer volumn) {
                talkingView.setDialogImage(volumn);
            }

            @Override
            public void onRecordLeastTime() {
                talkingView.showVoiceDialog(1);
            }
        });
        talkingView.setTalkingListener(new TalkingListener() {

            @Override
            public void startAudioSend() {
                messageSender.benginAudioRecordAndSend(mConversation);
            }

            @Override
            public void cancelAudioSend() {
                messageSender.cancelAudioSend();
            }

            @Override
            public void endAudioSend() {
                messageSender.endAudioSend();
            }
        });
    }

    /**
     * All five views send their clicks to this fragment's onClick; onClick has no branch for the
     * id of plusFunc itself, so a tap on the panel background does nothing.
     */
    private void initOtherListener(){
        //右边其他
        inputOtherImg = (ImageView) rootView.findViewById(R.id.input_other_img);
        inputOtherImg.setOnClickListener(this);
        plusFunc = rootView.findViewById(R.id.plus_gongneng);
        plusFunc.setOnClickListener(this);
        zhaopian = rootView.findViewById(R.id.plus_zhaopian);
        zhaopian.setOnClickListener(this);
        xiangji = rootView.findViewById(R.id.plus_xiangji);
        xiangji.setOnClickListener(this);
        baobei = rootView.findViewById(R.id.plus_baobei);
        baobei.setOnClickListener(this);
    }

    /**
     * Dispatches on view id; the plus icon always calls plusSwitch(false), which opens the panel
     * when it is closed and closes it when it is open.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.chat_mode_img) {
            audioTextSwitch();
        } else if (id == R.id.input_other_img) {
            plusSwitch(false);
        } else if (id == R.id.plus_zhaopian) {
            callGalley();
        } else if (id == R.id.plus_xiangji) {
            callCamera();
        } else if (id == R.id.plus_baobei) {
            callSelectBaobei();
        }
    }

    /**
     * 控制 + 底部控制消息是否显示的动画
     * @param audio 文字或语音输入
     */
    private void plusSwitch(boolean audio){
        // A voice-side call forces mPopupKeyboard to true, while a text-side call toggles it, so
        // the flag alternates across repeated taps on the plus icon.
        if(audio){
            mPopupKeyboard = true;
        }else{
            mPopupKeyboard = !mPopupKeyboard;
        }

        // Both animations are rebuilt on every call, and only mAnimIn is started below.
        mAnimIn = new SlideAnimation(rootView, plusFunc, 30, DensityUtil.dip2px(mContext, 130));
        mAnimOut = new SlideAnimation(rootView, plusFunc, 30, DensityUtil.dip2px(mContext, -130));

        // Opening hides the keyboard first and slides the panel in. Closing skips any animation
        // and sets the bottom margin straight back to -130dp, the hidden position the layout
        // listener set.
        if(mHide){
            KeyboardUtil.hideKeyboard(mContext, rootView);
            rootView.startAnimation(mAnimIn);
            mHide = false;
        }else{
            paras = (ViewGroup.MarginLayoutParams) plusFunc.getLayoutParams();
            paras.bottomMargin = DensityUtil.dip2px(mContext, -130);
            plusFunc.setLayoutParams(paras);
            mHide = true;
        }

        // Any text-side call returns the bar to text mode, swapping the voice button for the text
        // box and clearing its focus.
        if(!audio){
            textMode = true;
            chatModeImg.setImageResource(R.drawable.chat_mode_voice);
            talkingView.setVisibility(View.GONE);
            messageET.setVisibility(View.VISIBLE);
            messageET.clearFocus();
        }

        //　弹出键盘
        if(!audio && mPopupKeyboard){
            // Starting with mPopupKeyboard and mHide both true, a first plus tap flips the flag to
            // false and opens the panel without a keyboard. A second tap flips it back to true,
            // closes the panel and brings up the keyboard. mHide is already true by then, so the
            // focus listener fired by requestFocus does not call plusSwitch again.
            messageET.requestFocus();
            KeyboardUtil.showKeyboard(mContext);
        }
    }

    // 切换文字和音频操作UI
    private void audioTextSwitch(){

        // Flips textMode, then applies the UI for the new mode.
        if (textMode) {
            textMode = false;
        } else {
            textMode = true;
        }

        if (textMode) {
            chatModeImg.setImageResource(R.drawable.chat_mode_voice);
            talkingView.setVisibility(View.GONE);
            messageET.setVisibility(View.VISIBLE);
            messageET.requestFocus();
            KeyboardUtil.showKeyboard(getActivity());
        } else {
            // Switching to voice discards any typed text, which through the watcher also restores
            // the plus icon. An open panel is closed with plusSwitch(true), which leaves text mode
            // alone and does not pop the keyboard.
            messageET.setText("");
            KeyboardUtil.hideKeyboard(getActivity(), messageET);
            chatModeImg.setImageResource(R.drawable.chat_mode_text);
            talkingView.setVisibility(View.VISIBLE);
            messageET.setVisibility(View.GONE);
            sendMessageBtn.setVisibility(View.GONE);

            if(!mHide){
                plusSwitch(true);
            }
        }
    }
    
    private void callGalley(){
        // Gallery and camera share the same callback shape, and a null or empty result sends
        // nothing.
        mPublishService.selectGalleryImage(getActivity(), new PublishService.SelectGalleryCallback() {
            @Override
            public void onSelectResult(List<PublishService.GalleryImage> imageList) {
                if (null != imageList && !imageList.isEmpty()) {
                    // 发送所选图片
                    handleSelectImages(imageList);
                }
            }
        });
    }

    private void callCamera(){
        mPublishService.takePicture(getActivity(), new PublishService.SelectGalleryCallback() {
            @Override
            public void onSelectResult(List<PublishService.GalleryImage> imageList) {
                if (null != imageList && !imageList.isEmpty()) {
                    // 发送所拍图片
                    handleSelectImages(imageList);
                }
            }
        });
    }

    private void callSelectBaobei(){
        // Opens the product-selection page for this group with request code 1; the chosen products
        // come back to onActivityResult under that same code.
        Nav.from(mContext).forResult(1).toUri(HybridUtil.getSendGoodsUrl(mGroupId));
    }

    /**
     * 逐张发送所选图片
     * @param imagePathList 所选图片
     */
    private void handleSelectImages(List<PublishService.GalleryImage> imagePathList){
        // Each selected image becomes its own message, sent in list order.
        if(null != messageSender){
            for(PublishService.GalleryImage image : imagePathList){
                messageSender.sendAlbumImage(image.imagePath, mConversation, false);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, the product page, is handled. Its "data" extra is a JSON string
        // parsed into ItemEntity, and any parse or send failure is printed and dropped.
        if (requestCode == 1 && data != null) {
            String response = data.getStringExtra("data");
            if (!TextUtils.isEmpty(response)) {
                try {
                    ItemEntity goodData = JSON.parseObject(response, ItemEntity.class);
                    sendBaobei(goodData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void sendBaobei(ItemEntity data){
        // Only a MessageSenderImpl sender is used here; with any other implementation nothing is
        // sent.
        if(messageSender instanceof MessageSenderImpl){
            MessageSenderImpl sender = (MessageSenderImpl) messageSender;
            if(data.getData() != null){
                List<Item> goods = data.getData();
                for(Item good : goods){
                    String link = good.getLink();
                    String image = good.getImg();
                    // 非 http/https 地址补全协议头
                    if(FileScheme.ofUri(link) != FileScheme.HTTP && FileScheme.ofUri(link) != FileScheme.HTTPS){
                        link = EnvUtil.getHttpScheme() + link;
                    }
                    if(FileScheme.ofUri(image) != FileScheme.HTTP && FileScheme.ofUri(image) != FileScheme.HTTPS){
                        image = EnvUtil.getHttpScheme() + image;
                    }
                    // Each product goes out as its own message carrying the link, a fixed caption,
                    // the title and the image.
                    sender.sendBaobei(mConversation, link, "分享了一个宝贝", good.getTitle(), image);
                }
            }
        }
    }

    private void setConversation(Conversation conversation) {
        mConversation = conversation;
    }

    /**
     * 隐藏消息控制框和键盘
     */
    public void hideAll(){
        // Always hides the keyboard, and closes the panel only if it is open, using
        // plusSwitch(true) so that text or voice mode stays as it was.
        KeyboardUtil.hideKeyboard(mContext, rootView);
        if(!mHide){
            plusSwitch(true);
        }
    }

    /**
     * Assigned only through setConversation in onCreateView and read by every send path; it stays
     * null if the arguments held no conversation.
     */
    private Conversation mConversation;
    private MessageSender messageSender;
    Animation mAnimIn;
    Animation mAnimOut;

    /**
     * Shows the send button whenever the box holds text and the plus icon when it is empty; the
     * setText("") calls in the send and voice paths land in the empty branch.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (TextUtils.isEmpty(s) && count == 0) {
                sendMessageBtn.setVisibility(View.GONE);
                inputOtherImg.setVisibility(View.VISIBLE);
            } else {
                sendMessageBtn.setVisibility(View.VISIBLE);
                inputOtherImg.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onDestroy() {
        // Releases the sender before the fragment itself is torn down.
        if(messageSender != null){
            messageSender.destroy();
        }
        super.onDestroy();
    }
}
