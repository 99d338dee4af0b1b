/*
 * Builds the chat input bar: a text mode with an EditText and send button, a voice mode driven by
 * a TalkingView, and a sliding panel with gallery, camera and item-share entries. Every send goes
 * through the MessageSender singleton against the Conversation read from the fragment arguments.
 * The flags textMode, mHide and mPopupKeyboard are shared by plusSwitch and audioTextSwitch and
 * decide which views, panel position and keyboard state are shown. The views must exist, which
 * onCreateView ensures, before any listener fires. The volume listener registered at creation is
 * removed in onDestroy, and item sharing comes back through onActivityResult with request code 1.
 */
package com.taobao.ishopping.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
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
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.taobao.android.nav.Nav;
import com.taobao.interact.publish.service.IPublish;
import com.taobao.interact.publish.service.IServiceCallBack;
import com.taobao.interact.publish.service.Image;
import com.taobao.interact.publish.service.PublishClient;
import com.taobao.ishopping.R;
import com.taobao.ishopping.activity.BaseFragment;
import com.taobao.ishopping.biz.mtop.envconfig.EnvSwitchUrl;
import com.taobao.ishopping.im.callback.OnSoundVolumeListener;
import com.taobao.ishopping.im.callback.TalkingListener;
import com.taobao.ishopping.im.service.MessageSender;
import com.taobao.ishopping.im.service.impl.MessageSenderImpl;
import com.taobao.ishopping.util.DensityUtil;
import com.taobao.ishopping.util.HybridUtil;
import com.taobao.ishopping.util.KeyboardUtil;
import com.taobao.ishopping.util.LogTimber;
import com.taobao.ishopping.view.TalkingView;

import java.util.List;

/**
 * 封装一下聊天的输入框（文字，语音全在里面）
 * */

public class MessageTransmitterFragment extends BaseFragment implements View.OnClickListener{

    private ImageView chatModeImg;
    private TextView sendMessageBtn;
    private EditText messageET;
    private TalkingView talkingView;
    /**
     * Holds the text last read by the send button; it is sent untrimmed.
     */
    private String textMessage;

    /**
     * Its visibility is the inverse of sendMessageBtn, swapped by the TextWatcher: it is shown
     * only while the input is empty.
     */
    private ImageView inputOtherImg;		// 输入文本区域右侧  表情＋图片
    private View plusFunc;				//	图片包，相机，相册
    private View zhaopian;				//	相册
    private View xiangji;					//	相机
    private View baobei;					//	宝贝

    /**
     * True while the EditText is shown and TalkingView hidden. audioTextSwitch flips it and
     * plusSwitch(false) forces it back to true.
     */
    private boolean textMode = true;		//	文本模式
    /**
     * plusSwitch reads this to choose between its show branch and its hide branch.
     */
    private boolean mHide = true;			//	隐藏更多功能按钮
    /**
     * Flipped on every plusSwitch(false) and reset to true by plusSwitch(true). Starting from
     * true, the first panel-button tap sets it false (panel opens, no keyboard) and the next sets
     * it true (panel closes and the keyboard pops).
     */
    private boolean mPopupKeyboard = true;	//	在文本模式下 是否弹出键盘
    /**
     * onGlobalLayout fires on every layout pass, so this flag keeps the panel's one-time margin
     * shift from being applied repeatedly.
     */
    private boolean mAdjusted = false;		//	布局是否调整过

    /**
     * Scratch reference to plusFunc's margin params, reused by the layout listener and by
     * plusSwitch.
     */
    private ViewGroup.MarginLayoutParams paras;
    private View rootView;					//	fragment视图布局

    /**
     * Both are rebuilt on every plusSwitch call; only mAnimIn is started.
     */
    Animation mAnimIn;
    Animation mAnimOut;

    private Conversation mConversation;
    private Activity mContext;
    private String mGroupId;

    private int mKeyboardHeight = 0; //键盘高度
    private MessageSender messageSender;

