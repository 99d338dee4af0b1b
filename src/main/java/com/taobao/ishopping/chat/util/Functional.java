package com.taobao.ishopping.chat.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A function over list items, and its application to each item of a list.
 */
public class Functional {

    public interface Func<S, R> {
        R func(S source);
    }

    /** The results in the list's order; nulls (items with no result) are left out. */
    public static <S, R> List<R> each(List<S> list, Func<S, R> func) {
        List<R> result = new ArrayList<R>();
        if (list != null) {
            for (S source : list) {
                R r = func.func(source);
                if (r != null) {
                    result.add(r);
                }
            }
        }
        return result;
    }
}
