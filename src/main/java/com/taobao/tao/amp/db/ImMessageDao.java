/*
 * Stores chat message records (ImMessage) in the SQLite table returned by getTableName and reads
 * them back, with every statement going through the DatabaseManager singleton. The write paths
 * add, replace and addBatch map the model's fields onto columns with ContentValues, encrypt the
 * message body with AmpSdkUtil first, and store is_deleted as "0". The update path writes only the
 * fields the model flags as changed. The read paths count, query and queryRange build raw SQL
 * where clauses from the model's owner, ownerid, c_code and other filled fields, escaping string
 * values, and query and queryRange decrypt the body while rebuilding models. Exceptions thrown by
 * the database calls inside each method's try block are caught, logged through AmpLog and reported
 * as false, -1 or null.
 */
package com.taobao.tao.amp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.db.model.ImMessage;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;

import java.util.ArrayList;
import java.util.List;

public class ImMessageDao {

	/**
	 * Log tag passed as the first argument to every AmpLog call in this class, so all of its
	 * messages share one prefix.
	 */
	private String TAG = "amp_sdk:ImMessageDao";
	
	/**
	 * Validates the message, then inserts it as a new row. Every missing field is appended to one
	 * buffer before anything is rejected, so a single log line names all the problems at once.
	 * Returns true only when the insert reports a row id other than -1.
	 */
	public boolean add(ImMessage message){
		boolean result = false;
		StringBuffer sbuf = new StringBuffer();
		// A null message is rejected before any field is read, because every check below calls
		// getters on it.
		if (message == null) {
			AmpLog.Loge(TAG, "add error: message is null");
			result = false;
			return result;
		}
		// The numeric fields sender_id and send_time count as missing when they are 0, since a
		// primitive long has no null.
		if (message.getSenderId() == 0){
			sbuf.append("sender_id is null;");
		}
		if (TextUtils.isEmpty(message.getCcode())){
			sbuf.append("c_code is null;");
		}
		if (TextUtils.isEmpty(message.getDirection())){
			sbuf.append("direction is null;");
		}
		if (TextUtils.isEmpty(message.getCode())){
			sbuf.append("code is null;");
		}
		if (message.getSendTime() == 0){
			sbuf.append("send_time is null;");
		}
		if (TextUtils.isEmpty(message.getType())){
			sbuf.append("type is null;");
		}
		// At least one of ownerid and owner must be present because update, count, query and
		// queryRange all start their where clause with these columns.
		if (TextUtils.isEmpty(message.getOwnerId()) && TextUtils.isEmpty(message.getOwner())){
			sbuf.append("owner and ownerid are both null;");
		}
		if (TextUtils.isEmpty(message.getDirection())){
			sbuf.append("direction is null;");
		}
		if (TextUtils.isEmpty(message.getContentType())){
			sbuf.append("content_type is null;");
		}
		// Any text in the buffer means at least one required field failed, and nothing is written.
		if (sbuf.length() > 0){
			AmpLog.Loge(TAG, "add error:", sbuf.toString());
			result = false;
			return result;
		}
		
		// Every column is filled from the model, including the optional ones such as col1 to col4
		// and the sender fields, so the stored row mirrors the whole model.
		ContentValues values = new ContentValues();
		values.put("col1", message.getCol1());
		values.put("col2", message.getCol2());
		values.put("col3", message.getCol3());
		values.put("col4", message.getCol4());
		values.put("create_time", message.getCreateTime());
		values.put("modify_time", message.getModifyTime());
		values.put("direction", message.getDirection());
		values.put("duration", Long.valueOf(message.getDuration()));
		values.put("status", message.getStatus());
		values.put("send_time", message.getSendTime());
		values.put("type", message.getType());
		values.put("owner", message.getOwner());
		values.put("ownerid", message.getOwnerId());
		//添加加密
		Context context = AmpManager.getParamsProvider().getContext();
		// The body is stored encrypted; query and queryRange always pass the content column
		// through the matching decrypt call, so every writer must store it through this same call
		// for reads to return the original text.
		String content = AmpSdkUtil.encryptBySecurityGuard(context, message.getContent());
		values.put("content", content);
		values.put("content_type", message.getContentType());
		values.put("content_subtype", message.getSubContentType());
		// New rows are stored as not deleted; the read filters compare is_deleted as an escaped
		// string, so the value is kept as the string "0" rather than a number.
		values.put("is_deleted", "0");
		values.put("actionUrl", message.getActionUrl());
		values.put("c_code", message.getCcode());
		values.put("sender_id", message.getSenderId());
		values.put("summary", message.getSummary());
		values.put("syncid", message.getSyncId());
		values.put("message_id", message.getMessageId());
		values.put("code", message.getCode());
		values.put("avatar_path", message.getAvatarPath());
		values.put("call_user_list", message.getCallUserList());
		values.put("action", message.getMessageAction());
		values.put("audio_path", message.getAudioPath());
		values.put("sender_name", message.getSenderName());
		values.put("sender_head_url", message.getSenderHeadUrl());
		values.put("sender_group_user_identity", message.getSenderGroupUserIdentity());
		try {
			// A return value of -1 is treated as a failed insert; any other value is taken as the
			// new row id and logged with the message.
			long addresult = DatabaseManager.getInstance().insert(getTableName(), null, values);
           if (addresult != -1) {
               AmpLog.Logd(TAG, " add result：",addresult, ":", message.toString());
               result = true;
          }else{
        	   AmpLog.Logd(TAG, " add fail：",addresult, ":", message.toString());
          }
		} catch (Exception e) {
			// An exception leaves result at its initial false, so the caller sees the same outcome
			// as a rejected insert.
			AmpLog.Loge(TAG,"add exception", e.getMessage(), ":", message.toString());
		}
		return result;
	}
	
