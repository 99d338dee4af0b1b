/*
 * Holds a user and a role type in public fields that the accessors return unchanged.
 */
package com.alibaba.wukong.im;

public class MemberImpl implements Member {

    public User user;
    public RoleType roleType;

    @Override
    public User user() {
        return user;
    }

    @Override
    public RoleType roleType() {
        return roleType;
    }
}
