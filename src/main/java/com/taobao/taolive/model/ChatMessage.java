package com.taobao.taolive.model;

public class ChatMessage {
}