	/**
	 * Runs the same validation and builds the same column values as add, differing only in calling
	 * DatabaseManager.replace instead of insert. Because the two methods duplicate this logic, a
	 * column added to one must be added to the other. Returns true when the call returns anything
	 * other than -1.
	 */
	public boolean replace(ImMessage message){
		boolean result = false;
		StringBuffer sbuf = new StringBuffer();
		// Null input is rejected first, before any getter runs.
		if (message == null) {
			AmpLog.Loge(TAG, "replace error: message is null");
			result = false;
			return result;
		}
		if (message.getSenderId() == 0){
			sbuf.append("sender_id is null;");
		}
		if (TextUtils.isEmpty(message.getCcode())){
			sbuf.append("c_code is null;");
		}
		if (TextUtils.isEmpty(message.getDirection())){
			sbuf.append("direction is null;");
		}
		if (TextUtils.isEmpty(message.getCode())){
			sbuf.append("code is null;");
		}
		if (message.getSendTime() == 0){
			sbuf.append("send_time is null;");
		}
		if (TextUtils.isEmpty(message.getType())){
			sbuf.append("type is null;");
		}
		// Same owner rule as add: at least one of ownerid and owner is needed for later reads and
		// updates to find the row.
		if (TextUtils.isEmpty(message.getOwnerId()) && TextUtils.isEmpty(message.getOwner())){
			sbuf.append("owner and ownerid are both null;");
		}
		if (TextUtils.isEmpty(message.getDirection())){
			sbuf.append("direction is null;");
		}
		if (TextUtils.isEmpty(message.getContentType())){
			sbuf.append("content_type is null;");
		}
		// Any collected error stops the method before the database is touched.
		if (sbuf.length() > 0){
			AmpLog.Loge(TAG, "replace error:", sbuf.toString());
			result = false;
			return result;
		}
		
		ContentValues values = new ContentValues();
		values.put("col1", message.getCol1());
		values.put("col2", message.getCol2());
		values.put("col3", message.getCol3());
		values.put("col4", message.getCol4());
		values.put("create_time", message.getCreateTime());
		values.put("modify_time", message.getModifyTime());
		values.put("direction", message.getDirection());
		values.put("duration", Long.valueOf(message.getDuration()));
		values.put("status", message.getStatus());
		values.put("send_time", message.getSendTime());
		values.put("type", message.getType());
		values.put("owner", message.getOwner());
		values.put("ownerid", message.getOwnerId());
		//添加加密
		Context context = AmpManager.getParamsProvider().getContext();
		// Content is encrypted exactly as in add so that query and queryRange can decrypt it.
		String content = AmpSdkUtil.encryptBySecurityGuard(context,message.getContent());
		values.put("content", content);
		values.put("content_type", message.getContentType());
		values.put("content_subtype", message.getSubContentType());
		values.put("is_deleted", "0");
		values.put("actionUrl", message.getActionUrl());
		values.put("c_code", message.getCcode());
		values.put("sender_id", message.getSenderId());
		values.put("summary", message.getSummary());
		values.put("syncid", message.getSyncId());
		values.put("message_id", message.getMessageId());
		values.put("code", message.getCode());
		values.put("avatar_path", message.getAvatarPath());
		values.put("call_user_list", message.getCallUserList());
		values.put("action", message.getMessageAction());
		values.put("audio_path", message.getAudioPath());
		values.put("sender_name", message.getSenderName());
		values.put("sender_head_url", message.getSenderHeadUrl());
		values.put("sender_group_user_identity", message.getSenderGroupUserIdentity());
		try {
			// The result is judged the same way as in add: -1 means failure, any other value
			// success.
			long addresult = DatabaseManager.getInstance().replace(getTableName(), null, values);
           if (addresult != -1) {
               AmpLog.Logd(TAG, " replace result：",addresult, ":", message.toString());
               result = true;
          }else{
        	  AmpLog.Logd(TAG, " replace fail：",addresult, ":", message.toString());
          }
		} catch (Exception e) {
			// Exceptions are logged with the message text and leave result false.
			AmpLog.Loge(TAG,"replace exception", e.getMessage(),":", message.toString());
		}
		return result;
	}
	
	
	/**
	 * Inserts many messages with one insertBatch call. Unlike add and replace it runs no
	 * required-field checks, so callers must hand it complete models. A null or empty list returns
	 * true, since there is nothing to write.
	 */
	public boolean addBatch(List<ImMessage> messageList){
		boolean result = false;
		AmpLog.Logd(TAG, " addBatch begin：");
		// Only a non-empty list builds rows; otherwise the else branch reports success without
		// touching the database.
		if (messageList != null && messageList.size() > 0){
			List<ContentValues> valueList = new ArrayList<ContentValues>();
			// Each message becomes one ContentValues with the same columns that add writes,
			// collected in list order.
			for (ImMessage message : messageList) {
				ContentValues values = new ContentValues();
				values.put("col1", message.getCol1());
				values.put("col2", message.getCol2());
				values.put("col3", message.getCol3());
				values.put("col4", message.getCol4());
				values.put("create_time", message.getCreateTime());
				values.put("modify_time", message.getModifyTime());
				values.put("actionUrl", message.getActionUrl());
				values.put("code", message.getCode());
				values.put("sender_id", message.getSenderId());
				//添加加密
				Context context = AmpManager.getParamsProvider().getContext();
				// Each body is encrypted before storage, keeping batch rows readable by query and
				// queryRange.
				String content = AmpSdkUtil.encryptBySecurityGuard(context,message.getContent());
				values.put("content", content);
				values.put("content_subtype", message.getSubContentType());
				values.put("content_type", message.getContentType());
				values.put("direction", message.getDirection());
				values.put("duration", Long.valueOf(message.getDuration()));
				values.put("c_code", message.getCcode());
				// Batch rows are also stored as not deleted, using the same string "0" as add.
				values.put("is_deleted", "0");
				values.put("owner", message.getOwner());
				values.put("ownerid", message.getOwnerId());
				values.put("send_time", message.getSendTime());
				values.put("status", message.getStatus());
				values.put("summary", message.getSummary());
				values.put("syncid", message.getSyncId());
				values.put("message_id", message.getMessageId());
				values.put("type", message.getType());
				values.put("call_user_list", message.getCallUserList());
				values.put("avatar_path", message.getAvatarPath());
				values.put("action", message.getMessageAction());
				values.put("audio_path", message.getAudioPath());
				values.put("sender_name", message.getSenderName());
				values.put("sender_head_url", message.getSenderHeadUrl());
				values.put("sender_group_user_identity", message.getSenderGroupUserIdentity());
				valueList.add(values);
			}
			try {
               AmpLog.Logd(TAG, " addBatch over：");
				// The outcome is whatever boolean insertBatch returns; an exception leaves result
				// false.
				result = DatabaseManager.getInstance().insertBatch(getTableName(), null, valueList);
			} catch (Exception e) {
				AmpLog.Loge(TAG,"addbatch exception", e.getMessage());
			}
		} else {
			result = true;
		}
		return result;
	}
	
