/*
 * Encodes an object's fields into a compact binary body and decodes such a body back into a new
 * instance, walking fields in the order FieldUtil.getSortFieldList returns. Numbers are written as
 * variable-length values through NumberUtil. Strings and decimals are a length followed by UTF-8
 * bytes, and lists are a count followed by their elements. A list marked @DescribeField holds
 * integer type codes; these become classes stored under its annotation value, so a later list
 * whose @Sort value matches can type its elements, which means the describing list must come first
 * in field order. On decode, one ArraycopyExt cursor is shared by all helpers and moves forward
 * with each copy.
 */
package com.taobao.wireless.amp.im.api.service;

import com.taobao.wireless.amp.im.api.annotation.DescribeField;
import com.taobao.wireless.amp.im.api.annotation.Id;
import com.taobao.wireless.amp.im.api.annotation.Sort;
import com.taobao.wireless.amp.im.api.enu.ParamType;
import com.taobao.wireless.amp.im.api.model.Result;
import com.taobao.wireless.amp.im.api.util.ArraycopyExt;
import com.taobao.wireless.amp.im.api.util.FieldUtil;
import com.taobao.wireless.amp.im.api.util.NumberUtil;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The constructor is private, so callers share the single instance from getInstance.
 */
@Id(value = 1L)
public class AMPProtocolEnvelopeDefaultServiceImpl implements AMPProtocolEnvelopeService {

	public static final String DEFAULT_CHARSET = "UTF-8";
	/**
	 * A lone zero byte written for a null value, or for a list element whose type is unknown or
	 * that failed to encode.
	 */
	public static final byte[] NULL_BYTES = new byte[] { 0 };

	private static AMPProtocolEnvelopeDefaultServiceImpl instance = new AMPProtocolEnvelopeDefaultServiceImpl();
	
	private AMPProtocolEnvelopeDefaultServiceImpl(){
		
	}
	
	public static AMPProtocolEnvelopeDefaultServiceImpl getInstance() {
		return instance;
	}
	
	@Override
	public <T> Result<T> parseBody(byte[] byt, Class<T> clazz) {
		Result<T> result = new Result<T>();
		try {
			// Needs an accessible no-argument constructor; any exception from here or from setting
			// fields by reflection lands in the catch, and only its message is returned.
			T t = clazz.newInstance();
			List<Field> fieldList = FieldUtil.getSortFieldList(clazz);
			
			//保存描述字段的类型map
			Map<Long,Map<Integer,Class<?>>> describeMap = new HashMap<Long,Map<Integer,Class<?>>>();			
			
			// Every parse helper copies from the current offset and advances it, so fields must be
			// read in exactly the order they were written.
			ArraycopyExt arraycopy = new ArraycopyExt(0); //索引从0开始.每copy一次进行移位.
			for(Field field : fieldList){
				Object fieldValue = null;
				if(List.class.isAssignableFrom(field.getType())){
					Result<List<Object>> rpcResult = parseList(byt,arraycopy,field,describeMap);
					if(rpcResult.isSuccess()==false){
						result.setMessage(rpcResult.getMessage());
						return result;
					}else{
						fieldValue = rpcResult.getValue();
					}
				}else{
					Result<Object> rpcResult = parseValue(byt, arraycopy, field.getType());
					if(rpcResult.isSuccess()==false){
						result.setMessage(rpcResult.getMessage());
						return result;
					}else{
						fieldValue = rpcResult.getValue();
					}
				}
				field.set(t, fieldValue);
			}
			
			result.setValue(t);
			result.setSuccess(true);
		}catch(Exception e){
			result.setMessage(e.getMessage());
		}
		return result;
	}
	
