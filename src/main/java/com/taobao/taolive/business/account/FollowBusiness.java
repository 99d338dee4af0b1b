package com.taobao.taolive.business.account;

public class FollowBusiness {
}
