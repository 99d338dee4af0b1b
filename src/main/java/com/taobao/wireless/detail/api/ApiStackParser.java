/*
 * Hands out the units of a result's apiStack one at a time, in iterator order, through an iterator
 * built once in the constructor.
 */
package com.taobao.wireless.detail.api;

import com.taobao.detail.clientDomain.TBDetailResultVO;
import com.taobao.detail.domain.base.Unit;

import java.util.Iterator;

/**
 * 解析ApiStack部分的数据的parser
 */
public class ApiStackParser {
    
    private Iterator<Unit> apiStack;
    
    public ApiStackParser(TBDetailResultVO result) {
    	if(result.apiStack != null) {
    		apiStack = result.apiStack.iterator();
    	}
    }
    
    public Unit nextApi() {
        // Returns null both when the result had no apiStack and once the units are used up, so
        // callers stop at null.
        return apiStack != null && apiStack.hasNext() ? apiStack.next() : null;
    }
}
