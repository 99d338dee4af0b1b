package com.taobao.ishopping.chat.wk;

import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.WKConstants;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.auth.ALoginParam;
import com.alibaba.wukong.auth.AuthInfo;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageListener;
import com.alibaba.wukong.im.MessageService;
import com.alibaba.wukong.im.UserService;
import com.alibaba.wukong.im.Conversation;
import com.taobao.ishopping.biz.mtop.callback.BaseMtopApiRemoteCallback;
import com.taobao.ishopping.biz.mtop.callback.BaseUiCallback;
import com.taobao.ishopping.chat.util.ImMsgHelper;
import com.taobao.ishopping.chat.wk.notify.GroupMsgNotifyManager;
import com.taobao.ishopping.common.IShoppingApplication;
import com.taobao.ishopping.common.util.EventHelper;
import com.taobao.ishopping.im.IMAccountDO;
import com.taobao.ishopping.mtop.Api;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.android.remoteobject.easy.JustEasy;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * IM辅助类
 */
public class IMSupport {



    private static IMSupport iMHelper = null;

    /**
     * Lazily created singleton. The method is synchronized so that concurrent first calls cannot
     * create two instances.
     */
    public static synchronized IMSupport instance() {
        if (iMHelper == null) {
            iMHelper = new IMSupport();
        }
        return iMHelper;
    }

    /**
     * Stays 0 until autoLogin or setCurrentOpenId sets it. onAdded skips messages whose sender id
     * equals this value.
     */
    private long currentOpenId = 0;

    /**
     * Starts the IM engine for the application (ChatModule's init); a session of an earlier start
     * logs in again by itself.
     */
    public void init() {
        Context context = IShoppingApplication.getApplication();
        initIMEngine(context);
        registerAuthReceiver(context);
        if (!isLogin()) {
            autoLogin();
        }
    }

    /**
     * The IM login after the app login: the app's server signs it (the chat login API), the IM
     * server checks the sign.
     */
    public void startIMLogin() {
        JustEasy.getMtop().apiAndVersionIs(Api.mtop_chat_android_login.api, Api.mtop_chat_android_login.version)
                .returnClassIs(IMAccountDO.class).needLogin()
                .execute(new BaseMtopApiRemoteCallback<IMAccountDO>(new IMAccountDO(), new BaseUiCallback<IMAccountDO>() {
                    @Override
                    public void onSuccess(IMAccountDO account) {
                        IMAccountDO.SignModel sign = account.getImSignModel();
                        if (sign == null) {
                            LogTimber.e("IM login: no sign");
                            return;
                        }
                        AuthService.getInstance().login(buildALoginParam(sign.getOpenId(), sign.getDomain(),
                                sign.getNonce(), sign.getTimestamp(), sign.getSignature()), new Callback<AuthInfo>() {
                            @Override
                            public void onSuccess(AuthInfo authInfo) {
                                setCurrentOpenId(authInfo.getOpenId());
                            }

                            @Override
                            public void onException(String code, String reason) {
                                LogTimber.e("IM login failed " + code + " " + reason);
                            }

                            @Override
                            public void onProgress(AuthInfo authInfo, int progress) {
                            }
                        });
                    }

                    @Override
                    public void onError(IMAccountDO account) {
                        LogTimber.e("IM login sign error " + account.getMsg());
                    }

                    @Override
                    public void onFailed(IMAccountDO account) {
                        LogTimber.e("IM login sign failed " + account.getMsg());
                    }
                }));
    }

    /** After the app logout. */
    public void processIMLogout() {
        AuthService.getInstance().logout();
        setCurrentOpenId(0);
        unreadIMCnt = 0;
    }

    public Set<String> getIgnoreConversations() {
        return ImMsgHelper.getIgnoreConversations();
    }

    /** Unread messages of the others since the IM login, less those read in a chat. */
    private int unreadIMCnt = 0;

    public int getUnreadIMCnt() {
        return unreadIMCnt;
    }

    public void incrementUnreadTotalCnt(int count) {
        unreadIMCnt += count;
        EventHelper.getInstance().post(new EventHelper.EventTotalUnreadCountUpdate());
    }

    public void decrementUnreadTotalCnt(int count) {
        unreadIMCnt = Math.max(0, unreadIMCnt - count);
        EventHelper.getInstance().post(new EventHelper.EventTotalUnreadCountUpdate());
    }

    public void initIMEngine(Context context) {
        WKManager.setEnvironment(WKConstants.Environment.ONLINE);
        IMEngine.setUserAvailable(true);
        IMEngine.launch(context);
    }

