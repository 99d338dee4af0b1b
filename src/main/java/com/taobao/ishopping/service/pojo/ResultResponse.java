/*
 * Adds one boolean outcome flag to the fields inherited from BaseInfo.
 */
package com.taobao.ishopping.service.pojo;

import com.taobao.ishopping.biz.mtop.base.BaseInfo;

/**
 * mtop服务响应返回通用结构
 */
public class ResultResponse extends BaseInfo {
	
	public boolean result;
}
