package com.taobao.taolive.business.menu;

public class TaoLiveMenuResponse {
}
