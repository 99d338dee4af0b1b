package com.taobao.taobaoavsdk.util;

/**
 * String comparisons of the player's device checks.
 */
public class CompareUtils {

    /**
     * True when str equals one of the values, ignoring case; false for a null str or list.
     */
    public static boolean strInIgnoreCase(String str, String[] values) {
        if (str == null || values == null) {
            return false;
        }
        for (String value : values) {
            if (str.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }
}
