/*
 * Stores and reads contact rows in the contact table through the DatabaseManager singleton. add
 * and replace check a Contact and write its toContentValues image by insert or replace, and delete
 * removes one row by id. query turns a probe Contact's set fields into a select, and update writes
 * only the fields the model holds or marks as changed. Rows are scoped by owner id and/or owner,
 * and each method logs failures and reports them as false or null instead of throwing.
 */
package com.taobao.tao.amp.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.amp.db.model.Contact;
import com.taobao.tao.amp.db.model.ContactExtra;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactDao {
	private String TAG = "amp_sdk:ContactDao";
	
	/**
	 * Requires a non-empty account, owner or owner id, and a non-zero channel id. Returns true
	 * only when the insert yields a row id other than -1.
	 */
	public boolean add (Contact contact){
		boolean result = false;
		// Problems are accumulated so that one log line names every missing field.
		StringBuffer errorInfo = new StringBuffer();
		if (null == contact){
			AmpLog.Loge(TAG, "add error: contact is null");
			return result;
		}
		if (TextUtils.isEmpty(contact.getAccount())){
			errorInfo.append("account is null;");
		}
		if (TextUtils.isEmpty(contact.getOwner()) 
			&& TextUtils.isEmpty(contact.getOwnerId())){
			errorInfo.append("owner and owner_id are both null;");
		}
		if (0 == contact.getChannelID()){
			errorInfo.append("channal_id is null;");
		}
		
		if (errorInfo.length() > 0){
			AmpLog.Loge(TAG, "add error:" , errorInfo.toString());
			return result;
		}
		
		// Exceptions from building the values or from the database are logged and turned into
		// false.
		try{
			long ret = DatabaseManager.getInstance().insert(
					"contact", null, contact.toContentValues());
			if (ret == -1) {
				AmpLog.Loge(TAG, " add fail：", ret + "", ":", contact.toString());
			} else {
				AmpLog.Logd(TAG, " add result：", ret , ":", contact.toString());
				result = true;				
			}
		}catch(Exception e){
			e.printStackTrace();
			AmpLog.Loge(TAG, "add exception", e.getMessage(), ":", contact.toString());
			result = false;
		}
		return result;
	}
	
	/**
	 * Uses the same checks and result rule as add, but writes through DatabaseManager's replace
	 * instead of insert.
	 */
	public boolean replace (Contact contact){
		boolean result = false;
		StringBuffer errorInfo = new StringBuffer();
		if (null == contact){
			AmpLog.Loge(TAG, "replace error: contact is null");
			return result;
		}
		if (TextUtils.isEmpty(contact.getAccount())){
			errorInfo.append("account is null;");
		}
		if (TextUtils.isEmpty(contact.getOwner()) 
			&& TextUtils.isEmpty(contact.getOwnerId())){
			errorInfo.append("owner and owner_id are both null;");
		}
		if (0 == contact.getChannelID()){
			errorInfo.append("channal_id is null;");
		}
		
		if (errorInfo.length() > 0){
			AmpLog.Loge(TAG, "add error:" , errorInfo.toString());
			return result;
		}
		
		try{
			long ret = DatabaseManager.getInstance().replace(
					"contact", null, contact.toContentValues());
			if (ret == -1) {
				AmpLog.Loge(TAG, " replace fail：", ret + "", ":", contact.toString());
			} else {
				AmpLog.Logd(TAG, " replace result：", ret , ":", contact.toString());
				result = true;				
			}
		}catch(Exception e){
			e.printStackTrace();
			AmpLog.Loge(TAG, "replace exception", e.getMessage(), ":", contact.toString());
			result = false;
		}
		return result;
	}
	
	/**
	 * Deletes by primary id, and rejects id 0 as unset. Success means at least one row was
	 * removed, so deleting an id that no longer exists returns false.
	 */
	public boolean delete (long id){
		boolean result = false;
		if (0 == id){
			AmpLog.Loge(TAG, "deleted error: id is null");
			return result;
		}

		try {
			String whereStr = "id=" + id;
			long ret = DatabaseManager.getInstance().delete(
					"contact", whereStr, null);
			if (ret == 0) {
				AmpLog.Loge(TAG, " deleted fail：", ret + "", ":id=", id +"");
				result = false;
			} else {
				AmpLog.Logd(TAG, " deleted success：", ret , ":id=", id);
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			AmpLog.Loge(TAG, "deleted exception", e.getMessage(), ":id=", id +"");
			result = false;
		}
		return result;
	}
	
	/**
	 * Needs owner id or owner; other non-empty or positive fields narrow the match. Returns null
	 * on null input, missing owner, an exception or no matching rows. No order by is added, so
	 * rows come back in whatever order SQLite yields.
	 */
	@SuppressWarnings("deprecation")
	public List<Contact> query (Contact contact, int limit){
		List<Contact> contactList = new ArrayList<Contact>();
		StringBuffer errorInfo = new StringBuffer();
		if (null == contact){
			AmpLog.Loge(TAG, "query error: contact is null");
			return null;
		}
		if (TextUtils.isEmpty(contact.getOwnerId())
				&& TextUtils.isEmpty(contact.getOwner())) {
			errorInfo.append("owner_id and owner_id are both null;");
		}

		if (errorInfo.length() > 0) {
			AmpLog.Loge(TAG, "query error:", errorInfo.toString());
			return null;
		}
		
		StringBuffer selectStr = new StringBuffer();
		selectStr.append("select * from ").append("contact")
					.append(" where ");

		// Validation guarantees an owner condition here, so every later clause can safely start
		// with " and ".
		if (!TextUtils.isEmpty(contact.getOwnerId())) {
			selectStr.append("owner_id=" + DatabaseUtils.sqlEscapeString(contact.getOwnerId()));
		}
		if (!TextUtils.isEmpty(contact.getOwner())) {
			if (!TextUtils.isEmpty(contact.getOwnerId())) {
				selectStr.append(" and ");
			}
			selectStr.append("owner=" + DatabaseUtils.sqlEscapeString(contact.getOwner()));
		}
		
		if (!TextUtils.isEmpty(contact.getCcode())){
			selectStr.append(" and c_code=" + DatabaseUtils.sqlEscapeString(contact.getCcode()));
		}
		if (!TextUtils.isEmpty(contact.getAccount())) {
			selectStr.append(" and account=" + DatabaseUtils.sqlEscapeString(contact.getAccount()));
		}
		// User id and channel id filter only when positive; zero or a negative value matches any.
		if (0 < contact.getUserId()) {
			selectStr.append(" and user_id=" + contact.getUserId());
		}

		if (0 < contact.getChannelID()) {
			selectStr.append(" and channal_id=" + contact.getChannelID());
		}

		// A limit of 0 becomes 100 (" limit 100"). A negative limit appends nothing and returns
		// all matches.
		limit = (0 == limit) ? 100 : limit;
		if (0 < limit) {
			selectStr.append(" limit ").append(limit);
		}
		
		AmpLog.Logd(TAG, "query: ", selectStr.toString());
		Cursor cursor = null;
		try {
			cursor = DatabaseManager.getInstance().rawQuery(selectStr.toString(), null);
			if (null != cursor){
				  //游标的数目就是记录的数量
				AmpLog.Logd(TAG, "query cursor num is ", cursor.getCount() );
				if (cursor.moveToFirst()){
					do {

						long id = cursor.getLong(cursor.getColumnIndex("id"));
						String account = cursor.getString(cursor
								.getColumnIndex("account"));
						String owner = cursor.getString(cursor
								.getColumnIndex("owner"));
						String ownerId = cursor.getString(cursor
								.getColumnIndex("owner_id"));
						int accountType = cursor.getInt(cursor
								.getColumnIndex("account_type"));
						long createTime = cursor.getLong(cursor
								.getColumnIndex("create_time"));
						long modifyTime = cursor.getLong(cursor
								.getColumnIndex("modify_time"));
						long serverVersion = cursor.getLong(cursor
								.getColumnIndex("server_version"));
						String displayName = cursor.getString(cursor
								.getColumnIndex("display_name"));
						String headImg = cursor.getString(cursor
								.getColumnIndex("head_img"));

						long userId = cursor.getLong(cursor
								.getColumnIndex("user_id"));
						String ccode = cursor.getString(cursor
								.getColumnIndex("c_code"));
						long cacheTime = cursor.getLong(cursor
								.getColumnIndex("cache_time"));
						String url = cursor.getString(cursor
								.getColumnIndex("action_url"));
						int channelID = cursor.getInt(cursor
								.getColumnIndex("channal_id"));
						
						int friend = cursor.getInt(cursor
								.getColumnIndex("friend"));

						String phone = cursor.getString(cursor
								.getColumnIndex("phone_num"));
						String spells = cursor.getString(cursor
								.getColumnIndex("spells"));
						
						String col1 = cursor.getString(cursor.getColumnIndex("col1"));
						String col2 = cursor.getString(cursor.getColumnIndex("col2"));

						Contact contactModel = new Contact();

						contactModel.setAccount(account);
						contactModel.setAccountType(accountType);

						contactModel.setId(id);
						contactModel.setCreateTime(createTime);
						contactModel.setModifyTime(modifyTime);
						contactModel.setServerVersion(serverVersion);
						contactModel.setDisplayName(displayName);
						contactModel.setHeadImg(headImg);

						contactModel.setCacheTime(cacheTime);
						contactModel.setUserId(userId);
						contactModel.setCcode(ccode);
						contactModel.setActionUrl(url);
						contactModel.setFriend(friend);
						contactModel.setPhoneNum(phone);
						contactModel.setSpells(spells);
						// col1 holds the ContactExtra as JSON. An empty column leaves the extra
						// unset, while a parse exception falls into the catch and makes the whole
						// query return null.
						if (!TextUtils.isEmpty(col1)){
							contactModel.setContactExtra(JSONObject.parseObject(col1, ContactExtra.class));
						}
						contactModel.setCol2(col2);
						
						contactModel.setOwner(owner);
						contactModel.setOwnerId(ownerId);
						
						contactModel.setChannelID(channelID);
						contactList.add(contactModel);
						AmpLog.Logd(TAG, "query info: ", contactModel.toString() );

					} while (cursor.moveToNext());
					// Returning from inside try still runs finally, so the cursor is closed first.
					return contactList;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			AmpLog.Loge(TAG, "query error: ", e.getMessage(), ":", contact.toString());
			return null;
		}finally{
			if (null != cursor){
				cursor.close();
			}
		}
		// no cursor or no rows
		return null;
	}
	
	/**
	 * Aims at rows by owner id and/or owner plus account or user id, then writes only the fields
	 * that are set or flagged as changed. Returns true when at least one row changed, and false
	 * for invalid input, no match or an exception.
	 */
	@SuppressWarnings("deprecation")
	public boolean update (Contact contact){
		boolean result = false;
		StringBuffer errorInfo = new StringBuffer();
		if (null == contact){
			AmpLog.Loge(TAG, "update error: contact is null");
			return result;
		}
		// Account and user id are alternatives; either one is enough to pass this check.
		if (TextUtils.isEmpty(contact.getAccount()) && (0 == contact.getUserId())){
			errorInfo.append("account is null;");
		}
		if (TextUtils.isEmpty(contact.getOwnerId())
				&& TextUtils.isEmpty(contact.getOwner())) {
			errorInfo.append("owner_id and owner_id are both null;");
		}
		if (errorInfo.length() > 0) {
			AmpLog.Loge(TAG, "update error:", errorInfo.toString());
			return result;
		}
		
		// Values are added one by one so that unset model fields leave their stored columns
		// untouched.
		final ContentValues initialValues = new ContentValues();
		if (contact.isModifyTimeChange()){
			initialValues.put("modify_time", contact.getModifyTime());
		}
		
		if (!TextUtils.isEmpty(contact.getDisplayName())) {
			initialValues.put("display_name", contact.getDisplayName() );
			// spells is recomputed from the display name whenever the name is written, so the two
			// columns stay consistent.
			initialValues.put("spells", AmpSdkUtil.convertSimplePinYin(contact.getDisplayName()));
		}
		// Account type is written only when positive.
		if (0 < contact.getAccountType()) {
			initialValues.put("account_type", contact.getAccountType() );
		}
		if (!TextUtils.isEmpty(contact.getHeadImg())) {
			initialValues.put("head_img", contact.getHeadImg() );
		}
		if (contact.isCacheTimeChange()){
			initialValues.put("cache_time", contact.getCacheTime() );
		}
		if (contact.isServerVersionChange()){
			initialValues.put("server_version", contact.getServerVersion());
		}
		// An empty URL is written only when isUrlChange is flagged, and a null URL is then stored
		// as an empty string rather than null.
		if (!TextUtils.isEmpty(contact.getActionUrl())
				|| contact.isUrlChange()) {
			initialValues.put("action_url", contact.getActionUrl() == null ? ""
					: contact.getActionUrl());
		}
		
		// col1 is rewritten with the JSON form of ContactExtra only when flagged; query parses
		// this same column back into ContactExtra.
		if (contact.isContactExtChange()){
			initialValues.put("col1", JSON.toJSONString(contact.getContactExtra()));
		}
		
		if (!TextUtils.isEmpty(contact.getCol2())){
			initialValues.put("col2", contact.getCol2());
		}
		
		// Both are written only when set on the model, so an unset value keeps the stored one.
		if (!TextUtils.isEmpty(contact.getPhoneNum())) {
			initialValues.put("phone_num", contact.getPhoneNum());
		}
		if (0 != contact.getFriend()) {
			initialValues.put("friend", contact.getFriend());
		}
		

		try {
			// Starts with the owner condition that validation guarantees, so each later clause can
			// begin with " and ".
			String whereStr = "";

			if (!TextUtils.isEmpty(contact.getOwnerId())) {
				whereStr += "owner_id=" + DatabaseUtils.sqlEscapeString(contact.getOwnerId());
			}
			if (!TextUtils.isEmpty(contact.getOwner())) {
				if (!TextUtils.isEmpty(contact.getOwnerId())) {
					whereStr += " and ";
				}
				whereStr += "owner=" + DatabaseUtils.sqlEscapeString(contact.getOwner());
			}

			if (!TextUtils.isEmpty(contact.getAccount())) {
				whereStr += " and account=" + DatabaseUtils.sqlEscapeString(contact.getAccount()) + " ";
			}
			if (0 < contact.getUserId()) {
				whereStr += " and user_id=" + contact.getUserId();
			}
			
			if (!TextUtils.isEmpty(contact.getCcode())){
				whereStr += " and c_code=" + DatabaseUtils.sqlEscapeString(contact.getCcode());
			}

			if (0 < contact.getChannelID()) {
				// The channel id is compared as a quoted literal; for example, 3 becomes
				// channal_id='3'.
				whereStr += " and channal_id='" + contact.getChannelID()
						+ "' ";
			}
			AmpLog.Logd(TAG, "update string: ", whereStr.toString());

			long ret = DatabaseManager.getInstance().update(
					"contact", initialValues, whereStr, null);
			// Zero affected rows is reported as failure even though no exception occurred.
			if (ret == 0) {
				AmpLog.Loge(TAG, " update fail：", ret + "", ":", contact.toString());
				result = false;				
			} else {
				AmpLog.Logd(TAG, " update success：", ret , ":", contact.toString());
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			AmpLog.Loge(TAG, "update exception", e.getMessage(), ":", contact.toString());
			result = false;
		}
		return result;
	}
		
	
}