	/**
	 * Single source of the table name for every statement here; being protected, a subclass can
	 * override it to send all of these methods to another table with the same columns.
	 */
	protected String getTableName(){
		return "im_message";
	}
	
	
	/**
	 * Partial update: only fields the model marks as changed through its is*Change flags go into
	 * the SET list, and the target rows are chosen by owner fields plus optional id, sender_id and
	 * c_code. Returns true when at least one row was changed.
	 */
	public boolean update(ImMessage message){
		boolean result = false;
		StringBuffer sbuf = new StringBuffer();
		// Null input is rejected with a log line before any getter is read.
		if (message == null) {
			AmpLog.Loge(TAG, "update error: message is null");
			result = false;
			return result;
		}
		// The where clause below begins with the owner columns, so at least one of them must be
		// present for the clause to start with a condition.
		if (TextUtils.isEmpty(message.getOwnerId()) && TextUtils.isEmpty(message.getOwner())){
			sbuf.append("owner and ownerid are both null;");
		}
		if (sbuf.length() > 0){
			AmpLog.Loge(TAG, "update error:", sbuf.toString());
			result = false;
			return result;
		}
		
		
		// Fields whose change flag is false are left out, so their stored values stay as they are.
		ContentValues values = new ContentValues();
		if (message.isModifyTimeChange()){
			values.put("modify_time", message.getModifyTime());
		}
		if (message.isStatusChange()){
			values.put("status", message.getStatus());
		}
		if (message.isDeletedChange()){
			values.put("is_deleted", message.getIsDeleted());
		}
		if (message.isSyncIdChange()){
			values.put("syncid", message.getSyncId());
		}
		if (message.isMessageIdChange()){
			values.put("message_id", message.getMessageId());
		}
		// A changed body is encrypted again before being stored, matching add and the decrypt on
		// read.
		if (message.isContentChange()){
			//添加加密
			Context context = AmpManager.getParamsProvider().getContext();
			String content = AmpSdkUtil.encryptBySecurityGuard(context,message.getContent());
			values.put("content", content);            
		}
        //发送时间有变更时更新
		if(message.isSendTimeChanged()){
			values.put("send_time", message.getSendTime());
		}
		// The ext change flag controls col1 only; col2 to col4 are never written by this method.
		if (message.isExtChange()){
			values.put("col1", message.getCol1());
		}
		try {
			// Example: ownerId "u1", owner empty, id 5, senderId 7, ccode "c" gives ownerid='u1'
			// and id=5 and sender_id=7 and c_code='c'. Each later condition starts with " and ",
			// relying on an owner condition coming first.
			String whereStr = "";
			if (!TextUtils.isEmpty(message.getOwnerId())) {
				whereStr += "ownerid=" + DatabaseUtils.sqlEscapeString(message.getOwnerId());
			}
			// When both owner fields are present, both must match, joined with " and ".
			if (!TextUtils.isEmpty(message.getOwner())) {
				if (!TextUtils.isEmpty(message.getOwnerId())){
					whereStr += " and ";
				}
				whereStr += "owner=" + DatabaseUtils.sqlEscapeString(message.getOwner());
			}
			// Numeric filters are added only when positive; with id 0 every row of that owner,
			// sender and c_code gets the same values.
			if (message.getId() > 0) {
				whereStr += " and id=" + message.getId();
			}
			if (message.getSenderId() > 0 ) {
				whereStr += " and sender_id=" + message.getSenderId();
			}
			// String values go through DatabaseUtils.sqlEscapeString, which wraps them in single
			// quotes and doubles any embedded quote.
			if (!TextUtils.isEmpty(message.getCcode())) {
				whereStr += " and c_code=" + DatabaseUtils.sqlEscapeString(message.getCcode());
			}
			long upresult = DatabaseManager.getInstance().update(getTableName(), values, whereStr, null);
           // A count of zero changed rows is treated as failure, so updating a row that no longer
           // exists returns false.
           if (upresult != 0) {
               AmpLog.Logd(TAG, " update success：",upresult, ":", message.toString());
               result = true;
          }else{
        	  AmpLog.Loge(TAG, " update fail：",upresult+"", ":", message.toString());
          }
		} catch (Exception e) {
			// An exception is logged with the message and leaves result false.
			AmpLog.Loge(TAG,"update exception", e.getMessage(), ":", message.toString());
		}
		return result;
	}
	
