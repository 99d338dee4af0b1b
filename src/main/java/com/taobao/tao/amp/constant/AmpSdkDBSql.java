/*
 * Holds the SQL text for the local message database: a CREATE TABLE string for conversations, for
 * three message tables, for groups, for contacts and for group and chatroom members. It also holds
 * a matching DROP TABLE IF EXISTS string for each table and single-column CREATE INDEX IF NOT
 * EXISTS strings. Most table and column names come from the *Key classes, so renaming a key
 * changes the schema text. The im_message and group_message tables instead spell out their names
 * and columns as literals. The class only builds strings for some caller to execute. Because the
 * CREATE TABLE strings lack IF NOT EXISTS, a table must be absent, for example after its DROP
 * string runs, before its CREATE string can succeed, while the index strings can be rerun without
 * error.
 */
package com.taobao.tao.amp.constant;

/**
 * sql语句
 *
 */
public class AmpSdkDBSql {


    /************************ 以下是DB操作 ***************************************/
    /************************************* create table↓*****************************************/

    public final static String CREATE_TABLE_CONVERSATION = "create table "+ ConversationKey.TABLE_NAME + " (" +
        ConversationKey.ID	+ " integer primary key autoincrement, "+
        ConversationKey.C_CODE	+	" VARCHAR(128) ,"	+
        ConversationKey.LAST_CONTACT_CONTENT	+	" text, "	+
        ConversationKey.LAST_CONTACT_TIME	+	" integer, "	+
        ConversationKey.LAST_CONTACT_CODE	+	" VARCHAR(128) , "	+
        ConversationKey.CREATE_TIME	+	" integer, "	+
        ConversationKey.MODIFY_TIME	+	" integer, "	+
        ConversationKey.SERVER_VERSION	+	" integer, "	+
        ConversationKey.CACHE_TIME	+	" integer, "	+
        ConversationKey.OWNER	+	" VARCHAR(128) , "	+
        ConversationKey.OWNER_ID	+	" VARCHAR(128) , "	+

        ConversationKey.RMIND_TYPE	+	" VARCHAR(12) , "	+
        ConversationKey.CONVERSATION_TYPE	+	" VARCHAR(12),"	+

        ConversationKey.HAS_MSG	+	" VARCHAR(12) , "	+

        ConversationKey.UNREAD_MESSAGE_NUM	+	" integer,"	+
        ConversationKey.CHANNAL_ID	+	" integer,"	+
        ConversationKey.CONVERSATION_FUNCTION	+	" integer,"	+
        ConversationKey.CONVERSATION_DRAFT	+	" text, "+
        ConversationKey.CONVERSATION_EXTRA	+" text, "+
        ConversationKey.COL1	+	" text, "	+
        ConversationKey.COL2	+	" text, "	+
        "CONSTRAINT uq UNIQUE (" +ConversationKey.OWNER_ID +"," +ConversationKey.CHANNAL_ID + "," + ConversationKey.C_CODE +")"+

        ")";

    /**
     * Message table whose name and every column are literals rather than key constants, so
     * DROP_TABLE_IM_MESSAGE and the send_time index repeat the literal "im_message" and must
     * change with it. The unique key (code, c_code, sender_id, ownerid) lets one message code
     * repeat across conversations, senders or owners, but not with all four equal. Because ownerid
     * is nullable and SQLite treats NULLs as distinct in a UNIQUE constraint, rows with a null
     * ownerid are never rejected as duplicates.
     */
    public final static String CREATE_TABLE_IM_MESSAGE = "create table im_message (" +
        "id integer primary key autoincrement, "	+
        "code VARCHAR(128) not null,"	+
        "syncid VARCHAR(128)  , "	+

        "message_id integer, "	+

        "is_deleted VARCHAR(10) not null, "	+
        "send_time integer not null, "	+

        "create_time integer not null, "	+
        "modify_time integer not null, "	+
        "call_user_list text, "	+

        "status VARCHAR(10),"	+

        "type VARCHAR(10)  not null,"	+

        "owner VARCHAR(128)  , "	+
        "ownerid VARCHAR(128) , "	+
        "sender_id integer not null, "	+
        "c_code VARCHAR(128) not null, "	+

        "duration integer, "	+

        "direction VARCHAR(10) not null, "	+
        "actionUrl VARCHAR(256),"	+

        "content_type VARCHAR(10)  not null, "	+
        "content_subtype VARCHAR(10), "	+
        "content text, "	+
        "summary text, "	+
        "avatar_path text, "	+
        "action text, "	+
        "audio_path text, "	+
        "sender_name VARCHAR(128), "	+
        "sender_head_url VARCHAR(256), "	+
        "sender_group_user_identity VARCHAR(10), "	+
        "col1 text, "	+
        "col2 text, "	+
        "col3 text, "	+
        "col4 text "	+
        ",CONSTRAINT uq UNIQUE (code,c_code,sender_id,ownerid)"+

