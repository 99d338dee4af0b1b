/*
 * A serializable bean of plain getters and setters that pairs one user's id, nick and avatar with
 * one group's id and name, plus an int type code and a list of title strings. Nothing is checked
 * or copied: each setter stores what it is given, numeric fields stay 0 until set, and the object
 * fields stay null until set.
 */
package com.taobao.ishopping.detail.mtop.model;

import java.io.Serializable;
import java.util.List;

/**
 * 内容的作者和他的群
 */
public class Author implements Serializable {
    private static final long serialVersionUID = 7519482170993218744L;

    private long userId;
    private String nick;
    private String avatar;
    private long groupId;
    private String groupName;
    /**
     * 1 为认证用户
     */
    private int uType;
    /**
     * Stored by reference as passed to setuTitles, so later changes to the caller's list show
     * here; it may be null.
     */
    private List<String> uTitles;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getuType() {
        return uType;
    }

    public void setuType(int uType) {
        this.uType = uType;
    }

    public List<String> getuTitles() {
        return uTitles;
    }

    public void setuTitles(List<String> uTitles) {
        this.uTitles = uTitles;
    }
}
