package com.taobao.taolive.model;

public class SystemMessageContent {
}
