/*
 * Static registry from action name to flow. getStatus and execute look up the flow for an action
 * and forward to it, so a flow registered under several actions tracks each one separately.
 * Unregistered actions report NONE, and execute does nothing for them.
 */
package com.alibaba.android.initscheduler;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class InitScheduler {
	private static HashMap<String, InitFlow> flowMap = new HashMap<String, InitFlow>();
	
	/**
	 * Registering again for the same action replaces the earlier flow.
	 */
	public static void registerInitFlow(String action, InitFlow flow){
		if(!TextUtils.isEmpty(action) && flow != null){
			flowMap.put(action, flow);
		}
	}
	
	public static void registerInitFlow(Map<String, InitFlow> initFlowMap){
		if(initFlowMap != null){
			flowMap.putAll(initFlowMap);
		}
	}
	
	public static InitStatus getStatus(String action){
		InitFlow flow = flowMap.get(action);
		if(flow != null){
			return flow.getStatus(action);
		}
		return InitStatus.NONE;
	}
	
	public static void execute(String action){
		if(action != null){
			InitFlow flow = flowMap.get(action);
			if(flow != null){
				flow.execute(action);
			}	
		}
	}
}
