/*
 * Checks whether a string is an http or https URL and builds avatar image URLs from a fixed
 * template.
 */
package com.taobao.ishopping.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtils {
    public final static String USER_ICON_URL = "http://cdn.example/"
                                                     + "avatar/getAvatar.do?userId=%s&width=%d&height=%d&type=sns";
    private static int mAvatarWH = 50;
    
    public static boolean isVialdUrl(String urlString) {
        String regex = "^(https?)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
        Pattern patt = Pattern.compile(regex);
        Matcher matcher = patt.matcher(urlString);
        return matcher.matches();
    }
    
    public static String getAvatarUrl(String account) {
        // The default size of 50 fills both the width and height slots.
        return String.format(USER_ICON_URL, account, mAvatarWH, mAvatarWH);
    }

    public static String getAvatarUrl(String account, int iconWH) {
        return String.format(USER_ICON_URL, account, iconWH, iconWH);
    }

}
