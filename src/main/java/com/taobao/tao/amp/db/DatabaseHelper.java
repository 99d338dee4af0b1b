/*
 * Creates and rebuilds the local SQLite database "AmpData" at schema version 8, which holds
 * contacts, conversations, one-to-one, group and chatroom messages, and group and chatroom
 * members. Android's SQLiteOpenHelper calls onCreate when no database file exists, onUpgrade when
 * the stored version is below 8, and onDowngrade when it is above 8; onDowngrade hands off to
 * onUpgrade. Both paths run the same eight CREATE TABLE and thirteen CREATE INDEX statements, and
 * the upgrade path first drops every table, so any version change discards all stored rows. Once
 * the schema is built, an optional DatabaseChangeListener is called on the same connection.
 */
package com.taobao.tao.amp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.taobao.tao.amp.utils.AmpLog;

/**
 * Constructing an instance opens nothing; the inherited getWritableDatabase or getReadableDatabase
 * opens the file on first use, and the callbacks below run at that point.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Instance field used as the tag for every log call in this class.
	 */
	private String TAG = "amp_sdk:DatabaseHelper";
    /**
     * May be null; each callback checks it before use, so the helper also works with no listener.
     */
    private DatabaseChangeListener listener;

    public DatabaseHelper(Context context, DatabaseChangeListener listener) {
        // Raising the 8 makes existing installs run onUpgrade, which wipes all data; lowering it
        // sends them through onDowngrade to the same wipe. The null factory selects the default
        // cursor type.
        super(context, "AmpData", null, 8);
        this.listener = listener;
        // Logged at error level on every construction, not only when something goes wrong.
        Log.e(TAG,"MsgCenterDatabaseHelper init");
    }

	/**
	 * SQLiteOpenHelper wraps this call in a transaction and records version 8 when it returns
	 * normally. Exceptions are caught here, so a failure partway through still commits the
	 * statements that ran before it and stamps the version, and the missing tables are not retried
	 * until the version changes.
	 */
	@Override
    public void onCreate(SQLiteDatabase db) {
		try {
			// The composite UNIQUE key allows one contact row per owner, channel, account and
			// code. SQLite treats NULLs as distinct, and owner_id and channal_id are nullable, so
			// two rows with a NULL owner_id never collide.
			db.execSQL("create table contact (id integer primary key autoincrement, account VARCHAR(128) not null,user_id integer ,c_code VARCHAR(128) not null, head_img VARCHAR(400) ,account_type integer not null,display_name VARCHAR(128) ,create_time integer, modify_time integer, server_version integer, cache_time integer, owner VARCHAR(128) , owner_id VARCHAR(128) , action_url VARCHAR(400), channal_id integer,col1 text, col2 text, friend integer DEFAULT 0,phone_num VARCHAR(64) ,spells VARCHAR(64) ,CONSTRAINT uq UNIQUE (owner_id,channal_id,account,c_code))");
			// One conversation row per code per owner and channel, so the same c_code on
			// channal_id 1 and 2 gives two rows.
			db.execSQL("create table conversation (id integer primary key autoincrement, c_code VARCHAR(128) ,last_contact_content text, last_contact_time integer, last_contact_code VARCHAR(128) , create_time integer, modify_time integer, server_version integer, cache_time integer, owner VARCHAR(128) , owner_id VARCHAR(128) , remind_type VARCHAR(12) , conversation_type VARCHAR(12),has_msg VARCHAR(12) , unread_message_num integer,channal_id integer,conversation_function integer,conversation_draft text, conversation_extra text, col1 text, col2 text, CONSTRAINT uq UNIQUE (owner_id,channal_id,c_code))");
			// This table spells the owner column ownerid, while the contact-style tables use
			// owner_id, so queries must use the spelling that belongs to each table.
			db.execSQL("create table im_message (id integer primary key autoincrement, code VARCHAR(128) not null,syncid VARCHAR(128)  , message_id integer, is_deleted VARCHAR(10) not null, send_time integer not null, create_time integer not null, modify_time integer not null, call_user_list text, status VARCHAR(10),type VARCHAR(10)  not null,owner VARCHAR(128)  , ownerid VARCHAR(128) , sender_id integer not null, c_code VARCHAR(128) not null, duration integer, direction VARCHAR(10) not null, actionUrl VARCHAR(256),content_type VARCHAR(10)  not null, content_subtype VARCHAR(10), content text, summary text, avatar_path text, action text, audio_path text, sender_name VARCHAR(128), sender_head_url VARCHAR(256), sender_group_user_identity VARCHAR(10), col1 text, col2 text, col3 text, col4 text ,CONSTRAINT uq UNIQUE (code,c_code,sender_id,ownerid))");
			// All three key columns are not null, so the UNIQUE rule always applies here. Inserts
			// must also supply dynamic_name, checkin_type_list and type, or they fail the NOT NULL
			// checks.
			db.execSQL("create table im_group (id integer primary key autoincrement, create_time integer not null, modify_time integer not null, server_version integer, cache_time integer, owner VARCHAR(128)  not null, owner_id VARCHAR(128)  not null, col1 text, col2 text, c_code VARCHAR(128) not null, name VARCHAR(128), group_tag VARCHAR(128), dynamic_name VARCHAR(400)  not null, head_url VARCHAR(400), notice text, group_summary text, group_count integer, checkin_type_list VARCHAR(128)  not null, type VARCHAR(128)  not null, user_id_list text, CONSTRAINT uq UNIQUE (owner_id,c_code))");
			// Holds one membership row per owner, group code and user_id.
			db.execSQL("create table contactInGroup (id integer primary key autoincrement, create_time integer not null, modify_time integer not null, server_version integer, cache_time integer, owner VARCHAR(128)  not null, owner_id VARCHAR(128)  not null, col1 text, col2 text, c_code VARCHAR(128) not null, user_id integer, identity VARCHAR(128), group_user_name VARCHAR(128), head_url VARCHAR(256), group_user_nick VARCHAR(128), nick VARCHAR(128), CONSTRAINT uq UNIQUE (owner_id,c_code,user_id))");
			// Has the same columns as im_message, but call_user_list sits later in the list, so
			// code that reads columns by position cannot share one index layout between the
			// message tables.
			db.execSQL("create table group_message (id integer primary key autoincrement, code VARCHAR(128) not null,syncid VARCHAR(128)  , message_id integer, is_deleted VARCHAR(10) not null, send_time integer not null, create_time integer not null, modify_time integer not null, status VARCHAR(10),type VARCHAR(10)  not null,owner VARCHAR(128)  , ownerid VARCHAR(128) , sender_id integer not null, c_code VARCHAR(128) not null, duration integer, direction VARCHAR(10) not null, actionUrl VARCHAR(256),content_type VARCHAR(10)  not null, content_subtype VARCHAR(10), content text, summary text, avatar_path text, call_user_list text, action text, audio_path text, sender_name VARCHAR(128), sender_head_url VARCHAR(256), sender_group_user_identity VARCHAR(10), col1 text, col2 text, col3 text, col4 text ,CONSTRAINT uq UNIQUE (code,c_code,sender_id,ownerid))");
			// Here call_user_list comes right after owner, which is a third column order among the
			// message tables.
			db.execSQL("create table chatroom_message (id integer primary key autoincrement, code VARCHAR(128) not null,syncid VARCHAR(128)  , message_id integer, is_deleted VARCHAR(10) not null, send_time integer not null, create_time integer not null, modify_time integer not null, status VARCHAR(10),type VARCHAR(10)  not null,owner VARCHAR(128)  , call_user_list text, ownerid VARCHAR(128) , sender_id integer not null, c_code VARCHAR(128) not null, duration integer, direction VARCHAR(10) not null, actionUrl VARCHAR(256),content_type VARCHAR(10)  not null, content_subtype VARCHAR(10), content text, summary text, avatar_path text, action text, audio_path text, sender_name VARCHAR(128), sender_head_url VARCHAR(256), sender_group_user_identity VARCHAR(10), col1 text, col2 text, col3 text, col4 text ,CONSTRAINT uq UNIQUE (code,c_code,sender_id,ownerid))");
			// Chatroom members use the same (owner_id, c_code, user_id) uniqueness as
			// contactInGroup.
			db.execSQL("create table contactInChatroom (id integer primary key autoincrement, create_time integer not null, modify_time integer not null, server_versioninteger, cache_time integer, owner VARCHAR(128)  not null, owner_id VARCHAR(128)  not null, col1 text, col2 text, c_code VARCHAR(128) not null, user_id integer, identity VARCHAR(128), group_user_name VARCHAR(128), head_url VARCHAR(256), group_user_nick VARCHAR(128), nick VARCHAR(128), CONSTRAINT uq UNIQUE (owner_id,c_code,user_id))");
			// IF NOT EXISTS lets these statements run again harmlessly. Each message table gets a
			// send_time index for time-ordered and time-range scans.
			db.execSQL("CREATE INDEX IF NOT EXISTS  chatroom_message_send_time_idx ON chatroom_message(send_time)");
			db.execSQL("CREATE INDEX IF NOT EXISTS  contactInChatroom_c_code_idx ON contactInChatroom(c_code)");
			db.execSQL("CREATE INDEX IF NOT EXISTS  contactInChatroom_user_id_idx ON contactInChatroom(user_id)");
			db.execSQL("CREATE INDEX IF NOT EXISTS  contact_account_idx ON contact(account)");
			db.execSQL("CREATE INDEX IF NOT EXISTS  contact_c_code_idx ON contact(c_code)");
			db.execSQL("CREATE INDEX IF NOT EXISTS  contact_user_id_idx ON contact(user_id)");
			// Separate c_code indexes are needed because the UNIQUE keys start with owner_id or
			// code, and SQLite can only use a composite index when the query constrains its first
			// column. A lookup such as WHERE c_code=? on contactInGroup therefore depends on these
			// indexes.
			db.execSQL("CREATE INDEX IF NOT EXISTS  conversation_c_code_idx ON conversation(c_code)");
			db.execSQL("CREATE INDEX IF NOT EXISTS  conversation_last_contact_time_idx ON conversation(last_contact_time)");
			db.execSQL("CREATE INDEX IF NOT EXISTS  im_group_c_code_idx ON im_group(c_code)");
			db.execSQL("CREATE INDEX IF NOT EXISTS  group_message_send_time_idx ON group_message(send_time)");
			db.execSQL("CREATE INDEX IF NOT EXISTS  contactInGroup_c_code_idx ON contactInGroup(c_code)");
			db.execSQL("CREATE INDEX IF NOT EXISTS  contactInGroup_user_id_idx ON contactInGroup(user_id)");
			db.execSQL("CREATE INDEX IF NOT EXISTS  im_message_send_time_idx ON im_message(send_time)");
			// Runs after the whole schema exists and inside the same transaction, so whatever the
			// listener writes is committed together with the tables.
			if (listener != null)
				listener.onCreate(db);

		} catch (Exception e) {
			// Only logs the error, and e.getMessage() may be null; the caller receives a usable
			// database with no sign that setup failed.
			AmpLog.Logi(TAG,"onCreate:",e.getMessage());
		}
    }

	/**
	 * The version arguments do not choose a migration path. Every change, for example from 7 to 8,
	 * drops and recreates all eight tables, so all cached contacts, conversations and messages are
	 * lost.
	 */
	@Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			// DROP TABLE IF EXISTS tolerates tables that an earlier failed onCreate never made.
			// Dropping a table also drops its indexes, so the CREATE INDEX IF NOT EXISTS
			// statements below build them again.
			db.execSQL("DROP TABLE IF EXISTS contact");
			db.execSQL("DROP TABLE IF EXISTS conversation");
			db.execSQL("DROP TABLE IF EXISTS im_message");
			db.execSQL("DROP TABLE IF EXISTS im_group");
			db.execSQL("DROP TABLE IF EXISTS contactInGroup");
			db.execSQL("DROP TABLE IF EXISTS group_message");
			db.execSQL("DROP TABLE IF EXISTS chatroom_message");
			db.execSQL("DROP TABLE IF EXISTS contactInChatroom");
			// These statements repeat onCreate word for word; a schema change has to be made in
			// both places, together with a bump of the version passed to super.
			db.execSQL("create table contact (id integer primary key autoincrement, account VARCHAR(128) not null,user_id integer ,c_code VARCHAR(128) not null, head_img VARCHAR(400) ,account_type integer not null,display_name VARCHAR(128) ,create_time integer, modify_time integer, server_version integer, cache_time integer, owner VARCHAR(128) , owner_id VARCHAR(128) , action_url VARCHAR(400), channal_id integer,col1 text, col2 text, friend integer DEFAULT 0,phone_num VARCHAR(64) ,spells VARCHAR(64) ,CONSTRAINT uq UNIQUE (owner_id,channal_id,account,c_code))");
			db.execSQL("create table conversation (id integer primary key autoincrement, c_code VARCHAR(128) ,last_contact_content text, last_contact_time integer, last_contact_code VARCHAR(128) , create_time integer, modify_time integer, server_version integer, cache_time integer, owner VARCHAR(128) , owner_id VARCHAR(128) , remind_type VARCHAR(12) , conversation_type VARCHAR(12),has_msg VARCHAR(12) , unread_message_num integer,channal_id integer,conversation_function integer,conversation_draft text, conversation_extra text, col1 text, col2 text, CONSTRAINT uq UNIQUE (owner_id,channal_id,c_code))");
			db.execSQL("create table im_message (id integer primary key autoincrement, code VARCHAR(128) not null,syncid VARCHAR(128)  , message_id integer, is_deleted VARCHAR(10) not null, send_time integer not null, create_time integer not null, modify_time integer not null, call_user_list text, status VARCHAR(10),type VARCHAR(10)  not null,owner VARCHAR(128)  , ownerid VARCHAR(128) , sender_id integer not null, c_code VARCHAR(128) not null, duration integer, direction VARCHAR(10) not null, actionUrl VARCHAR(256),content_type VARCHAR(10)  not null, content_subtype VARCHAR(10), content text, summary text, avatar_path text, action text, audio_path text, sender_name VARCHAR(128), sender_head_url VARCHAR(256), sender_group_user_identity VARCHAR(10), col1 text, col2 text, col3 text, col4 text ,CONSTRAINT uq UNIQUE (code,c_code,sender_id,ownerid))");
			db.execSQL("create table im_group (id integer primary key autoincrement, create_time integer not null, modify_time integer not null, server_version integer, cache_time integer, owner VARCHAR(128)  not null, owner_id VARCHAR(128)  not null, col1 text, col2 text, c_code VARCHAR(128) not null, name VARCHAR(128), group_tag VARCHAR(128), dynamic_name VARCHAR(400)  not null, head_url VARCHAR(400), notice text, group_summary text, group_count integer, checkin_type_list VARCHAR(128)  not null, type VARCHAR(128)  not null, user_id_list text, CONSTRAINT uq UNIQUE (owner_id,c_code))");
			db.execSQL("create table contactInGroup (id integer primary key autoincrement, create_time integer not null, modify_time integer not null, server_version integer, cache_time integer, owner VARCHAR(128)  not null, owner_id VARCHAR(128)  not null, col1 text, col2 text, c_code VARCHAR(128) not null, user_id integer, identity VARCHAR(128), group_user_name VARCHAR(128), head_url VARCHAR(256), group_user_nick VARCHAR(128), nick VARCHAR(128), CONSTRAINT uq UNIQUE (owner_id,c_code,user_id))");
			db.execSQL("create table group_message (id integer primary key autoincrement, code VARCHAR(128) not null,syncid VARCHAR(128)  , message_id integer, is_deleted VARCHAR(10) not null, send_time integer not null, create_time integer not null, modify_time integer not null, status VARCHAR(10),type VARCHAR(10)  not null,owner VARCHAR(128)  , ownerid VARCHAR(128) , sender_id integer not null, c_code VARCHAR(128) not null, duration integer, direction VARCHAR(10) not null, actionUrl VARCHAR(256),content_type VARCHAR(10)  not null, content_subtype VARCHAR(10), content text, summary text, avatar_path text, call_user_list text, action text, audio_path text, sender_name VARCHAR(128), sender_head_url VARCHAR(256), sender_group_user_identity VARCHAR(10), col1 text, col2 text, col3 text, col4 text ,CONSTRAINT uq UNIQUE (code,c_code,sender_id,ownerid))");
			db.execSQL("create table chatroom_message (id integer primary key autoincrement, code VARCHAR(128) not null,syncid VARCHAR(128)  , message_id integer, is_deleted VARCHAR(10) not null, send_time integer not null, create_time integer not null, modify_time integer not null, status VARCHAR(10),type VARCHAR(10)  not null,owner VARCHAR(128)  , call_user_list text, ownerid VARCHAR(128) , sender_id integer not null, c_code VARCHAR(128) not null, duration integer, direction VARCHAR(10) not null, actionUrl VARCHAR(256),content_type VARCHAR(10)  not null, content_subtype VARCHAR(10), content text, summary text, avatar_path text, action text, audio_path text, sender_name VARCHAR(128), sender_head_url VARCHAR(256), sender_group_user_identity VARCHAR(10), col1 text, col2 text, col3 text, col4 text ,CONSTRAINT uq UNIQUE (code,c_code,sender_id,ownerid))");
			db.execSQL("create table contactInChatroom (id integer primary key autoincrement, create_time integer not null, modify_time integer not null, server_versioninteger, cache_time integer, owner VARCHAR(128)  not null, owner_id VARCHAR(128)  not null, col1 text, col2 text, c_code VARCHAR(128) not null, user_id integer, identity VARCHAR(128), group_user_name VARCHAR(128), head_url VARCHAR(256), group_user_nick VARCHAR(128), nick VARCHAR(128), CONSTRAINT uq UNIQUE (owner_id,c_code,user_id))");
			// Rebuilds the same thirteen indexes onCreate makes; the drops above removed the old
			// ones with their tables.
			db.execSQL("CREATE INDEX IF NOT EXISTS  chatroom_message_send_time_idx ON chatroom_message(send_time)");
			db.execSQL("CREATE INDEX IF NOT EXISTS  contactInChatroom_c_code_idx ON contactInChatroom(c_code)");
			db.execSQL("CREATE INDEX IF NOT EXISTS  contactInChatroom_user_id_idx ON contactInChatroom(user_id)");
			db.execSQL("CREATE INDEX IF NOT EXISTS  contact_account_idx ON contact(account)");
			db.execSQL("CREATE INDEX IF NOT EXISTS  contact_c_code_idx ON contact(c_code)");
			db.execSQL("CREATE INDEX IF NOT EXISTS  contact_user_id_idx ON contact(user_id)");
			db.execSQL("CREATE INDEX IF NOT EXISTS  conversation_c_code_idx ON conversation(c_code)");
			db.execSQL("CREATE INDEX IF NOT EXISTS  conversation_last_contact_time_idx ON conversation(last_contact_time)");
			db.execSQL("CREATE INDEX IF NOT EXISTS  im_group_c_code_idx ON im_group(c_code)");
			db.execSQL("CREATE INDEX IF NOT EXISTS  group_message_send_time_idx ON group_message(send_time)");
			db.execSQL("CREATE INDEX IF NOT EXISTS  contactInGroup_c_code_idx ON contactInGroup(c_code)");
			db.execSQL("CREATE INDEX IF NOT EXISTS  contactInGroup_user_id_idx ON contactInGroup(user_id)");
			db.execSQL("CREATE INDEX IF NOT EXISTS  im_message_send_time_idx ON im_message(send_time)");
			// On this path the listener gets onChange with both versions, not onCreate, so any
			// setup it does in onCreate must be repeated there.
			if (listener != null)
				listener.onChange(db, oldVersion, newVersion);
		} catch (Exception e) {
			// A failure after the drops leaves some tables missing. Because the exception stops
			// here, the helper still records the new version.
			AmpLog.Logi(TAG,"onUpgrade:",e.getMessage());
		}
    }

    /**
     * SQLiteOpenHelper's default onDowngrade throws, so a device holding a newer file, for example
     * version 9, would fail to open; delegating makes it drop and rebuild at version 8 instead.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }
}