        ")";

    /**
     * Same columns and unique key as im_message, but the name comes from
     * ChatRoomMessageKey.TABLE_NAME and call_user_list sits earlier in the list. Column order
     * differs among the three message tables, so positional cursor indexes from one do not fit
     * another and columns should be looked up by name.
     */
    public final static String CREATE_TABLE_CHATROOM_MESSAGE = "create table " + ChatRoomMessageKey.TABLE_NAME + " (" +
        "id integer primary key autoincrement, " +
        "code VARCHAR(128) not null," +
        "syncid VARCHAR(128)  , " +

        "message_id integer, " +
        "is_deleted VARCHAR(10) not null, " +
        "send_time integer not null, " +

        "create_time integer not null, " +
        "modify_time integer not null, " +

        "status VARCHAR(10)," +

        "type VARCHAR(10)  not null," +

        "owner VARCHAR(128)  , " +
        "call_user_list text, " +
        "ownerid VARCHAR(128) , " +
        "sender_id integer not null, " +
        "c_code VARCHAR(128) not null, " +

        "duration integer, " +

        "direction VARCHAR(10) not null, " +
        "actionUrl VARCHAR(256)," +

        "content_type VARCHAR(10)  not null, " +
        "content_subtype VARCHAR(10), " +
        "content text, " +
        "summary text, " +
        "avatar_path text, " +
        "action text, " +
        "audio_path text, " +
        "sender_name VARCHAR(128), " +
        "sender_head_url VARCHAR(256), " +
        "sender_group_user_identity VARCHAR(10), " +
        "col1 text, " +
        "col2 text, " +
        "col3 text, " +
        "col4 text " +
        ",CONSTRAINT uq UNIQUE (code,c_code,sender_id,ownerid)" +

        ")";

    /**
     * Third message table with the same columns and unique key, with call_user_list placed after
     * avatar_path. Its name is the literal "group_message", repeated by hand in
     * DROP_TABLE_GROUP_MESSAGE and CREATE_GROUP_MESSAGE_SENDTIME_INDEX.
     */
    public final static String CREATE_TABLE_GROUP_MESSAGE = "create table group_message (" +
        "id integer primary key autoincrement, " +
        "code VARCHAR(128) not null," +
        "syncid VARCHAR(128)  , " +

        "message_id integer, " +
        "is_deleted VARCHAR(10) not null, " +
        "send_time integer not null, " +

        "create_time integer not null, " +
        "modify_time integer not null, " +

        "status VARCHAR(10)," +

        "type VARCHAR(10)  not null," +

        "owner VARCHAR(128)  , " +
        "ownerid VARCHAR(128) , " +
        "sender_id integer not null, " +
        "c_code VARCHAR(128) not null, " +

        "duration integer, " +

        "direction VARCHAR(10) not null, " +
        "actionUrl VARCHAR(256)," +

        "content_type VARCHAR(10)  not null, " +
        "content_subtype VARCHAR(10), " +
        "content text, " +
        "summary text, " +
        "avatar_path text, " +
        "call_user_list text, " +
        "action text, " +
        "audio_path text, " +
        "sender_name VARCHAR(128), " +
        "sender_head_url VARCHAR(256), " +
        "sender_group_user_identity VARCHAR(10), " +
        "col1 text, " +
        "col2 text, " +
        "col3 text, " +
        "col4 text " +
        ",CONSTRAINT uq UNIQUE (code,c_code,sender_id,ownerid)" +

        ")";

    /**
     * Group table, unique over (owner_id, c_code), so one owner holds at most one row per group
     * code. Besides the times, owner, owner_id and c_code, the dynamic_name, checkin_type_list and
     * type columns are NOT NULL, so every insert must supply them. user_id_list is a single text
     * value joined with GroupKey.SEPARATOR; for example, users 11 and 12 are stored as "11,12".
     */
    public final static String CREATE_TABLE_GROUP = "create table " + GroupKey.TABLE_NAME + " (" +
            GroupKey.ID + " integer primary key autoincrement, " +
            GroupKey.CREATE_TIME + " integer not null, " +
            GroupKey.MODIFY_TIME + " integer not null, " +
            GroupKey.SERVER_VERSION + " integer, " +
            GroupKey.CACHE_TIME + " integer, " +
            GroupKey.OWNER + " VARCHAR(128) " + " not null, " +
            GroupKey.OWNER_ID + " VARCHAR(128) " + " not null, " +
            GroupKey.COL1 + " text, " +
            GroupKey.COL2 + " text, " +
            GroupKey.C_CODE + " VARCHAR(128) not null, " +

