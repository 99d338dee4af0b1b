package com.taobao.android.detail.sdk.model.template;

/**
 * 描述页中一个动态组件的模型
 */
public class DescModel {
}
