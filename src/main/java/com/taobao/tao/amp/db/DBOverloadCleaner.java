/*
 * Trims per-user rows in the local message, contact, conversation and group tables so that each
 * stays near a row limit, and runs at most once per ten-day period. cleanDBWithPolicy checks a
 * stored timestamp, calls each table's cleaner in turn and then saves the new time. Each cleaner
 * passes its table, key and owner columns and its limit to ampDBCleaner. ampDBCleaner counts the
 * current user's rows with count, then deleteByModifyTime removes the rows with the oldest
 * modify_time through DatabaseManager.
 */
package com.taobao.tao.amp.db;

import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.amp.utils.AmpTimeStampManager;

public class DBOverloadCleaner {
	private static String TAG = "amp_sdk:DBOverloadCleaner";

	/**
	 * Ten days in milliseconds, 864,000,000. The product is computed in int arithmetic and still
	 * fits below Integer.MAX_VALUE before it is widened to long.
	 */
	public final static long CLEAN_DB_TIME_GAP_IN_MILLIS     = 10 * 24 * 3600 * 1000;
	public final static String PREVIOUS_CLEAN_TIME_IN_MILLIS_KEY = "previous_clean_time_in_millis";
	
	/**
	 * Per-table row limits for the current owner: ampDBCleaner compares the owner's row count
	 * against these to decide how many rows to delete.
	 */
	public final static long IMMESSAGE_DB_LIMIT_COUNT  = 10000;
	public final static long GROUPMESSAGE_DB_LIMIT_COUNT   = 20000;
	public final static long CHATROOMMESSAGE_DB_LIMIT_COUNT   = 20000;
   	public final static long CONVERSATION_DB_LIMIT_COUNT   = 1000;
	public final static long CONTACT_DB_LIMIT_COUNT    = 10000;
	public final static long CONTACT_IN_GROUP_DB_LIMIT_COUNT = 10000;
	public final static long GROUP_DB_LIMIT_COUNT  = 1000;
	public final static long CONTACT_IN_CHATROOM_DB_LIMIT_COUNT = 20000;
	
	/**
	 * clean stored DB every CLEAN_DB_TIME_GAP_IN_MILLIS
	 */
	public static boolean cleanDBWithPolicy(){
		boolean result = false;
		long previousCleanTime = AmpSdkUtil.getLongSharepreferences(PREVIOUS_CLEAN_TIME_IN_MILLIS_KEY);
		// On the first run no time is stored yet, so the current time is only recorded and nothing
		// is cleaned. The method returns false, and cleaning first becomes possible after more
		// than ten days have passed.
		if(previousCleanTime <= 0){
			AmpSdkUtil.addLongSharedpreferences(PREVIOUS_CLEAN_TIME_IN_MILLIS_KEY, AmpTimeStampManager.instance().getCurrentTimeStamp());
		}else{
			if(AmpTimeStampManager.instance().getCurrentTimeStamp() - previousCleanTime > CLEAN_DB_TIME_GAP_IN_MILLIS){
				 /*********业务相关自行修改**************/
				long start = AmpTimeStampManager.instance().getCurrentTimeStamp();
				boolean resultContact = contactDBCleaner();
				AmpLog.Logd(TAG, "clean contact DB result: ", resultContact);
				
				boolean resultImMessage = imMessageDBCleaner();
				AmpLog.Logd(TAG, "clean imMessage DB result: ", resultImMessage);
				
				boolean resultGroupMessage = groupMessageDBCleaner();
				AmpLog.Logd(TAG, "clean groupMessage DB result: ", resultGroupMessage);
				
				boolean resultChatRoomMessage = chatRoomMessageDBCleaner();
				AmpLog.Logd(TAG, "clean chatRoomMessage DB result: ", resultChatRoomMessage);
				
				boolean resultConversation = conversationDBCleaner();
				AmpLog.Logd(TAG, "clean conversation DB result: ", resultConversation);
				
				boolean resultGroup = groupDBCleaner();
				AmpLog.Logd(TAG, "clean group DB result: ", resultGroup);

				boolean resultContactInGroup = contactInGroupDBCleaner();
				AmpLog.Logd(TAG, "clean contactInGroup DB result: ", resultContactInGroup);
				
				boolean resultContactInChatroom = contactInChatroomDBCleaner();
				AmpLog.Logd(TAG, "clean contactInChatroom DB result: ", resultContactInChatroom);
				
				AmpLog.Logd(TAG, "clean time elipse: ", AmpTimeStampManager.instance().getCurrentTimeStamp() - start);
				// The time is stored whatever the individual results were, so a failed cleaning is
				// not retried until the next ten-day gap has passed.
				AmpSdkUtil.addLongSharedpreferences(PREVIOUS_CLEAN_TIME_IN_MILLIS_KEY, AmpTimeStampManager.instance().getCurrentTimeStamp());
				
				// True only when the contact, imMessage, conversation, group, contactInGroup,
				// groupMessage and chatRoomMessage cleaners each deleted at least one row.
				result = resultContact && resultImMessage && resultConversation && resultGroup && resultContactInGroup && resultGroupMessage && resultChatRoomMessage;
			}
		}
		return result;
	}
	

