package com.taobao.tao.amp.listener;

import com.taobao.tao.amp.db.model.Contact;
import com.taobao.tao.amp.remote.mtop.accountinfo.MtopCybertronFollowAccountByNickResponseData;

/**
 * Lets the caller shape a contact from the server's account data and decide whether it is stored.
 */
public interface MessageAccountInfoHook {
    boolean isNeedRestore(MtopCybertronFollowAccountByNickResponseData accountInfo);

    void setContactInfoHook(MtopCybertronFollowAccountByNickResponseData accountInfo, Contact contact);
}
