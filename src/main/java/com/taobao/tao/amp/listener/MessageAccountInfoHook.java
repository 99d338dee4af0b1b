package com.taobao.tao.amp.listener;

import com.taobao.tao.amp.db.model.Contact;
import com.taobao.tao.amp.remote.mtop.accountinfo.MtopCybertronFollowAccountByNickResponseData;

/**
 * Lets the caller shape a contact from the server's account data and decide whether it is stored;
 * by default every contact is stored.
 */
public abstract class MessageAccountInfoHook {
    public boolean isNeedRestore(MtopCybertronFollowAccountByNickResponseData accountInfo) {
        return true;
    }

    public abstract void setContactInfoHook(MtopCybertronFollowAccountByNickResponseData accountInfo, Contact contact);
}
