package com.taobao.wireless.amp.im.api.model;

import com.taobao.wireless.amp.im.api.annotation.DescribeField;
import com.taobao.wireless.amp.im.api.annotation.Id;
import com.taobao.wireless.amp.im.api.annotation.Sort;

import java.util.List;

/**
 * A call of a method of a server bean over the "im" service. paramTypeList holds the ParamType
 * codes of paramValueList, index by index, so the binary envelope knows how to read the values.
 */
@Id(3L)
public class RPCData {
	@Sort(1)
	public String beanId;

	@Sort(2)
	public String methodName;

	@Sort(3)
	@DescribeField(4)
	public List<Integer> paramTypeList;

	@Sort(4)
	public List<Object> paramValueList;

	public String getBeanId() {
		return beanId;
	}

	public void setBeanId(String beanId) {
		this.beanId = beanId;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public List<Integer> getParamTypeList() {
		return paramTypeList;
	}

	public void setParamTypeList(List<Integer> paramTypeList) {
		this.paramTypeList = paramTypeList;
	}

	public List<Object> getParamValueList() {
		return paramValueList;
	}

	public void setParamValueList(List<Object> paramValueList) {
		this.paramValueList = paramValueList;
	}
}
