package com.taobao.tao.amp.listener.conversation;

import com.taobao.tao.amp.core.requestmanager.IAmpCallbackListener;
import com.taobao.tao.amp.core.requestmanager.RequestManager;
import com.taobao.tao.amp.db.model.Conversation;

import java.util.List;

/**
 * The result of a conversation lookup. The data sources call the Inner methods: they hand the result to
 * every listener that asked for the same conversation (the same identity) while the request was running.
 */
public abstract class MessageConversationInfoListener extends IAmpCallbackListener {

    public abstract void onGetConversationInfoSuccess(List<Conversation> conversations);

    public abstract void onGetConversationInfoFailed(int code);

    public void onGetConversationInfoSuccessInner(List<Conversation> conversations) {
        List<IAmpCallbackListener> listeners = RequestManager.finishRequestProcess(this);
        if (listeners == null) {
            onGetConversationInfoSuccess(conversations);
            return;
        }
        for (IAmpCallbackListener listener : listeners) {
            ((MessageConversationInfoListener) listener).onGetConversationInfoSuccess(conversations);
        }
    }

    public void onGetConversationInfoFailedInner(int code) {
        List<IAmpCallbackListener> listeners = RequestManager.finishRequestProcess(this);
        if (listeners == null) {
            onGetConversationInfoFailed(code);
            return;
        }
        for (IAmpCallbackListener listener : listeners) {
            ((MessageConversationInfoListener) listener).onGetConversationInfoFailed(code);
        }
    }
}
