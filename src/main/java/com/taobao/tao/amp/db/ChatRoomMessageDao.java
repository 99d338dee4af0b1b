/*
 * Reads chat-room messages from the chatroom_message table by reusing the ImMessageDao base and
 * changing only the table name. queryMore first checks the probe message. It then turns each set
 * field into an SQL filter, adds paging, ordering and a limit, and runs the raw query through the
 * DatabaseManager singleton. Each result row is mapped back into a new ImMessage. Owner or owner
 * id, plus c_code, must be present before any SQL is built, and every failure or empty result
 * returns null rather than a list.
 */
package com.taobao.tao.amp.db;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.taobao.tao.amp.db.model.ImMessage;
import com.taobao.tao.amp.utils.AmpLog;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomMessageDao extends ImMessageDao {
	private String TAG = "amp_sdk:ChatRoomMessageDao";

	/**
	 * Supplies the table name that queryMore places after "select * from", so these queries read
	 * chatroom_message.
	 */
	@Override
	protected String getTableName() {
		return "chatroom_message";
	}
	
	/**
	 * Filters on the non-empty fields of message, pages by send time or message id, and returns
	 * matches newest first. It returns null when message is null, when both owner fields or c_code
	 * are empty, when the query throws, or when no row matches, so callers never get an empty
	 * list.
	 */
	@SuppressWarnings("deprecation")
	public List<ImMessage> queryMore(ImMessage message, 
			long startMessageId, int limit, boolean isForward){
		List<ImMessage> messageList = new ArrayList<ImMessage>();
		StringBuffer errorInfo = new StringBuffer();
		if (message == null){
			AmpLog.Loge(TAG, "query error: message is null");
			return null;
		}
		// Either owner id or owner is enough; only both missing is an error. Problems are
		// collected so that one log line names every missing field.
		if (TextUtils.isEmpty(message.getOwnerId())
			&& TextUtils.isEmpty(message.getOwner())){
			errorInfo.append("owner and ownerid are both null;");
		}
		if (TextUtils.isEmpty(message.getCcode())){
			errorInfo.append("c_code is null;");
		}
		if (errorInfo.length()>0){
			AmpLog.Loge(TAG, "query error:", errorInfo.toString());
			return null;
		}
		StringBuffer selectStr = new StringBuffer();
		selectStr.append("select * from ").append(getTableName()).append(" where ");
		// This first condition has no leading "and". Validation guarantees that ownerid or owner
		// is set, so the where clause is never empty and each later " and ..." clause follows a
		// condition.
		if (!TextUtils.isEmpty(message.getOwnerId())){
			selectStr.append("ownerid="+DatabaseUtils.sqlEscapeString(message.getOwnerId()));
		}
		if (!TextUtils.isEmpty(message.getOwner())){
			if (!TextUtils.isEmpty(message.getOwnerId())){
				selectStr.append(" and ");
			}
			
			selectStr.append("owner="+DatabaseUtils.sqlEscapeString(message.getOwner()));
		}
		if (!TextUtils.isEmpty(message.getCode())){
			selectStr.append(" and code=" + DatabaseUtils.sqlEscapeString(message.getCode()));
		}
		// A sender id of zero means unset; any other value, including a negative one, filters.
		if (0 != message.getSenderId()){
			selectStr.append(" and sender_id=" + message.getSenderId());
		}
		if (!TextUtils.isEmpty(message.getCcode())){
			selectStr.append(" and c_code="+DatabaseUtils.sqlEscapeString(message.getCcode()));
		}
		// is_deleted filters only when the model flags it as changed, so a value merely present on
		// the model does not narrow the query.
		if (!TextUtils.isEmpty(message.getIsDeleted()) && message.isDeletedChange()){
			selectStr.append(" and is_deleted="+DatabaseUtils.sqlEscapeString(message.getIsDeleted())+" ");
		}
		if (0 < message.getMessageId()){
			selectStr.append(" and message_id="+message.getMessageId());
		}
		// Query time pages by send time. Forward keeps strictly later messages and otherwise
		// strictly earlier ones; for example, queryTime 1000 with isForward adds send_time>1000.
		if (0 < message.getQueryTime()){
			if (isForward){
				selectStr.append(" and send_time>" + message.getQueryTime());
			}else{
				selectStr.append(" and send_time<"+message.getQueryTime());
			}
			
		}
		// Zero still adds message_id>0, so pass a negative startMessageId to skip this bound.
		if (0 <= startMessageId){
			selectStr.append(" and message_id>" + startMessageId);
		}
		// Results always come newest send_time first, with id breaking ties, whatever isForward
		// is.
		selectStr.append(" order by send_time desc,id desc");
		// A limit of 0 means the default of 100. A negative limit adds no limit clause, so -1
		// returns every match.
		limit = (0 == limit) ? 100 : limit;
		if (0 < limit){
			selectStr.append(" limit ").append(limit);
		}
		AmpLog.Logd(TAG, "query: ", selectStr.toString());
		Cursor cursor = null;
		try {
			cursor = DatabaseManager.getInstance().rawQuery(selectStr.toString(), null);
			if (null != cursor){
				  //游标的数目就是记录的数量
				AmpLog.Logd(TAG, "query cursor num is ", cursor.getCount());
				if (cursor.moveToFirst()){
					do {
						// Columns are read by name, so their position in the table does not
						// matter.
						long id = cursor.getLong(cursor.getColumnIndex("id"));
						String content = cursor.getString(cursor.getColumnIndex("content"));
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
						String ccode = cursor.getString(cursor.getColumnIndex("c_code"));
						String summary = cursor.getString(cursor.getColumnIndex("summary"));
						long syncId = cursor.getLong(cursor.getColumnIndex("syncid"));
						long messageId = cursor.getLong(cursor.getColumnIndex("message_id"));
						
						String avatarPath = cursor.getString(cursor.getColumnIndex("avatar_path"));
						String audioPath = cursor.getString(cursor.getColumnIndex("audio_path"));
						
						String nick = cursor.getString(cursor.getColumnIndex("sender_name"));
						String senderHeadUrl = cursor.getString(cursor.getColumnIndex("sender_head_url"));
						
						String senderGroupUserIdentity = cursor.getString(cursor.getColumnIndex("sender_group_user_identity"));

						ImMessage messageModel =  new ImMessage();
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
						messageModel.setCcode(ccode);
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
						messageModel.setAudioPath(audioPath);
						
						messageModel.setSenderName(nick);
						messageModel.setSenderHeadUrl(senderHeadUrl);
						messageModel.setSenderGroupUserIdentity(senderGroupUserIdentity);
						messageList.add(messageModel);
						AmpLog.Logd(TAG, "query info: ", messageModel.toString() );
						
					}while(cursor.moveToNext());
					AmpLog.Logd(TAG, "query result: ", messageList.size());
					// Returning inside try still runs finally, so the cursor is closed before the
					// list reaches the caller.
					return messageList;
				}
			}
		} catch (Exception e) {
			// Any exception during the query or the row mapping is logged with the probe message
			// and reported as null, the same as no match.
			AmpLog.Loge(TAG, "query error: ", e.getMessage(), ":", message.toString());
			return null;
		}finally{
			if (null != cursor){
				cursor.close();
			}
		}
		// no cursor or no rows
		return null;
	}

}
