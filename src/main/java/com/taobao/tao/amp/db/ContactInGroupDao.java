/*
 * Stores and reads group-member rows in the SQLite table named by getTableName, each row keyed by
 * c_code, user_id and at least one of owner or owner_id. Every write validates those keys, copies
 * model fields into ContentValues and passes them to the DatabaseManager singleton. Every read
 * builds a raw SQL string, escaping text values with DatabaseUtils.sqlEscapeString, then maps each
 * cursor row back into a ContactInGroup collected in a list or a user_id map. queryJoinContacts
 * also left-joins the contact table and pairs each member with a Contact. Failures are logged and
 * reported as false or null rather than thrown, and the only instance state is the log tag.
 */
package com.taobao.tao.amp.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.amp.db.model.Contact;
import com.taobao.tao.amp.db.model.ContactExtra;
import com.taobao.tao.amp.db.model.ContactInGroup;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.wireless.amp.im.api.enu.GroupUserIdentity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * ContactInGroup数据的数据库操作
 *
 */
public class ContactInGroupDao{
    /**
     * Log tag passed as the first argument to every AmpLog call in this class.
     */
    private String TAG = "amp_sdk:ContactInGroupDao";

    /**
     * 保存一个新的ContactInGroup信息到数据库
     * @param contactInGroup 要添加的ContactInGroup
     * @return
     */
    public boolean add(ContactInGroup contactInGroup){
        long result = 0;
        // Collects every failing rule before returning, so one log line lists all problems; for
        // example an empty c_code with userId 0 logs "c_code is null;user_id is null;".
        StringBuffer errorInfo = new StringBuffer();
        if(contactInGroup == null){
            AmpLog.Loge(TAG, "add error: contactInGroup is null");
            return false;
        }else {
            if(TextUtils.isEmpty(contactInGroup.getCcode())){
                errorInfo.append("c_code is null;");
            }
            //owner或owe_id不能为空
            if(TextUtils.isEmpty(contactInGroup.getOwner()) && TextUtils.isEmpty(contactInGroup.getOwnerId())){
                errorInfo.append("owner and owner_id are both null;");
            }
            // Any non-positive id fails here, not only an unset one; 0 and -5 are both rejected.
            if(contactInGroup.getUserId() <= 0 ){
                errorInfo.append("user_id is null;");
            }
            if(errorInfo.length() > 0){
                AmpLog.Loge(TAG, "add error:",errorInfo.toString());
                return false;// 存在添加失败的原因，直接返回
            }
        }
        // These column names must match those read back in assembleContactInGroupFromDB and
        // written in replace and addBatch; adding a column means changing all of those places
        // together.
        ContentValues initialValues = new ContentValues();
        initialValues.put("create_time", contactInGroup.getCreateTime());
        initialValues.put("modify_time", contactInGroup.getModifyTime());
        initialValues.put("server_version", contactInGroup.getServerVersion());
        initialValues.put("owner", contactInGroup.getOwner());
        initialValues.put("owner_id", contactInGroup.getOwnerId());
        initialValues.put("col1", contactInGroup.getCol1());
        initialValues.put("col2", contactInGroup.getCol2());
        initialValues.put("c_code", contactInGroup.getCcode());
        initialValues.put("user_id", contactInGroup.getUserId());
        initialValues.put("identity", contactInGroup.getIdentity());
        initialValues.put("group_user_name", contactInGroup.getGroupUserName());
        initialValues.put("cache_time", contactInGroup.getCacheTime());
        initialValues.put("head_url", contactInGroup.getHeadUrl());
        initialValues.put("group_user_nick", contactInGroup.getGroupUserNick());
        initialValues.put("nick", contactInGroup.getNick());

        try {
            // Only -1 is treated as failure; any other returned value is logged as the result and
            // counts as success.
            result = DatabaseManager.getInstance().insert(getTableName(), null, initialValues);
            if(result == -1){
                AmpLog.Loge(TAG, " add fail：", result+"", ":",contactInGroup.toString());
                return false;
            }
            AmpLog.Logd(TAG, " add result：", result,":",contactInGroup);
            return true;
        }catch(Exception e) {
            e.printStackTrace();
            AmpLog.Loge(TAG, "add exception", e.getMessage(), ":",contactInGroup.toString());
            return false;
        }
    }
    /**
     * 替换一个新的ContactInGroup信息到数据库（如需要换insertOrReplace方式时使用）
     * @param contactInGroup 要替换的ContactInGroup
     * @return
     */
    public boolean replace(ContactInGroup contactInGroup){
        long result = 0;
        StringBuffer errorInfo = new StringBuffer();
        if(contactInGroup == null){
            AmpLog.Loge(TAG, "replace error: contactInGroup is null");
            return false;
        }else {
            if(TextUtils.isEmpty(contactInGroup.getCcode())){
                errorInfo.append("c_code is null;");
            }
            //owner或owe_id不能为空
            if(TextUtils.isEmpty(contactInGroup.getOwner()) && TextUtils.isEmpty(contactInGroup.getOwnerId())){
                errorInfo.append("owner and owner_id are both null;");
            }
            if(contactInGroup.getUserId() <= 0 ){
                errorInfo.append("user_id is null;");
            }
            if(errorInfo.length() > 0){
                AmpLog.Loge(TAG, "add error:",errorInfo.toString());
                return false;// 存在添加失败的原因，直接返回
            }
        }
        ContentValues initialValues = new ContentValues();
        initialValues.put("create_time", contactInGroup.getCreateTime());
        initialValues.put("modify_time", contactInGroup.getModifyTime());
        initialValues.put("server_version", contactInGroup.getServerVersion());
        initialValues.put("owner", contactInGroup.getOwner());
        initialValues.put("owner_id", contactInGroup.getOwnerId());
        initialValues.put("col1", contactInGroup.getCol1());
        initialValues.put("col2", contactInGroup.getCol2());
        initialValues.put("c_code", contactInGroup.getCcode());
        initialValues.put("user_id", contactInGroup.getUserId());
        initialValues.put("identity", contactInGroup.getIdentity());
        initialValues.put("group_user_name", contactInGroup.getGroupUserName());
        initialValues.put("cache_time", contactInGroup.getCacheTime());
        initialValues.put("head_url", contactInGroup.getHeadUrl());
        initialValues.put("group_user_nick", contactInGroup.getGroupUserNick());
        initialValues.put("nick", contactInGroup.getNick());

        try {
            // Only -1 is treated as failure, as in add.
            result = DatabaseManager.getInstance().replace(getTableName(), null, initialValues);
            if(result == -1){
                AmpLog.Loge(TAG, " replace fail：", result+"", ":",contactInGroup.toString());
                return false;
            }
            AmpLog.Logd(TAG, " replace result：", result,":",contactInGroup);
            return true;
        }catch(Exception e) {
            e.printStackTrace();
            AmpLog.Loge(TAG, "replace exception", e.getMessage(), ":",contactInGroup.toString());
            return false;
        }
    }
    /**
     * 保存新的contactInGroups到数据库
     * @param contactInGroups
     * @return
     */
    public boolean addBatch(List<ContactInGroup> contactInGroups) {
        // Stays true when the input is null or empty, because the database branch below never
        // runs.
        boolean isSucc = true;
        AmpLog.Logd(TAG, " addBatch begin：");
        if(contactInGroups != null && contactInGroups.size()>0) {
            List<ContentValues> list = new ArrayList<ContentValues>();
            for(ContactInGroup contactInGroup: contactInGroups){
                if(contactInGroup != null){
                    // The positive form of add's checks: for example c_code "g1", userId 5, owner
                    // empty and ownerId "o" is kept, while userId 0 or an empty c_code drops the
                    // entry.
                    if(!TextUtils.isEmpty(contactInGroup.getCcode()) && contactInGroup.getUserId() > 0
                            && (!TextUtils.isEmpty(contactInGroup.getOwner()) || !TextUtils.isEmpty(contactInGroup.getOwnerId()))){
                        ContentValues initialValues = new ContentValues();
                        initialValues.put("create_time", contactInGroup.getCreateTime());
                        initialValues.put("modify_time", contactInGroup.getModifyTime());
                        initialValues.put("server_version", contactInGroup.getServerVersion());
                        initialValues.put("owner", contactInGroup.getOwner());
                        initialValues.put("owner_id", contactInGroup.getOwnerId());
                        initialValues.put("col1", contactInGroup.getCol1());
                        initialValues.put("col2", contactInGroup.getCol2());
                        initialValues.put("c_code", contactInGroup.getCcode());
                        initialValues.put("user_id", contactInGroup.getUserId());
                        initialValues.put("identity", contactInGroup.getIdentity());
                        initialValues.put("group_user_name", contactInGroup.getGroupUserName());
                        initialValues.put("cache_time", contactInGroup.getCacheTime());
                        initialValues.put("head_url", contactInGroup.getHeadUrl());
                        initialValues.put("group_user_nick", contactInGroup.getGroupUserNick());
                        initialValues.put("nick", contactInGroup.getNick());
                        list.add(initialValues);
                    }
                }
            }
            try{
                AmpLog.Logd(TAG, " addBatch over：");
                // All kept rows go to DatabaseManager in one call; how a partial failure is
                // reported is decided there.
                isSucc = DatabaseManager.getInstance().insertBatch(getTableName(), null, list);
            }catch (Exception e){
                AmpLog.Loge(TAG, "addbatch exception", e.getMessage());
                isSucc = false;
            }
        }
        return isSucc;
    }
    /**
     * 按照ID，从数据库中删除ContactInGroup信息
     * @param id contactInGroup的id
     * @return
     */
    public boolean delete(long id) {
        long result = 0;
        if(id == 0){
            AmpLog.Loge(TAG, "deleted error: id is null");
            return false;
        }

        try {
            // id is a long, so concatenating it yields only digits, for example "id=42".
            String whereStr = "id" + "=" + id;
            result = DatabaseManager.getInstance().delete(getTableName(), whereStr, null);
            // Zero affected rows counts as failure even though no exception occurred.
            if(result == 0){
                AmpLog.Loge(TAG, " deleted fail：", result+"", ":id=", id+"");
                return false;
            }
            AmpLog.Logd(TAG, " deleted success：", result , ":id=", id);
            return true;
        }catch(Exception e) {
            e.printStackTrace();
            AmpLog.Loge(TAG, "deleted exception", e.getMessage(), ":id=", id+"");
            return false;
        }
    }
    /**
     * 按群组批量删除成员信息
     * @param ccode CCode
     * @param userIdList 成员列表
     * @param ownerId ownerId
     * @return
     */
    public boolean deleteBatch(String ccode, List<Long> userIdList, String ownerId, String owner) {
        int result = 0;
        StringBuffer errorInfo = new StringBuffer();
        if(TextUtils.isEmpty(ccode)){
            errorInfo.append("deleteBatch error, ccode is empty;");
            AmpLog.Loge(TAG, errorInfo.toString());
            return false;
        }
        // Both owner identifiers empty stops the call before any SQL is built.
        if(TextUtils.isEmpty(ownerId) && TextUtils.isEmpty(owner)){
            errorInfo.append("owner and owner_id are both null;");
            return false;
        }
        if(errorInfo.length() > 0){
            AmpLog.Loge(TAG, "deleteBatch error:", errorInfo.toString());
            return false;
        }
        try {
            StringBuffer whereStr = new StringBuffer();
            // sqlEscapeString wraps the value in single quotes and doubles any embedded quote, so
            // a value a'b becomes 'a''b' and cannot end the literal early.
            whereStr.append("c_code" +"=" + DatabaseUtils.sqlEscapeString(ccode));
            // owner_id和owner至少存在一个，存在的均作为条件
            if(!TextUtils.isEmpty(ownerId)){
                whereStr.append(" and " + "owner_id" +"=" + DatabaseUtils.sqlEscapeString(ownerId));
            }
            if(!TextUtils.isEmpty(owner)){
                whereStr.append(" and " + "owner" +"=" + DatabaseUtils.sqlEscapeString(owner));
            }
            if(userIdList != null && userIdList.size()>0){
                whereStr.append(" and " + "user_id" + " in ");
                // TextUtils.join calls toString on each Long. For example ccode "g", ownerId "o",
                // owner empty and ids [3, 8] give c_code='g' and owner_id='o' and user_id in (3,
                // 8).
                String inStr = String.format("(%s)",TextUtils.join(", ", userIdList));
                whereStr.append(inStr);
            }
            result = DatabaseManager.getInstance().delete(getTableName(), whereStr.toString(), null);
            // No matching rows returns false, as in delete.
            if(result == 0){
                AmpLog.Loge(TAG, " deleteBatch fail：", result+"", ":ccode=", ccode , ":ownerId=", ownerId);
                return false;
            }
            AmpLog.Logd(TAG, " deleteBatch success：", result, ":ccode=", ccode, ":ownerId=", ownerId);
            return true;
        }catch(Exception e) {
            e.printStackTrace();
            AmpLog.Loge(TAG, "deleteBatch exception", e.getMessage(), ":ccode=", ccode, ":ownerId=", ownerId);
            return false;
        }
    }
    /**
     * 查询ContactInGroup数据测的方法，参数为ContactInGroup对象
     * @param contactInGroup 查询条件
     * @return
     */
    public List<ContactInGroup> query(ContactInGroup contactInGroup, int limit, List<GroupUserIdentity> identity){
        String selectStr = assembleQuerySelectString(contactInGroup, limit, identity);
        if(TextUtils.isEmpty(selectStr)){
            return null;
        }
        return rawQueryWithCursor(selectStr);
    }

