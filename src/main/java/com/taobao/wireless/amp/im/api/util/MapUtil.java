/*
 * Moves data between beans and string-keyed maps through public getter and setter names. beanToMap
 * stores each getXxx result as text, mapToBean parses map values into the few types setters
 * accept, and toThisString gathers into JSON the entries that match no field of a given class.
 * Methods inherited from Object, such as getClass, are skipped by name.
 */
package com.taobao.wireless.amp.im.api.util;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Map 工具类
 *
 */
public class MapUtil {

	private final static String GET_PRE = "get";
	private final static String SET_PRE = "set";
	/**
	 * Used only as a set of Object's public method names, so that getClass and the like are
	 * ignored.
	 */
	private static Map<String, String> objectMethodMap = new HashMap<String, String>();
	static {
		for (Method m : Object.class.getMethods()) {
			objectMethodMap.put(m.getName(), m.getName());
		}
	}

	/**
	 * Bean 转 Map
	 * 
	 * @param bean
	 * @return 
	 */
	public static Map<String, Object> beanToMap(Object bean) {
		Map<String, Object> retMap = new HashMap<String, Object>();
		if (bean != null) {
			for (Method method : bean.getClass().getMethods()) {
				// Only the get prefix is recognized; a method named just get gives a blank name
				// and is skipped.
				if (method.getName().startsWith(GET_PRE)) {
					if (objectMethodMap.get(method.getName()) == null) {
						String fieldName = StringUtil.uncapitalize(StringUtil.substring(method.getName(),
								GET_PRE.length(), method.getName().length()));
						if (StringUtil.isBlank(fieldName)) {
							continue;
						}
						Object returnValue = null;
						try {
							returnValue = method.invoke(bean);
						} catch (Exception e) {
							throw new RuntimeException(e);
						}

						if (returnValue != null) {
							// Values are stored as toString() text, and null results are left out,
							// so the map never holds a null value.
							retMap.put(fieldName, returnValue.toString());
						}
					}
				}
			}
		}
		return retMap;
	}

	/**
	 * Map 转 Bean
	 * 
	 * @param map Map数据
	 * @param clazz 类对象
	 * @return
	 */
	public static <T> T mapToBean(Map<String, Object> map, Class<T> clazz) {
		T t = null;
		if (clazz != null) {
			try {
				// clazz needs an accessible no-argument constructor; any creation failure is
				// rethrown as a RuntimeException.
				t = mapToBean(map, clazz.newInstance());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return t;
	}

	/**
	 * Map 转 Bean
	 * 
	 * @param map Map
	 * @param bean 对象Bean
	 * @return
	 */
	public static <T> T mapToBean(Map<String, Object> map, T bean) {
		if (map != null && bean != null) {
			for (Method method : bean.getClass().getMethods()) {
				if (method.getName().startsWith(SET_PRE)) {
					if (objectMethodMap.get(method.getName()) == null) {
						String fieldName = StringUtil.uncapitalize(StringUtil.substring(method.getName(),
								SET_PRE.length(), method.getName().length()));
						if (StringUtil.isBlank(fieldName)) {
							continue;
						}
						// The key is the text after set, passed through StringUtil.uncapitalize;
						// for setMsgId that text is MsgId.
						Object valueObject = map.get(fieldName);
						if (valueObject != null) {
							Object val = null;
							if (method.getParameterTypes() != null && method.getParameterTypes().length == 1) {
								Class<?> clzz = method.getParameterTypes()[0];
								// Only wrapper types are matched, so a setter taking primitive
								// long or int is skipped. Values are parsed from their text: the
								// Long 5 and the String "5" both give Long 5, while unparsable
								// text throws NumberFormatException.
								if (Long.class.isAssignableFrom(clzz)) {
									val = Long.valueOf(valueObject.toString());
								} else if (String.class.isAssignableFrom(clzz)) {
									val = valueObject.toString();
								} else if (Integer.class.isAssignableFrom(clzz)) {
									val = Integer.valueOf(valueObject.toString());
								} else if (Boolean.class.isAssignableFrom(clzz)) {
									val = Boolean.valueOf(valueObject.toString());
								} else if (BigDecimal.class.isAssignableFrom(clzz)) {
									val = new BigDecimal(valueObject.toString());
								} else {
									continue;
								}
								try {
									method.invoke(bean, val);
								} catch (Exception e) {
									throw new RuntimeException(e);
								}
							}
						}
					}
				}
			}
		}else{
			// A null map or bean gives null.
			bean = null;
		}
		return bean;
	}

	/**
	 * Map 转 字符串类型对象
	 * 
	 * @param data
	 * @param clazz
	 * @return
	 */
	public static String toThisString(Map<String, Object> data,Class<?> clazz){
		// Drops blank keys and every key naming a field that FieldUtil.getField finds on clazz or
		// its superclasses; AMPMessageUtil uses this to keep what a message class cannot hold.
		JSONObject obj = new JSONObject();
		for(String name : data.keySet()){
			if (StringUtil.isBlank(name)) {
				continue;
			}
			Object objVal = data.get(name);
			Field f = FieldUtil.getField(name, clazz);
			if(f == null){
				obj.put(name, objVal);
			}
			
		}
		return obj.toJSONString();
	}
	
}
