/*
 * Receives a group member lookup: on success a map from each member's account to its membership,
 * on failure an error message.
 */
package com.taobao.tao.amp.listener.group;

import com.taobao.tao.amp.db.model.Contact;
import com.taobao.tao.amp.db.model.ContactInGroup;

import java.util.Map;

/**
 * Group members together with their accounts.
 */
public interface MessageGroupUserAndAccountInfoListener {
    void onGetGroupUserAndAccountInfoSuccess(Map<Contact, ContactInGroup> users);

    void onGetGroupUserAndAccountInfoFailed(String errMsg);
}
