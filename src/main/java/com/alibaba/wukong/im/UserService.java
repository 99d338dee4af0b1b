/*
 * Asynchronous operations on user profiles, aliases and remarks, each reporting its outcome
 * through the given Callback, except updateUsers and the listener methods. Profile updates act on
 * the logged-in user, while the alias and remark methods name a target openId.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;
import java.util.List;
import java.util.Map;

public interface UserService {
    void updateAvatar(Callback<Void> callback, String avatar);

    void updateNickname(Callback<Void> callback, String nickName);

    void updateRemark(Callback<Void> callback, String remark);

    /**
     * The pair is merged over the user's current extension map, and the merged JSON is rejected
     * when longer than 4098 characters.
     */
    void updateExtension(Callback<Void> callback, String key, String value);

    void updateExtension(Callback<Void> callback, Map<String, String> extensionMap);

    void updateNickAndAvatar(Callback<Void> callback, String nickname, String avatar);

    void updateProfile(Callback<Void> callback, User.Gender gender, Long birthday, String nickname, String remark, String city);

    void getUser(Callback<User> callback, Long openId);

    void listUsers(Callback<List<User>> callback, List<Long> openIds);

    void getUser(Callback<User> callback, String mobile);

    /**
     * isCreateNew is passed to the server request made for mobiles not found locally.
     */
    void listUsers(Callback<List<User>> callback, List<String> list, boolean isCreateNew);

    void updateAlias(Callback<User> callback, long openId, String alias);

    void updateRemarkSound(Callback<User> callback, long openId, String remarkSound);

    void updateRemarkExtension(Callback<User> callback, long openId, String key, String value);

    void updateRemarkExtension(Callback<User> callback, long openId, Map<String, String> extension);

    void fetchUsersRemark(Callback<List<User>> callback);

    void updateUsers(Map<Long, Long> data);

    void addUserListener(UserListener listener);

    void removeUserListener(UserListener listener);
}
