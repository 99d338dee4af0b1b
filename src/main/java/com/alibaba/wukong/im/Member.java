/*
 * Declares a group member as a user plus a role, with an enum mapping role codes.
 */
package com.alibaba.wukong.im;

import java.io.Serializable;

public interface Member extends Serializable {
    // 用户
    User user();

    // 群成员角色类型 (所有者-管理员-普通成员)
    enum RoleType {
        MASTER(1),
        ADMIN(2),
        ORDINARY(3),
        UNKNOWN(-1);

        private int type;

        RoleType(int type) {
            this.type = type;
        }

        public int typeValue() {
            return type;
        }

        /**
         * Codes 1 to 3 map to MASTER, ADMIN and ORDINARY; anything else, including 0, gives
         * UNKNOWN.
         */
        public static RoleType fromValue(int type) {
            for (RoleType status : values()) {
                if (status.typeValue() == type) {
                    return status;
                }
            }
            return RoleType.UNKNOWN;
        }
    }

    // 群成员角色类型
    RoleType roleType();
}
