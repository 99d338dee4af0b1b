/*
 * Inherits ContactInGroupDao, redirecting its table name to contactInChatroom.
 */
package com.taobao.tao.amp.db;

public class ContactInChatroomDao  extends ContactInGroupDao{
	private String TAG = "amp_sdk:ContactInChatroomDao";
	@Override
	protected String getTableName() {
		return "contactInChatroom";
	}
}
