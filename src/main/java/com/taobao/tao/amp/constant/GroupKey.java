package com.taobao.tao.amp.constant;

/**
 * im_group rows are unique per (owner_id, c_code), both not null.
 */
public class GroupKey {
	/**
	 * 表名
	 */
	public static final String TABLE_NAME = "im_group";
	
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

	public final static String C_CODE = "c_code";//cCode
	public final static String NAME = "name";//name
	public final static String GROUP_TAG = "group_tag";//groupTag
	public final static String DYNAMIC_NAME = "dynamic_name";//dynamicName
	public final static String HEAD_URL = "head_url";//headUrl
	public final static String NOTICE = "notice";//notice
	public final static String GROUP_SUMMARY = "group_summary";//groupSummary
	/**
	 * The stored column is "group_count", not "group_user_count".
	 */
	public final static String GROUP_USER_COUNT = "group_count";//groupUserCount
	/**
	 * Declared not null in im_group, so inserts must always supply a value.
	 */
	public final static String CHECKIN_TYPE_LIST = "checkin_type_list";//checkinTypeList
	public final static String TYPE = "type";//type
	public final static String USER_ID_LIST = "user_id_list";//userIdList
	
	/**
	 * Example: user ids 101 and 202 are stored as "101,202".
	 */
	public final static String SEPARATOR = ",";//user_id_list存成一个字符串时由这个分隔
	
}
