package com.taobao.tao.amp.model;

/**
 * The result of an operation on a conversation. It carries what a group operation carries: the
 * ccode, the caller's context, the response data and the error message.
 */
public class MessageConversationOperation extends MessageGroupOperation {
}
