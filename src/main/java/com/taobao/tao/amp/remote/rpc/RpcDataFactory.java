/*
 * Builds RPCData call descriptors for methods on chatroomService and msgCacheService. Each builder
 * first checks its inputs and returns null if they fail, so callers must check for null. On
 * success it sets a bean id and a method name, plus two parallel lists: one of ParamType codes and
 * one of values, whose entries must line up position by position. generateDataId makes a string id
 * from the current time and a random int.
 */
package com.taobao.tao.amp.remote.rpc;

import android.text.TextUtils;

import com.taobao.wireless.amp.im.api.enu.ParamType;
import com.taobao.wireless.amp.im.api.model.RPCData;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RpcDataFactory {
	/**
	 * Returns null when ccode is null or empty, or when userId is zero or negative. For example,
	 * userId 0 yields null. Otherwise the lists are String then Long, matching ccode then userId.
	 */
	public static RPCData getHeartBeatRpcData(String ccode, long userId){
		RPCData data = null;
		if (!TextUtils.isEmpty(ccode) && userId > 0) {
			data = new RPCData();
			data.setBeanId("chatroomService");
			data.setMethodName("heartbeat");
			List<Integer> paramTypeList = new ArrayList<Integer>();
			paramTypeList.add(ParamType.String.code());
			paramTypeList.add(ParamType.Long.code());
			data.setParamTypeList(paramTypeList);
			List<Object> paramValueList = new ArrayList<Object>();
			paramValueList.add(ccode);
			paramValueList.add(userId);
			data.setParamValueList(paramValueList);
		}
		return data;
	}
	
	/**
	 * Same checks and parameter layout as the heartbeat builder; only the method name differs.
	 */
	public static RPCData getStopHeartBeatRpcData(String ccode, long userId){
		RPCData data = null;
		if (!TextUtils.isEmpty(ccode) && userId > 0) {
			data = new RPCData();
			data.setBeanId("chatroomService");
			data.setMethodName("stopheartbeat");
			List<Integer> paramTypeList = new ArrayList<Integer>();
			paramTypeList.add(ParamType.String.code());
			paramTypeList.add(ParamType.Long.code());
			data.setParamTypeList(paramTypeList);
			List<Object> paramValueList = new ArrayList<Object>();
			paramValueList.add(ccode);
			paramValueList.add(userId);
			data.setParamValueList(paramValueList);
		}
		return data;
	}
	
	/**
	 * Unlike the heartbeat builders, this accepts msgId 0. The order is also Long then String, so
	 * msgId comes before ccode in both lists.
	 */
	public static RPCData getMessageListRpcData(String ccode, long msgId){
		RPCData data = null;
		if (!TextUtils.isEmpty(ccode) && msgId >= 0) {
			data = new RPCData();
			data.setBeanId("msgCacheService");
			data.setMethodName("getMessageList");
			List<Integer> paramTypeList = new ArrayList<Integer>();
			paramTypeList.add(ParamType.Long.code());
			paramTypeList.add(ParamType.String.code());
			data.setParamTypeList(paramTypeList);
			List<Object> paramValueList = new ArrayList<Object>();
			paramValueList.add(msgId);
			paramValueList.add(ccode);
			data.setParamValueList(paramValueList);
		}
		return data;
	}
	
	/**
	 * Accepts a count of zero and rejects negatives. The parameter order is String then Long, so
	 * ccode comes before count.
	 */
	public static RPCData getAddCountRpcData(String ccode, long count){
		RPCData data = null;
		if (!TextUtils.isEmpty(ccode) && count >= 0) {
			data = new RPCData();
			data.setBeanId("msgCacheService");
			data.setMethodName("addCount");
			List<Integer> paramTypeList = new ArrayList<Integer>();
			paramTypeList.add(ParamType.String.code());
			paramTypeList.add(ParamType.Long.code());
			data.setParamTypeList(paramTypeList);
			List<Object> paramValueList = new ArrayList<Object>();
			paramValueList.add(ccode);
			paramValueList.add(count);
			data.setParamValueList(paramValueList);
		}
		return data;
	}
	
	/**
	 * Concatenates epoch milliseconds with a signed random int. For example, 1000 and -42 give
	 * "1000-42". Two calls in the same millisecond collide only if their random values match.
	 */
	public static String generateDataId() {
        return System.currentTimeMillis() + "" + new Random().nextInt();
    }
}
