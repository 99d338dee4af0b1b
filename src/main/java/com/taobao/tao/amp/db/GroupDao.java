/*
 * Stores and reads group records in the im_group table through the shared DatabaseManager. add
 * needs a dynamic name, a c_code and an owner or owner id; query and update need the c_code and an
 * owner or owner id. Those same fields form the bound where clause that selects rows. Lists such
 * as check-in types and member ids are stored as comma-joined strings and split back when read,
 * and the notice is stored as JSON. Failures are logged and reported as false or null instead of
 * thrown.
 */
package com.taobao.tao.amp.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.amp.db.model.Group;
import com.taobao.tao.amp.db.model.GroupNotice;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds no data state; each call reaches the database through DatabaseManager.getInstance, so
 * instances can be created freely.
 */
public class GroupDao {

    private String TAG="amp_sdk:GroupDao";

    /**
     * Inserts a new row with every field of the group and returns true when a row id comes back. A
     * rejected group is logged with all missing fields at once, such as "dynamic_name is
     * null;c_code is null;".
     */
    public boolean add(Group groupModel) {
        boolean result = false;
        StringBuffer errorStrBuffer = new StringBuffer();
        if (groupModel == null) {
            AmpLog.Loge(TAG, "add error: group is null");
            return result;
        } else {
            if (TextUtils.isEmpty(groupModel.getDynamicName())) {
                errorStrBuffer.append("dynamic_name is null;");
            }
            if (TextUtils.isEmpty(groupModel.getOwner()) && TextUtils.isEmpty(groupModel.getOwnerId())) {
                errorStrBuffer.append("owner and owner_id are both null;");
            }
            if (TextUtils.isEmpty(groupModel.getCcode())) {
                errorStrBuffer.append("c_code is null;");
            }
            if (errorStrBuffer.length() > 0) {
                AmpLog.Loge(TAG, "add error:", errorStrBuffer.toString());
                return result;
            }
        }

        ContentValues values = new ContentValues();
        values.put("create_time", groupModel.getCreateTime());
        values.put("modify_time", groupModel.getModifyTime());
        values.put("server_version", groupModel.getServerVersion());
        values.put("owner", groupModel.getOwner());
        values.put("owner_id", groupModel.getOwnerId());
        values.put("group_summary", groupModel.getSummary());
        values.put("group_count", groupModel.getGroupCount());
        values.put("col1", groupModel.getCol1());
        values.put("col2", groupModel.getCol2());
        values.put("c_code", groupModel.getCcode());
        values.put("name", groupModel.getName());
        values.put("group_tag", groupModel.getTag());
        values.put("dynamic_name", groupModel.getDynamicName());
        values.put("head_url", groupModel.getHeadUrl());
        // Stored as JSON text that query parses back into a GroupNotice.
        values.put("notice", JSON.toJSONString(groupModel.getNotice()));
        if (groupModel.getCheckinTypeList() != null && groupModel.getCheckinTypeList().size() > 0) {
            values.put("checkin_type_list", TextUtils.join(",", groupModel.getCheckinTypeList()));
        } else {
            // A null or empty list is stored as "0", so query reads it back as the one-element
            // list ["0"] rather than an empty list.
            values.put("checkin_type_list", "0");
        }
        values.put("type", groupModel.getType());
        // Member ids become one comma-separated string, which query splits back with the matching
        // AmpSdkUtil call.
        values.put("user_id_list", AmpSdkUtil.convertLongArrayToStringWithSep(groupModel.getUserIdList(), ","));
        values.put("cache_time", groupModel.getCacheTime());
        try {
            long ret = DatabaseManager.getInstance().insert("im_group", null, values);
            // -1 is DatabaseManager's value for no row written, which also covers a database that
            // could not be opened.
            if (ret == -1) {
                result = false;
                AmpLog.Loge(TAG, " add fail：", ret + "", ":", groupModel.toString());
            } else {
                result = true;
                AmpLog.Logd(TAG, " add result：", ret, ":", groupModel.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
            AmpLog.Loge(TAG, "add exception", e.getMessage(), ":", groupModel.toString());
        }
        return result;
    }

    /**
     * Deletes the row with the given primary key; 0 is treated as no id. Returns false when no row
     * matched.
     */
    public boolean delete(long id) {
        boolean result = false;
        if (id == 0) {
            AmpLog.Loge(TAG, "deleted error: id is null");
            return result;
        }

        try {
            // The id is a long, so building it into the SQL text adds only a number to the clause.
            String whereClause = "id=" + id;
            long ret = DatabaseManager.getInstance().delete("im_group", whereClause, null);
            if (ret == 0) {
                result = false;
                AmpLog.Loge(TAG, " deleted fail：", ret + "", ":id=", id + "");
            } else {
                result = true;
                AmpLog.Logd(TAG, " deleted success：", ret, ":id=", id);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
            AmpLog.Loge(TAG, "deleted exception", e.getMessage(), ":id=", id + "");
        }
        return result;

    }

    /**
     * Returns the groups matching the owner, owner id and c_code, at most limit rows; a limit of 0
     * means 100 and a negative limit means no limit. It returns null, not an empty list, for
     * invalid input, no matches, an unavailable database or any error.
     */
    public List<Group> query(Group group, int limit) {
        List<Group> list = new ArrayList<Group>();

        StringBuffer errorStrBuffer = new StringBuffer();
        if (group == null) {
            AmpLog.Loge(TAG, "query error: group is null");
            return null;
        } else {
            if (TextUtils.isEmpty(group.getOwner()) && TextUtils.isEmpty(group.getOwnerId())) {
                errorStrBuffer.append("owner and owner_id are both null;");
            }
            if (TextUtils.isEmpty(group.getCcode())) {
                errorStrBuffer.append("c_code is null;");
            }
            if (errorStrBuffer.length() > 0) {
                AmpLog.Loge(TAG, "query error:", errorStrBuffer.toString());
                return null;
            }
        }

        StringBuffer selectStrBuffer = new StringBuffer();
        selectStrBuffer.append("select * from ")
                .append("im_group")
                .append(" where ");

        // values are bound as arguments instead of being written into the SQL
        List<String> selectionArgs = new ArrayList<String>();
        // Placeholders and selectionArgs must be appended in the same order, because SQLite binds
        // the arguments by position.
        if (!TextUtils.isEmpty(group.getOwner())) {
            selectStrBuffer.append("owner=?");
            selectionArgs.add(group.getOwner());
        }
        if (!TextUtils.isEmpty(group.getOwnerId())) {
            // owner_id is joined with "and" only when an owner condition was written before it.
            if (!TextUtils.isEmpty(group.getOwner())) {
                selectStrBuffer.append(" and ");
            }
            selectStrBuffer.append("owner_id=?");
            selectionArgs.add(group.getOwnerId());
        }

        // Validation guarantees a c_code and at least one owner condition before it, so the
        // leading "and" always joins something. For owner "a", no owner id, c_code "c" and limit 0
        // the SQL is select * from im_group where owner=? and c_code=? limit 100 with arguments a
        // and c.
        if (!TextUtils.isEmpty(group.getCcode())) {
            selectStrBuffer.append(" and c_code=?");
            selectionArgs.add(group.getCcode());
        }

        if (limit == 0) {
            limit = 100;
        }
        // Only a positive limit is appended; a negative one leaves the query unbounded.
        if (limit > 0) {
            selectStrBuffer.append(" limit " + limit);
        }
        AmpLog.Logd(TAG, "query: ", selectStrBuffer.toString());
        Cursor cursor = null;
        try {
            cursor = DatabaseManager.getInstance().rawQuery(selectStrBuffer.toString(),
                    selectionArgs.toArray(new String[selectionArgs.size()]));
            if (cursor != null) {
                AmpLog.Logd(TAG, "query cursor num is ", cursor.getCount());
                // moveToFirst is false for an empty result, which leads to the null return below.
                if (cursor.moveToFirst()) {
                    do {
                        // Columns are looked up by name, so the order of the select * columns does
                        // not matter.
                        long id = cursor.getLong(cursor.getColumnIndex("id"));
                        String owner = cursor.getString(cursor.getColumnIndex("owner"));
                        String ownerId = cursor.getString(cursor.getColumnIndex("owner_id"));
                        long createTime = cursor.getLong(cursor.getColumnIndex("create_time"));
                        long modifyTime = cursor.getLong(cursor.getColumnIndex("modify_time"));
                        long serverVersion = cursor.getLong(cursor.getColumnIndex("server_version"));
                        String col1 = cursor.getString(cursor.getColumnIndex("col1"));
                        String col2 = cursor.getString(cursor.getColumnIndex("col2"));
                        String summary = cursor.getString(cursor.getColumnIndex("group_summary"));
                        long groupCount = cursor.getLong(cursor.getColumnIndex("group_count"));
                        String c_code = cursor.getString(cursor.getColumnIndex("c_code"));
                        String name = cursor.getString(cursor.getColumnIndex("name"));
                        String dynamicName=cursor.getString(cursor.getColumnIndex("dynamic_name"));
                        String headUrl=cursor.getString(cursor.getColumnIndex("head_url"));
                        String notice=cursor.getString(cursor.getColumnIndex("notice"));
                        String checkinTypeList = cursor.getString(cursor.getColumnIndex("checkin_type_list"));
                        String type = cursor.getString(cursor.getColumnIndex("type"));
                        String strList=cursor.getString(cursor.getColumnIndex("user_id_list"));
                        long cacheTime=cursor.getLong(cursor.getColumnIndex("cache_time"));
                        String groupTag = cursor.getString(cursor.getColumnIndex("group_tag"));

                        Group resGroup = new Group();
                        resGroup.setId(id);
                        resGroup.setOwner(owner);
                        resGroup.setOwnerId(ownerId);
                        resGroup.setCreateTime(createTime);
                        resGroup.setModifyTime(modifyTime);
                        resGroup.setServerVersion(serverVersion);
                        resGroup.setCol1(col1);
                        resGroup.setCol2(col2);
                        resGroup.setSummary(summary);
                        resGroup.setGroupCount(groupCount);
                        resGroup.setCcode(c_code);
                        resGroup.setName(name);
                        resGroup.setDynamicName(dynamicName);
                        resGroup.setHeadUrl(headUrl);
                        // Reverses the JSON written by add and update back into a GroupNotice.
                        resGroup.setNotice(JSON.parseObject(notice, GroupNotice.class));
                        resGroup.setType(type);
                        if(!TextUtils.isEmpty(checkinTypeList)){
                            // Arrays.asList returns a fixed-size list, so adding to or removing
                            // from the group's check-in list later throws
                            // UnsupportedOperationException.
                            List<String> checkinTypeArray = Arrays.asList(checkinTypeList.split(","));
                            resGroup.setCheckinTypeList(checkinTypeArray);
                        }
                        // Splits the comma-joined member ids written by add back into the group's
                        // id array.
                        resGroup.setUserIdList(AmpSdkUtil.convertStringToLongArrayWithSep(strList,","));
                        resGroup.setCacheTime(cacheTime);
                        resGroup.setTag(groupTag);
                        list.add(resGroup);
                        AmpLog.Logd(TAG, "query info: ", resGroup.toString());
                    } while (cursor.moveToNext());
                } else {
                    list = null;
                }
            } else {
                list = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
            AmpLog.Loge(TAG, "query error: ", e.getMessage(), ":", group.toString());
        } finally {
            // Closes the cursor on every path, including after an exception, since rawQuery hands
            // ownership to the caller.
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Writes only the fields that the group marks as changed or holds non-empty values for, to the
     * rows matching its owner, owner id and c_code. Returns true when at least one row changed.
     */
    public boolean update(Group group) {
        boolean result = false;

        StringBuffer errorStrBuffer = new StringBuffer();
        if (group == null) {
            AmpLog.Loge(TAG, "update error: group is null");
            return result;
        } else {
            if (TextUtils.isEmpty(group.getCcode())) {
                errorStrBuffer.append("c_code is null;");
            }
            if (TextUtils.isEmpty(group.getOwner()) && TextUtils.isEmpty(group.getOwnerId())) {
                errorStrBuffer.append("owner and owner_id are both null;");
            }
            if (errorStrBuffer.length() > 0) {
                AmpLog.Loge(TAG, "update error:", errorStrBuffer.toString());
                return result;
            }
        }

        ContentValues values = new ContentValues();
        // Change flags let a caller update one field without overwriting others with defaults; a
        // group with only its name changed sends just the name column.
        if (group.isModifyTimeChange()) {
            values.put("modify_time", group.getModifyTime());
        }
        if (group.isServerVersionChange()) {
            values.put("server_version", group.getServerVersion());
        }
        if (group.isNameChange()) {
            values.put("name", group.getName());
        }
        if (group.isTagChange()) {
            values.put("group_tag", group.getTag());
        }
        if (group.isHeadUrlChange()) {
            values.put("head_url", group.getHeadUrl());
        }
        // These fields are chosen by emptiness instead of a change flag, so update can set them
        // but never clear them to empty.
        if (!TextUtils.isEmpty(group.getDynamicName())) {
            values.put("dynamic_name", group.getDynamicName());
        }
        // The notice's own change flag decides, so an unchanged notice keeps the stored JSON.
        if (group.getNotice() != null && group.getNotice().isNoticeChage()) {
            values.put("notice", JSON.toJSONString(group.getNotice()));
        }
        if (group.getCheckinTypeList() != null && group.getCheckinTypeList().size() > 0) {
            values.put("checkin_type_list", TextUtils.join(",", group.getCheckinTypeList()));
        }
        if (!TextUtils.isEmpty(group.getType())) {
            values.put("type", group.getType());
        }
        if (!TextUtils.isEmpty(group.getSummary())) {
            values.put("group_summary", group.getSummary());
        }
        if (group.isUserIdListChange()) {
            values.put("user_id_list", AmpSdkUtil.convertLongArrayToStringWithSep(group.getUserIdList(), ","));
        }
        if(group.isCacheTimeChange()){
            values.put("cache_time", group.getCacheTime());
        }
        if(group.isGroupCountChage()){
            values.put("group_count", group.getGroupCount());
        }
        // If no field was added to values, Android's update throws for empty values and this catch
        // returns false.
        try {
            String whereClause = "";
            // values are bound as arguments instead of being written into the SQL
            List<String> whereArgs = new ArrayList<String>();
            if (!TextUtils.isEmpty(group.getOwner())) {
                whereClause += "owner=?";
                whereArgs.add(group.getOwner());
            }
            if (!TextUtils.isEmpty(group.getOwnerId())) {
                if (!TextUtils.isEmpty(group.getOwner())) {
                    whereClause += " and ";
                }
                whereClause += "owner_id=?";
                whereArgs.add(group.getOwnerId());
            }
            if (!TextUtils.isEmpty(group.getCcode())) {
                // As in query, validation leaves a c_code and an owner condition before this, so
                // the clause is well formed, such as owner_id=? and c_code=? with the owner id and
                // c_code as arguments.
                whereClause += " and c_code=? ";
                whereArgs.add(group.getCcode());
            }

            AmpLog.Logd(TAG, "update string: ", whereClause.toString());
            long ret = DatabaseManager.getInstance().update("im_group", values, whereClause,
                    whereArgs.toArray(new String[whereArgs.size()]));
            // Zero rows changed means no group matched the where clause.
            if (ret == 0) {
                result = false;
                AmpLog.Loge(TAG, " update fail：", ret + "", ":", group.toString());
            } else {
                result = true;
                AmpLog.Logd(TAG, " update success：", ret, ":", group.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
            AmpLog.Loge(TAG, "update exception", e.getMessage(), ":", group.toString());
        }
        return result;
    }

}
