/*
 * Resolves fields of a class by reflection and caches the results per class. getField looks a name
 * up among the fields declared on the class and its superclasses, all made accessible.
 * getSortFieldList returns the fields carrying a positive @Sort value, in ascending order of that
 * value. Both caches are filled lazily without locking, so two threads may build the same entry
 * and the later put wins.
 */
package com.taobao.wireless.amp.im.api.util;

import com.taobao.wireless.amp.im.api.annotation.Sort;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 对象Field工具类
 *
 */
public class FieldUtil {
	
	/**
	 * Per class, field name to Field, across the class and its superclasses.
	 */
	private static Map<Class<?>,Map<String,Field>> clazzMap = new ConcurrentHashMap<Class<?>, Map<String,Field>>();
	private static Map<Class<?>,List<Field>> clazzSortMap = new ConcurrentHashMap<Class<?>, List<Field>>();
	
	/**
	 * 获取Field 对象
	 * 
	 * @param fieldName 字段名
	 * @param clazz 类对象
	 * @return
	 */
	public static Field getField(String fieldName,Class<?> clazz){
		Field field = null;
		if(!StringUtil.isBlank(fieldName) && clazz != null){
			Map<String,Field> fieldMap = clazzMap.get(clazz);
			if(fieldMap == null){
				fieldMap = getFieldMap(clazz, new ConcurrentHashMap<String, Field>(),1);
				clazzMap.put(clazz, fieldMap);
			}
			field = fieldMap.get(fieldName);
		}
		return field;
	}
	
	/**
	 * 获取Field Map
	 * 
	 * @param clazz 类对象
	 * @param fieldMap 
	 * @param i 最大递归次数
	 * @return
	 */
	private static Map<String, Field> getFieldMap(Class<?> clazz,Map<String,Field> fieldMap,int i){
		// i starts at 1, so at most five levels are read, the class and four superclasses;
		// Object's own fields are never included.
		if(!Object.class.equals(clazz) && i <= 5){
			Field[] fields = clazz.getDeclaredFields();
			for(Field f: fields){
				// Subclass fields are stored first, so a name hidden in a subclass keeps the
				// subclass's field.
				if(fieldMap.get(f.getName()) == null){
					f.setAccessible(true);
					fieldMap.put(f.getName(), f);
				}
			}
			return getFieldMap(clazz.getSuperclass(), fieldMap,i + 1);
		}
		return fieldMap;
	}
	
	
	/**
	 * 获取有排序要求（SortAnnotation）的字段列表
	 * 
	 * @param clazz 类对象
	 * @return 以排序要求（SortAnnotation）的字段列表
	 */
	public static <T> List<Field> getSortFieldList(Class<T> clazz){
		List<Field> result = clazzSortMap.get(clazz);
		if(result == null){
			Map<String, Field> fields = getFieldMap(clazz, new ConcurrentHashMap<String, Field>(), 1);
			result = new ArrayList<Field>();
			if(fields != null && !fields.isEmpty()){
				for(Field f:fields.values()){
					Sort annotation = f.getAnnotation(Sort.class);
					// Fields without @Sort, or with a value of zero or less, are left out.
					if(annotation != null && annotation.value() > 0){
						result.add(f);
					}
				}
			}
			result = sortFieldList(result);
			clazzSortMap.put(clazz, result);
		}
		return result;
	}

	/**
	 * 排序
	 * @param result
	 * @return
	 */
	public static <T> List<Field> sortFieldList(List<Field> result){
		// Every field passed in must carry @Sort, or the comparator fails on the missing
		// annotation. The sort is stable, so equal values keep their input order, which here comes
		// from a hash map.
		Collections.sort(result, new Comparator<Field>() {
				@Override
				public int compare(Field o1, Field o2) {
					Sort sort1 = o1.getAnnotation(Sort.class);
					Sort sort2 = o2.getAnnotation(Sort.class);
					return Long.valueOf(sort1.value()).compareTo(sort2.value());
				}
			});
		return result;
	}
}