            GroupKey.NAME + " VARCHAR(128), " +
            GroupKey.GROUP_TAG + " VARCHAR(128), " +
            GroupKey.DYNAMIC_NAME + " VARCHAR(400) " + " not null, " +
            GroupKey.HEAD_URL + " VARCHAR(400), " +
            GroupKey.NOTICE + " text, " +
            GroupKey.GROUP_SUMMARY + " text, " +
            GroupKey.GROUP_USER_COUNT + " integer, " +
            GroupKey.CHECKIN_TYPE_LIST + " VARCHAR(128) " + " not null, " +
            GroupKey.TYPE + " VARCHAR(128) " + " not null, " +
            GroupKey.USER_ID_LIST + " text, " +
            "CONSTRAINT uq UNIQUE (" + GroupKey.OWNER_ID + "," + GroupKey.C_CODE + ")" +
            ")";

    /**
     * Contact table, unique over (owner_id, channal_id, account, c_code), so one account appears
     * once per owner, channel and conversation code. account, account_type and c_code are NOT
     * NULL. friend becomes 0 when an insert leaves it out.
     */
    public final static String CREATE_TABLE_CONTACT = "create table " + ContactKey.TABLE_NAME + " (" +
            ContactKey.ID + " integer primary key autoincrement, " +
            ContactKey.ACCOUNT + " VARCHAR(128) not null," +
            ContactKey.USER_ID + " integer ," +
            ContactKey.C_CODE + " VARCHAR(128) not null, " +

            ContactKey.HEAD_IMG + " VARCHAR(400) ," +
            ContactKey.ACCOUNT_TYPE + " integer not null," +
            ContactKey.DISPLAY_NAME + " VARCHAR(128) ," +
            ContactKey.CREATE_TIME + " integer, " +
            ContactKey.MODIFY_TIME + " integer, " +
            ContactKey.SERVER_VERSION + " integer, " +
            ContactKey.CACHE_TIME + " integer, " +
            ContactKey.OWNER + " VARCHAR(128) , " +
            ContactKey.OWNER_ID + " VARCHAR(128) , " +
            ContactKey.ACTION_URL + " VARCHAR(400), " +
            ContactKey.CHANNAL_ID + " integer," +
            ContactKey.COL1+ " text, "+
            ContactKey.COL2+ " text, "+

            ContactKey.FRIEND + " integer DEFAULT 0,"+
            ContactKey.PHONE_NUM+" VARCHAR(64) ,"+
            ContactKey.SPELLS+" VARCHAR(64) ,"+

            "CONSTRAINT uq UNIQUE (" + ContactKey.OWNER_ID + "," + ContactKey.CHANNAL_ID + "," + ContactKey.ACCOUNT + "," + ContactKey.C_CODE +")"+


            ")";

    /**
     * Group-member table with one row per (owner_id, c_code, user_id), that is, one row per member
     * of a group as seen by one owner. user_id is nullable, so under SQLite's NULL handling, rows
     * without it are never caught by the unique check.
     */
    public final static String CREATE_TABLE_CONTACT_IN_GROUP = "create table " + ContactInGroupKey.TABLE_NAME + " (" +
            ContactInGroupKey.ID + " integer primary key autoincrement, " +
            ContactInGroupKey.CREATE_TIME + " integer not null, " +
            ContactInGroupKey.MODIFY_TIME + " integer not null, " +
            ContactInGroupKey.SERVER_VERSION + " integer, " +
            ContactInGroupKey.CACHE_TIME + " integer, " +
            ContactInGroupKey.OWNER + " VARCHAR(128) " + " not null, " +
            ContactInGroupKey.OWNER_ID + " VARCHAR(128) " + " not null, " +
            ContactInGroupKey.COL1 + " text, " +
            ContactInGroupKey.COL2 + " text, " +
            ContactInGroupKey.C_CODE + " VARCHAR(128) not null, " +

            ContactInGroupKey.USER_ID + " integer, " +
            ContactInGroupKey.IDENTITY + " VARCHAR(128), " +
            ContactInGroupKey.GROUP_USER_NAME + " VARCHAR(128), " +
            ContactInGroupKey.HEAD_URL + " VARCHAR(256), " +
            ContactInGroupKey.GROUP_USER_NICK + " VARCHAR(128), " +
            ContactInGroupKey.NICK + " VARCHAR(128), " +

