/*
 * Base for the detail nodes that wrap one JSON object.
 */
package com.taobao.android.detail.sdk.model.node;

import com.alibaba.fastjson.JSONObject;

/**
 * 详情数据节点：由接口返回的一段 json 构造
 */
public class DetailNode {

    protected JSONObject root;

    public DetailNode(JSONObject root) {
        // A null object becomes an empty one, so subclasses can read keys without null checks.
        this.root = root == null ? new JSONObject() : root;
    }
}