    public void autoLogin() {
        // With no stored auth info nothing happens, and currentOpenId keeps its previous value.
        AuthInfo authInfo = AuthService.getInstance().latestAuthInfo();
        if (null != authInfo) {
            AuthService.getInstance().autoLogin(authInfo.getOpenId());
            setCurrentOpenId(authInfo.getOpenId());
        }
    }

    private AuthReceiver mAuthReceiver = null;

    /**
     * Mirror of wukongInit. The listener is removed before the user's IM state is cleared.
     */
    public void wukongClear() {
        unregisterIMListeners();
        unreadIMCnt = 0;
    }

    public void wukongInit() {
        registerIMListeners();
        setCurrentOpenId(AuthService.getInstance().latestAuthInfo() == null ? 0
                : AuthService.getInstance().latestAuthInfo().getOpenId());
    }

    /** Every IM login calls it: the listener is added once however often it runs. */
    public void registerIMListeners() {
        IMEngine.getIMService(MessageService.class).removeMessageListener(messageListener);
        IMEngine.getIMService(MessageService.class).addMessageListener(messageListener);
    }

    public void unregisterIMListeners() {
        IMEngine.getIMService(MessageService.class).removeMessageListener(messageListener);
    }

    public boolean isLogin() {
        return AuthService.getInstance().isLogin();
    }

    public void registerAuthReceiver(Context context) {
        // One receiver instance is reused, so unRegisterAuthReceiver removes the same object that
        // was registered.
        if (mAuthReceiver == null) {
            mAuthReceiver = new AuthReceiver();
        }

        IntentFilter accountFilter = new IntentFilter();
        accountFilter.addAction("com.alibaba.wukong.auth.LOGOUT");
        accountFilter.addAction("com.alibaba.wukong.auth.KICKOUT");
        accountFilter.addAction("com.alibaba.wukong.auth.LOGIN");
        LocalBroadcastManager.getInstance(context).registerReceiver(mAuthReceiver, accountFilter);
    }

    public void unRegisterAuthReceiver(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mAuthReceiver);
    }

    /**
     * 构造自动登录的参数
     */
    public static ALoginParam buildALoginParam(Long openId, String domain,
                                               String nonce,long timeStamp,String signature){
        ALoginParam param = new ALoginParam();
        param.openId = openId;
        param.domain = "iShopping";
        param.nonce = nonce;
        param.timestamp = timeStamp;
        param.signature = signature;

        return param;
    }

    /**
     * A single shared instance, so the add and remove calls in register/unregisterIMListeners
     * refer to the same listener.
     */
    MessageListener messageListener = new MessageListener() {

        private final String TAG = MessageListener.class.getSimpleName();

        @Override
        public void onAdded(List<Message> messages, DataType dataType) {
            LogTimber.d("onAdded().");
            HashMap<String, Message> notifyMap = new HashMap<String, Message>();
            // Any exception is logged, and the rest of the batch is skipped, including the
            // notification.
            try {
                for( Message message : messages){
                    // Counts only non-null messages of SELF creator type from other senders. Each
                    // one adds 1 unread to its conversation.
                    if(message != null && message.senderId() != currentOpenId &&
                            message.creatorType() == Message.CreatorType.SELF) {
                        ImMsgHelper.incrementUnreadMsgCnt(message.conversation(), 1);

                        // Keyed by conversation id, so a later message replaces an earlier one.
                        // The result is one notification per conversation, showing its last
                        // message in the batch.
                        notifyMap.put(message.conversation().conversationId(), message);

                    }
                }

                GroupMsgNotifyManager.getInstance().notifyMessages(notifyMap);

            }catch (Exception e){
                LogTimber.e(e.getMessage());
            }
        }

        @Override
        public void onRemoved(List<Message> messages) {

        }

        @Override
        public void onChanged(List<Message> messages) {

        }
    };

    public void setCurrentOpenId(long currentOpenId) {
        this.currentOpenId = currentOpenId;
    }

    public long getCurrentOpenId() {
        return currentOpenId;
    }

    /**
     * The callbacks are empty, so neither success nor failure reaches the caller.
     */
    public void updateNickName(String nickName){
        UserService userService = IMEngine.getIMService(UserService.class);
        userService.updateNickname(new Callback<Void>() {
            @Override
            public void onException(String s, String s1) {

            }

            @Override
            public void onSuccess(Void aVoid) {

            }

            @Override
            public void onProgress(Void aVoid, int i) {

            }
        },nickName);
    }
}
