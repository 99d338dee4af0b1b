/*
 * Converts between long URLs and short paths using rule objects. encodeURL turns a source URL into
 * a short path with an EncodeEntity, and decodeURL rebuilds a full URL from a short one with a
 * DecodeEntity. A "pattern" rule fills a format string from the regex groups listed in its idName,
 * and an "id" rule fills it from one query parameter. Numeric ids pass through Convert64Util,
 * while group specs containing N are copied as text. The remaining helpers collect query
 * parameters to carry over.
 */
package com.taobao.wireless.tbShortUrl.helper;

import com.taobao.wireless.tbShortUrl.entity.DecodeEntity;
import com.taobao.wireless.tbShortUrl.entity.EncodeEntity;
import com.taobao.wireless.tbShortUrl.util.Convert64Util;
import com.taobao.wireless.tbShortUrl.util.URLParseUtil;

import java.util.Map;
import java.util.regex.Matcher;

public class URLHandler {
	
    public static String decodeURL(DecodeEntity decode, String shortUrl){
    	String decodeUrl;
    	
    	// Each comma-separated spec in idName fills the format argument at the same position. vals
    	// starts as empty strings, so a failed match or an absent group leaves that slot blank and
    	// the format still runs.
    	if("pattern".equals(decode.getType())){
    		Matcher m = decode.getMatchPattern().matcher(shortUrl);
    		//groupIds parse, may be crossdomain:ucs link
			String[] groupIds = decode.getIdName().split(",");
			String vals[] = getBlankVals(groupIds.length);
    		int index;
    		
    		if(m.find()){
    			int count =  m.groupCount();
    			// The loop covers whichever is smaller, the regex's group count or the number of
    			// specs; any extra specs keep their blank value.
    			if( count > groupIds.length ){
    				count = groupIds.length;
    			}
    		
    			for( int i = 0 ; i < count; i++){
    				String gVal = groupIds[i];
    				int cdSymbol = gVal.indexOf("N");
    				// Example: with specs "1,2N" and "/w/abc?x=1", group 1 "abc" goes through
    				// Convert64Util.decode and group 2 "?x=1" is copied as is, ready for a format
    				// like index.htm%2$s#account/%1$s/.
    				if(cdSymbol >= 0){
    					//if group val contain "N" , crossdomain ucs link group
    					index = Integer.parseInt(gVal.substring(0, cdSymbol));
    					if(m.group(index)!=null){
    						vals[i] = m.group(index);
    					}
    				}else if ( groupIds[i] != null ){
    					vals[i] = String.valueOf(Convert64Util.decode(m.group(Integer.parseInt(groupIds[i]))));
    				}
    			}
			}
    		
    		decodeUrl = String.format(decode.getStringformat(), vals);
    		
    		// The short URL's query is appended unless the rebuilt URL already contains it, joined
    		// with & if a ? is present and with ? otherwise. In the example above "x=1" is already
    		// present, so nothing is added.
    		String appendParam = getAppendParams(shortUrl);
    		if(appendParam != null && appendParam != ""){
    			if(decodeUrl.indexOf(appendParam)<0){
    				if(decodeUrl.indexOf("?")>=0){
        				decodeUrl += "&" + appendParam;
        			}else{
        				decodeUrl += "?" + appendParam;
        			}
    			}
    		}
		}else if("id".equals(decode.getType())){
			String key = decode.getIdName();
			//split url and split key=value
			Map<String, String> map = URLParseUtil.getURLParams(shortUrl);

			// For "id" rules the value is read as a plain decimal number without Convert64Util. A
			// missing or non-numeric value makes Long.parseLong throw NumberFormatException.
			Long id = Long.parseLong(map.get(key));
			decodeUrl = String.format(decode.getStringformat(), id);
		}else{
    		decodeUrl = shortUrl;
    	}
    	
    	return decodeUrl;
    }
    
    private static String[] getBlankVals(int len){
    	String[] vals = new String[len];
    	for( int i = 0 ; i < len ; i++){
    		vals[i] = "";
    	}
    	
    	return vals;
    }
    