    /**
     * 查询ContactInGroup数据测的方法，参数为ContactInGroup对象
     * @param contactInGroup 查询条件
     * @param limit 条件限制
     * @param identity 条件限制
     * @return
     */
    private String assembleQuerySelectString(ContactInGroup contactInGroup, int limit, List<GroupUserIdentity> identity) {
        StringBuffer selectStr = null;
        StringBuffer errorInfo = new StringBuffer();
        if(contactInGroup == null){
            AmpLog.Loge(TAG, "query error: contactInGroup is null");
            return null;
        }else {
            //owner或owner_id存在其中一个才能查询
            if(TextUtils.isEmpty(contactInGroup.getOwner()) && TextUtils.isEmpty(contactInGroup.getOwnerId())){
                errorInfo.append("owner and owner_id are both null;");
            }
            if(TextUtils.isEmpty(contactInGroup.getCcode())){
                errorInfo.append("c_code is null;");
            }
            // 以用户id为条件查询
            if(contactInGroup.getUserId() <= 0){
                errorInfo.append("user_id is null;");
            }
            if(errorInfo.length() > 0){
                AmpLog.Loge(TAG, "query error:",errorInfo.toString());
                return null;// 存在查询失败的原因，直接返回
            }
        }
        selectStr = new StringBuffer();
        // The WHERE keyword is written unconditionally; validation guarantees at least one owner
        // condition follows it.
        selectStr.append("select * from ").append(getTableName()).append(" where ");

        //查询条件列表,均直接拼装为sql语句
        if(!TextUtils.isEmpty(contactInGroup.getOwner())){
            selectStr.append("owner" + "=" + DatabaseUtils.sqlEscapeString(contactInGroup.getOwner()));
        }
        if(!TextUtils.isEmpty(contactInGroup.getOwnerId())){
            // " and " is prefixed only when owner already wrote a condition, so owner_id alone
            // still starts the WHERE clause cleanly.
            selectStr.append(TextUtils.isEmpty(contactInGroup.getOwner()) ? "" : " and ");
            selectStr.append("owner_id" + "=" + DatabaseUtils.sqlEscapeString(contactInGroup.getOwnerId()));
        }
        if(contactInGroup.getUserId() > 0){
            selectStr.append(" and ");
            // user_id is a long, so putting it inside quotes needs no escaping, for example
            // user_id='7'.
            selectStr.append("user_id" + "='" + contactInGroup.getUserId() + "'");
        }
        if(!TextUtils.isEmpty(contactInGroup.getCcode())){
            // Validation guarantees userId > 0 at this point, so this always emits " and ".
            selectStr.append(contactInGroup.getUserId() <= 0 ? "" : " and ");
            selectStr.append("c_code" + "=" + DatabaseUtils.sqlEscapeString(contactInGroup.getCcode()));
        }

        // 身份限制条件拼装
        if(identity != null && identity.size() > 0){
            selectStr.append(" and ");
            if(identity.size() > 1){
                selectStr.append( "( ");
            }
            for(int i=0;i<identity.size();i++){
                GroupUserIdentity identityTemp = identity.get(i);
                if(identityTemp != null){
                    selectStr.append("identity"  + "='" + identityTemp.code() + "'");
                    if(i<identity.size()-1){
                        selectStr.append(" or ");
                    }
                }
            }
            if(identity.size() > 1){
                selectStr.append( " )");
            }
        }

        // 接口限制查询数量，为0时默认100条
        if(limit == 0){
            limit = 100;
        }
        if(limit > 0 ){
            selectStr.append(" limit " + limit);
        }
        return selectStr.toString();
    }
    /**
     * 查询ContactInGroup数据测的方法，参数为ContactInGroup对象
     * @param contactInGroup 查询条件
     * @param limit 条件限制
     * @param identity 条件限制
     * @return
     */
    public Map<Long,ContactInGroup> queryMap(ContactInGroup contactInGroup, int limit, List<GroupUserIdentity> identity){
        String selectStr = assembleQuerySelectString(contactInGroup, limit, identity);
        if(TextUtils.isEmpty(selectStr)){
            return null;
        }
        return rawQueryWithCursorToMap(selectStr);
    }

