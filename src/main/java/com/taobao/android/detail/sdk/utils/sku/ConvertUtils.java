/*
 * Flattens maps and lists of strings into lists or delimited strings and never returns null. The
 * varargs and two-argument joins pass through to the three-argument joinList. That method skips
 * empty entries and can wrap each kept entry in a block marker.
 */
package com.taobao.android.detail.sdk.utils.sku;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ConvertUtils {

    public static List<String> joinMap2List(Map<String, String> map, String joinSymbol) {
        List<String> list = new ArrayList<>();

        if (joinSymbol == null) {
            joinSymbol = "";
        }

        if (map == null || map.isEmpty()) {
            return list;
        }

        for (Map.Entry<String, String> entry : map.entrySet()) {

            String key = entry.getKey();
            String value = entry.getValue();

            // A null key or value becomes the text "null" through string concatenation; with
            // joinSymbol "=" the entry a→1 yields "a=1".
            String pairsString = key + joinSymbol + value;

            list.add(pairsString);
        }

        return list;
    }

    public static String joinStrings(String ... strings) {
        return joinList(Arrays.asList(strings), ",");
    }

    public static String joinList(List<String> list, String joinSymbol) {
        return joinList(list, joinSymbol, "");
    }

    public static String joinList(List<String> list, String joinSymbol, String block) {
        if (list == null || list.isEmpty()) {
            return "";
        }

        if (joinSymbol == null) {
            joinSymbol = "";
        }
        if (block == null) {
            block = "";
        }

        StringBuilder builder = new StringBuilder();

        for (String s : list) {

            if (!TextUtils.isEmpty(s)) {

                // Each kept entry is prefixed by the separator, so the builder holds one leading
                // separator; list [a, "", b] with "," and block "'" builds ",'a','b'".
                builder.append(joinSymbol).append(block).append(s).append(block);
            }
        }

        // Strips that leading separator, giving "'a','b'" in the example; if every entry was null
        // or empty nothing was appended and the empty string is returned.
        if (builder.length() > joinSymbol.length()) {
            return builder.substring(joinSymbol.length());
        }

        return "";
    }

    public static List<String> extractMapValue2List(Map<String, String> map) {
        List<String> list;

        if (!CheckUtils.isEmpty(map)) {

            // Copies the values into a new list in the map's iteration order, so later edits to
            // the list leave the map untouched.
            list = new ArrayList<>(map.values());

        } else {

            list = new ArrayList<>();
        }

        return list;
    }
}