    /**
     * The argument key must match the one onCreateView reads back.
     */
    public static MessageTransmitterFragment newInstance(Conversation conversation) {
        MessageTransmitterFragment chatFragment = new MessageTransmitterFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("session_conversation", conversation);
        chatFragment.setArguments(bundle);

        return chatFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_message_transmitter, null);// 不跟任何父控件来绑定
        mContext = getActivity();

        // Any failure here, for example a missing argument conversation, is only logged.
        // mConversation and mGroupId then stay null, and later sends receive a null conversation.
        try {
			/* 获取会话的参数 */
            Bundle localBundle = getArguments();
            if (localBundle != null) {
                Conversation conversation = (Conversation)localBundle.getSerializable("session_conversation");
                // mGroupId is used only to build the goods-selection URL in callSelectBaobei.
                mGroupId =  conversation.extension("groupId");
                setConversation(conversation);
            }
        }catch (Exception e){
            LogTimber.e(e.toString());
        }

        // Must be assigned before inintVoiceListener, which registers a listener on this sender.
        messageSender = MessageSenderImpl.getInstance();

        chatModeImg = (ImageView)rootView.findViewById(R.id.chat_mode_img);
        chatModeImg.setOnClickListener(this);


        /** 语音初始化 */
        inintVoiceListener();

        /**文字初始化*/
        initTextListener();

        /**其他功能初始化*/
        initOtherListener();

        // Runs after initTextListener, because messageET is null until that method binds it.
        KeyboardUtil.hideKeyboard(getActivity(), messageET);

