/*
 * Type 0 allows at most 8 items; every other type allows 9.
 */
package com.taobao.ishopping.util;

public class PublishUtil {
    public static int getMaxItemNum(int type){
    	int maxItemNum = 9;
    	switch (type){
    	case 0:
    		maxItemNum=8;
    		break;
    	default:
        	break;
    	}
    	return maxItemNum;
    }
}
