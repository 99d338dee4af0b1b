/*
 * Implements IMService by delegating to the IMSupport singleton. Login runs only while logged out;
 * logout and nickname updates run only while logged in. It also cancels chat notifications whose
 * tags NotifyTagManager reports as not clicked.
 */
package com.taobao.ishopping.chat.service;

import android.app.NotificationManager;
import android.content.Context;

import com.taobao.ishopping.chat.wk.IMSupport;
import com.taobao.ishopping.chat.wk.notify.NotifyTagManager;
import com.taobao.ishopping.common.IShoppingApplication;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.service.IMService;

import java.util.List;
import java.util.Set;

public class IMServiceImpl implements IMService {


    public IMServiceImpl() {

    }

    @Override
    public void login() {
        if (!IMSupport.instance().isLogin()) {
            IMSupport.instance().startIMLogin();
        }
    }

    @Override
    public void logout() {
        if (IMSupport.instance().isLogin()){
            IMSupport.instance().processIMLogout();
        }
    }

    @Override
    public void updateUserNick(String realNick) {
        // When not logged in, the new nick is dropped rather than kept for a later login.
        if (IMSupport.instance().isLogin()){

            IMSupport.instance().updateNickName(realNick);
        }

    }



    @Override
    public Set<String> getIgnoreConversations(){
      return  IMSupport.instance().getIgnoreConversations();

    }

    @Override
    public int getUnreadIMCnt() {
        return IMSupport.instance().getUnreadIMCnt();
    }


    @Override
    public void clearGroupChatNotify() {

        // Any failure is logged by message only, and tags not yet reached stay uncancelled.
        try {
            NotificationManager nm = (NotificationManager)
                    IShoppingApplication.getApplication()
                            .getSystemService(Context.NOTIFICATION_SERVICE);

            List<String> gChatNotifyTagList = NotifyTagManager.getInstance().getNoClickNotifyTag();

            String tmpTag;
            if (null != gChatNotifyTagList && gChatNotifyTagList.size() > 0) {
                // Walks from the end so removing the current entry leaves lower indices intact.
                // For example, with three tags, indices 2, 1 and 0 are cancelled and removed in
                // turn.
                for (int i = gChatNotifyTagList.size() - 1; i >= 0; i--) {
                    tmpTag = gChatNotifyTagList.get(i);
                    // Cancels by tag with id 0, so only notifications posted with that tag and id
                    // 0 are cleared.
                    nm.cancel(tmpTag, 0);
                    gChatNotifyTagList.remove(tmpTag);
                }
            }
        } catch (Exception e) {
            LogTimber.e(e.getMessage());
        }
    }
}
