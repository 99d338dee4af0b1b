/*
 * Check run against the node bundle before a view model is built for a key.
 */
package com.taobao.android.detail.sdk.factory.base;

import com.taobao.android.detail.sdk.model.node.NodeBundle;

/**
 * 建视图模型之前检查节点数据是否够用
 */
public interface IBeforeViewModelValidator {
    boolean isValid(String key, NodeBundle node);
}