	private static Result<List<Object>> parseList(byte[] byt,ArraycopyExt arraycopy,Field field,Map<Long,Map<Integer,Class<?>>> describeMap){
		Result<List<Object>> result = new Result<List<Object>>();
		List<Object> list = new ArrayList<Object>();
		DescribeField dField = field.getAnnotation(DescribeField.class);
		Sort sort = field.getAnnotation(Sort.class);
		// The element count is read like any number: first learn how many bytes the
		// variable-length value spans, then copy and convert them.
		int size = NumberUtil.parseFirstVarLongSize(byt, arraycopy.getOffset());
		if(size > 0){
			byte[] fieldSizeByt = new byte[size];
			arraycopy.copy(byt, fieldSizeByt, 0, fieldSizeByt.length);
			Long fieldSize = NumberUtil.toLong(fieldSizeByt);
									
			for(int i = 0;i < fieldSize;i++){
				// Describe lists hold integer type codes, so their own elements are read as
				// Integer.
				Class<?> clazz = Integer.class;
				if(dField==null){
					// Types come from the describe list stored earlier under this field's @Sort
					// value; if none was stored, the lookup throws and parseBody reports the
					// message.
					clazz = describeMap.get(sort.value()).get(i);
				}
				Result<Object> rpcResult = parseValue(byt,arraycopy,clazz);
				if(rpcResult.isSuccess()==false){
					result.setMessage(rpcResult.getMessage());
					return result;
				}else{
					list.add(rpcResult.getValue());
				}
			}
			
			//如果是describe,则需要单独存储一些
			if(dField!=null){
				// Keep the decoded codes as an index-to-class map so a later list field can decode
				// its elements.
				Map<Integer,Class<?>> map = genTypeMap(list);
				describeMap.put(dField.value(), map);
			}
			
			result.setValue(list);
			result.setSuccess(true);
		}else{
			result.setMessage("error parse long size");
		}
		return result;
	}
	
	private static Result<Object> parseValue(byte[] byt,ArraycopyExt arraycopy,Class<?> clazz){
		Result<Object> rpcResult = new Result<Object>();
		try{
			int size = NumberUtil.parseFirstVarLongSize(byt, arraycopy.getOffset());
			if(size > 0){
				byte[] fieldSizeByt = new byte[size];
				arraycopy.copy(byt, fieldSizeByt, 0, fieldSizeByt.length);
				Long fieldSize = NumberUtil.toLong(fieldSizeByt);
				if(fieldSize==null){
					rpcResult.setMessage("parse error for clazz:" + clazz);
				}else{
					Object o = null;
					// For text and decimals the number just read is a byte length, not the value
					// itself.
					if(String.class.isAssignableFrom(clazz)||BigDecimal.class.isAssignableFrom(clazz)){
						if(fieldSize==0){ //返回null值
							rpcResult.setSuccess(true);
							rpcResult.setValue(null);
							return rpcResult;
						}
						// A length that is negative or runs past the remaining input is rejected
						// before any array is allocated.
						if(fieldSize < 0 || fieldSize > (long)(byt.length - arraycopy.getOffset())){
							rpcResult.setMessage("parse error for clazz:" + clazz);
							return rpcResult;
						}
						byte[] stringByte = new byte[fieldSize.intValue()];
						arraycopy.copy(byt, stringByte, 0, stringByte.length);
						o= new String(stringByte,DEFAULT_CHARSET);
						if(BigDecimal.class.isAssignableFrom(clazz)){
							BigDecimal value = new BigDecimal(o.toString());
							o=value;
						}
					}else if(Long.class.isAssignableFrom(clazz)){
						// For numeric types the decoded number is the value itself; Integer
						// narrows it with intValue, and Boolean is true only for exactly 1, so 2
						// decodes as false.
						o=fieldSize;
					}else if(Integer.class.isAssignableFrom(clazz)){
						o= fieldSize.intValue();
					}else if(Boolean.class.isAssignableFrom(clazz)){
						o= fieldSize.longValue()==1L;
					}else{
						rpcResult.setMessage("not support type. "+ clazz);
						return rpcResult;
					}
					rpcResult.setSuccess(true);
					rpcResult.setValue(o);
				}
			}else{
				rpcResult.setMessage("error parse long size");
			}
		}catch(Exception e){
			rpcResult.setMessage(e.getMessage());
		}
		return rpcResult;
	}
	
