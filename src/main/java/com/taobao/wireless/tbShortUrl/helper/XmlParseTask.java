/*
 * When run, fills the shared MEContainer with the built-in encode and decode rules, then raises a
 * static flag that other code can poll through isParseOver. run builds 14 EncodeEntity rules and 5
 * DecodeEntity rules from hard-coded values and stores both lists before setting the flag. A true
 * flag therefore means both lists are in place. The flag is static, so every instance shares it,
 * and this class never clears it. Two further private builders create rules from loose string
 * values after checking and trimming them.
 */
package com.taobao.wireless.tbShortUrl.helper;

import com.taobao.wireless.tbShortUrl.entity.DecodeEntity;
import com.taobao.wireless.tbShortUrl.entity.EncodeEntity;
import com.taobao.wireless.tbShortUrl.entity.MEContainer;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * builds the encode/decode mapping entities
 * 
 *
 */
public class XmlParseTask implements Runnable{
	private String fileName;
	/**
	 * AtomicBoolean makes the write in run visible to any thread reading it through isParseOver.
	 */
	private static AtomicBoolean parseOver = new AtomicBoolean(false);
	
	public XmlParseTask(String fileName) {
		this.fileName = fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public static boolean isParseOver() {
		return parseOver.get();
	}

	@Override
	public void run(){
		MEContainer meContainer = MEContainer.getInstance();
		//parse code data
		LinkedList<EncodeEntity> encodeEntities = initEncodeEntitiesByCode();
		LinkedList<DecodeEntity> decodeEntities = initDecodeEntitiesByCode();
				
		meContainer.setEnMEntities(encodeEntities);
		meContainer.setDeMEntities(decodeEntities);
		// Set last, so a reader never sees the flag before both lists are in the container.
		parseOver.set(true);
	}
	
	/**
	 * use code-base mapping
	 */
	private static LinkedList<EncodeEntity> initEncodeEntitiesByCode() {
		// Each EncodeEntity takes a domain, a path or regex, a type, an id parameter or group
		// specs, an output format and the keys to carry over. Every rule here receives the same
		// one-element aparams array.
		LinkedList<EncodeEntity> encodeEntities = new LinkedList<EncodeEntity>();
		
		//shop EncodeEntity
		String[] aparams = new String[1]; //append-params
		aparams[0] = "ut_sk";
		// s1 and u1 match the same page but read different parameters, shop_id or user_id, and
		// produce /s/ or /u/ paths. The LinkedList keeps rules in insertion order.
		EncodeEntity s1Entity = new EncodeEntity("shop.m.taobao.com", "/shop/shop_index.htm", "id", "shop_id", 
				                                   "/s/%1$s", aparams);
		EncodeEntity s2Entity = new EncodeEntity("shop.m.taobao.com", "/shop/shopIndex.htm", "id", "shop_id", 
                "/s/%1$s", aparams);
		
		//user EncodeEntity
		EncodeEntity u1Entity = new EncodeEntity("shop.m.taobao.com", "/shop/shop_index.htm", "id", "user_id", 
                "/u/%1$s", aparams);
		EncodeEntity u2Entity = new EncodeEntity("shop.m.taobao.com", "/shop/shopIndex.htm", "id", "user_id", 
                "/u/%1$s", aparams);
		
		//item EncodeEntity
		EncodeEntity i1Entity = new EncodeEntity("h5.m.taobao.com", "/awp/core/detail.htm", "id", "id", 
                "/i/%1$s", aparams);
		EncodeEntity i2Entity = new EncodeEntity("h5.m.taobao.com", "/awp/core/index.htm", "id", "id", 
                "/i/%1$s", aparams);
		
		//weibo account EncodeEntity
		EncodeEntity w1Entity = new EncodeEntity("h5.m.taobao.com", "/we/index.htm([?0-9a-zA-Z_=&amp;.]+)#account/([0-9]+)", "pattern", "1N,2", 
				"/w/%2$s", aparams);
		EncodeEntity w2Entity = new EncodeEntity("m.taobao.com", "/channel/rgn/pub_account/account.htm", "id", "id", 
                "/w/%1$s", aparams);
		
		//weibo feed EncodeEntity
		EncodeEntity f1Entity = new EncodeEntity("h5.m.taobao.com", 
				"/we/index.htm([?0-9a-zA-Z_=&amp;.]+)#detail/([0-9]+)/([0-9]+)", 
				 "pattern", "1N,2,3", 
				"/f/%2$s/%3$s", aparams);
		
		EncodeEntity f2Entity = new EncodeEntity("h5.m.taobao.com", "/we/detail.htm([?0-9a-zA-Z_=&amp;.]+)#detail/([0-9]+)/([0-9]+)", "pattern", "1N,2,3", 
	"/f/%2$s/%3$s", aparams);
		
		// The groups are feedId then snsId, but the format puts the second first. So
		// feedId=7&snsId=9 encodes to /f/ followed by the encoded 9, then the encoded 7.
		EncodeEntity f3Entity = new EncodeEntity("m.taobao.com", 
				"/channel/rgn/pub_account/feed.htm[?]feedId=([0-9]+)&snsId=([0-9]+)", 
				"pattern", "1,2", 
				"/f/%2$s/%1$s", aparams);
		
		//i compatible encode links
		EncodeEntity i3Entity = new EncodeEntity(null, "a.m.tmall.com/i([0-9]+).htm", "pattern", "1", 
				"/i/%1$s", aparams);
		EncodeEntity i4Entity = new EncodeEntity(null, "a.m.taobao.com/i([0-9]+).htm", "pattern", "1", 
				"/i/%1$s", aparams);

		//s compatible encode links
		EncodeEntity s3Entity = new EncodeEntity(null, "shop([0-9]+).m.taobao.com/", "pattern", "1", 
				"/s/%1$s", aparams);
		
		encodeEntities.add(s1Entity);
		encodeEntities.add(s2Entity);
		encodeEntities.add(u1Entity);
		encodeEntities.add(u2Entity);
		encodeEntities.add(i1Entity);
		encodeEntities.add(i2Entity);
		encodeEntities.add(w1Entity);
		encodeEntities.add(w2Entity);
		encodeEntities.add(f1Entity);
		encodeEntities.add(f2Entity);
		encodeEntities.add(f3Entity);
		encodeEntities.add(i3Entity);
		encodeEntities.add(i4Entity);
		encodeEntities.add(s3Entity);
		
		return encodeEntities;
	}
	
	private static LinkedList<DecodeEntity> initDecodeEntitiesByCode() {
		LinkedList<DecodeEntity> decodeEntities = new LinkedList<DecodeEntity>();
		
		//shop DecodeEntity
		DecodeEntity sEntity = new DecodeEntity("/s/([0-9a-zA-Z]+)", "pattern", "1", 
				                                 "http://shop.m.taobao.com/shop/shop_index.htm?shop_id=%1$s");
		
		//user DecodeEntity
		DecodeEntity uEntity = new DecodeEntity("/u/([0-9a-zA-Z]+)", "pattern", "1", 
                "http://shop.m.taobao.com/shop/shop_index.htm?user_id=%1$s");
		
		//item DecodeEntity
		DecodeEntity iEntity = new DecodeEntity("/i/([0-9a-zA-Z]+)", "pattern", "1", 
                "http://a.m.taobao.com/i%1$s.htm");
		
		//weibo account DecodeEntity
		DecodeEntity wEntity = new DecodeEntity("/w/([0-9a-zA-Z]+)([?0-9a-zA-Z&amp;_=.]*)",
				                                    "pattern", "1,2N", 
				                                    "http://h5.m.taobao.com/we/index.htm%2$s#account/%1$s/");
		
		//weibo feed DecodeEntity
		DecodeEntity fEntity = new DecodeEntity("/f/([0-9a-zA-Z]+)/([0-9a-zA-Z]+)([?0-9a-zA-Z&amp;_=.]*)",
                "pattern", "1,2,3N", 
                "http://h5.m.taobao.com/we/index.htm%3$s#detail/%1$s/%2$s/");
		
			
		decodeEntities.add(sEntity);
		decodeEntities.add(uEntity);
		decodeEntities.add(iEntity);
		decodeEntities.add(wEntity);
		decodeEntities.add(fEntity);
		
		return decodeEntities;
	}
	
	/**
	 * extra encode man entities
	 */
	private static List<EncodeEntity> getEncodeEntities(String domain, List<String> urls, String type, String idName, 
			                                              String appendParam, String stringformat){
		// Returns an empty list when type, idName or stringformat is missing or urls is empty.
		// Otherwise it builds one entity per trimmed url. All of them share the trimmed domain,
		// type, idName and format, plus the comma-split appendParam array, which stays null when
		// appendParam is missing.
		List<EncodeEntity> encodeEntities = new LinkedList<EncodeEntity>();
		
		//check param valid
		if( isStringNull(type) || isStringNull(idName) || isStringNull(stringformat) 
				|| urls == null || urls.isEmpty() ){
			return encodeEntities;
		}
		
		EncodeEntity encodeEntity;
		
		type = type.trim();
		idName = idName.trim();
		stringformat = stringformat.trim();
		if(!isStringNull(domain)){
			domain = domain.trim();
		}
		String[] aparams = null;
		if(!isStringNull(appendParam)){
			aparams = appendParam.split(",");
		}
		for(String url : urls){
			encodeEntity = new EncodeEntity(domain,  url.trim(), type, idName, 
					stringformat, aparams);
			encodeEntities.add(encodeEntity);
		}
		
		return encodeEntities;
	}
	
	/**
	 *  extra decode man entities
	 */
	private static DecodeEntity getDecodeEntity(String url, String type, String idName, 
            String stringformat){
		DecodeEntity decodeEntity = null;
		// Returns null if any argument is missing; otherwise the entity is built from the trimmed
		// values.
		if( isStringNull(url) || isStringNull(type) || isStringNull(idName) || isStringNull(stringformat)){
			return null;
		}
		
		url = url.trim();
		type = type.trim();
		idName = idName.trim();
		stringformat = stringformat.trim();
		
		decodeEntity = new DecodeEntity(url, type, idName, stringformat);
		return decodeEntity;
	}
	
	private static boolean isStringNull(String s){
		return (s == null || s == "");
	}
	
}
