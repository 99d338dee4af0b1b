/*
 * Turns IM SDK Message objects into ChatMessage models by looking up a creator function keyed on
 * the message content type. The table is filled once in the constructor, and getInstance hands out
 * one shared instance built on first use through the holder class. create converts one message,
 * and createList applies create across a list.
 */
package com.taobao.ishopping.chat.wk.business;

import android.util.SparseArray;

import com.alibaba.wukong.im.Message;
import com.taobao.ishopping.chat.wk.chat.model.ChatMessage;
import com.taobao.ishopping.chat.util.Functional;

import java.util.List;

public class ChatMessageFactory {
	/**
	 * Keyed by content type; a later reg call with the same type replaces the earlier entry.
	 */
	private SparseArray<Functional.Func<Message, ChatMessage>> createMap = new SparseArray<>();
	
	public static ChatMessageFactory getInstance() {
		return ClassHolder.instance;
	}
	
	private static class ClassHolder {
		private static ChatMessageFactory instance = new ChatMessageFactory();
	}
	
	public ChatMessageFactory() {
		init();
	}
	
	private void reg(int type, Functional.Func<Message, ChatMessage> func) {
		createMap.put(type, func);
	}

	// content types: 1 text, 2 image, 3 audio, 102 linked
	private void init() {
		reg(1, new Functional.Func<Message, ChatMessage>() {
			@Override
			public ChatMessage func(Message source) {
				return new TextMessageCreator().onCreate(source);
			}
		});
		
		reg(2, new Functional.Func<Message, ChatMessage>() {
			@Override
			public ChatMessage func(Message source) {
				return new ImageMessageCreator().onCreate(source);
			}
		});
		
		reg(3, new Functional.Func<Message, ChatMessage>() {
			@Override
			public ChatMessage func(Message source) {
				return new AudioMessageCreator().onCreate(source);
			}
		});
		
		reg(102, new Functional.Func<Message, ChatMessage>() {
			@Override
			public ChatMessage func(Message source) {
				return new LinkedMessageCreator().onCreate(source);
			}
		});
	}
	
	/**
	 * Unregistered types give null: type 102 reaches LinkedMessageCreator, while a type such as 4
	 * has no entry and returns null.
	 */
	public ChatMessage create(Message message) {
		int type = message.messageContent().type();
		Functional.Func<Message, ChatMessage> createFunc = createMap.get(type);
		return createFunc == null ? null : createFunc.func(message);
	}
	
	public List<ChatMessage> createList(List<Message> wkMessages) {
		return Functional.each(wkMessages, new Functional.Func<Message, ChatMessage>() {
			@Override
			public ChatMessage func(Message source) {
				return ChatMessageFactory.this.create(source);
			}
		});
	}
}
