/*
 * Stand-in for the mtop client's string helpers.
 */
package mtopsdk.common.util;

import java.util.Iterator;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /** "a" and "b" give "a$b", lower-cased. */
    public static String concatStr2LowerCase(String a, String b) {
        // The mtop client gives null for a blank part; this stub concatenates anyway, e.g.
        // "null$v".
        return (a + "$" + b).toLowerCase();
    }

    public static String join(Iterator<?> it, char separator) {
        StringBuilder sb = new StringBuilder();
        while (it != null && it.hasNext()) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(it.next());
        }
        return sb.toString();
    }
}