	/**
	 * Physically removes every row with the given c_code and owner fields, rather than setting
	 * is_deleted. Requires a c_code and at least one of ownerId and owner. Returns true on any
	 * non-negative deleted count, including zero.
	 */
	public boolean deleteBatch(String ccode, String ownerId, String owner){
		boolean result = false;
		StringBuffer sbuf = new StringBuffer();
		// An empty ccode is rejected, so the delete can never run without a c_code condition.
		if (TextUtils.isEmpty(ccode)){
			sbuf.append("deleteBatch error, ccode is empty;");
			AmpLog.Loge(TAG, sbuf.toString());
			result = false;
			return result;
		}
		// Without either owner field the delete would cover every owner's rows of that c_code, so
		// the call returns false instead.
		if (TextUtils.isEmpty(ownerId) && TextUtils.isEmpty(owner)){
			sbuf.append("owner and ownerid are both null;");
			result = false;
			return result;
		}
		if (sbuf.length() > 0){
			AmpLog.Loge(TAG, "deleteBatch error:", sbuf.toString());
			result = false;
			return result;
		}
		try {
			StringBuffer whereStr = new StringBuffer();
			// c_code comes first so that both owner conditions can be added with a leading " and
			// ". Example: ccode "c", ownerId "u1", owner empty gives c_code='c' and ownerid='u1'.
			whereStr.append("c_code="+DatabaseUtils.sqlEscapeString(ccode));
			if (!TextUtils.isEmpty(ownerId)) {
				whereStr.append(" and ownerid=" + DatabaseUtils.sqlEscapeString(ownerId));
			}
			if (!TextUtils.isEmpty(owner)) {
				whereStr.append(" and owner=" + DatabaseUtils.sqlEscapeString(owner));
			}
			int deleteresult = DatabaseManager.getInstance().delete(getTableName(), whereStr.toString(), null);
            // Only a negative count is failure; deleting zero rows still returns true.
            if (deleteresult < 0) {
                AmpLog.Loge(TAG, " deleteBatch fail：",deleteresult+"", ":ccode=", ccode, ":ownerId=", ownerId);
                result = false;
           }else{
        	   AmpLog.Logd(TAG, " deleteBatch success：",deleteresult, ":ccode=", ccode, ":ownerId=", ownerId);
        	   result = true;
           }
		} catch (Exception e) {
			// Besides the AmpLog line, the stack trace is printed; result stays false.
			e.printStackTrace();
			AmpLog.Loge(TAG,"deleteBatch exception", e.getMessage(), ":ccode=", ccode, ":ownerId=", ownerId);
		}
		
		return result;
	}
	
	/**
	 * Counts rows for one owner and c_code, optionally narrowed by content type, subtype and a
	 * send-time or id window around the model's query time and query id. isForward chooses whether
	 * rows after or before that point are counted. Returns -1 for invalid input or a failed query.
	 */
	public long count(ImMessage message,boolean isForward){
		long count = -1;
		StringBuffer sbuf = new StringBuffer();
		// A null model returns -1, which callers must tell apart from a real count of zero.
		if (message == null) {
			AmpLog.Loge(TAG, "count error: message is null");
			count = -1;
			return count;
		}
		if (TextUtils.isEmpty(message.getOwnerId()) && TextUtils.isEmpty(message.getOwner())){
			sbuf.append("owner and ownerid are both null;");
		}
		// Unlike update and query, a c_code is required here, so a count always covers a single
		// c_code.
		if (TextUtils.isEmpty(message.getCcode())){
			sbuf.append("c_code is null;");
		}
		if (sbuf.length() > 0){
			AmpLog.Loge(TAG, "count error:", sbuf.toString());
			return count;
		}
		
		StringBuffer countStrBuf = new StringBuffer();
		countStrBuf.append("select count(*) from ").append(getTableName()).append(" where ");
		//插入owner
		if (!TextUtils.isEmpty(message.getOwnerId())) {
			countStrBuf.append("ownerid=" + DatabaseUtils.sqlEscapeString(message.getOwnerId()));
		}
		if (!TextUtils.isEmpty(message.getOwner())) {
			if (!TextUtils.isEmpty(message.getOwnerId())){
				countStrBuf.append(" and ");
			}
			countStrBuf.append("owner=" + DatabaseUtils.sqlEscapeString(message.getOwner())) ;
		}
		if (!TextUtils.isEmpty(message.getCcode())) {
			countStrBuf.append(" and c_code=" + DatabaseUtils.sqlEscapeString(message.getCcode()));
		}
		//插入消息类型
			if (message.isContentTypeChange()
					&& !TextUtils.isEmpty(message.getContentType())){
				countStrBuf.append(" and content_type=" + DatabaseUtils.sqlEscapeString(message.getContentType()) + " ");
			}
			if (message.isSubContentTypeChange()
					&& !TextUtils.isEmpty(message.getSubContentType())) {
				countStrBuf.append(" and content_subtype=" + DatabaseUtils.sqlEscapeString(message.getSubContentType()) + " ");
			}
		// Example: queryTime 1000, queryId 50, isForward true gives and (send_time>1000 or id>50
		// ); a row matching either bound is counted. Backward uses < instead.
		if (message.getQueryTime() > 0 || message.getQueryId() > 0){
			countStrBuf.append(" and (");
			if (isForward) {
				if (message.getQueryTime() > 0) {
					countStrBuf.append("send_time>" + message.getQueryTime());
				}
				if (message.getQueryId() > 0) {
					if (message.getQueryTime() > 0) {
						countStrBuf.append(" or ");
					}
					countStrBuf.append("id>" + message.getQueryId());
				}
			}else{
				if (message.getQueryTime() > 0) {
					countStrBuf.append("send_time<" + message.getQueryTime());
				}
				if (message.getQueryId() > 0) {
					if (message.getQueryTime() > 0) {
						countStrBuf.append(" or ");
					}
					countStrBuf.append("id<" + message.getQueryId());
				}
			}
			countStrBuf.append(" )");
		}
		String countStr = countStrBuf.toString();
		AmpLog.Logd(TAG, "count countStr:", countStr);
		SQLiteStatement state = null;
		try {
			// The whole count(*) statement is compiled and run with simpleQueryForLong, which
			// returns the single value in the first column of the result.
			state = DatabaseManager.getInstance().compileStatemeng(countStr);
			// A null statement leaves count at -1.
			if( state != null ){
			   count = state.simpleQueryForLong();
			}
		} catch (Exception e) {
			AmpLog.Loge(TAG,"count error:", e.getMessage());
		}finally{
			// The statement is closed in finally so it is released on success and on exception
			// alike.
			if(state != null){
				state.close();
			}
		}
		AmpLog.Logd(TAG, "count = ", count);
		return count;
	}
	
