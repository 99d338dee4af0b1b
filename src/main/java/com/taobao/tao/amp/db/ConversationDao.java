/*
 * Maps Conversation objects to and from rows of the conversation table through DatabaseManager.
 * Inserts and deletes by ccode need a ccode plus an owner nick or owner id, which isKeyed checks.
 * filterWhere turns whichever of owner id, owner, ccode and channel are set into a where clause
 * and fills the matching argument list in the same order; query, update and delete share it. The
 * two join queries read conversations with query, then look up one contact or group per row
 * through ContactDao or GroupDao. Failures are reported as false, null or -1, depending on the
 * method.
 */
package com.taobao.tao.amp.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.amp.constant.ConversationKey;
import com.taobao.tao.amp.core.loopthread.IndexedLinkedHashMap;
import com.taobao.tao.amp.db.model.Contact;
import com.taobao.tao.amp.db.model.Conversation;
import com.taobao.tao.amp.db.model.ConversationExtra;
import com.taobao.tao.amp.db.model.Group;
import com.taobao.tao.amp.utils.AmpLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the conversation table. Like the other DAOs, writes log the reason and return
 * false instead of throwing; every value goes into the SQL as a bound argument.
 */
public class ConversationDao {
	private String TAG = "amp_sdk:ConversationDao";

	/**
	 * Used only by the join queries, each of which runs one lookup per conversation.
	 */
	private GroupDao mGroupDao = new GroupDao();
	private ContactDao mContactDao = new ContactDao();

	/**
	 * Needs a ccode and an owner or owner id.
	 */
	public boolean add(Conversation conversation) {
		// Without a ccode and an owner or owner id, nothing is inserted and the method returns
		// false.
		if (!isKeyed(conversation, "add")) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put(ConversationKey.C_CODE, conversation.getCcode());
		values.put(ConversationKey.LAST_CONTACT_CONTENT, conversation.getLastContactContent());
		values.put(ConversationKey.LAST_CONTACT_TIME, conversation.getLastContactTime());
		values.put(ConversationKey.LAST_CONTACT_CODE, conversation.getLastContactCode());
		values.put(ConversationKey.CREATE_TIME, conversation.getCreateTime());
		values.put(ConversationKey.MODIFY_TIME, conversation.getModifyTime());
		values.put(ConversationKey.SERVER_VERSION, conversation.getServerVersion());
		values.put(ConversationKey.CACHE_TIME, conversation.getCacheTime());
		values.put(ConversationKey.OWNER, conversation.getOwner());
		values.put(ConversationKey.OWNER_ID, conversation.getOwnerId());
		values.put(ConversationKey.RMIND_TYPE, conversation.getRemindType());
		values.put(ConversationKey.CONVERSATION_TYPE, conversation.getConversationType());
		values.put(ConversationKey.HAS_MSG, conversation.getHasMsg());
		values.put(ConversationKey.UNREAD_MESSAGE_NUM, conversation.getUnReadMessageNum());
		values.put(ConversationKey.CHANNAL_ID, conversation.getChannelID());
		values.put(ConversationKey.CONVERSATION_FUNCTION, conversation.getConversationFunction());
		values.put(ConversationKey.CONVERSATION_DRAFT, conversation.getConversationDraft());
		// The extra object is stored as fastjson JSON text; a null extra leaves the column null,
		// and read() parses it back.
		values.put(ConversationKey.CONVERSATION_EXTRA, conversation.getExtra() == null ? null : JSON.toJSONString(conversation.getExtra()));
		values.put(ConversationKey.COL1, conversation.getCol1());
		values.put(ConversationKey.COL2, conversation.getCol2());
		try {
			// A returned row id of -1 counts as failure. An exception is logged and also gives
			// false.
			long ret = DatabaseManager.getInstance().insert(ConversationKey.TABLE_NAME, null, values);
			AmpLog.Logd(TAG, "add result:", ret, ":", conversation);
			return ret != -1;
		} catch (Exception e) {
			AmpLog.Loge(TAG, "add exception", e.getMessage(), ":", conversation);
			return false;
		}
	}

