/*
 * Hides the soft keyboard for the window of a given view, or toggles it through the input method
 * manager.
 */
package com.taobao.ishopping.common.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 键盘工具类
 **/
public class KeyboardUtil {

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Context context,View windowView){
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowView.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context){
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles rather than forces the keyboard to show, so calling it while the keyboard
        // is already up can hide it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

}