	@Override
	public Result<byte[]> toBodyBytes(Object obj) {
		Result<byte[]> result = new Result<byte[]>();
		try{
			List<byte[]> fieldBytList = new ArrayList<byte[]>();
			List<Field> fieldList = FieldUtil.getSortFieldList(obj.getClass());
			//保存描述字段的类型map
			Map<Long,Map<Integer,Class<?>>> describeMap = new HashMap<Long,Map<Integer,Class<?>>>();
			
			// A field of any type other than the five scalars or List ends this loop, so it and
			// every later field are left out while the result still reports success.
			for(Field field : fieldList){
				Object valueObj = field.get(obj);
				if(Long.class.isAssignableFrom(field.getType())||Integer.class.isAssignableFrom(field.getType())
					||Boolean.class.isAssignableFrom(field.getType())||String.class.isAssignableFrom(field.getType())
					||BigDecimal.class.isAssignableFrom(field.getType())
				){
					// Passing null lets toTypeBytes choose the encoding from the runtime class; a
					// null field value is written as NULL_BYTES.
					Result<byte[]> rpcResult = toTypeBytes(valueObj,null);
					if(rpcResult.isSuccess()==false){
						result.setMessage(rpcResult.getMessage());
						return result;
					}else{
						fieldBytList.add(rpcResult.getValue());
					}
					continue;
				}
				else if(List.class.isAssignableFrom(field.getType())){
					
					Result<byte[]> rpcResult = toListBytes(obj, field,describeMap);
					if(rpcResult.isSuccess()==false){
						result.setMessage(rpcResult.getMessage());
						return result;
					}else{
						byte[] fieldByt = rpcResult.getValue();
						fieldBytList.add(fieldByt);
					}
				}else{
					//其他对象，不予处理
					break;
				}				
			}
			result.setSuccess(true);
			result.setValue(listToBytes(fieldBytList));
		}catch(Exception e){
			result.setMessage(e.getMessage());
		}
		return result;
	}
	
	/**
	 * 获取List对应的字节数组 其中：describeMap表示对象的描述，描述字段的类型
	 */
	private static Result<byte[]> toListBytes(Object obj, Field field,Map<Long,Map<Integer,Class<?>>> describeMap) {
		Result<byte[]> result = new Result<byte[]>();
		List<byte[]> byteList = new ArrayList<byte[]>();

		try {
			List<?> list = (List<?>) field.get(obj); // list
			DescribeField dField = field.getAnnotation(DescribeField.class);
			
			//如果是描述,则保存字段类型
			if(dField!=null){
				// A describe list records its types before it is written, so lists that follow in
				// field order can find them.
				Map<Integer,Class<?>> map = genTypeMap(list);
				if(map!=null){
					describeMap.put(dField.value(),map);
				}
			}

			Sort sort = field.getAnnotation(Sort.class);

			if (list != null && list.size() > 0) {
				// Count prefix; a null or empty list instead writes a count of 0 and no elements.
				byte[] listTitleByte = NumberUtil.toBytes(new Long(list.size())); // 数据标题
				byteList.add(listTitleByte);
				for (int i = 0; i < list.size(); i++) {
					Class<?> clazz = Integer.class;
					if(dField==null){
						clazz = describeMap.get(sort.value()).get(i);
					}
					//如果没有解析出字段关系，则写入空值
					if(clazz==null){
						byteList.add(NULL_BYTES);
						continue;
					}
					Result<byte[]> rpcResult = toTypeBytes(list.get(i),clazz);
					// A failed element is replaced by NULL_BYTES rather than failing the whole
					// list.
					if(rpcResult.isSuccess()==false){
						//有错误的字节写入空值
						byteList.add(NULL_BYTES);
					}else{
						byte[] fieldByt = rpcResult.getValue();
						byteList.add(fieldByt);
					}
				}

			} else {
				byteList.add(NumberUtil.toBytes(new Long(0))); // 数据标题
			}
			result.setValue(listToBytes(byteList));
			result.setSuccess(true);
		} catch (Exception e) {
			result.setMessage(e.getMessage());
		}
		return result;
	}
	