	public static boolean contactDBCleaner(){
		// Arguments map to ampDBCleaner as table, joinRow "id", orderRow "modify_time", the owner
		// column, the current user id and the limit. The owner column is "owner_id" here and
		// "ownerid" in the message tables.
		return ampDBCleaner("contact", "id", "modify_time", "owner_id", AmpManager.getParamsProvider().getUserId(), CONTACT_DB_LIMIT_COUNT);
	}
	
	public static boolean imMessageDBCleaner(){
		return ampDBCleaner("im_message", "id", "modify_time", "ownerid", AmpManager.getParamsProvider().getUserId(), IMMESSAGE_DB_LIMIT_COUNT);
	}
	
	public static boolean groupMessageDBCleaner(){
		return ampDBCleaner("group_message", "id", "modify_time", "ownerid", AmpManager.getParamsProvider().getUserId(), GROUPMESSAGE_DB_LIMIT_COUNT);
	}
	
	public static boolean chatRoomMessageDBCleaner(){
		return ampDBCleaner("chatroom_message", "id", "modify_time", "ownerid", AmpManager.getParamsProvider().getUserId(), CHATROOMMESSAGE_DB_LIMIT_COUNT);
	}
	
	public static boolean conversationDBCleaner(){
		return ampDBCleaner("conversation", "id", "modify_time", "owner_id", AmpManager.getParamsProvider().getUserId(), CONVERSATION_DB_LIMIT_COUNT);
	}
	
	public static boolean groupDBCleaner(){
		return ampDBCleaner("im_group", "id", "modify_time", "owner_id", AmpManager.getParamsProvider().getUserId(), GROUP_DB_LIMIT_COUNT);
	}
	
	public static boolean contactInGroupDBCleaner(){
		return ampDBCleaner("contactInGroup", "id", "modify_time", "owner_id", AmpManager.getParamsProvider().getUserId(), CONTACT_IN_GROUP_DB_LIMIT_COUNT);
	}
	
	public static boolean contactInChatroomDBCleaner(){
		return ampDBCleaner("contactInChatroom", "id", "modify_time", "owner_id", AmpManager.getParamsProvider().getUserId(), CONTACT_IN_CHATROOM_DB_LIMIT_COUNT);
	}
	
	/**
	 * 存信通用清理策略
	 * @param table                      表名
	 * @param orderRow                   排序的字段
	 * @param joinRow                    连接查询的字段
	 * @param identifyRow                身份标识字段（userId）
	 * @param identifyRowValue           身份标识字段对应的值
	 * @param avgCount					 存储的条数
	 */
	private static boolean ampDBCleaner(String table, String joinRow, String orderRow, String identifyRow,String identifyRowValue, final long avgCount){
		long count = count(table,identifyRow,identifyRowValue);
		// Worked cases with a limit of 10000: a count of 15000 gives a diff of 5000, which is
		// doubled to 10000, leaving 5000 rows. A count of 25000 gives 15000, which is not doubled,
		// leaving 10000 rows. A count of 8000 gives -2000, doubled to -4000, so nothing is
		// deleted.
		long diffCount = count - avgCount;
		if (diffCount < avgCount){
			//最多一次清理2倍差值
			diffCount = 2*diffCount;
		}
		return deleteByModifyTime(diffCount, table, joinRow, orderRow,identifyRow,identifyRowValue);
	}