	/**
	 * Pages through messages matching the model's filled fields, ordered by send_time then id,
	 * ascending when isForward and descending otherwise. fetchNum 0 means 100 rows and a negative
	 * fetchNum means no limit. Returns null for invalid input, no matching rows or any error,
	 * never an empty list.
	 */
	public List<ImMessage> query(ImMessage message,long startSyncId,int fetchNum,boolean isForward){
		List<ImMessage> messageList = new ArrayList<ImMessage>();
		StringBuffer sbuf = new StringBuffer();
		if (message == null) {
			AmpLog.Loge(TAG, "query error: message is null");
			messageList = null;
			return messageList;
		}
		// Same owner rule as the other read paths; the where clause starts with these columns.
		if (TextUtils.isEmpty(message.getOwnerId()) && TextUtils.isEmpty(message.getOwner())){
			sbuf.append("owner and ownerid are both null;");
		}
		if (sbuf.length() > 0){
			AmpLog.Loge(TAG, "query error:", sbuf.toString());
			messageList = null;
			return messageList;
		}
		
		StringBuffer selectStr = new StringBuffer();
		selectStr.append("select * from ").append(getTableName()).append(" ");
		//拼where语句
		selectStr.append("where ");
		if (!TextUtils.isEmpty(message.getOwnerId())) {
			selectStr.append("ownerid=" + DatabaseUtils.sqlEscapeString(message.getOwnerId()));
		}
		if (!TextUtils.isEmpty(message.getOwner())) {
			if (!TextUtils.isEmpty(message.getOwnerId())){
				selectStr.append(" and ");
			}
			selectStr.append("owner=" + DatabaseUtils.sqlEscapeString(message.getOwner()));
		}
		// Each optional filter is added only when the model field is set, so an empty model field
		// widens the match instead of matching empty columns.
		if (!TextUtils.isEmpty(message.getCode())){
			selectStr.append(" and code=" + DatabaseUtils.sqlEscapeString(message.getCode()));
		}
		// syncid filters only when positive and flagged as changed, so a model that only carries a
		// sync id from elsewhere does not narrow the query.
		if (message.getSyncId() > 0 && message.isSyncIdChange()){
			selectStr.append(" and syncid=" + message.getSyncId());
		}
		// Any non-zero sender id filters, negative values included.
		if (message.getSenderId() != 0){
			selectStr.append(" and sender_id=" + message.getSenderId());
		}
		if (!TextUtils.isEmpty(message.getCcode())) {
			selectStr.append(" and c_code=" + DatabaseUtils.sqlEscapeString(message.getCcode()));
		}
		// is_deleted narrows only when set and flagged, letting callers choose to include deleted
		// rows by not setting it.
		if (!TextUtils.isEmpty(message.getIsDeleted()) && message.isDeletedChange()){
			selectStr.append(" and is_deleted=" + DatabaseUtils.sqlEscapeString(message.getIsDeleted()) + " ");
		}
		// message_id filters only when positive.
		if (message.getMessageId() > 0){
			selectStr.append(" and message_id=" + message.getMessageId());
		}
		//插入消息类和子类型
			if ( message.isContentTypeChange()
					&& !TextUtils.isEmpty(message.getContentType())){
				selectStr.append(" and content_type=" + DatabaseUtils.sqlEscapeString(message.getContentType()) + " ");
			}
			if ( message.isSubContentTypeChange()
					&& !TextUtils.isEmpty(message.getSubContentType())) {
				selectStr.append(" and content_subtype=" + DatabaseUtils.sqlEscapeString(message.getSubContentType()) + " ");
			}
		// Sort direction follows isForward so that the limit picks the rows nearest the window
		// edge, oldest first going forward and newest first going back.
		String order = "desc";
		if (isForward){
			order = "asc";
		}
		// The window uses the same OR of send_time and id bounds as count, so count and query
		// agree on what lies beyond the query point.
		if (message.getQueryTime() > 0 || message.getQueryId() > 0){
			selectStr.append(" and (");
			if (isForward) {
				if (message.getQueryTime() > 0) {
					selectStr.append("send_time>" + message.getQueryTime());
				}
				if (message.getQueryId() > 0) {
					if (message.getQueryTime() > 0) {
						selectStr.append(" or ");
					}
					selectStr.append("id>" + message.getQueryId());
				}
			}else{
				if (message.getQueryTime() > 0) {
					selectStr.append("send_time<" + message.getQueryTime());
				}
				if (message.getQueryId() > 0) {
					if (message.getQueryTime() > 0) {
						selectStr.append(" or ");
					}
					selectStr.append("id<" + message.getQueryId());
				}
			}
			selectStr.append(" )");
		}
		// startSyncId adds an exclusive upper bound on syncid; 0 or less leaves it out.
		if(startSyncId > 0){
			selectStr.append(" and syncid<" + startSyncId);
		}
		//插入排序
		selectStr.append(" order by send_time ").append(order).append(",").append("id").append(" ").append(order);
		//插入查询个数
		if (fetchNum == 0){
			// Example: ownerid "u1", ccode "c", isForward true, fetchNum 0 gives select * from
			// im_message where ownerid='u1' and c_code='c' order by send_time asc,id asc limit
			// 100.
			fetchNum = 100;
		}
		// A negative fetchNum skips the limit clause, so every matching row is returned.
		if (fetchNum > 0){
			selectStr.append(" limit ").append(fetchNum);
		}
		AmpLog.Logd(TAG, "query: ", selectStr.toString());
		Cursor cursor = null;
		try {
			// The assembled SQL runs with no bind arguments; all values are already inlined and
			// escaped.
			cursor = DatabaseManager.getInstance().rawQuery(selectStr.toString(), null);
           if (cursor != null) {
               AmpLog.Logd(TAG, "query cursor num is ", cursor.getCount());
               // moveToFirst is false when no row matched, and that case returns null rather than
               // an empty list.
               if (cursor.moveToFirst()) {
                   do {
                       ImMessage messageModel = new ImMessage();
                       // Columns are read by name through getColumnIndex, so the column order of
                       // the table does not matter.
                       long id = cursor.getLong(cursor.getColumnIndex("id"));
                       Context context = AmpManager.getParamsProvider().getContext();
						// The stored body is decrypted with the call matching the encrypt used on
						// write, so the model holds the readable text.
						String content = AmpSdkUtil.decryptBySecurityGuard(context,cursor.getString(cursor.getColumnIndex("content")));
                       long senderId = cursor.getLong(cursor.getColumnIndex("sender_id"));
                       String col1 = cursor.getString(cursor.getColumnIndex("col1"));
                       String col2 = cursor.getString(cursor.getColumnIndex("col2"));
                       String col3 = cursor.getString(cursor.getColumnIndex("col3"));
                       String col4 = cursor.getString(cursor.getColumnIndex("col4"));
                       long createTime = cursor.getLong(cursor.getColumnIndex("create_time"));
                       long modifyTime = cursor.getLong(cursor.getColumnIndex("modify_time"));
                       String direction = cursor.getString(cursor.getColumnIndex("direction"));
                       String status = cursor.getString(cursor.getColumnIndex("status"));
                       long sendTime = cursor.getLong(cursor.getColumnIndex("send_time"));
                       String type = cursor.getString(cursor.getColumnIndex("type"));
                       String code = cursor.getString(cursor.getColumnIndex("code"));
                       String owner = cursor.getString(cursor.getColumnIndex("owner"));
                       String ownerId = cursor.getString(cursor.getColumnIndex("ownerid"));
                       String actionUrl = cursor.getString(cursor.getColumnIndex("actionUrl"));
                       String isDeleted = cursor.getString(cursor.getColumnIndex("is_deleted"));
                       String contentType = cursor.getString(cursor.getColumnIndex("content_type"));
                       String contentSubType = cursor.getString(cursor.getColumnIndex("content_subtype"));
                       int duration = cursor.getInt(cursor.getColumnIndex("duration"));
                       String cCode = cursor.getString(cursor.getColumnIndex("c_code"));
                       String summary = cursor.getString(cursor.getColumnIndex("summary"));
                       long syncId = cursor.getLong(cursor.getColumnIndex("syncid"));
                       long messageId = cursor.getLong(cursor.getColumnIndex("message_id"));
                       String avatarPath = cursor.getString(cursor.getColumnIndex("avatar_path"));
                       String calluserList = cursor.getString(cursor.getColumnIndex("call_user_list"));
                       String messageaction = cursor.getString(cursor.getColumnIndex("action"));
                       String audioPath = cursor.getString(cursor.getColumnIndex("audio_path"));
                       String nick = cursor.getString(cursor.getColumnIndex("sender_name"));
                       String senderHeadUrl = cursor.getString(cursor.getColumnIndex("sender_head_url"));
                       String senderGroupUserIdentity = cursor.getString(cursor.getColumnIndex("sender_group_user_identity"));

                       // Every read column is copied into the new model, giving one fresh
                       // ImMessage per row in cursor order.
                       messageModel.setActionUrl(actionUrl);
                       messageModel.setCode(code);
                       messageModel.setCol1(col1);
                       messageModel.setCol2(col2);
                       messageModel.setCol3(col3);
                       messageModel.setCol4(col4);
                       messageModel.setSenderId(senderId);
                       messageModel.setContent(content);
					  messageModel.setContentType(contentType);
   					  messageModel.setSubContentType(contentSubType);
                       messageModel.setCreateTime(createTime);
                       messageModel.setModifyTime(modifyTime);
                       messageModel.setDirection(direction);
                       messageModel.setDuration(duration);
                       messageModel.setCcode(cCode);
                       messageModel.setId(id);
                       messageModel.setIsDeleted(isDeleted);
                       messageModel.setOwner(owner);
                       messageModel.setOwnerId(ownerId);
                       messageModel.setSendTime(sendTime);
                       messageModel.setStatus(status);
                       messageModel.setSummary(summary);
                       messageModel.setSyncId(syncId);
                       messageModel.setMessageId(messageId);
                       messageModel.setType(type);
                       messageModel.setAvatarPath(avatarPath);
                       messageModel.setMessageAction(messageaction);
                       messageModel.setAudioPath(audioPath);
                       messageModel.setSenderName(nick);
                       messageModel.setCallUserList(calluserList);
                       messageModel.setSenderHeadUrl(senderHeadUrl);
                       messageModel.setSenderGroupUserIdentity(senderGroupUserIdentity);

                       messageList.add(messageModel);
                       AmpLog.Logd(TAG, "query info: ",messageModel.toString());
                   } while (cursor.moveToNext());
                   // Only a non-empty result reaches this point with a list.
                   AmpLog.Logd(TAG, "query result: ",messageList.size());
               } else {
                   // Callers must check for null rather than for an empty list.
                   messageList = null;
               }
          } else {
              messageList = null;
          }
		} catch (Exception e) {
			AmpLog.Loge(TAG,"query error: ", e.getMessage(), ":", message.toString());
			// Any exception while reading rows throws away the partly built list and returns null.
			messageList = null;
		}finally{
			// The cursor is closed in finally on every path after rawQuery.
			if(cursor != null){
				cursor.close();
			}
		}
		return messageList;
	}
	
