/*
 * Forwards analytics events to UTAdapter.commit as a page, an event id, three text arguments and
 * an array of extra arguments. The int overloads turn arg1 into text, the overloads without a map
 * pass null, and every commit path ends in the six-argument String overload. That overload turns
 * the map into "key=value" strings and swallows any failure after a debug log. Separately,
 * getCommitInfo builds a semicolon-separated description of the same fields.
 */
package com.taobao.accs.ut;

import com.taobao.accs.utl.ALog;

import java.util.Iterator;
import java.util.Map;

public class UTAdapterUtil {

    private static final String TAG = "UTAdapterUtil";

    /**
     * The private constructor keeps the class a holder of static methods.
     */
    private UTAdapterUtil() {
    }

    /**
     * arg1参数是int类型
     */
    public static void commit(String page, int eventId, int arg1, String arg2, String arg3) {
        // The int arg1 becomes its decimal text, so 404 becomes "404".
        commit(page, eventId, String.valueOf(arg1), arg2, arg3, null);
    }

    /**
     * arg1参数是int类型
     */
    public static void commit(String page, int eventId, int arg1, String arg2, String arg3, Map<String, String> args) {
        commit(page, eventId, String.valueOf(arg1), arg2, arg3, args);
    }

    public static void commit(String page, int eventId, String arg1, String arg2, String arg3) {
        commit(page, eventId, arg1, arg2, arg3, null);
    }

    public static void commit(String page, int eventId, String arg1, String arg2, String arg3, Map<String, String> args) {
        // Catching Throwable means no failure inside UTAdapter or mapToArray, errors included,
        // reaches the caller.
        try {
            UTAdapter.commit(page, eventId, arg1, arg2, arg3, mapToArray(args));
        } catch (Throwable e) {
            ALog.d(TAG, "commit failed." + e.toString());
        }

    }

    /**
     * 将map转换为"key=value"形式的数组，key为null时对应项为空字符串
     */
    private static String[] mapToArray(Map<String, String> args) {
        String[] strArgs;
        // A null or empty map gives an empty array rather than null.
        if (args == null || args.isEmpty()) {
            strArgs = new String[0];
        } else {
            int len = args.size();
            strArgs = new String[len];
            int i = 0;
            Iterator<Map.Entry<String, String>> entryIterator = args.entrySet().iterator();
            while (entryIterator.hasNext()) {
                Map.Entry<String, String> entry = entryIterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                // A null key leaves "" in its slot, so the array length still equals the map size.
                // A null value prints as "null", so key "k" gives "k=null".
                if (key == null) {
                    strArgs[i] = "";
                } else {
                    strArgs[i] = key + "=" + value;
                }
                i++;
            }
        }
        return strArgs;
    }

    /**
     * 获取提交信息
     */
    public static String getCommitInfo(int type, String args, String status, String message) {
        // Passing "" means the result ends with ";args=" and nothing after it.
        return getCommitInfo(type, args, status, message, "");
    }

    /**
     * 获取提交信息
     */
    public static String getCommitInfo(int type, String args, String status, String message, Map<String, String> args3) {
        StringBuilder sb = new StringBuilder();
        sb.append("eventId=").append(type)
                .append(";arg1=").append(args)
                .append(";arg2=").append(status)
                .append(";arg3=").append(message);
        // For example, type 3 with "x", "ok", "m" and a HashMap holding a=1 gives
        // "eventId=3;arg1=x;arg2=ok;arg3=m;args={a=1}".
        if (args3 != null) {
            sb.append(";").append("args=").append(args3.toString());
        }
        return sb.toString();
    }

    /**
     * 获取提交信息
     */
    public static String getCommitInfo(int type, String args, String status, String message, String args3) {
        StringBuilder sb = new StringBuilder();
        sb.append("eventId=").append(type)
                .append(";arg1=").append(args)
                .append(";arg2=").append(status)
                .append(";arg3=").append(message);
        // A null args3 leaves out the args part entirely, while null arg1, arg2 or arg3 values
        // print as "null".
        if (args3 != null) {
            sb.append(";").append("args=").append(args3);
        }
        return sb.toString();
    }
}