	/**
	 * Writes only the columns whose change flag is set. The row is the one with the conversation's
	 * id, or else the one of its owner, ccode and channel.
	 */
	public boolean update(Conversation conversation) {
		// A positive id skips the key check. With an id of 0 or less, the ccode and an owner or
		// owner id must be set so that filterWhere has something to match.
		if (conversation == null || (conversation.getId() <= 0 && !isKeyed(conversation, "update"))) {
			return false;
		}
		ContentValues values = new ContentValues();
		// Each column is written only when its change flag is set, so columns without a flag keep
		// their stored values. update never writes ccode, owner, owner id, channel, conversation
		// type, create time or col2.
		if (conversation.isContentChange()) {
			values.put(ConversationKey.LAST_CONTACT_CONTENT, conversation.getLastContactContent());
			values.put(ConversationKey.LAST_CONTACT_TIME, conversation.getLastContactTime());
		}
		if (conversation.isLastContentCodeChange()) {
			values.put(ConversationKey.LAST_CONTACT_CODE, conversation.getLastContactCode());
		}
		if (conversation.isModifyTimeChange()) {
			values.put(ConversationKey.MODIFY_TIME, conversation.getModifyTime());
		}
		if (conversation.isServerVersionChange()) {
			values.put(ConversationKey.SERVER_VERSION, conversation.getServerVersion());
		}
		if (conversation.isCacheTimeChange()) {
			values.put(ConversationKey.CACHE_TIME, conversation.getCacheTime());
		}
		if (conversation.isRemindTypeChange()) {
			values.put(ConversationKey.RMIND_TYPE, conversation.getRemindType());
		}
		if (conversation.isHasMsgChange()) {
			values.put(ConversationKey.HAS_MSG, conversation.getHasMsg());
		}
		if (conversation.isUnReadMessageNumChange()) {
			values.put(ConversationKey.UNREAD_MESSAGE_NUM, conversation.getUnReadMessageNum());
		}
		if (conversation.isFunctionChange()) {
			values.put(ConversationKey.CONVERSATION_FUNCTION, conversation.getConversationFunction());
		}
		if (conversation.isDraftChange()) {
			values.put(ConversationKey.CONVERSATION_DRAFT, conversation.getConversationDraft());
		}
		if (conversation.isExtraChange()) {
			values.put(ConversationKey.CONVERSATION_EXTRA, conversation.getExtra() == null ? null : JSON.toJSONString(conversation.getExtra()));
		}
		if (conversation.isExtChange()) {
			values.put(ConversationKey.COL1, conversation.getCol1());
		}
		// With no flag set, the method reports success without touching the database.
		if (values.size() == 0) {
			AmpLog.Logd(TAG, "update: nothing changed:", conversation);
			return true;
		}
		List<String> args = new ArrayList<String>();
		String where;
		// When the id is set it alone picks the row, and the owner, ccode and channel are not
		// matched.
		if (conversation.getId() > 0) {
			where = ConversationKey.ID + "=?";
			args.add(String.valueOf(conversation.getId()));
		} else {
			where = filterWhere(conversation, args);
		}
		try {
			int ret = DatabaseManager.getInstance().update(ConversationKey.TABLE_NAME, values, where, args.toArray(new String[args.size()]));
			AmpLog.Logd(TAG, "update result:", ret, ":", conversation);
			// True only if at least one row changed, so a filter that matches no row gives false.
			return ret > 0;
		} catch (Exception e) {
			AmpLog.Loge(TAG, "update exception", e.getMessage(), ":", conversation);
			return false;
		}
	}

	public boolean delete(long id) {
		try {
			// Any count of 0 or more counts as success, so deleting an id that isn't there still
			// returns true.
			return DatabaseManager.getInstance().delete(ConversationKey.TABLE_NAME, ConversationKey.ID + "=?",
					new String[] { String.valueOf(id) }) >= 0;
		} catch (Exception e) {
			AmpLog.Loge(TAG, "delete exception", e.getMessage());
			return false;
		}
	}