	/**
	 * Offset paging over messages for one owner, newest first by send_time then id, with limit and
	 * offset taken as given. It applies the owner, sender, c_code, deleted and type filters of
	 * query but not code, syncid, message_id or the query window. Returns null for invalid input,
	 * an empty page or an error.
	 */
	public List<ImMessage> queryRange(ImMessage message,int limit,int offset,boolean isDesc){
		List<ImMessage> messageList = new ArrayList<ImMessage>();
		StringBuffer sbuf = new StringBuffer();
		if (message == null) {
			AmpLog.Loge(TAG, "query error: message is null");
			messageList = null;
			return messageList;
		}
		if (TextUtils.isEmpty(message.getOwnerId()) && TextUtils.isEmpty(message.getOwner())){
			sbuf.append("owner and ownerid are both null;");
		}
		// Negative limit or offset is rejected; limit 0 passes and yields an empty page, which
		// returns null.
		if (offset < 0 || limit < 0){
			sbuf.append("query index error");
		}
		if (sbuf.length() > 0){
			AmpLog.Loge(TAG, "query error:", sbuf.toString());
			messageList = null;
			return messageList;
		}
		StringBuffer selectStr = new StringBuffer();
		selectStr.append("select * from ").append(getTableName()).append(" ");
		//拼where语句
		selectStr.append("where ");
		if (!TextUtils.isEmpty(message.getOwnerId())) {
			selectStr.append("ownerid=" + DatabaseUtils.sqlEscapeString(message.getOwnerId()));
		}
		if (!TextUtils.isEmpty(message.getOwner())) {
			if (!TextUtils.isEmpty(message.getOwnerId())){
				selectStr.append(" and ");
			}
			// When both owner fields are set, rows must match both, joined with " and ".
			selectStr.append("owner=" + DatabaseUtils.sqlEscapeString(message.getOwner()));
		}
		if (message.getSenderId() != 0){
			selectStr.append(" and sender_id=" + message.getSenderId());
		}
		if (!TextUtils.isEmpty(message.getCcode())) {
			selectStr.append(" and c_code=" + DatabaseUtils.sqlEscapeString(message.getCcode()));
		}
		// As in query, is_deleted filters only when set and flagged as changed.
		if (!TextUtils.isEmpty(message.getIsDeleted()) && message.isDeletedChange() ){
			selectStr.append(" and is_deleted=" + DatabaseUtils.sqlEscapeString(message.getIsDeleted()) + " ");
		}
		//插入消息类型
			if ( message.isContentTypeChange()
					&& !TextUtils.isEmpty(message.getContentType())){
				selectStr.append(" and content_type=" + DatabaseUtils.sqlEscapeString(message.getContentType()) + " ");
			}
			if ( message.isSubContentTypeChange()
					&& !TextUtils.isEmpty(message.getSubContentType())) {
				selectStr.append(" and content_subtype=" + DatabaseUtils.sqlEscapeString(message.getSubContentType()) + " ");
			}
		// The order here is always descending; the isDesc argument does not affect the SQL.
		String order = "desc";
		//插入排序
		selectStr.append(" order by send_time ").append(order).append(",").append("id").append(" ").append(order);
		// Example: limit 20 and offset 40 return the 41st to 60th rows of the newest-first order.
		selectStr.append(" limit ").append(limit).append(" offset ").append(offset);
		AmpLog.Logd(TAG, "query: ", selectStr.toString());
		Cursor cursor = null;
		try {
			// The SQL runs with no bind arguments, since all values are inlined and escaped above.
			cursor = DatabaseManager.getInstance().rawQuery(selectStr.toString(), null);
	       if (cursor != null) {
	           AmpLog.Logd(TAG, "query cursor num is ", cursor.getCount());
	           // A page with no rows skips the loop and ends with null.
	           if (cursor.moveToFirst()) {
	               do {
	                   ImMessage messageModel = new ImMessage();
                       long id = cursor.getLong(cursor.getColumnIndex("id"));
                       Context context = AmpManager.getParamsProvider().getContext();
						// The body is decrypted as in query, so both readers return readable text.
						String content = AmpSdkUtil.decryptBySecurityGuard(context,cursor.getString(cursor.getColumnIndex("content")));
                       long senderId = cursor.getLong(cursor.getColumnIndex("sender_id"));
                       String col1 = cursor.getString(cursor.getColumnIndex("col1"));
                       String col2 = cursor.getString(cursor.getColumnIndex("col2"));
                       String col3 = cursor.getString(cursor.getColumnIndex("col3"));
                       String col4 = cursor.getString(cursor.getColumnIndex("col4"));
                       long createTime = cursor.getLong(cursor.getColumnIndex("create_time"));
                       long modifyTime = cursor.getLong(cursor.getColumnIndex("modify_time"));
                       String direction = cursor.getString(cursor.getColumnIndex("direction"));
                       String status = cursor.getString(cursor.getColumnIndex("status"));
                       long sendTime = cursor.getLong(cursor.getColumnIndex("send_time"));
                       String type = cursor.getString(cursor.getColumnIndex("type"));
                       String code = cursor.getString(cursor.getColumnIndex("code"));
                       String owner = cursor.getString(cursor.getColumnIndex("owner"));
                       String ownerId = cursor.getString(cursor.getColumnIndex("ownerid"));
                       String actionUrl = cursor.getString(cursor.getColumnIndex("actionUrl"));
                       String isDeleted = cursor.getString(cursor.getColumnIndex("is_deleted"));
                       String contentType = cursor.getString(cursor.getColumnIndex("content_type"));
                       String contentSubType = cursor.getString(cursor.getColumnIndex("content_subtype"));
                       int duration = cursor.getInt(cursor.getColumnIndex("duration"));
                       String cCode = cursor.getString(cursor.getColumnIndex("c_code"));
                       String summary = cursor.getString(cursor.getColumnIndex("summary"));
                       long syncId = cursor.getLong(cursor.getColumnIndex("syncid"));
                       long messageId = cursor.getLong(cursor.getColumnIndex("message_id"));
                       String avatarPath = cursor.getString(cursor.getColumnIndex("avatar_path"));
                       String calluserList = cursor.getString(cursor.getColumnIndex("call_user_list"));
                       String messageAction = cursor.getString(cursor.getColumnIndex("action"));
                       String audioPath = cursor.getString(cursor.getColumnIndex("audio_path"));
                       String nick = cursor.getString(cursor.getColumnIndex("sender_name"));
                       String senderHeadUrl = cursor.getString(cursor.getColumnIndex("sender_head_url"));
                       String senderGroupUserIdentity = cursor.getString(cursor.getColumnIndex("sender_group_user_identity"));

                       // Each row is copied field by field into a new model, in the same cursor
                       // order.
                       messageModel.setActionUrl(actionUrl);
                       messageModel.setCode(code);
                       messageModel.setCol1(col1);
                       messageModel.setCol2(col2);
                       messageModel.setCol3(col3);
                       messageModel.setCol4(col4);
                       messageModel.setSenderId(senderId);
                       messageModel.setContent(content);
					  messageModel.setContentType(contentType);
   					  messageModel.setSubContentType(contentSubType);
                       messageModel.setCreateTime(createTime);
                       messageModel.setModifyTime(modifyTime);
                       messageModel.setDirection(direction);
                       messageModel.setDuration(duration);
                       messageModel.setCcode(cCode);
                       messageModel.setId(id);
                       messageModel.setIsDeleted(isDeleted);
                       messageModel.setOwner(owner);
                       messageModel.setOwnerId(ownerId);
                       messageModel.setSendTime(sendTime);
                       messageModel.setStatus(status);
                       messageModel.setSummary(summary);
                       messageModel.setSyncId(syncId);
                       messageModel.setMessageId(messageId);
                       messageModel.setType(type);
                       messageModel.setAvatarPath(avatarPath);
                       messageModel.setMessageAction(messageAction);
                       messageModel.setAudioPath(audioPath);
                       messageModel.setSenderName(nick);
                       messageModel.setCallUserList(calluserList);
                       messageModel.setSenderHeadUrl(senderHeadUrl);
                       messageModel.setSenderGroupUserIdentity(senderGroupUserIdentity);

                       messageList.add(messageModel);
	                   AmpLog.Logd(TAG, "query info: ",messageModel.toString());
	               } while (cursor.moveToNext());
	               AmpLog.Logd(TAG, "query result: ",messageList.size());
	           } else {
	               // An empty page is reported as null, matching query.
	               messageList = null;
	           }
	      } else {
	          messageList = null;
	      }
		} catch (Exception e) {
			AmpLog.Loge(TAG,"query error: ", e.getMessage(), ":", message.toString());
			// An exception while reading throws away the partial list.
			messageList = null;
		}finally{
			// The cursor is always closed, whether reading succeeded or failed.
			if(cursor != null){
				cursor.close();
			}
		}
		return messageList;
	}
	
}
