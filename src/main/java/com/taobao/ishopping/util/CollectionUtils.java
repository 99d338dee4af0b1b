package com.taobao.ishopping.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@SuppressWarnings({
        "rawtypes",
        "unchecked"
})
public class CollectionUtils {
    // A null collection counts as empty.
    public static boolean isEmpty(Collection coll) {
        return coll == null || coll.isEmpty();
    }

    public static boolean isNotEmpty(Collection coll) {
        return !isEmpty(coll);
    }

    // Joining
    //-----------------------------------------------------------------------
    /**
     * <p>Joins the elements of the provided <code>Collection</code> into a single String
     * containing the provided list of elements.</p>
     *
     * <p>No delimiter is added before or after the list. A <code>null</code> separator is the same as an empty String (""). Null objects or empty strings
     *  within the collection are represented by empty strings.</p>
     *
     * <pre>
     * CollectionUtils.join(null, *)               = null
     * CollectionUtils.join([], *)                 = ""
     * CollectionUtils.join([null], *)             = ""
     * CollectionUtils.join(["a", "b", "c"], "--") = "a--b--c"
     * CollectionUtils.join(["a", "b", "c"], null) = "abc"
     * CollectionUtils.join(["a", "b", "c"], "")   = "abc"
     * CollectionUtils.join([null, "", "a"], ',')  = ",,a"
     * </pre>
     *
     * @param collection  the <code>Collection</code> of values to join together, may be null
     * @param separator  the separator character to use
     * @return the joined String, <code>null</code> if null array input
     */
    public static String join(Collection collection, String separator) {
        return collection == null ? null : join(collection.iterator(), separator);
    }

    /**
     * <p>Joins the elements of the provided <code>Iterator</code> into a single String
     * containing the provided elements.</p>
     *
     * <p>No delimiter is added before or after the list. A <code>null</code> separator is the same as an empty String (""). Null objects or empty strings
     *  within the iteration are represented by empty strings.</p>
     *
     * <pre>
     * CollectionUtils.join(null, *)               = null
     * CollectionUtils.join([], *)                 = ""
     * CollectionUtils.join([null], *)             = ""
     * CollectionUtils.join(["a", "b", "c"], "--") = "a--b--c"
     * CollectionUtils.join(["a", "b", "c"], null) = "abc"
     * CollectionUtils.join(["a", "b", "c"], "")   = "abc"
     * CollectionUtils.join([null, "", "a"], ',')  = ",,a"
     * </pre>
     *
     * @param iterator  the <code>Iterator</code> of values to join together, may be null
     * @param separator  the separator character to use
     * @return the joined String, <code>null</code> if null iterator input
     */
    public static String join(Iterator iterator, String separator) {

		// handle null, zero and one elements before building a buffer
        if (iterator == null) {
            return null;
        }
        if (!iterator.hasNext()) {
            return "";
        }
        Object first = iterator.next();
        // A single element goes through toStr, so a lone null yields "" rather than "null".
        if (!iterator.hasNext()) {
            return toStr(first);
        }

		// two or more elements
        StringBuffer buf = new StringBuffer(256); // Java default is 16, probably too small
        if (first != null) {
            buf.append(first);
        }

        while (iterator.hasNext()) {
            // A null separator appends nothing, so it acts the same as "".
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

    // The separator is a regular expression, as String.split treats it. The result is a set, so
    // duplicates and order are lost. A null or empty str gives an empty set. Trailing empty items
    // are dropped by String.split.
    public static Set<String> split(String str, String seperator) {
        List<String> itemList = new ArrayList<String>();
        if (!TextUtils.isEmpty(str)) {
            String[] items = str.split(seperator);
            itemList = Arrays.asList(items);
        }
        return new HashSet<String>(itemList);
    }

    private static String toStr(Object obj) {
        return obj == null ? "" : obj.toString();
    }

  // 将list某一组数据分割成多组数据
    public static <T> List<List<T>> split(List<T> list,int spiltLength) {
		// Returns null for a null list or a length below 1.
		if (list == null || spiltLength < 1) {
			return null;
		}
		List<List<T>> ret = new ArrayList<List<T>>();
		int size = list.size();
		// In this case the caller's own list becomes the only element, not a copy. Larger inputs
		// get new ArrayLists instead.
		if (size <= spiltLength) { // 数据量不足，直接添加到列表中
			ret.add(list);
		} else {
			// For example, size 7 and length 3 give pre 2 and last 1, which yields [0..2], [3..5]
			// and [6].
			int pre = size / spiltLength;
			int last = size % spiltLength;
			int i=0;
			for (i = 0; i < pre; i++) {
				List<T> itemList = new ArrayList<T>();
				for (int j = 0; j < spiltLength; j++) {
					itemList.add(list.get(i * spiltLength + j));
				}
                ret.add(itemList);
            }

        	if (last > 0) {
        		List<T> itemList = new ArrayList<T>();
        		for (i = 0; i < last; i++) {
        			itemList.add(list.get(pre * spiltLength + i));
        		}
    			ret.add(itemList);
        	}
		}

		return ret;
	}
}
