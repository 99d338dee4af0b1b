package com.taobao.tao.amp.listener.group;

import com.taobao.tao.amp.model.MessageGroupOperation;

/**
 * The result of an operation on a group (create, update, add or remove users); type names it.
 */
public interface MessageGroupOperationListener {
    void onGroupOperationSuccess(int type, MessageGroupOperation operation);

    void onGroupOperationFailed(int type, String errMsg, MessageGroupOperation operation);
}