    /**
     * if need append other params, get appendParam
     */
    public static String getAppendParamURL(EncodeEntity encode, String sourceUrl){
    	// Builds "k=v&k=v" in paramkeys order from only the configured keys present in the source.
    	// Example: keys {"ut_sk"} and "...?id=5&ut_sk=ab" give "ut_sk=ab". Returns null when no
    	// keys are configured or none is present.
    	if(encode.getParamkeys()==null || encode.getParamkeys().length==0){
    		return null;
    	}
    	
    	Map<String, String> map = URLParseUtil.getURLParams(sourceUrl);
    	StringBuffer sb = new StringBuffer();
    	String appendParam = null;
    	for(String key:encode.getParamkeys()){
    		if(map.get(key) != null)
    			sb.append(key).append("=").append(map.get(key)).append("&");
    	}
    	
    	if(sb.length()>0){
    		appendParam = sb.substring(0, sb.length()-1); //remove last "&"
    	}

    	return appendParam;
    }
    
    public static String getAllParamURL(EncodeEntity encode, String sourceUrl){
    	if( sourceUrl == null || sourceUrl == "" ){
    		return null;
    	}
    	
    	Map<String, String> map = URLParseUtil.getURLParams(sourceUrl);
    	StringBuffer sb = new StringBuffer();
    	String allParam = null;
    	String key; 

    	for (Map.Entry<String, String> it : map.entrySet()) {   
    		key = it.getKey();
    		// Keeps every parameter except the rule's id parameter, compared ignoring case, in the
    		// map's iteration order.
    		if(!key.equalsIgnoreCase(encode.getIdName())){
    			sb.append(key).append("=").append(map.get(key)).append("&");
    		}
        }  
    	
    	if(sb.length()>0){
    		allParam = sb.substring(0, sb.length()-1); //remove last "&"
    	}
    	
    	return allParam;
    }
    
    public static String encodeURL(EncodeEntity encode, String sourceUrl){
    	String shortUrl = null;
    	
    	if("pattern".equals(encode.getType())){
    		Matcher m = encode.getMatchPattern().matcher(sourceUrl);
    		
    		// Unlike decodeURL, encoding formats only on a match; otherwise the result stays null.
    		if(m.find()){
    			String[] groupIds = encode.getIdName().split(",");
    			String[] vals = getBlankVals(groupIds.length);
    	
    			int count =  m.groupCount();
    			if( count > groupIds.length ){
    				count = groupIds.length;
    			}
    	
    			for( int i = 0 ; i < count; i++){
    				String gVal = groupIds[i];
    				int cdSymbol = gVal.indexOf("N");
    				if(cdSymbol >= 0){
    					//if group val contain "N" , crossdomain ucs link group
    					int index = Integer.parseInt(gVal.substring(0, cdSymbol));
    					if(m.group(index)!=null){
    						vals[i] = m.group(index);
    					}
    				}else if ( groupIds[i] != null ){
    					// Groups without N must hold a decimal number, or Long.valueOf throws
    					// NumberFormatException.
    					Long value = Long.valueOf(m.group(Integer.parseInt(groupIds[i])));
    					vals[i] = Convert64Util.encode(value);
    				}
    			}
      
    			// Example: with regex feed.htm[?]feedId=([0-9]+)&snsId=([0-9]+), specs "1,2" and
    			// format "/f/%2$s/%1$s", the encoded snsId comes first and the encoded feedId
    			// second.
    			shortUrl = String.format(encode.getStringformat(), vals);
    		}
		}else if("id".equals(encode.getType())){
			String key = encode.getIdName();
			//split url and split key=value
			Map<String, String> map = URLParseUtil.getURLParams(sourceUrl);

			String value = map.get(key);
			// An absent id parameter leaves the result null.
			if(value != null && value != ""){
				String ecVal = Convert64Util.encode(Long.valueOf(value));
				shortUrl = String.format(encode.getStringformat(), ecVal);
			}
		}
		
    	return shortUrl;
    }
    
    /**
     * Returns everything after the first "?", or null when there is none; "/w/abc?x=1" gives
     * "x=1".
     */
    private static String getAppendParams(String url){
    	String appendParam = null;
    	if(url== null || url == ""){
    		return appendParam;
    	}
    	
    	int index = url.indexOf("?");
    	if(index >= 0){
    		appendParam = url.substring(index+1);
    	}
    	
    	return appendParam;
    }
    
    
}
