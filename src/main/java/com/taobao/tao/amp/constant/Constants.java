/*
 * Gathers the SDK's shared constants: database name and version, preference and config keys, cache
 * timeouts in milliseconds, and string flag values. It also holds a channel enum, business ids and
 * the keys under which listener result maps carry their entries. The only logic is the enum's two
 * getters, each returning a value set once by its constructor.
 */
package com.taobao.tao.amp.constant;

public class Constants {
    /************************ 以下是所有key定义 ***************************************/
    /**
     * key前缀
     */
    public static final String PREFIX = "amp_sdk:";
    /**
     * 数据库名
     */
    public static final String DATABASE_NAME = "AmpData";
    /**
     * 数据库版本
     */
    public static final int DATABASE_VERSION = 8;

    public static final String ACCS_SERVER_ID = "im";

    /**
     * 本地保存的最大syncid的key
     */
    public static final String MAX_LOCAL_SYNC_ID = "amp_sdk_maxSyncId_v1.0";
    /**
     * 用于 key-SharedPreferences 命名
     */
    public static final String SP_FILE_NAME = "amp_config";

    /**
     * 消息盒子的配置分组
     */
    public static final String CONFIG_GROUP_MESSAGEBOX = "android_messagebox";

    /**
     * im消息是否走mtop发送的配置key
     */
    public static final String CONFIG_IS_SEND_BY_MTOP = "isImSendByMtop";

    /**
     * 缓存超时时间定义
     */
    public static final int MESSAGEBOX_GROUPINFO_CACHE_TIMEOUT_TIME = 60 * 60 * 1000;
    /**
     * These cache lifetimes are in milliseconds: 60 * 60 * 1000 = 3,600,000, one hour. The self
     * account entry uses 60 * 1000 = 60,000, one minute.
     */
    public static final int MESSAGEBOX_CONVERSATIONINFO_CACHE_TIMEOUT_TIME = 60 * 60 * 1000;
    public static final int MESSAGEBOX_ACCOUNTINFO_CACHE_TIMEOUT_TIME = 60 * 60 * 1000;
    public static final int MESSAGEBOX_ACCOUNTINFO_SELF_CACHE_TIMEOUT_TIME = 60 * 1000;
    public static final int MESSAGEBOX_ACCOUNTINFOINGROUP_CACHE_TIMEOUT_TIME = 60 * 60 * 1000;
    
    public static final int MESSAGEBOX_ACCOUNTINFO_WX_CACHE_TIMEOUT_TIME = 60 * 60 * 1000;
    
    /**
     * 一次同步消息列表的大小
     */
    public static final int SYNC_LIMIT = 2;

    /**
     * The flags are strings, not ints, so they are compared with equals against text columns such
     * as remind_type, has_msg and is_deleted, which hold values like "1" or "0".
     */
    public final static String MSG_REMIND = "1";//isRemind	提醒	是否提醒	1:提醒;0:不提醒
    public final static String MSG_UN_REMIND = "0";
    public final static String MSG_WEEK_REMIND = "2";
    public final static String SESSION_HAS_MSG = "1";//hasMsgFlag	是否有消息	是否有消息	0:没有;1:有
    public final static String SESSION_EMPTY_MSG = "0";
    public final static String MSG_DELETED = "1";//isDeleted	是否已经被删除	是否被删除	0:没有删除;1:删除
    public final static String MSG_NOT_DELETED = "0";
    public final static String UPLOAD_BIZ_CODE = "amp";

    /**
     * Each channel carries a local id, returned by getValue, and a network id, returned by
     * getNetValue. Only WX_CHANNEL_ID has a non-zero network id, 1.
     */
    public enum ChannelType {
        SYNIC_CHANNEL_ID(2,0),//同步渠道 2
        OFFICAL_CHANNEL_ID(3,0),//公众号渠道 3
        WX_CHANNEL_ID(1,1),//微信渠道 1

        SELF_CHANNEL_ID(4,0);//自己给自己发消息的渠道 4

        /**
         * These start at 0, but each constant's constructor overwrites both.
         */
        int type = 0;
        int nettype = 0;

        private ChannelType(int type,int netType) {
            this.type = type;
            this.nettype = netType;
        }

        public int getValue() {
            return type;
        }
        public int getNetValue() {
            return nettype;
        }
    }

    /************************ 以上是所有定义 ***************************************/
    /**
     * 业务线
     */
    public static final Long BIZ_ID = 0L;

    /**
     * Unlike BIZ_ID, this is a non-final static int, so any code can reassign it at runtime.
     */
    public static int WX_BIZ_ID = 72;

    /**
     * listener返回的map中message的key,
     */
    public final static String LISTENER_RESULTMAP_KEY_ERROR_MESSAGE = "error_message";
    /**
     * listener返回的map中mtopResponse的key,
     */
    public final static String LISTENER_RESULTMAP_KEY_MTOP_RESPONSE = "mtop_response";
    /**
     * listener返回的map中user list的key,
     */
    public final static String LISTENER_RESULTMAP_KEY_SUCCESS_USER_ID_LIST = "success_user_id_list";
    /**
     * listener返回的map中mtop context的key,
     */
    public final static String LISTENER_RESULTMAP_KEY_MTOP_CONTEXT = "mtop_context";

}
