package com.taobao.tao.amp.constant;

/**
 * Column names match ContactInGroupKey one for one; only TABLE_NAME differs.
 */
public class ContactInChatroomKey {
	/**
	 * 表名
	 */
	public static final String TABLE_NAME = "contactInChatroom";
	
	public final static String ID = "id";//id	-	-
	
	// 记录创建时间
	public final static String CREATE_TIME = "create_time";//createdAt	创建时间	创建时间 毫秒
	public final static String MODIFY_TIME = "modify_time";//modifiedAt	修改时间	修改时间 毫秒
	public final static String SERVER_VERSION = "server_version";//version	版本号	版本号 可用于客户端排序
	public final static String CACHE_TIME = "cache_time";//cacheTime	缓存时间	缓存时间 毫秒
	public final static String OWNER = "owner";//owner	拥有者	拥有这个数据的owner标识
	public final static String OWNER_ID = "owner_id";//owner_id	拥有者id	拥有这个数据的ownerId
	public final static String COL1 = "col1";//col1	未用字段1	-
	public final static String COL2 = "col2";//col2	未用字段2	-

	public final static String C_CODE = "c_code";//会话code 群是正常code,点对点是owner#account
	/**
	 * Third part of the unique key with owner_id and c_code. It is nullable, so rows with a NULL
	 * user_id are not deduplicated.
	 */
	public final static String USER_ID = "user_id";
	public final static String IDENTITY = "identity";//群用户身份
	public final static String GROUP_USER_NAME = "group_user_name";//群用户名
	public final static String HEAD_URL = "head_url";//头像url
	public final static String GROUP_USER_NICK = "group_user_nick";//群用户昵称
	public final static String NICK = "nick";//用户昵称



}
