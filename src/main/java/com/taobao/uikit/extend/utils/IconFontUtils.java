/*
 * Loads the icon font typeface from the app assets on first use and shares it among registered
 * views. Calling unRefer for the last registered view drops the typeface, so a later refer reloads
 * it.
 */
package com.taobao.uikit.extend.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import java.util.WeakHashMap;

public class IconFontUtils {
    /**
     * Views are weak keys, so this map does not keep them alive; the values are unused.
     */
    private static WeakHashMap<View, Void> sReference = new WeakHashMap<>();
    private static Typeface sIconfont;


    public static Typeface refer(View v){
        if (sIconfont == null) {
            try {
                Context ctx = v.getContext();
                sIconfont = Typeface.createFromAsset(ctx.getApplicationContext().getAssets(), "uik_iconfont.ttf");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        sReference.put(v,null);

        return sIconfont;
    }

    public static void unRefer(View v){
        sReference.remove(v);
        if(sReference.size() == 0 ){
            sIconfont = null;
        }
    }
}
