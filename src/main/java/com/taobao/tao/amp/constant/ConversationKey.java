package com.taobao.tao.amp.constant;

/**
 * A conversation is unique per (owner_id, channal_id, c_code). c_code and last_contact_time have
 * their own indexes.
 */
public class ConversationKey {
	/**
	 * 表名
	 */
	public static final String TABLE_NAME = "conversation";
	
	public final static String ID = "id";//id	-	-
	
	public final static String C_CODE = "c_code";//会话code 群是正常code,点对点是owner#account
	public final static String LAST_CONTACT_CONTENT = "last_contact_content";//会话最后一条消息内容
	public final static String LAST_CONTACT_TIME = "last_contact_time";//会话最后一条消息时间
	public final static String LAST_CONTACT_CODE = "last_contact_code";//会话最后一条消息code
	// 记录创建时间
	public final static String CREATE_TIME = "create_time";//createdAt	创建时间	创建时间 毫秒
	public final static String MODIFY_TIME = "modify_time";//modifiedAt	修改时间	修改时间 毫秒
	public final static String SERVER_VERSION = "server_version";//version	版本号	版本号 可用于客户端排序
	public final static String CACHE_TIME = "cache_time";//cacheTime	缓存时间	缓存时间 毫秒
	public final static String OWNER = "owner";//owner	拥有者	拥有这个数据的owner标识
	public final static String OWNER_ID = "owner_id";//owner_id	拥有者id	拥有这个数据的ownerId

	/**
	 * The constant name and the column name differ. The column holds Constants.MSG_REMIND,
	 * MSG_UN_REMIND or MSG_WEEK_REMIND.
	 */
	public final static String RMIND_TYPE = "remind_type";//isRemind	提醒	是否提醒	1:提醒;0:不提醒
	public final static String CONVERSATION_TYPE = "conversation_type";//会话类型
	/**
	 * Holds Constants.SESSION_HAS_MSG or SESSION_EMPTY_MSG as a string.
	 */
	public final static String HAS_MSG = "has_msg";//msgFlag	是否有消息	是否有消息	0:没有;1:有

	public final static String UNREAD_MESSAGE_NUM = "unread_message_num";//unreadMessageNum	未读数

	/**
	 * The integer written here comes from Constants.ChannelType.getValue().
	 */
	public final static String CHANNAL_ID = "channal_id";//会话渠道，取值见 Constants.ChannelType
	public final static String CONVERSATION_FUNCTION = "conversation_function";//会话进行的功能
	public final static String CONVERSATION_DRAFT = "conversation_draft";//会话draft
	public final static String CONVERSATION_EXTRA = "conversation_extra";//会话extra
	
	public final static String COL1 = "col1";//col1	未用字段1	-
	public final static String COL2 = "col2";//col2	未用字段2	-

}
