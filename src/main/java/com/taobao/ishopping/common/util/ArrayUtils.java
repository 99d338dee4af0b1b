/*
 * Splits a list into consecutive pages of pagesize elements, using subList views of the input.
 */
package com.taobao.ishopping.common.util;

import java.util.ArrayList;
import java.util.List;

public class ArrayUtils {
    
    /**
     * 将自定义的一类对象的集合按页数显示
     * @param list 对象集合
     * @param pagesize 一页显示的条数
     */
    public static <T> List<List<T>> splitArray(List<T> list, int pagesize){
        int count = list.size();//获取list总长度  
        int pageCount = 0;//获取总页数  
        // Ceiling division. For example, count 7 and pagesize 3 give 3 pages. A pagesize of 0
        // throws ArithmeticException.
        pageCount = (count%pagesize > 0)? (count/pagesize+1) : (count/pagesize);//根据条数，获取总页数  
        List<List<T>> finalList = new ArrayList<List<T>>();
        for (int i = 1; i <= pageCount; i++) {//遍历每页的记录  
            int curBegin = (i-1)*pagesize;//获取每页list开始取得下标  
            // Only the last page of an uneven split ends at count. For 7 and 3 the pages are
            // [0,3), [3,6) and [6,7).
            int curEnd = (count%pagesize!=0&&i==pageCount) ? count : pagesize*i;//获取每页list结束取得下标  
            List<T> subList = list.subList(curBegin, curEnd);//截取子list集合  
            finalList.add(subList);
        }
        return finalList;
    }

}
