package com.taobao.taolive.ui.model;

public class UserAvatar {
}
