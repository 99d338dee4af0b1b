/*
 * Follow relations API: register listeners, list from a pivot score and openId up to a limit,
 * fetch all, and follow, unfollow or query status by tag and openId; results arrive through
 * callbacks.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;
import java.util.List;

public interface FollowService {
    void addFollowListener(FollowListener listener);

    void removeFollowListener(FollowListener listener);

    void listFollowings(int pivotScore, long pivotOpenId, int limit, Callback<List<Follow>> callback);

    void listFollows(int pivotScore, long pivotOpenId, int limit, Callback<List<Follow>> callback);

    void fetchAllFollows(Callback<List<Follow>> callback);

    void follow(long tag, long openId, Callback<Follow> callback);

    void unfollow(long tag, long openId, Callback<Follow> callback);

    void getStatus(long tag, long openId, Callback<Follow> callback);
}
