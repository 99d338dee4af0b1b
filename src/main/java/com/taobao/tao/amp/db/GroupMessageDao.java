/*
 * An ImMessageDao variant that names group_message as its table.
 */
package com.taobao.tao.amp.db;

public class GroupMessageDao extends ImMessageDao {

    private String TAG="amp_sdk:GroupMessageDao";


    @Override
    protected String getTableName() {
        return "group_message";
    }
}