            "CONSTRAINT uq UNIQUE (" + ContactInGroupKey.OWNER_ID + "," + ContactInGroupKey.C_CODE + "," + ContactInGroupKey.USER_ID + ")" +
            ")";

    /**
     * Chatroom-member table with exactly the group-member columns and unique key, differing only
     * in table name and in the key class it takes names from. A column added to one of these two
     * tables has to be added to the other separately.
     */
    public final static String CREATE_TABLE_CONTACT_IN_CHATROOM = "create table " + ContactInChatroomKey.TABLE_NAME + " (" +
            ContactInChatroomKey.ID + " integer primary key autoincrement, " +
            ContactInChatroomKey.CREATE_TIME + " integer not null, " +
            ContactInChatroomKey.MODIFY_TIME + " integer not null, " +
            ContactInChatroomKey.SERVER_VERSION + " integer, " +
            ContactInChatroomKey.CACHE_TIME + " integer, " +
            ContactInChatroomKey.OWNER + " VARCHAR(128) " + " not null, " +
            ContactInChatroomKey.OWNER_ID + " VARCHAR(128) " + " not null, " +
            ContactInChatroomKey.COL1 + " text, " +
            ContactInChatroomKey.COL2 + " text, " +
            ContactInChatroomKey.C_CODE + " VARCHAR(128) not null, " +

            ContactInChatroomKey.USER_ID + " integer, " +
            ContactInChatroomKey.IDENTITY + " VARCHAR(128), " +
            ContactInChatroomKey.GROUP_USER_NAME + " VARCHAR(128), " +
            ContactInChatroomKey.HEAD_URL + " VARCHAR(256), " +
            ContactInChatroomKey.GROUP_USER_NICK + " VARCHAR(128), " +
            ContactInChatroomKey.NICK + " VARCHAR(128), " +

            "CONSTRAINT uq UNIQUE (" + ContactInChatroomKey.OWNER_ID + "," + ContactInChatroomKey.C_CODE + "," + ContactInChatroomKey.USER_ID + ")" +
            ")";

    /************************************* create table↑*****************************************/
    /************************************* drop table↓*****************************************/

    public final static String DROP_TABLE_CONTACT = "DROP TABLE IF EXISTS " + ContactKey.TABLE_NAME;
    /**
     * Every drop string uses IF EXISTS, so running it on a database without the table does nothing
     * instead of failing. A caller can therefore drop and then recreate a table whether or not it
     * already exists.
     */
    public final static String DROP_TABLE_GROUP = "DROP TABLE IF EXISTS " + GroupKey.TABLE_NAME;


    /**
     * This literal must stay equal to the name in CREATE_TABLE_IM_MESSAGE, since no constant ties
     * the two together.
     */
    public final static String DROP_TABLE_IM_MESSAGE = "DROP TABLE IF EXISTS " + "im_message";
    /**
     * Reads the same ChatRoomMessageKey.TABLE_NAME as the create string, so a rename changes both.
     */
    public final static String DROP_TABLE_CHATROOM_MESSAGE = "DROP TABLE IF EXISTS " + ChatRoomMessageKey.TABLE_NAME;
    /**
     * This literal matches CREATE_TABLE_GROUP_MESSAGE only by hand.
     */
    public final static String DROP_TABLE_GROUP_MESSAGE = "DROP TABLE IF EXISTS " + "group_message";

    /**
     * In SQLite, dropping a table also removes its indexes, so the c_code and user_id indexes
     * below go with the member tables and must be created again after the tables are recreated.
     */
    public final static String DROP_TABLE_CONTACT_IN_GROUP = "DROP TABLE IF EXISTS " + ContactInGroupKey.TABLE_NAME;
    public final static String DROP_TABLE_CONTACT_IN_CHATROOM = "DROP TABLE IF EXISTS " + ContactInChatroomKey.TABLE_NAME;

    /**
     * Dropping the conversation table also removes its c_code and last_contact_time indexes.
     */
    public final static String DROP_TABLE_CONVERSATION = "DROP TABLE IF EXISTS " + ConversationKey.TABLE_NAME;

    /************************************* drop table↑*****************************************/

    /************************************* index↓*****************************************/

