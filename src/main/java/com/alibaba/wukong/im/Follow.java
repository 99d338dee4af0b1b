/*
 * Declares a comparable, serializable follow relation and the enum mapping its long status codes.
 */
package com.alibaba.wukong.im;

import java.io.Serializable;

public interface Follow extends Serializable, Comparable<Follow> {

    // 关注状态
    enum FollowStatus {

        // 关注者，即我关注别人
        FOLLOWING(0),

        // 粉丝, 即别人关注我
        FOLLOWER(1),

        // 互相关注
        BOTHWAY_FOLLOW(2),

        // 陌生人
        STRANGE(-1);

        private long status;

        FollowStatus(long status) {
            this.status = status;
        }

        public long getStatus() {
            return status;
        }

        /**
         * Compares the argument against each status; 0 gives FOLLOWING, 2 BOTHWAY_FOLLOW, and
         * unmatched codes such as 7 fall back to STRANGE, the same as -1.
         */
        public static FollowStatus fromValue(long status) {
            for (FollowStatus followStatus : values()) {
                if (followStatus.status == status) {
                    return followStatus;
                }
            }
            return FollowStatus.STRANGE;
        }
    }
}
