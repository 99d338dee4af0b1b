package com.taobao.tao.amp.listener.group;

import com.taobao.tao.amp.core.requestmanager.IAmpCallbackListener;
import com.taobao.tao.amp.core.requestmanager.RequestManager;
import com.taobao.tao.amp.db.model.Group;

import java.util.List;

/**
 * The result of a group lookup. The data sources call the Inner methods: they hand the result to
 * every listener that asked for the same group (the same identity) while the request was running.
 */
public abstract class MessageGroupInfoListener extends IAmpCallbackListener {

    public abstract void onGetGroupInfoSuccess(List<Group> groups);

    public abstract void onGetGroupInfoFailed(int code);

    /**
     * Fresher data arrived after a success from the local store.
     */
    public void onGetGroupInfoRefresh(List<Group> groups) {
    }

    public void onGetGroupInfoSuccessInner(List<Group> groups) {
        List<IAmpCallbackListener> listeners = RequestManager.finishRequestProcess(this);
        if (listeners == null) {
            onGetGroupInfoSuccess(groups);
            return;
        }
        for (IAmpCallbackListener listener : listeners) {
            ((MessageGroupInfoListener) listener).onGetGroupInfoSuccess(groups);
        }
    }

    public void onGetGroupInfoFailedInner(int code) {
        List<IAmpCallbackListener> listeners = RequestManager.finishRequestProcess(this);
        if (listeners == null) {
            onGetGroupInfoFailed(code);
            return;
        }
        for (IAmpCallbackListener listener : listeners) {
            ((MessageGroupInfoListener) listener).onGetGroupInfoFailed(code);
        }
    }
}