    public final static String CREATE_CONTACT_ACCOUNT_INDEX = "CREATE INDEX IF NOT EXISTS  " + "contact_account_idx" +
        " ON " + ContactKey.TABLE_NAME +
        "(" + ContactKey.ACCOUNT + ")";
    /**
     * SQLite's automatic index behind the contact unique key leads with owner_id, so it does not
     * help a filter on user_id alone; that lookup relies on this index.
     */
    public final static String CREATE_CONTACT_USERID_INDEX = "CREATE INDEX IF NOT EXISTS  " + "contact_user_id_idx" +
        " ON " + ContactKey.TABLE_NAME +
        "(" + ContactKey.USER_ID + ")";
    /**
     * c_code is the last column of the contact unique key, so a filter on c_code alone needs this
     * separate index.
     */
    public final static String CREATE_CONTACT_CCODE_INDEX = "CREATE INDEX IF NOT EXISTS  " + "contact_c_code_idx" +
        " ON " + ContactKey.TABLE_NAME +
        "(" + ContactKey.C_CODE + ")";

    /**
     * Group lookups by c_code alone use this index; the (owner_id, c_code) unique key only helps
     * when owner_id is also given.
     */
    public final static String CREATE_GROUP_CCODE_INDEX = "CREATE INDEX IF NOT EXISTS  " + "im_group_c_code_idx" +
            " ON " + GroupKey.TABLE_NAME +
            "(" + GroupKey.C_CODE + ")";
    /**
     * Serves ordering or range filters on send_time in im_message, using the literal table name
     * that must match the create string.
     */
    public final static String CREATE_IM_MESSAGE_SENDTIME_INDEX = "CREATE INDEX IF NOT EXISTS  " + "im_message_send_time_idx" +
        " ON " + "im_message" +
        "(" + "send_time" + ")";

    /**
     * Each message table gets its own send_time index under a distinct name, because SQLite index
     * names share one namespace across the whole database.
     */
    public final static String CREATE_CHATROOM_MESSAGE_SENDTIME_INDEX = "CREATE INDEX IF NOT EXISTS  " + "chatroom_message_send_time_idx" +
        " ON " + ChatRoomMessageKey.TABLE_NAME +
        "(" + "send_time" + ")";

    /**
     * The group_message counterpart, again naming the table by literal.
     */
    public final static String CREATE_GROUP_MESSAGE_SENDTIME_INDEX = "CREATE INDEX IF NOT EXISTS  " + "group_message_send_time_idx" +
        " ON " + "group_message" +
        "(" + "send_time" + ")";

    /**
     * Listing the members of one group filters on c_code, which is only the second column of the
     * member unique key, so it needs this index.
     */
    public final static String CREATE_GROUPUSER_CCODE_INDEX = "CREATE INDEX IF NOT EXISTS  " + "contactInGroup_c_code_idx" +
            " ON " + ContactInGroupKey.TABLE_NAME +
            "(" + ContactInGroupKey.C_CODE + ")";

    /**
     * Chatroom counterpart of the member c_code index, with its own index name.
     */
    public final static String CREATE_CHATROOMUSER_CCODE_INDEX = "CREATE INDEX IF NOT EXISTS  " + "contactInChatroom_c_code_idx" +
            " ON " + ContactInChatroomKey.TABLE_NAME +
            "(" + ContactInChatroomKey.C_CODE + ")";

    /**
     * Finds one user's membership rows across all groups by user_id alone, which the unique key,
     * led by owner_id, cannot serve.
     */
    public final static String CREATE_GROUPUSER_USERID_INDEX = "CREATE INDEX IF NOT EXISTS  " + "contactInGroup_user_id_idx" +
            " ON " + ContactInGroupKey.TABLE_NAME +
            "(" + ContactInGroupKey.USER_ID + ")";

    /**
     * Chatroom counterpart of the member user_id index.
     */
    public final static String CREATE_CHATROOMUSER_USERID_INDEX = "CREATE INDEX IF NOT EXISTS  " + "contactInChatroom_user_id_idx" +
            " ON " + ContactInChatroomKey.TABLE_NAME +
            "(" + ContactInChatroomKey.USER_ID + ")";

    /**
     * Conversation rows are unique over (owner_id, channal_id, c_code), all of them nullable, so
     * rows with a null key column are not deduplicated. The automatic index for that key starts
     * with owner_id, so a lookup by c_code alone uses this index instead.
     */
    public final static String CREATE_CONVERSATION_CCODE_INDEX = "CREATE INDEX IF NOT EXISTS  " + "conversation_c_code_idx" +
            " ON " + ConversationKey.TABLE_NAME +
            "(" + ConversationKey.C_CODE + ")";

    /**
     * A conversation list ordered by the latest message time can read this index instead of
     * sorting every row.
     */
    public final static String CREATE_CONVERSATION_LASTTIME_INDEX = "CREATE INDEX IF NOT EXISTS  " + "conversation_last_contact_time_idx" +
        " ON " + ConversationKey.TABLE_NAME +
        "(" + ConversationKey.LAST_CONTACT_TIME + ")";

    /************************************* index↑*****************************************/

}
