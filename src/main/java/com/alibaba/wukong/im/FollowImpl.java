/*
 * An in-memory follow relation passed between the RPC layer, the push receiver, the local store
 * and listeners; fromModel builds one from a wire model.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.idl.relation.models.FollowModel;
import com.alibaba.wukong.im.utils.Utils;

/**
 * 关注关系实现类
 */
public class FollowImpl implements Follow {
    public long mOpenId;

    public FollowStatus followStatus;

    public long mTag;

    public long mLastModify;

    @Override
    public int compareTo(Follow another) {
        return 0;
    }

    /**
     * Returns null for a null model. status is unboxed directly, so it must be present, while the
     * other fields go through Utils.longValue.
     */
    public static FollowImpl fromModel(FollowModel model) {
        if (model == null) {
            return null;
        } else {
            FollowImpl follow = new FollowImpl();
            follow.mOpenId = Utils.longValue(model.openId);
            follow.followStatus = FollowStatus.fromValue(model.status.intValue());
            follow.mTag = Utils.longValue(model.tag);
            follow.mLastModify = Utils.longValue(model.lastModify);
            return follow;
        }
    }
}
