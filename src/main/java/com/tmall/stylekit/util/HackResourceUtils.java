package com.tmall.stylekit.util;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.tmall.stylekit.manager.HackResourceManager;
import com.tmall.stylekit.manager.StyleManager;

/**
 * Resolves the values that styles give: a literal ("#ff5000", "12dp", plain text), a colour
 * name of the loaded colour file, or the name of a resource, which is taken from the skin
 * package when one is loaded and else from the app.
 */
public class HackResourceUtils {

    private static int identifier(String name, String type, boolean skin) {
        HackResourceManager manager = HackResourceManager.getInstance();
        Resources res = skin ? manager.getmResources() : manager.getmDefaultResource();
        String pkg = skin ? manager.getSkinPackageName() : manager.getDefaultPackageName();
        if (res == null || TextUtils.isEmpty(name) || TextUtils.isEmpty(pkg)) {
            return 0;
        }
        return res.getIdentifier(name, type, pkg);
    }

    /** The resources that hold name as type, the skin first; null if none does. */
    private static Resources resourcesOf(String name, String type, int[] idOut) {
        HackResourceManager manager = HackResourceManager.getInstance();
        if (manager.isExternalSkin()) {
            int id = identifier(name, type, true);
            if (id != 0) {
                idOut[0] = id;
                return manager.getmResources();
            }
        }
        int id = identifier(name, type, false);
        if (id != 0) {
            idOut[0] = id;
            return manager.getmDefaultResource();
        }
        return null;
    }

    public static int getColor(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        if (value.startsWith("#")) {
            return Color.parseColor(value);
        }
        Integer named = StyleManager.getInstance().getColorsMap().get(value);
        if (named != null) {
            return named;
        }
        int[] id = new int[1];
        Resources res = resourcesOf(value, "color", id);
        return res == null ? 0 : res.getColor(id[0]);
    }

    public static float getDimension(String value) {
        float px = StyleKitDimenUtils.toPx(value);
        if (!Float.isNaN(px)) {
            return px;
        }
        int[] id = new int[1];
        Resources res = resourcesOf(value, "dimen", id);
        return res == null ? 0 : res.getDimension(id[0]);
    }

    public static int getDimensionPixelSize(String value) {
        return Math.round(getDimension(value));
    }

    public static int getDrawableResourceId(String name) {
        return identifier(name, "drawable", false);
    }

    public static Drawable getDrawable(String name) {
        int[] id = new int[1];
        Resources res = resourcesOf(name, "drawable", id);
        return res == null ? null : res.getDrawable(id[0]);
    }

    /** The string resource of that name, else the value itself. */
    public static String getString(String value) {
        int[] id = new int[1];
        Resources res = resourcesOf(value, "string", id);
        return res == null ? value : res.getString(id[0]);
    }

    public static CharSequence getText(String value) {
        int[] id = new int[1];
        Resources res = resourcesOf(value, "string", id);
        return res == null ? value : res.getText(id[0]);
    }
}