        // On the first layout pass while the activity is alive, lowers plusFunc's bottom margin by
        // 130dp from its layout value. For example, a layout margin of 0 with dip2px returning 390
        // becomes -390.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (getActivity() != null && !getActivity().isFinishing() && !mAdjusted) {
                            paras = (ViewGroup.MarginLayoutParams) plusFunc.getLayoutParams();
                            paras.bottomMargin = paras.bottomMargin - DensityUtil.dip2px(mContext, 130.0F);
                            plusFunc.setLayoutParams(paras);
                            mAdjusted = true;
                        }
                    }
                });

        // Focusing the input while the panel is open closes the panel through plusSwitch(false),
        // which also toggles mPopupKeyboard and may pop the keyboard.
        messageET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 隐藏平台面板
                if (hasFocus && !mHide && getActivity() != null && !getActivity().isFinishing()) {
                    plusSwitch(false);
                }
            }
        });

        return rootView;
    }

    /**
     * 文本发送初始化
     * */
    private void initTextListener(){
        messageET = (EditText)rootView.findViewById(R.id.message_et);
        messageET.addTextChangedListener(watcher);

        sendMessageBtn = (TextView)rootView.findViewById(R.id.send_message_btn);
        sendMessageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textMessage = messageET.getText().toString();
                // The text must be non-empty, not whitespace-only, and at most 1000 characters
                // after trimming. Text over the limit stays in the box and nothing is sent.
                if(!TextUtils.isEmpty(textMessage) && textMessage.trim().length()>0 && textMessage.trim().length()<=1000){
                    messageSender.sendText(mConversation, textMessage);
                    // Clearing the text also fires the watcher, which hides the send button and
                    // shows inputOtherImg.
                    messageET.setText("");
                    sendMessageBtn.setVisibility(View.GONE);
                }
            }
        });
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text shows the panel icon. Any content, even spaces, shows the send button,
            // although the send button rejects whitespace-only text.
            if(TextUtils.isEmpty(s) && count == 0){
                sendMessageBtn.setVisibility(View.GONE);
                inputOtherImg.setVisibility(View.VISIBLE);
            }else{
                sendMessageBtn.setVisibility(View.VISIBLE);
                inputOtherImg.setVisibility(View.GONE);
            }
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {}
        @Override
        public void afterTextChanged(Editable s) {}
    };

    /**
     * 语音发送
     * */
    private void inintVoiceListener(){
        talkingView = (TalkingView)rootView.findViewById(R.id.voice_btn_tv);
        // Forwards recorder volume readings to the TalkingView dialog, and shows dialog state 1
        // when the sender reports the minimum-recording-time case.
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


        // Maps the TalkingView's press gestures to starting, cancelling and finishing a recording
        // against mConversation.
        talkingView.setTalkingListener(new TalkingListener() {

            @Override
            public void startAudioSend() {
                messageSender.benginAudioRecordAndSend(mConversation);
            }

            @Override
            public void cancelAudioSend() {
                // 取消录音发送
                messageSender.cancelAudioSend();
            }

            @Override
            public void endAudioSend() {
                //结束录音并发送
                messageSender.endAudioSend();
            }

        });

    }

    /**
     * 其他功能
     * */

    private void initOtherListener(){
        // All four panel views route to this fragment's onClick. plusFunc has no case there, so
        // tapping the panel background does nothing.
        inputOtherImg = (ImageView)rootView.findViewById(R.id.input_other_img);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_mode_img:
                audioTextSwitch();
                break;
            case R.id.input_other_img:
                plusSwitch(false);
                break;
            case R.id.plus_zhaopian:
                //发送相册
                callGalley();
                break;
            case R.id.plus_xiangji:
                //发送照片
                callCamera();
                break;
            case R.id.plus_baobei:
                //分享宝贝
                callSelectBaobei();
                break;

            default:
                break;
        }
    }

    /** 切换更多功能面板；audio 为 false 时同时切回文本模式 */
    private void plusSwitch(boolean audio) {
        // audio is true when called from audioTextSwitch or hideAll; those callers only want the
        // panel closed, with text mode and the keyboard left alone.
        if (audio) {
            mPopupKeyboard = true;
        } else {
            mPopupKeyboard = !mPopupKeyboard;
        }

        // 更多面板动画
        mAnimIn = new SlideAnimation(rootView, plusFunc, 30, DensityUtil.dip2px(mContext, 130.0F));
        mAnimOut = new SlideAnimation(rootView, plusFunc, 30, DensityUtil.dip2px(mContext, -130.0F));

        // Hides the keyboard before opening the panel, so the panel and the keyboard are not up at
        // the same time.
        if (mHide) {// 显示更多功能
            KeyboardUtil.hideKeyboard(mContext, rootView);

            rootView.startAnimation(mAnimIn);

            mHide = false;
        } else {// 隐藏更多功能
            // Closing sets the margin directly to -130dp instead of running an animation.
            paras = (ViewGroup.MarginLayoutParams) plusFunc.getLayoutParams();
            paras.bottomMargin = DensityUtil.dip2px(mContext, -130.0F);
            plusFunc.setLayoutParams(paras);

            mHide = true;
        }

        // Any panel toggle from the text side returns the bar to text mode and clears focus before
        // the keyboard decision below.
        if (!audio) {
            /* 把语音模式切换为文本模式 */
            textMode = true;
            chatModeImg.setImageResource(R.drawable.chat_mode_voice);
            talkingView.setVisibility(View.GONE);
            messageET.setVisibility(View.VISIBLE);
            messageET.clearFocus();
        }

        /* 判断是否需要弹出键盘 */
        if (!audio && mPopupKeyboard) {
            messageET.requestFocus();
            KeyboardUtil.showKeyboard(mContext);
        }
    }

    /**
     * Flips textMode, then applies the matching views. Entering voice mode clears the text, hides
     * the keyboard and send button, and closes an open panel with plusSwitch(true), so text mode
     * is not forced back on.
     */
    private void audioTextSwitch() {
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
            messageET.setText("");
            KeyboardUtil.hideKeyboard(getActivity(), messageET);
            chatModeImg.setImageResource(R.drawable.chat_mode_text);
            talkingView.setVisibility(View.VISIBLE);
            messageET.setVisibility(View.GONE);
            sendMessageBtn.setVisibility(View.GONE);

            if (!mHide) {
                plusSwitch(true);
            }
        }
    }

    private void callGalley() {
        try {
            // Opens the gallery through the publish service and only then registers the callback.
            // Only a non-null, non-empty selection is forwarded to handleSelectImages.
            IPublish mPublish = new PublishClient(mContext, Configuration.getInstance().getConfiguration());
            mPublish.callGallery();
            mPublish.registerRemoteCallback(new IServiceCallBack.Stub() {
                @Override
                public void onResult(List<Image> selectedImages)
                        throws RemoteException {
                    if (selectedImages != null && !selectedImages.isEmpty()) {
                        handleSelectImages(selectedImages);
                    }
                }
            });

        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    private void callCamera() {
        try {
            // Same flow as callGalley, but launches the camera instead of the gallery.
            IPublish mPublish = new PublishClient(mContext, Configuration.getInstance().getConfiguration());
            mPublish.callCamera();
            mPublish.registerRemoteCallback(new IServiceCallBack.Stub() {
                @Override
                public void onResult(List<Image> selectedImages)
                        throws RemoteException {
                    if (selectedImages != null && !selectedImages.isEmpty()) {
                        handleSelectImages(selectedImages);
                    }
                }
            });

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 1 is the value onActivityResult checks to recognise the item-selection result.
     */
    private void callSelectBaobei(){
        //分享宝贝
        Nav.from(mContext).forResult(1).toUri(HybridUtil.getSendGoodsUrl(mGroupId));
    }


    /**
     * Each selected image path is sent as its own message, in list order. Nothing is sent if the
     * sender is null.
     */
    private void handleSelectImages(List<Image> selectedImages) {
    	if (messageSender != null) {
			for (Image image : selectedImages) {
				messageSender.sendAlbumImage(image.getImagePath(), mConversation, false);
			}
    	}
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with a non-null Intent is handled. The JSON under the "data" extra is
        // parsed into ItemEntity, and parse failures are only printed.
        if(requestCode == 1 && data != null){
            String json = data.getStringExtra("data");
            if(!TextUtils.isEmpty(json)){
                try {
                    ItemEntity entity = JSON.parseObject(json, ItemEntity.class);
                    sendBaobei(entity);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    private void sendBaobei(ItemEntity entity){
        // The items are sent through the concrete MessageSenderImpl; with any other sender type,
        // nothing is sent.
        if(messageSender instanceof MessageSenderImpl) {
            MessageSenderImpl senderImpl = (MessageSenderImpl) messageSender;

            if(entity.getData() != null) {
                List<Item> items = entity.getData();
                for (Item item : items) {
                    String link = item.getLink();
                    String imgUrl = item.getImg();

                    // A link whose scheme is neither http nor https, such as the protocol-relative
                    // "//host/path", gets the environment's scheme prepended. The image URL is
                    // handled the same way below.
                    if (ImageDownloader.Scheme.ofUri(link) != ImageDownloader.Scheme.HTTP && ImageDownloader.Scheme.ofUri(link) != ImageDownloader.Scheme.HTTPS) {
                        link = EnvSwitchUrl.ENV_SWITCH_URL.getHttpScheme() + link;
                    }
                    if (ImageDownloader.Scheme.ofUri(imgUrl) != ImageDownloader.Scheme.HTTP && ImageDownloader.Scheme.ofUri(imgUrl) != ImageDownloader.Scheme.HTTPS) {
                        imgUrl = EnvSwitchUrl.ENV_SWITCH_URL.getHttpScheme() + imgUrl;
                    }

                    // Each item becomes a separate message with a fixed summary line, its title
                    // and the normalised link and image.
                    senderImpl.sendBaobei(mConversation, link, "分享了一个宝贝", item.getTitle(), imgUrl);
                }
            }
        }
    }

    private void setConversation(Conversation conversation) {
        mConversation = conversation;
    }

    /** 隐藏键盘以及封装的面板 */
    public void hideAll() {
        KeyboardUtil.hideKeyboard(mContext, rootView);

        if (!mHide) {
            plusSwitch(true);
        }
    }

    @Override
    public void onDestroy() {
        // Removes the volume listener before super.onDestroy, so the sender stops calling into
        // this fragment's views.
        if (messageSender != null) {
        	messageSender.unRegisterSoundVolumeListener();
        }
        super.onDestroy();
    }
}
