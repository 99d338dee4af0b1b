package com.taobao.ishopping.common.iconify;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class Utils {

    /**
     * The icon of a name given as "{icon_x}", "icon_x" or "x"; null for a name that no icon has.
     */
    public static IconValue valueOf(String name) {
        if (name == null) {
            return null;
        }
        String key = name.trim();
        if (key.startsWith("{") && key.endsWith("}")) {
            key = key.substring(1, key.length() - 1);
        }
        if (!key.startsWith("icon_")) {
            key = "icon_" + key;
        }
        try {
            return IconValue.valueOf(key);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** A drawable of the named icon at action bar size, or null for an unknown name. */
    public static Drawable getIconDrawableByString(Context context, String name) {
        IconValue icon = valueOf(name);
        return icon == null ? null : new IconDrawable(context, icon).actionBarSize();
    }
}
