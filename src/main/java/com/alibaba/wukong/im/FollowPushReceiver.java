/*
 * Turns a pushed batch of follow models into FollowImpl objects, posts them to listeners, and then
 * merges them into the follow cache. The sizes are logged inside one trace, which the finally
 * block closes on every path.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.idl.relation.models.FollowModel;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.sync.SyncReceiveHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注相关推送接收
 */
public class FollowPushReceiver extends SyncReceiveHandler<FollowModel> {
    public FollowPushReceiver() {
        super(2503, FollowModel.class);
    }

    @Override
    public void onReceived(List<FollowModel> models) {
        TraceWrapper trace = null;
        try {
            trace = TraceLogger2.createTrace("[PUSH] follow rev");
            // A null or empty batch is logged as an error and returns before any notification or
            // cache write.
            if (models == null || models.size() == 0 || models.isEmpty()) {
                trace.error("[PUSH] models empty");
                return;
            }
            List<FollowImpl> follows = new ArrayList<FollowImpl>(models.size());
            for (FollowModel model : models) {
                // Null models are dropped, so follows can be shorter than models.
                if (model != null) {
                    FollowImpl follow = new FollowImpl();
                    follow.mOpenId = model.openId;
                    follow.mTag = model.tag;
                    follow.followStatus = Follow.FollowStatus.fromValue(model.status.intValue());
                    follows.add(follow);
                }
            }
            if (follows.size() > 0) {
                List<Follow> tempFollows = new ArrayList<Follow>(follows);
                FollowNotifier.onChanged(tempFollows);
            }
            // The cache merge runs after the notification has been posted, and it also runs when
            // every model was null and follows is empty.
            List<FollowImpl> result = IMModule.getInstance().getFollowCache().mergeFollows(follows);
            trace.info("[PUSH] update size=" + result.size() + " models size=" + models.size());
        } finally {
            TraceLogger2.finishTrace(trace);
        }
    }
}
