package com.taobao.tao.amp.listener;

import com.taobao.tao.amp.db.model.Contact;

import java.util.Map;

/**
 * The result of an account lookup, one contact or a batch by user id.
 */
public interface MessageAccountInfoListener {
    void onGetAccountInfoSuccess(Contact contact);

    void onGetBatchAccountInfoSuccess(Map<Long, Contact> contacts);

    void onGetAccountInfoFailed(String msg);

    MessageAccountInfoHook getAccountInfoHook();
}
