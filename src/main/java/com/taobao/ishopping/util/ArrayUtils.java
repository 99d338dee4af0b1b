/*
 * Splits a list into consecutive pages of at most itemPerPage items, returned as subList views of
 * the source. For example, 7 items at 3 per page give mod 1 and 3 pages: [0,3), [3,6) and [6,7).
 */
package com.taobao.ishopping.util;

import java.util.ArrayList;
import java.util.List;

public class ArrayUtils {

    public static <T> List<List<T>> splitArray(List<T> sources, int itemPerPage) {

        int total = sources.size();
        int mod = total % itemPerPage;

        int page;
        if (mod > 0) {
            page = total / itemPerPage + 1;
        } else {
            page = total / itemPerPage;
        }
        // The pages are views of sources, so a structural change to sources afterwards invalidates
        // them.
        List<List<T>> result = new ArrayList<List<T>>();

        List<T> customeList;
        for (int i = 1; i <= page; ++i) {
            int startPos = (i - 1) * itemPerPage;
            int endPos = isLastPage(page, i, mod) ? total : itemPerPage * i;
            customeList = sources.subList(startPos, endPos);
            result.add(customeList);
        }

        return result;
    }

    // 不满一页的最后一页
    private static boolean isLastPage(int page, int cur, int mod) {

        return mod != 0 && cur == page;
    }
}