	/**
	 * Deletes the conversations of a ccode of an owner (by nick or id).
	 */
	public boolean delete(String ccode, String ownerNick, String ownerId) {
		// Builds a throwaway Conversation so the same key check and where builder serve this
		// delete. The channel is never set on it.
		Conversation filter = new Conversation();
		filter.setCcode(ccode);
		filter.setOwner(ownerNick);
		filter.setOwnerId(ownerId);
		// Both an empty ccode and a missing owner give false with nothing deleted.
		if (TextUtils.isEmpty(ccode) || !isKeyed(filter, "delete")) {
			return false;
		}
		List<String> args = new ArrayList<String>();
		String where = filterWhere(filter, args);
		try {
			// As in the delete by id, zero deleted rows still count as success.
			return DatabaseManager.getInstance().delete(ConversationKey.TABLE_NAME, where, args.toArray(new String[args.size()])) >= 0;
		} catch (Exception e) {
			AmpLog.Loge(TAG, "delete exception", e.getMessage());
			return false;
		}
	}

	/**
	 * The conversations that match the filter's owner, ccode, channel and has-msg flag, newest
	 * first, at most limit of them (no limit when limit is 0 or less). Null on a bad filter.
	 */
	public List<Conversation> query(Conversation filter, int limit) {
		// Only an owner nick or owner id is required; ccode and channel narrow the match only when
		// they are set.
		if (filter == null || (TextUtils.isEmpty(filter.getOwner()) && TextUtils.isEmpty(filter.getOwnerId()))) {
			AmpLog.Loge(TAG, "query error: owner and owner_id are both null");
			return null;
		}
		List<String> args = new ArrayList<String>();
		String where = filterWhere(filter, args);
		// The has-msg column is matched only when the filter's change flag for it is set;
		// otherwise any has-msg value matches.
		if (filter.isHasMsgChange()) {
			where += " and " + ConversationKey.HAS_MSG + "=?";
			args.add(filter.getHasMsg());
		}
		// With owner id "u1", ccode "c1" and limit 20, the query becomes select * where OWNER_ID=?
		// and C_CODE=? order by LAST_CONTACT_TIME desc limit 20, with the arguments [u1, c1].
		String sql = "select * from " + ConversationKey.TABLE_NAME + " where " + where + " order by "
				+ ConversationKey.LAST_CONTACT_TIME + " desc" + (limit > 0 ? " limit " + limit : "");
		List<Conversation> result = new ArrayList<Conversation>();
		Cursor cursor = null;
		try {
			cursor = DatabaseManager.getInstance().rawQuery(sql, args.toArray(new String[args.size()]));
			// A null cursor leaves the list empty rather than giving null.
			while (cursor != null && cursor.moveToNext()) {
				result.add(read(cursor));
			}
		} catch (Exception e) {
			AmpLog.Loge(TAG, "query exception", e.getMessage(), ":", filter);
			// An exception gives null, unlike an empty match, which gives an empty list. The
			// finally block still closes the cursor.
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * The newest conversations of the filter whose ccode is a stored contact of the same owner,
	 * with that contact.
	 */
	public IndexedLinkedHashMap<Contact, Conversation> queryJoinContacts(Conversation filter, int top) {
		// Reads every matching conversation with no limit, because top counts only those that have
		// a contact. A null from query is passed on as null.
		List<Conversation> conversations = query(filter, 0);
		if (conversations == null) {
			return null;
		}
		IndexedLinkedHashMap<Contact, Conversation> result = new IndexedLinkedHashMap<Contact, Conversation>();
		for (Conversation conversation : conversations) {
			Contact contactFilter = new Contact();
			contactFilter.setOwnerId(conversation.getOwnerId());
			contactFilter.setOwner(conversation.getOwner());
			contactFilter.setCcode(conversation.getCcode());
			contactFilter.setChannelID(conversation.getChannelID());
			// Looks for one contact with the same owner, owner id, ccode and channel as the
			// conversation; conversations without one are skipped.
			List<Contact> contacts = mContactDao.query(contactFilter, 1);
			if (contacts != null && contacts.size() > 0) {
				result.put(contacts.get(0), conversation);
				// With a top of 0 or less, every match is kept. With a top of 2, the loop stops
				// after the second match.
				if (top > 0 && result.size() >= top) {
					break;
				}
			}
		}
		return result;
	}

	/**
	 * The newest conversations of the filter whose ccode is a stored group of the same owner, with
	 * that group.
	 */
	public IndexedLinkedHashMap<Group, Conversation> queryJoinGroups(Conversation filter, int top) {
		List<Conversation> conversations = query(filter, 0);
		if (conversations == null) {
			return null;
		}
		IndexedLinkedHashMap<Group, Conversation> result = new IndexedLinkedHashMap<Group, Conversation>();
		for (Conversation conversation : conversations) {
			Group groupFilter = new Group();
			groupFilter.setOwnerId(conversation.getOwnerId());
			groupFilter.setOwner(conversation.getOwner());
			groupFilter.setCcode(conversation.getCcode());
			// Unlike the contact lookup, the group filter sets no channel.
			List<Group> groups = mGroupDao.query(groupFilter, 1);
			if (groups != null && groups.size() > 0) {
				result.put(groups.get(0), conversation);
				if (top > 0 && result.size() >= top) {
					break;
				}
			}
		}
		return result;
	}

	/**
	 * The number of an owner's conversations of a channel with that has-msg flag, that remind type
	 * (when given) and one of the conversation types (when given). -1 on failure.
	 */
	public int count(int channelType, int hasMsg, String ownerId, String remindType, String... conversationType) {
		// Without an owner id no query runs. -1 also means an exception or no row.
		if (TextUtils.isEmpty(ownerId)) {
			AmpLog.Loge(TAG, "count error: ownerId is null");
			return -1;
		}
		List<String> args = new ArrayList<String>();
		StringBuilder sql = new StringBuilder("select count(*) from " + ConversationKey.TABLE_NAME + " where "
				+ ConversationKey.OWNER_ID + "=? and " + ConversationKey.CHANNAL_ID + "=? and " + ConversationKey.HAS_MSG + "=?");
		args.add(ownerId);
		args.add(String.valueOf(channelType));
		args.add(String.valueOf(hasMsg));
		if (!TextUtils.isEmpty(remindType)) {
			sql.append(" and ").append(ConversationKey.RMIND_TYPE).append("=?");
			args.add(remindType);
		}
		// Adds one placeholder per type. For example, types "1" and "3" add in (?,?), and their
		// arguments follow owner id, channel, has-msg and any remind type, in the same order as
		// the placeholders.
		if (conversationType != null && conversationType.length > 0) {
			sql.append(" and ").append(ConversationKey.CONVERSATION_TYPE).append(" in (");
			for (int i = 0; i < conversationType.length; i++) {
				sql.append(i == 0 ? "?" : ",?");
				args.add(conversationType[i]);
			}
			sql.append(")");
		}
		Cursor cursor = null;
		try {
			cursor = DatabaseManager.getInstance().rawQuery(sql.toString(), args.toArray(new String[args.size()]));
			if (cursor != null && cursor.moveToFirst()) {
				// count(*) returns a single row; its first column is the count.
				return cursor.getInt(0);
			}
		} catch (Exception e) {
			AmpLog.Loge(TAG, "count exception", e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return -1;
	}

	private boolean isKeyed(Conversation conversation, String op) {
		// Needs a ccode and at least one of the owner nick and owner id; the failing operation's
		// name goes into the log line.
		if (conversation == null || TextUtils.isEmpty(conversation.getCcode())
				|| (TextUtils.isEmpty(conversation.getOwner()) && TextUtils.isEmpty(conversation.getOwnerId()))) {
			AmpLog.Loge(TAG, op, " error: ccode or owner is null:", conversation);
			return false;
		}
		return true;
	}

	/**
	 * owner_id, owner, c_code and channal_id, each when set.
	 */
	private String filterWhere(Conversation filter, List<String> args) {
		// The arguments are appended in the same order as the placeholders, and empty values add
		// neither. Callers make sure at least one value is set.
		StringBuilder where = new StringBuilder();
		appendEq(where, args, ConversationKey.OWNER_ID, filter.getOwnerId());
		appendEq(where, args, ConversationKey.OWNER, filter.getOwner());
		appendEq(where, args, ConversationKey.C_CODE, filter.getCcode());
		// Channel 0 counts as unset, so a filter with channel 0 matches every channel.
		if (filter.getChannelID() != 0) {
			appendEq(where, args, ConversationKey.CHANNAL_ID, String.valueOf(filter.getChannelID()));
		}
		return where.toString();
	}

	private void appendEq(StringBuilder where, List<String> args, String column, String value) {
		if (!TextUtils.isEmpty(value)) {
			where.append(where.length() > 0 ? " and " : "").append(column).append("=?");
			args.add(value);
		}
	}

	private Conversation read(Cursor cursor) {
		Conversation conversation = new Conversation();
		// Columns are looked up by name, so the column order of select * does not matter.
		conversation.setId(cursor.getLong(cursor.getColumnIndex(ConversationKey.ID)));
		conversation.setCcode(cursor.getString(cursor.getColumnIndex(ConversationKey.C_CODE)));
		conversation.setLastContactContent(cursor.getString(cursor.getColumnIndex(ConversationKey.LAST_CONTACT_CONTENT)));
		conversation.setLastContactTime(cursor.getLong(cursor.getColumnIndex(ConversationKey.LAST_CONTACT_TIME)));
		conversation.setLastContactCode(cursor.getString(cursor.getColumnIndex(ConversationKey.LAST_CONTACT_CODE)));
		conversation.setCreateTime(cursor.getLong(cursor.getColumnIndex(ConversationKey.CREATE_TIME)));
		conversation.setModifyTime(cursor.getLong(cursor.getColumnIndex(ConversationKey.MODIFY_TIME)));
		conversation.setServerVersion(cursor.getLong(cursor.getColumnIndex(ConversationKey.SERVER_VERSION)));
		conversation.setCacheTime(cursor.getLong(cursor.getColumnIndex(ConversationKey.CACHE_TIME)));
		conversation.setOwner(cursor.getString(cursor.getColumnIndex(ConversationKey.OWNER)));
		conversation.setOwnerId(cursor.getString(cursor.getColumnIndex(ConversationKey.OWNER_ID)));
		conversation.setRemindType(cursor.getString(cursor.getColumnIndex(ConversationKey.RMIND_TYPE)));
		conversation.setConversationType(cursor.getString(cursor.getColumnIndex(ConversationKey.CONVERSATION_TYPE)));
		conversation.setHasMsg(cursor.getString(cursor.getColumnIndex(ConversationKey.HAS_MSG)));
		conversation.setUnReadMessageNum(cursor.getInt(cursor.getColumnIndex(ConversationKey.UNREAD_MESSAGE_NUM)));
		conversation.setChannelID(cursor.getInt(cursor.getColumnIndex(ConversationKey.CHANNAL_ID)));
		conversation.setConversationFunction(cursor.getInt(cursor.getColumnIndex(ConversationKey.CONVERSATION_FUNCTION)));
		conversation.setConversationDraft(cursor.getString(cursor.getColumnIndex(ConversationKey.CONVERSATION_DRAFT)));
		String extra = cursor.getString(cursor.getColumnIndex(ConversationKey.CONVERSATION_EXTRA));
		// A null or empty extra column leaves the conversation's extra as the new object has it.
		if (!TextUtils.isEmpty(extra)) {
			conversation.setExtra(JSON.parseObject(extra, ConversationExtra.class));
		}
		conversation.setCol1(cursor.getString(cursor.getColumnIndex(ConversationKey.COL1)));
		conversation.setCol2(cursor.getString(cursor.getColumnIndex(ConversationKey.COL2)));
		return conversation;
	}
}