	private static Map<Integer,Class<?>> genTypeMap(List<?> list){
		Map<Integer,Class<?>> map = new HashMap<Integer,Class<?>>();
		
		if(list==null||list.isEmpty()){
			return map;
		}
		
		try{
			for(int i = 0;i<Integer.valueOf(list.size());i++){
				// Each element must be an Integer type code; the first that is not ends the loop
				// silently, leaving types only for the indices before it.
				Integer value = (Integer)list.get(i);
				Class<?> clazz = ParamType.getTypeClass(value);
				map.put(i,clazz);
			}
		}catch(Exception e){			
			//忽略不进行任何解释.
		}
		
		return map;
	}
	
	/**
	 * 转化类型对应的字节数组 如果存在转型，则以转型切换
	 */
	private static Result<byte[]> toTypeBytes(Object obj,Class<?> clazz) {
		Result<byte[]> result = new Result<byte[]>();
		try{
			if(obj==null){//null为0
				result.setSuccess(true);
				result.setValue(NULL_BYTES);
			}else{
				List<byte[]> list = new ArrayList<byte[]>();
				
				if(clazz==null){
					// Without an explicit type the runtime class decides; a given type overrides
					// it, as when the describe list types an element as Integer and it is
					// converted via toString.
					clazz = obj.getClass();
				}
				
				if(String.class.isAssignableFrom(clazz)||BigDecimal.class.isAssignableFrom(clazz)){
					// For example "ab" is written as the encoded length 2 followed by its two
					// UTF-8 bytes.
					byte[] valueByte = obj.toString().getBytes(DEFAULT_CHARSET); // 内容
					byte[] valueByteSizeByt = NumberUtil.toBytes(new Long(valueByte.length)); // 长度
					list.add(valueByteSizeByt);
					list.add(valueByte);
				}else if(Long.class.isAssignableFrom(clazz)||Integer.class.isAssignableFrom(clazz)||Boolean.class.isAssignableFrom(clazz)){
					Long v = null;
					if(Long.class.isAssignableFrom(clazz)){
						v = (Long)obj;
					}else if(Integer.class.isAssignableFrom(clazz)){
						v = Long.valueOf(obj.toString());
					}else if(Boolean.class.isAssignableFrom(clazz)){
						// Booleans are written as 1 or 0, which parseValue maps back by comparing
						// with 1.
						v = Boolean.class.cast(obj)?1L:0L;
					}
					byte[] valueByte = NumberUtil.toBytes(v);
					list.add(valueByte);
				}else{
					//剩余的不进行任何处理
					result.setMessage("not support type "+clazz);
					return result;
				}
				result.setSuccess(true);
				result.setValue(listToBytes(list));
			}
		}catch(Exception e){
			result.setMessage(e.getMessage());
		}
		return result;
	}
	
	private static byte[] listToBytes(List<byte[]> list){
		// Two passes: sum the lengths, then copy each array at a running offset, e.g. {1,2} and
		// {3} become {1,2,3}.
		int allSize = 0;
		for(byte[] byt : list){
			allSize+=byt.length;
		}
		byte[] all = new byte[allSize];
		int tmpCount = 0;
		for(byte[] fieldByt : list){
			System.arraycopy(fieldByt, 0, all, tmpCount, fieldByt.length);
			tmpCount+=fieldByt.length;
		}
		return all;
	}

	@Override
	public boolean isSuportVersion(long version) {
		// Accepts header versions 10 through 19, e.g. 19 passes and 20 fails.
		if(version>=10&&version<20){ //支持头版本10(含)到20(不含)的数据
			return true;
		}else {
			return false;
		}
	}
}
