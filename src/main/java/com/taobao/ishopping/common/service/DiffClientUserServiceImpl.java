/*
 * Keeps the current user's info in step across the CurrentUser holder, a single-entry preferences
 * cache and the IM service's nick. On login success, the global callback applies the cached info
 * for the logged-in user id without notifying, then requests a sync from UserManager, then posts a
 * login event. Logout posts a logout event, blanks the cache and sends null through the private
 * update path. Every update first writes the holder, then rewrites the cache as JSON, then, only
 * while logged in, pushes the nick to the IM service, and finally may post an update event.
 */
package com.taobao.ishopping.common.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.ishopping.common.util.EventHelper;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.common.util.SPHelper;
import com.taobao.ishopping.common.util.SingleUiTask;
import com.taobao.ishopping.service.DiffClientUserService;
import com.taobao.ishopping.service.IMService;
import com.taobao.ishopping.service.ModuleService;
import com.taobao.ishopping.user.UserManager;
import com.taobao.ishopping.user.bean.CurrentUser;
import com.taobao.ishopping.user.bean.UserInfo;
import com.taobao.ishopping.user.login.LoginCallBack;

public class DiffClientUserServiceImpl implements DiffClientUserService {
    /**
     * The cache holds one JSON entry, so only the most recently stored user survives.
     */
    private static final String SP_FILE_USER = "UserInfoCache";
    private static final String SP_KEY_USER = "userinfo";

    @Override
    public void initLogin() {
        UserManager.getInstance().registerGlobalCallback(new LoginCallBack() {
            @Override
            public void onSuccess() {
                // Cached info is applied before the sync is requested, and with notification off.
                loadCacheUserInfo(UserManager.getInstance().getUserId());
                UserManager.getInstance().syncUserInfo();
                EventHelper.getInstance().post(new EventHelper.EventLoginSuccess());

                LogTimber.d("loginUserId = " + UserManager.getInstance().getUserId());
            }
        });
    }

    @Override
    public void login() {

    }

    @Override
    public void logout() {
        EventHelper.getInstance().post(new EventHelper.EventLogout());

        // The entry is blanked here, and then updateUserInfo writes the same entry again from its
        // null argument.
        SPHelper.putString(SP_FILE_USER, SP_KEY_USER, "");
        updateUserInfo(true, null);
    }

    @Override
    public void updateUserInfo(UserInfo userInfo) {
        updateUserInfo(true, userInfo);
    }

    /**
     * Returns without doing anything on an empty id, an empty cache, a parse failure (printed,
     * leaving obj null) or an id mismatch, so cached info stored for another account is never
     * applied.
     */
    public void loadCacheUserInfo(String userId) {
        if (TextUtils.isEmpty(userId)) return;

        String userInfoStr = SPHelper.getString(SP_FILE_USER, SP_KEY_USER);
        if (TextUtils.isEmpty(userInfoStr)) return;

        UserInfo obj = null;
        try {
            obj = JSON.parseObject(userInfoStr, UserInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Ids are compared as strings, so a cached numeric id 123 matches the userId "123".
        if (obj != null && userId.equals(String.valueOf(obj.getUserInfo().getUserId()))) {
            // No update event is posted, but the cache is rewritten with the same info.
            updateUserInfo(false, obj);
        }

    }

    private void updateUserInfo(boolean isNotify, final UserInfo userInfo) {
        CurrentUser.instance().updateUserInfo(userInfo);

        SPHelper.putString(SP_FILE_USER, SP_KEY_USER, JSON.toJSONString(userInfo));

        // When not logged in, the IM nick is left untouched; with a null userInfo the nick sent is
        // null.
        if (UserManager.getInstance().isLogin()) {
            String nickName = null;
            if (userInfo != null) {
                nickName = userInfo.getUserInfo().getNick();
            }
            ModuleService.getService(IMService.class).updateUserNick(nickName);
        }

        // The update event is posted from inside a SingleUiTask, and only when requested.
        if (isNotify) {
            new SingleUiTask(new Runnable() {
                @Override
                public void run() {
                    EventHelper.getInstance().post(new EventHelper.EventUserInfoUpdate());
                }
            }).start();
        }
    }

}
