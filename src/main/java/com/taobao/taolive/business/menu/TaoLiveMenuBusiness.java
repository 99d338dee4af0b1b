package com.taobao.taolive.business.menu;

public class TaoLiveMenuBusiness {
}
