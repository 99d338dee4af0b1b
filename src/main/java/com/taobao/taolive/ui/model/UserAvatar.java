package com.taobao.taolive.ui.model;

/**
 * A user shown in the room's avatar row.
 */
public class UserAvatar {
    public long id;
    public String name;
    public String headImg;
}
