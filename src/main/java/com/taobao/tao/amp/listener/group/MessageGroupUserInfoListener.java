package com.taobao.tao.amp.listener.group;

import com.taobao.tao.amp.core.requestmanager.IAmpCallbackListener;
import com.taobao.tao.amp.core.requestmanager.RequestManager;
import com.taobao.tao.amp.db.model.ContactInGroup;

import java.util.List;
import java.util.Map;

/**
 * The result of a group member lookup. The data sources call the Inner methods: they hand the result to
 * every listener that asked for the same group (the same identity) while the request was running.
 */
public abstract class MessageGroupUserInfoListener extends IAmpCallbackListener {

    public abstract void onGetGroupUserInfoSuccess(Map<Long, ContactInGroup> users);

    public abstract void onGetGroupUserInfoFailed(String errMsg);

    public void onGetGroupUserInfoSuccessInner(Map<Long, ContactInGroup> users) {
        List<IAmpCallbackListener> listeners = RequestManager.finishRequestProcess(this);
        if (listeners == null) {
            onGetGroupUserInfoSuccess(users);
            return;
        }
        for (IAmpCallbackListener listener : listeners) {
            ((MessageGroupUserInfoListener) listener).onGetGroupUserInfoSuccess(users);
        }
    }

    public void onGetGroupUserInfoFailedInner(String errMsg) {
        List<IAmpCallbackListener> listeners = RequestManager.finishRequestProcess(this);
        if (listeners == null) {
            onGetGroupUserInfoFailed(errMsg);
            return;
        }
        for (IAmpCallbackListener listener : listeners) {
            ((MessageGroupUserInfoListener) listener).onGetGroupUserInfoFailed(errMsg);
        }
    }
}