    /**
	 * 统计count
	 * @param tableName 表名
	 */
	private static long count(String tableName, String identifyRow,String identifyRowValue){
		// Stays -1 when the table name is empty, the statement is null or the query throws.
		// ampDBCleaner then gets a negative difference, and no rows are deleted.
		long count = -1;
		if(TextUtils.isEmpty(tableName)){
			AmpLog.Loge(TAG, "count tableName is null");
		}else{
			StringBuffer countStrBuf = new StringBuffer();
			countStrBuf.append("select count(*) from ").append(tableName);
			
			if (!TextUtils.isEmpty(identifyRow) && !TextUtils.isEmpty(identifyRowValue)){
			    // The owner value is concatenated straight into the SQL text inside single quotes.
			    // The filter is added only when both the column and the value are non-empty;
			    // otherwise the whole table is counted.
			    countStrBuf.append(" where ").append(identifyRow).append("='").append(identifyRowValue).append("'");
			}
			String countStr = countStrBuf.toString();
			AmpLog.Logd(TAG, "count countStr:", countStr);
			SQLiteStatement state = null;
			try{
				state = DatabaseManager.getInstance().compileStatemeng(countStr);
				if(state != null){
					count = state.simpleQueryForLong();
				}
			}catch(Exception e){
				AmpLog.Loge(TAG, "count error:", e.getMessage());
			}finally{
				// Closing in finally releases the compiled statement even when simpleQueryForLong
				// throws.
				if(state != null){
					state.close();
				}
			}
			AmpLog.Logd(TAG, "count = ", count);
		}

		return count;
	}

	/**
	 * modifyTime时间最久的部分记录删除
	 * @param deleteCount 删除的条数
	 * @param tableName   表名
	 * @param joinRow     连接查询的字段
	 * @param orderRow    排序的字段"modify_time"
	 * @param identifyRow                身份标识字段（userId）
	 * @param identifyRowValue           身份标识字段对应的值
	 */
	private static boolean deleteByModifyTime(long deleteCount, String tableName, String joinRow, String orderRow,String identifyRow,String identifyRowValue){
		AmpLog.Logd(TAG, "deleteByModifyTime tableName=",tableName," | joinRow=", joinRow, " | orderRow=", orderRow);
		boolean result = false;
		// A zero or negative count is the normal outcome when a table is at or under its limit. It
		// returns false without touching the database.
		if(deleteCount <= 0){
			AmpLog.Logd(TAG, "deleteByModifyTime deleteCount is 0");
		}else if(TextUtils.isEmpty(tableName)){
			AmpLog.Loge(TAG, "deleteByModifyTime tableName is null");
		}else{
			/*
			 * sql: 
			 * select * from Chat WHERE time in (
			 * SELECT time from chat order by time limit 10);
			 */
			StringBuffer whereStrBuf = new StringBuffer();
			// Builds "id in (select id from table where owner='x' order by modify_time limit N)".
			// With no direction given the order is ascending, so the N rows with the oldest
			// modify_time are chosen.
			whereStrBuf.append(joinRow).append(" in (").append("select ").append(joinRow).append(" from ").append(tableName) ;
			if (!TextUtils.isEmpty(identifyRow) && !TextUtils.isEmpty(identifyRowValue)){
				whereStrBuf.append(" where ").append(identifyRow).append("='").append(identifyRowValue).append("'");
			}
			whereStrBuf.append(" order by ").append(orderRow).append(" limit ").append(deleteCount).append(")");
			String whereStr = whereStrBuf.toString();
			AmpLog.Logd(TAG, "deleteByModifyTime whereStr:", whereStr);
			try {
				long deletedCount = DatabaseManager.getInstance().delete(tableName, whereStr, null);
				// The result is true only when the delete reports at least one removed row; zero
				// removed rows and exceptions both yield false.
				if (deletedCount == 0){
					AmpLog.Loge(TAG, "deleteByModifyTime deleted fail：");
				}else{
					result = true;
					AmpLog.Logd(TAG, "deleteByModifyTime deleted success：", deletedCount);
				}
			} catch (Exception e) {
				e.printStackTrace();
				AmpLog.Loge(TAG, "deleteByModifyTime deleted exception", e.getMessage());
			}	
		}
		return result;
	}
}
