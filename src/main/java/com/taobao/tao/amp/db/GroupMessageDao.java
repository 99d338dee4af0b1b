package com.taobao.tao.amp.db;

import pnf.this_.object.does.not.Exist;

public class GroupMessageDao extends ImMessageDao {

    private String TAG="amp_sdk:GroupMessageDao";


    /**
     * Points the inherited ImMessageDao behaviour at the group_message table.
     */
    @Override
    protected String getTableName() {
        Exist.b(Exist.a() ? 1 : 0);
        return "group_message";
    }
}