    /**
     * 批量查询ContactInGroup数据测的方法，参数为用户Id列表
     * @param userIdList 要查询的用户userid列表
     * @return
     */
    public List<ContactInGroup> queryBatchByUserIdList(String ccode,String owner,String ownerId,List<Long> userIdList,List<GroupUserIdentity> identity) {
        String selectStr = assembleQueryBatchByUserIdListSelectString(ccode, owner, ownerId, userIdList, identity);
        if(TextUtils.isEmpty(selectStr)){
            return null;
        }
        return rawQueryWithCursor(selectStr);
    }

    /**
     * Needs owner or ownerId, a non-empty ccode and a non-empty userIdList, and returns null
     * otherwise. No LIMIT is appended, so every matching row comes back. For example owner empty,
     * ownerId "o", ids [1, 2] and ccode "g" give select * from contactInGroup where owner_id='o'
     * and user_id in (1, 2) and c_code='g'.
     */
    private String assembleQueryBatchByUserIdListSelectString(String ccode, String owner, String ownerId, List<Long> userIdList, List<GroupUserIdentity> identity) {
        StringBuffer errorInfo = new StringBuffer();
        if(TextUtils.isEmpty(owner) && TextUtils.isEmpty(ownerId)){
            errorInfo.append("owner and owner_id are both null;");
        }
        if(TextUtils.isEmpty(ccode)){
            errorInfo.append("c_code is null;");
        }
        if(userIdList == null || userIdList.size() <= 0){
            errorInfo.append("user_id list is null;");
        }
        if(errorInfo.length() > 0){
            AmpLog.Loge(TAG, "query error:",errorInfo.toString());
            return null;// 存在查询失败的原因，直接返回
        }
        StringBuffer selectStr = new StringBuffer();
        selectStr.append("select * from ").append(getTableName()).append(" where ");

        //查询条件列表,均直接拼装为sql语句
        if(!TextUtils.isEmpty(owner)){
            selectStr.append("owner" + "=" + DatabaseUtils.sqlEscapeString(owner));
        }
        if(!TextUtils.isEmpty(ownerId)){
            selectStr.append(TextUtils.isEmpty(owner) ? "" : " and ");
            selectStr.append("owner_id" + "=" + DatabaseUtils.sqlEscapeString(ownerId));
        }
        // Validation already guarantees a non-empty list, so the IN clause is always written and
        // the c_code clause below always gets its " and ".
        if(userIdList != null && userIdList.size()>0){
            selectStr.append(" and ");
            selectStr.append("user_id" + " in ");
            String inStr = String.format("(%s)",TextUtils.join(", ", userIdList));
            selectStr.append(inStr);
        }
        if(!TextUtils.isEmpty(ccode)){
            selectStr.append(userIdList.size() <= 0  ? "" : " and ");
            selectStr.append("c_code" + "=" + DatabaseUtils.sqlEscapeString(ccode));
        }
        // 身份限制条件拼装
        if(identity != null && identity.size() > 0){
            selectStr.append(" and ");
            if(identity.size() > 1){
                selectStr.append( "( ");
            }
            for(int i=0;i<identity.size();i++){
                GroupUserIdentity identityTemp = identity.get(i);
                if(identityTemp != null){
                    selectStr.append("identity"  + "='" + identityTemp.code() + "'");
                    if(i<identity.size()-1){
                        selectStr.append(" or ");
                    }
                }
            }
            if(identity.size() > 1){
                selectStr.append( " )");
            }
        }
        return selectStr.toString();
    }
    /**
     * 按照查询条件查询联系人成员内容
     * @param selectStr 查询条件
     * @return
     */
    private List<ContactInGroup> rawQueryWithCursor(String selectStr){
        Cursor cursor = null;
        List<ContactInGroup> contactInGroupList = null;
        contactInGroupList = new ArrayList<ContactInGroup>();
        AmpLog.Logd(TAG, "query: ", selectStr.toString());
        try {
            cursor = DatabaseManager.getInstance().rawQuery(selectStr.toString(), null);
            if(cursor != null) {
                AmpLog.Logd(TAG, "query cursor num is ", cursor.getCount());
                // moveToFirst returns false for an empty result, so the do-while body never runs
                // when there are zero rows.
                if (cursor.moveToFirst()) {
                    do{
                        // 解析查询结果
                        ContactInGroup contactInGroupModel = assembleContactInGroupFromDB(cursor);

                        contactInGroupList.add(contactInGroupModel);
                        AmpLog.Logd(TAG, "query info: ", contactInGroupModel.toString());
                    }while (cursor.moveToNext());
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
            AmpLog.Loge(TAG, "query error: ", e.getMessage() + ":"+ selectStr);
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return contactInGroupList;
    }

    /**
     * 批量查询ContactInGroup数据测的方法，参数为用户Id列表
     * @param userIdList 要查询的用户userid列表
     * @return
     */
    public Map<Long,ContactInGroup> queryMapBatchByUserIdList(String ccode,String owner,String ownerId,List<Long> userIdList,List<GroupUserIdentity> identity) {
        String selectStr = assembleQueryBatchByUserIdListSelectString(ccode, owner, ownerId, userIdList, identity);
        if(TextUtils.isEmpty(selectStr)){
            return null;
        }
        return rawQueryWithCursorToMap(selectStr.toString());
    }
    /**
     * 按照查询条件查询联系人成员内容
     * @param selectStr 查询条件
     * @return
     */
    private Map<Long,ContactInGroup> rawQueryWithCursorToMap(String selectStr){
        Cursor cursor = null;
        Map<Long,ContactInGroup> contactInGroupMap = null;
         contactInGroupMap = new HashMap<Long,ContactInGroup>();
        AmpLog.Logd(TAG, "query: ", selectStr.toString());
        try {
            cursor = DatabaseManager.getInstance().rawQuery(selectStr.toString(), null);
            if(cursor != null) {
                AmpLog.Logd(TAG, "query cursor num is ", cursor.getCount());
                if (cursor.moveToFirst()) {
                    do{
                        // 解析查询结果
                        ContactInGroup contactInGroupModel = assembleContactInGroupFromDB(cursor);

                        // Keyed by the user_id read from the row, so two rows for the same user
                        // leave only the last one in the map.
                        contactInGroupMap.put(contactInGroupModel.getUserId(),contactInGroupModel);
                        AmpLog.Logd(TAG, "query info: ", contactInGroupModel.toString());
                    }while (cursor.moveToNext());
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
            AmpLog.Loge(TAG, "query error: ", e.getMessage(), ":", selectStr);
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return contactInGroupMap;
    }

    /**
     * Copies the current cursor row into a new model by column name and does not move the cursor.
     * It expects the plain column names of a select * on this table. queryJoinContacts renames
     * shared columns with a table prefix, so it parses its rows itself instead of calling this.
     */
    private ContactInGroup assembleContactInGroupFromDB(Cursor cursor) {
        // 解析查询结果
        long id_contactInGroup = cursor.getLong(cursor.getColumnIndex("id"));
        String owner_contactInGroup = cursor.getString(cursor.getColumnIndex("owner"));
        String ownerId_contactInGroup = cursor.getString(cursor.getColumnIndex("owner_id"));
        long createTime_contactInGroup = cursor.getLong(cursor.getColumnIndex("create_time"));
        long modifyTime_contactInGroup = cursor.getLong(cursor.getColumnIndex("modify_time"));
        long serverVersion_contactInGroup = cursor.getLong(cursor.getColumnIndex("server_version"));
        String col1_contactInGroup = cursor.getString(cursor.getColumnIndex("col1"));
        String col2_contactInGroup = cursor.getString(cursor.getColumnIndex("col2"));
        String ccode_contactInGroup = cursor.getString(cursor.getColumnIndex("c_code"));
        long userId_contactInGroup = cursor.getLong(cursor.getColumnIndex("user_id"));
        String identity_contactInGroup = cursor.getString(cursor.getColumnIndex("identity"));
        String groupUserName_contactInGroup = cursor.getString(cursor.getColumnIndex("group_user_name"));
        long cacheTime_contactInGroup = cursor.getLong(cursor.getColumnIndex("cache_time"));
        String headUrl_contactInGroup = cursor.getString(cursor.getColumnIndex("head_url"));
        String groupUserNick_contactInGroup = cursor.getString(cursor.getColumnIndex("group_user_nick"));
        String nick_contactInGroup = cursor.getString(cursor.getColumnIndex("nick"));

        //将查询结果构造为返回的model
        ContactInGroup contactInGroupModel = new ContactInGroup();
        contactInGroupModel.setId(id_contactInGroup);
        contactInGroupModel.setOwner(owner_contactInGroup);
        contactInGroupModel.setOwnerId(ownerId_contactInGroup);
        contactInGroupModel.setCreateTime(createTime_contactInGroup);
        contactInGroupModel.setModifyTime(modifyTime_contactInGroup);
        contactInGroupModel.setServerVersion(serverVersion_contactInGroup);
        contactInGroupModel.setCol1(col1_contactInGroup);
        contactInGroupModel.setCol2(col2_contactInGroup);
        contactInGroupModel.setCcode(ccode_contactInGroup);
        contactInGroupModel.setUserId(userId_contactInGroup);
        contactInGroupModel.setIdentity(identity_contactInGroup);
        contactInGroupModel.setGroupUserName(groupUserName_contactInGroup);
        contactInGroupModel.setCacheTime(cacheTime_contactInGroup);
        contactInGroupModel.setHeadUrl(headUrl_contactInGroup);
        contactInGroupModel.setGroupUserNick(groupUserNick_contactInGroup);
        contactInGroupModel.setNick(nick_contactInGroup);
        return contactInGroupModel;
    }

    /**
     * 查询群组成员及其联系人数据
     * @param contactInGroup 要查询的contactInGroup对象
     * @return 返回联系人到群组成员的映射，无结果或出错时返回null
     */
    public HashMap<Contact, ContactInGroup> queryJoinContacts(ContactInGroup contactInGroup, int channelId, int limit, List<GroupUserIdentity> identity) {
        // A LinkedHashMap keeps row order when iterating and still satisfies the declared HashMap
        // type.
        HashMap<Contact, ContactInGroup> contactList = new LinkedHashMap<Contact, ContactInGroup>();
        StringBuffer selectStr = null;
        StringBuffer errorInfo = new StringBuffer();
        if (contactInGroup == null) {
            AmpLog.Loge(TAG, "query error: contactInGroup is null");
            return null;
        } else {
            // owner或owner_id存在其中一个才能查询
            if (TextUtils.isEmpty(contactInGroup.getOwnerId()) && TextUtils.isEmpty(contactInGroup.getOwner())) {
                errorInfo.append("owner and owner_id are both null;");
            }
            if (errorInfo.length() > 0) {
                AmpLog.Loge(TAG, "query error:", errorInfo.toString());
                return null;// 存在查询失败的原因，直接返回
            }
        }
        selectStr = new StringBuffer();
        // Columns that exist in both tables are given aliases built from the table name plus the
        // column, such as contactInGroupid and contactid, so the cursor can tell them apart. The
        // trailing * adds every column of both tables, and names read below without a prefix, such
        // as account or identity, come from it.
        selectStr.append("select ")
                // 给同名的列添加前缀，去掉重复的列
                .append(getTableName() + ".id as " + getTableName() + "id,")
                .append("contact" + ".id as " + "contact" + "id,")
                .append(getTableName() + ".create_time as " + getTableName() + "create_time,")
                .append("contact" + ".create_time as " + "contact" + "create_time,")
                .append(getTableName() + ".modify_time as " + getTableName() + "modify_time,")
                .append("contact" + ".modify_time as " + "contact" + "modify_time,")
                .append(getTableName() + ".server_version as " + getTableName() + "server_version,")
                .append("contact" + ".server_version as " + "contact" + "server_version,")
                .append(getTableName() + ".col1 as " + getTableName() + "col1,")
                .append("contact" + ".col1 as " + "contact" + "col1,")
                .append(getTableName() + ".col2 as " + getTableName() + "col2,")
                .append("contact" + ".col2 as " + "contact" + "col2,")
                .append(getTableName() + ".owner as " + getTableName() + "owner,")
                .append(getTableName() + ".owner_id as " + getTableName() + "owner_id,")
                .append(getTableName() + ".c_code as " + getTableName() + "c_code,")
                .append(getTableName() + ".user_id as " + getTableName() + "user_id,")
                .append("* from ").append(getTableName()).append(" left join ").append("contact").append(" on ")
                .append(getTableName()+".user_id="+"contact"+".user_id").append(" and ");
        //条件拼装为sql语句
        if(!TextUtils.isEmpty(contactInGroup.getOwner())){
            // The join condition matches on user_id and the owner columns. With both owner and
            // ownerId given it becomes contactInGroup.user_id=contact.user_id and (
            // contactInGroup.owner=contact.owner or contactInGroup.owner_id=contact.owner_id ).
            // The parentheses stop the OR from escaping the user_id condition. With only one of
            // them given, no parentheses are written.
            if(!TextUtils.isEmpty(contactInGroup.getOwnerId()))
                selectStr.append("( ");
            selectStr.append(getTableName()+"."+"owner"+"="+"contact"+"."+"owner");
        }
        if(!TextUtils.isEmpty(contactInGroup.getOwnerId())){
            if(!TextUtils.isEmpty(contactInGroup.getOwner())){
                selectStr.append(" or ");
            }
            selectStr.append(getTableName()+"."+"owner_id"+"="+"contact"+"."+"owner_id");
            if(!TextUtils.isEmpty(contactInGroup.getOwner()))
                selectStr.append(" )");
        }
        // The WHERE clause filters member rows. The owner condition always comes first, so the
        // optional clauses below can always start with " and ".
        selectStr.append(" where ");
        if(!TextUtils.isEmpty(contactInGroup.getOwner())){
            selectStr.append(getTableName()+"."+"owner" + "=" + DatabaseUtils.sqlEscapeString(contactInGroup.getOwner()));
        }
        if(!TextUtils.isEmpty(contactInGroup.getOwnerId())){
            selectStr.append(TextUtils.isEmpty(contactInGroup.getOwner()) ? "" : " and ");
            selectStr.append(getTableName()+"."+"owner_id" + "=" + DatabaseUtils.sqlEscapeString(contactInGroup.getOwnerId()));
        }
        // Unlike the single-row query, c_code is optional here; leaving it empty returns members
        // across all groups of that owner.
        if(!TextUtils.isEmpty(contactInGroup.getCcode())){
            selectStr.append(" and " + getTableName()+"."+"c_code" + "=" + DatabaseUtils.sqlEscapeString(contactInGroup.getCcode()));
        }
        if(contactInGroup.getUserId() > 0){
            selectStr.append(" and " + getTableName() + "." + "user_id" + "='" + contactInGroup.getUserId() + "'");
        }
        // A WHERE condition on a contact column in a left join drops member rows that have no
        // matching contact, because their contact columns are null. So with channelId > 0, only
        // members that have a contact row in that channel remain.
        if(channelId > 0){
            selectStr.append(" and contact.channal_id=" + channelId);
        }

        // 身份限制条件拼装
        if(identity != null && identity.size() > 0){
            selectStr.append(" and ");
            if(identity.size() > 1){
                selectStr.append( "( ");
            }
            for(int i=0;i<identity.size();i++){
                GroupUserIdentity identityTemp = identity.get(i);
                if(identityTemp != null){
                    selectStr.append("identity"  + "='" + identityTemp.code() + "'");
                    if(i<identity.size()-1){
                        selectStr.append(" or ");
                    }
                }
            }
            if(identity.size() > 1){
                selectStr.append( " )");
            }
        }
        // 接口限制查询数量，为0时默认100条
        if(limit == 0){
            limit = 100;
        }
        if(limit > 0) {
            selectStr.append(" limit " + limit);
        }
        AmpLog.Logd(TAG, "query: ", selectStr.toString());
        //查询并将查询结果存入返回的model
        Cursor cursor = null;
        try {
            cursor = DatabaseManager.getInstance().rawQuery(selectStr.toString(), null);
            if(cursor != null) {
                AmpLog.Logd(TAG, "query cursor num is ", cursor.getCount());
                if (cursor.moveToFirst()) {
                    do {
                        // 解析ContactInGroup查询字段
                        long id_contactInGroup = cursor.getLong(cursor.getColumnIndex(getTableName() + "id"));
                        long createTime_contactInGroup = cursor.getLong(cursor.getColumnIndex(getTableName() + "create_time"));
                        long modifyTime_contactInGroup = cursor.getLong(cursor.getColumnIndex(getTableName() + "modify_time"));
                        long serverVersion_contactInGroup = cursor.getLong(cursor.getColumnIndex(getTableName() + "server_version"));
                        String owner_contactInGroup = cursor.getString(cursor.getColumnIndex(getTableName() + "owner"));
                        String ownerId_contactInGroup = cursor.getString(cursor.getColumnIndex(getTableName() + "owner_id"));
                        String ccode_contactInGroup = cursor.getString(cursor.getColumnIndex(getTableName() + "c_code"));
                        long userId_contactInGroup = cursor.getLong(cursor.getColumnIndex(getTableName() + "user_id"));

                        // These columns are read by their plain names from the * part of the
                        // select.
                        String identity_contactInGroup = cursor.getString(cursor.getColumnIndex("identity"));
                        String groupUserName_contactInGroup = cursor.getString(cursor.getColumnIndex("group_user_name"));
                        long cacheTime_contactInGroup = cursor.getLong(cursor.getColumnIndex("cache_time"));
                        String headUrl_contactInGroup = cursor.getString(cursor.getColumnIndex("head_url"));
                        String groupUserNick_contactInGroup = cursor.getString(cursor.getColumnIndex("group_user_nick"));
                        String nick_contactInGroup = cursor.getString(cursor.getColumnIndex("nick"));
                        String col1_contactInGroup = cursor.getString(cursor.getColumnIndex(getTableName() + "col1"));
                        String col2_contactInGroup = cursor.getString(cursor.getColumnIndex(getTableName() + "col2"));

                        //将查询结果构造为返回的model
                        ContactInGroup contactInGroupModel = new ContactInGroup();
                        contactInGroupModel.setId(id_contactInGroup);
                        contactInGroupModel.setOwner(owner_contactInGroup);
                        contactInGroupModel.setOwnerId(ownerId_contactInGroup);
                        contactInGroupModel.setCreateTime(createTime_contactInGroup);
                        contactInGroupModel.setModifyTime(modifyTime_contactInGroup);
                        contactInGroupModel.setServerVersion(serverVersion_contactInGroup);
                        contactInGroupModel.setCcode(ccode_contactInGroup);
                        contactInGroupModel.setUserId(userId_contactInGroup);
                        contactInGroupModel.setIdentity(identity_contactInGroup);
                        contactInGroupModel.setGroupUserName(groupUserName_contactInGroup);
                        contactInGroupModel.setCacheTime(cacheTime_contactInGroup);
                        contactInGroupModel.setHeadUrl(headUrl_contactInGroup);
                        contactInGroupModel.setGroupUserNick(groupUserNick_contactInGroup);
                        contactInGroupModel.setNick(nick_contactInGroup);
                        contactInGroupModel.setCol1(col1_contactInGroup);
                        contactInGroupModel.setCol2(col2_contactInGroup);
                        AmpLog.Logd(TAG, "query contactInGroup info: ", contactInGroupModel.toString());
                        // 解析Contact查询字段
                        Contact contact = new Contact();
                        // For a member with no matching contact row, these contact columns come
                        // back null, yet a Contact object is still built and returned as the key.
                        long id_contact = cursor.getLong(cursor.getColumnIndex("contactid"));
                        long createTime_contact = cursor.getLong(cursor.getColumnIndex("contactcreate_time"));
                        long modifyTime_contact = cursor.getLong(cursor.getColumnIndex("contactmodify_time"));
                        long serverVersion_contact = cursor.getLong(cursor.getColumnIndex("contactserver_version"));
                        String account_contact = cursor.getString(cursor.getColumnIndex("account"));
                        int accountType_contact = cursor.getInt(cursor.getColumnIndex("account_type"));
                        String displayName_contact = cursor.getString(cursor.getColumnIndex("display_name"));
                        String headImg_contact = cursor.getString(cursor.getColumnIndex("head_img"));
                        long cacheTime_contact = cursor.getLong(cursor.getColumnIndex("cache_time"));
                        String actionUrl_contact = cursor.getString(cursor.getColumnIndex("action_url"));
                        int friend_contact = cursor.getInt(cursor.getColumnIndex("friend"));
                        String phone_num_contact = cursor.getString(cursor.getColumnIndex("phone_num"));
                        String spell_contact = cursor.getString(cursor.getColumnIndex("spells"));
                        String col1_contact = cursor.getString(cursor.getColumnIndex("contactcol1"));
                        String col2_contact = cursor.getString(cursor.getColumnIndex("contactcol2"));
                        String ccode_contact = cursor.getString(cursor.getColumnIndex("c_code"));
                        contact.setAccount(account_contact);
                        contact.setAccountType(accountType_contact);
                        contact.setId(id_contact);
                        contact.setCreateTime(createTime_contact);
                        contact.setModifyTime(modifyTime_contact);
                        contact.setServerVersion(serverVersion_contact);
                        contact.setDisplayName(displayName_contact);
                        contact.setHeadImg(headImg_contact);
                        contact.setCacheTime(cacheTime_contact);
                        // user_id, owner and owner_id for the Contact are taken from the member
                        // row, so the Contact carries the member's identifiers even when the
                        // contact side of the join is empty.
                        contact.setUserId(userId_contactInGroup);
                        contact.setCcode(ccode_contact);
                        contact.setActionUrl(actionUrl_contact);
                        contact.setFriend(friend_contact);
                        contact.setPhoneNum(phone_num_contact);
                        contact.setSpells(spell_contact);
                        // The contact's col1 holds JSON that fastjson parses into ContactExtra. An
                        // empty value leaves the extra unset. Malformed JSON throws into the catch
                        // below, which makes the whole call return null rather than a partial map.
                        if(!TextUtils.isEmpty(col1_contact)){
                            contact.setContactExtra(JSONObject.parseObject(col1_contact,ContactExtra.class));
                        }
                        contact.setCol2(col2_contact);
                        contact.setOwner(owner_contactInGroup);
                        contact.setOwnerId(ownerId_contactInGroup);
                        // Channel comes from the argument, not from the row, so with channelId 0
                        // every Contact carries 0.
                        contact.setChannelID(channelId);
                        AmpLog.Logd(TAG, "query contact info: ", contact.toString());
                        // Keys are Contact objects. If two rows yield Contacts that compare equal,
                        // the later member replaces the earlier value, and the key keeps its
                        // original position in the map.
                        contactList.put(contact,contactInGroupModel);
                    } while (cursor.moveToNext());
                    // Returning inside the try still runs the finally block, so the cursor is
                    // closed.
                    return contactList;
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
            AmpLog.Loge(TAG, "query error: ", e.getMessage(), ":", contactInGroup.toString());
            return null;
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        // 无查询结果时返回null
        return null;
    }

    /**
     * 更新ContactInGroup数据，参数ContactInGroup对象
     * @param contactInGroup
     * @return
     */
    public boolean update(ContactInGroup contactInGroup){
        return update(contactInGroup, true);
    }
    /**
     * 更新ContactInGroup数据，参数ContactInGroup对象
     * @param contactInGroup
     * @param strict 是否要求c_code不为空
     * @return
     */
    public boolean update(ContactInGroup contactInGroup, boolean strict){
        long result = 0;
        StringBuffer errorInfo = new StringBuffer();
        if(contactInGroup == null){
            AmpLog.Loge(TAG, "update error: contactInGroup is null");
            return false;
        }else {
            if(TextUtils.isEmpty(contactInGroup.getCcode()) && strict){
                errorInfo.append("c_code is null;");
            }
            //owner或owe_id不能为空
            if(TextUtils.isEmpty(contactInGroup.getOwner()) && TextUtils.isEmpty(contactInGroup.getOwnerId())){
                errorInfo.append("owner and owner_id are both null;");
            }
            if(errorInfo.length() > 0){
                AmpLog.Loge(TAG, "update error:",errorInfo.toString());
                return false;// 存在更新失败的原因，直接返回
            }
        }
        ContentValues initialValues = new ContentValues();
        // modify_time, server_version, cache_time and head_url are written only when the model's
        // change flags are set. identity must be non-empty. The three name fields are written
        // whenever they are non-null, so passing "" clears a stored name.
        if(contactInGroup.isModifyTimeChange())
            initialValues.put("modify_time", contactInGroup.getModifyTime());
        if(contactInGroup.isServerVersionChange())
            initialValues.put("server_version", contactInGroup.getServerVersion());
        if(!TextUtils.isEmpty(contactInGroup.getIdentity()))
            initialValues.put("identity", contactInGroup.getIdentity());
        if(contactInGroup.getGroupUserName() != null)
            initialValues.put("group_user_name", contactInGroup.getGroupUserName());
        if(contactInGroup.getGroupUserNick() != null)
            initialValues.put("group_user_nick", contactInGroup.getGroupUserNick());
        if(contactInGroup.getNick() != null)
            initialValues.put("nick", contactInGroup.getNick());
        if(contactInGroup.isCacheTimeChange())
            initialValues.put("cache_time", contactInGroup.getCacheTime());
        if(contactInGroup.isHeadUrlChange())
            initialValues.put("head_url", contactInGroup.getHeadUrl());

        try {
            String whereStr = "";
            // Validation ensures at least one owner condition exists, so whereStr never begins
            // with " and ".
            if(!TextUtils.isEmpty(contactInGroup.getOwner())){
                whereStr +=  "owner" +"=" + DatabaseUtils.sqlEscapeString(contactInGroup.getOwner());
            }
            if(!TextUtils.isEmpty(contactInGroup.getOwnerId())){
                whereStr +=  TextUtils.isEmpty(contactInGroup.getOwner()) ? "" : " and ";
                whereStr += "owner_id" + "=" + DatabaseUtils.sqlEscapeString(contactInGroup.getOwnerId());
            }
            if(contactInGroup.getUserId() > 0){
                // The trailing space only separates this clause from the next one; the id is a
                // long, so the quoted value needs no escaping.
                whereStr += " and " + "user_id" + "='" + contactInGroup.getUserId() + "' ";
            }
            if(!TextUtils.isEmpty(contactInGroup.getCcode())){
                whereStr += " and " + "c_code" + "=" + DatabaseUtils.sqlEscapeString(contactInGroup.getCcode());
            }
            AmpLog.Logd(TAG, "update string: ",whereStr.toString());
            result = DatabaseManager.getInstance().update(getTableName(), initialValues,
                    whereStr, null);
            // Zero matched rows is reported as failure.
            if(result == 0){
                AmpLog.Loge(TAG, " update fail：", result+"", ":",contactInGroup.toString());
                return false;
            }
            AmpLog.Logd(TAG, " update success：", result, ":",contactInGroup.toString());
            return true;
        }catch(Exception e) {
            e.printStackTrace();
            AmpLog.Loge(TAG, "update exception", e.getMessage(), ":",contactInGroup.toString());
            return false;
        }
    }

    /**
     * 批量更新ContactInGroup数据，参数ContactInGroup对象
     * @param contactInGroups 批量更新列表
     * @return
     */
    public boolean updateBatch(List<ContactInGroup> contactInGroups){
        if(contactInGroups != null){
            List<ContentValues> list = new ArrayList<ContentValues>();
            List<String> wlist = new ArrayList<String>();
            for(ContactInGroup contactInGroup: contactInGroups){
                if(contactInGroup != null){
                    // Non-strict mode is not available here; c_code is always required per entry.
                    if(!TextUtils.isEmpty(contactInGroup.getCcode())
                            && (!TextUtils.isEmpty(contactInGroup.getOwner()) || !TextUtils.isEmpty(contactInGroup.getOwnerId()))){
                        ContentValues initialValues = new ContentValues();
                        if(contactInGroup.isModifyTimeChange())
                            initialValues.put("modify_time", contactInGroup.getModifyTime());
                        if(contactInGroup.isServerVersionChange())
                            initialValues.put("server_version", contactInGroup.getServerVersion());
                        if(!TextUtils.isEmpty(contactInGroup.getIdentity()))
                            initialValues.put("identity", contactInGroup.getIdentity());
                        if(contactInGroup.getGroupUserName() != null)
                            initialValues.put("group_user_name", contactInGroup.getGroupUserName());
                        if(contactInGroup.getGroupUserNick() != null)
                            initialValues.put("group_user_nick", contactInGroup.getGroupUserNick());
                        if(contactInGroup.getNick() != null)
                            initialValues.put("nick", contactInGroup.getNick());
                        if(contactInGroup.isCacheTimeChange())
                            initialValues.put("cache_time", contactInGroup.getCacheTime());
                        if(contactInGroup.isHeadUrlChange())
                            initialValues.put("head_url", contactInGroup.getHeadUrl());
                        // The values are added in the same branch as the matching whereStr below,
                        // which keeps the two lists the same length and aligned by index.
                        list.add(initialValues);
                        String whereStr = "";
                        if(!TextUtils.isEmpty(contactInGroup.getOwner())){
                            whereStr +=  "owner" +"=" + DatabaseUtils.sqlEscapeString(contactInGroup.getOwner());
                        }
                        if(!TextUtils.isEmpty(contactInGroup.getOwnerId())){
                            whereStr +=  TextUtils.isEmpty(contactInGroup.getOwner()) ? "" : " and ";
                            whereStr += "owner_id" + "=" + DatabaseUtils.sqlEscapeString(contactInGroup.getOwnerId());
                        }
                        if(contactInGroup.getUserId() > 0){
                            whereStr += " and " + "user_id" + "='" + contactInGroup.getUserId() + "' ";
                        }
                        if(!TextUtils.isEmpty(contactInGroup.getCcode())) {
                            whereStr += " and " + "c_code" + "=" + DatabaseUtils.sqlEscapeString(contactInGroup.getCcode());
                        }
                        // Each clause is built exactly as in update, so a single update and a
                        // batched update of the same model target the same rows.
                        wlist.add(whereStr);
                        AmpLog.Logd(TAG, "update string: ",whereStr.toString());
                    }
                }
            }
            try{
                // Both lists go to DatabaseManager in one call; it decides how the pairs are
                // applied and what success means.
                boolean isSucc = DatabaseManager.getInstance().updateBatch(getTableName(), list, wlist);
                AmpLog.Loge(TAG, isSucc ? " updateBatch success": "updateBatch failed");
                return isSucc;
            }catch(Exception e){
                e.printStackTrace();
                AmpLog.Loge(TAG, "updateBatch exception", e.getMessage());
                return false;
            }
        }
        // Reached only for a null input, which is treated as nothing to do.
        return true;
    }
    /**
     * 获取当前数据表名称
     * @return
     */
    protected String getTableName() {
        return "contactInGroup";
    }
}
