/*
 * Collection helpers that accept null input: emptiness checks, joining elements into a string,
 * splitting a string into a set, and splitting a list into chunks of at most maxSize elements. The
 * joins return null for null input, while the string split returns an empty set.
 */
package com.taobao.ishopping.common.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 集合操作工具类
 */
public class CollectionUtils {
    /**
     * null或空是true
     *
     * @param coll 集合，可null
     * @return 空是true
     */
    public static boolean isEmpty(Collection coll) {
        return (coll == null || coll.isEmpty());
    }
    /**
     * null或空是false
     *
     * @param coll 集合，可null
     * @return 非空是true
     */
    public static boolean isNotEmpty(Collection coll) {
        return !isEmpty(coll);
    }
    /**
     * 集合里的元素拼起来。
     *
     * @param collection 元素集合。可为null
     * @param separator 分割字符串，比如，“,"。可为null
     * @return collection里item对应的字符串拼起来
     */
    public static String join(Collection collection,
                              String separator) {
        // A null collection yields null rather than "".
        return collection == null ? null : join(collection.iterator(),
                separator);
    }
    /**
     * 集合里的元素拼起来。
     *
     * @param iterator 迭代器
     * @param separator 分割符
     * @return 拼出来的串
     */
    public static String join(Iterator iterator, String separator) {
        // handle null, zero and one elements before building a buffer
        if (iterator == null) {
            return null;
        }
        if (!iterator.hasNext()) {
            return "";
        }
        // A lone element goes through toStr, so a single null element gives "".
        Object first = iterator.next();
        if (!iterator.hasNext()) {
            return toStr(first);
        }
        // two or more elements
        StringBuffer buf = new StringBuffer(256); // Java default is 16,
        // probably too small
        if (first != null) {
            // Null elements add nothing, but their separators are still added: a, null, b joined
            // with "," gives "a,,b". A null separator joins the elements directly.
            buf.append(first);
        }
        while (iterator.hasNext()) {
            if (separator != null) {
                buf.append(separator);
            }
            Object obj = iterator.next();
            if (obj != null) {
                buf.append(obj);
            }
        }
        return buf.toString();
    }
    /**
     * 字符串切分。比如“a,b,c"按照“,"切分成集合。如果为null，为空集合。
     *
     * @param str 待分字符串。可null
     * @param separ 下分字符
     * @return 切出来的集合
     */
    public static Set<String> split(String str, String separ) {
        List<String> itemList = new ArrayList<String>();
        if (!TextUtils.isEmpty(str)) {
            // separ is a regular expression, as in String.split, so characters such as "." must be
            // escaped. Trailing empty items are dropped. The result set removes duplicates and
            // loses order: "a,b,a" gives {a, b}.
            String[] items = str.split(separ);
            itemList = Arrays.asList(items);
        }
        return new HashSet<String>(itemList);
    }

    /**
     * 对象转为字符串
     *
     * @param obj 对象。可null
     * @return 结果
     */
    private static String toStr(Object obj) {
        return obj == null ? "" : obj.toString();
    }


    //入参为你要被分割的集合,出参为分割好的集合
    //maxSize为每次分割中集合的数量
    public static <T> List<List<T>> split(List<T> collection, int maxSize) {
        // A null collection or a maxSize below 1 returns null rather than an empty list.
        List<List<T>> ret = null;
        if (collection != null && maxSize>= 1) {
            ret = new ArrayList<List<T>>();
            //集合的数量
            int collSize = collection.size();
            //如果集合的数量不超过规定的最大数量
            if (collSize  <=  maxSize) {
                // The input list itself is added, not copied, so changes to it show through the
                // result. An empty input gives one empty chunk.
                ret.add(collection);
            } else {
                //算出该集合可以被分为几块集合
                int num = collSize / maxSize;
                //最后一块集合的数量
                int last = collSize % maxSize;
                int index = 0;
                // For 7 items and maxSize 3, num is 2 and last is 1, giving new lists [0..2],
                // [3..5] and then [6]. index always equals i.
                for (int i=0; i<num; i++) {
                    List<T> list = new ArrayList<T>();
                    for (int j=0; j<maxSize; j++) {
                        list.add(collection.get(index*maxSize + j));
                    }
                    ret.add(list);
                    index++;
                }
                if (last > 0) {
                    List<T> list = new ArrayList<T>();
                    for (int i=0; i<last; i++) {
                        list.add(collection.get(num*maxSize + i));
                    }
                    ret.add(list);
                }
            }
        }
        return ret;
    }
}
