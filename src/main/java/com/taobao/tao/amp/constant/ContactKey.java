package com.taobao.tao.amp.constant;

/**
 * Together, owner_id, channal_id, account and c_code form the contact table's unique key.
 */
public class ContactKey {
	/**
	 * 表名
	 */
	public static final String TABLE_NAME = "contact";
	
	public final static String ID = "id";//id	-	-
	
	/**
	 * Declared not null, so every contact row needs an account.
	 */
	public final static String ACCOUNT = "account";//account	账户
	public final static String HEAD_IMG = "head_img";//headImg	头像URL
	public final static String USER_ID = "user_id";//userId
	public final static String C_CODE = "c_code";//cCode
	public final static String ACCOUNT_TYPE = "account_type";//accountType	账户类型
	public final static String DISPLAY_NAME = "display_name";//displayName	昵称

	// 记录创建时间
	public final static String CREATE_TIME = "create_time";//createdAt	创建时间	创建时间 毫秒
	public final static String MODIFY_TIME = "modify_time";//modifiedAt	修改时间	修改时间 毫秒
	public final static String SERVER_VERSION = "server_version";//version	版本号	版本号 可用于客户端排序
	public final static String CACHE_TIME = "cache_time";//cacheTime	缓存时间	缓存时间 毫秒
	public final static String OWNER = "owner";//owner	拥有者	拥有这个数据的owner标识
	public final static String OWNER_ID = "owner_id";//owner_id	拥有者id	拥有这个数据的ownerId

	public final static String ACTION_URL = "action_url";
	/**
	 * "channal_id" is the column name in existing tables. Changing this string renames nothing in
	 * the database.
	 */
	public final static String CHANNAL_ID = "channal_id";//会话渠道，取值见 Constants.ChannelType

	public final static String COL1 = "col1";//col1	未用字段1	-
	public final static String COL2 = "col2";//col2	未用字段2	-

	/**
	 * 是否是你的好友
	 */
	public final static String FRIEND = "friend";
	/**
	 * 联系人的电话
	 */
	public final static String PHONE_NUM = "phone_num";
	/**
	 * 联系人的姓名拼音开头首字母
	 */
	public final static String SPELLS = "spells";

}
