/*
 * Implements ShareService with a show method that ignores its activity and extras and displays
 * nothing.
 */
package com.taobao.ishopping.service.defaultImpl;

import android.app.Activity;

import com.taobao.ishopping.service.ShareService;

import java.util.Map;

public class DefaultShareServiceimpl implements ShareService {
    @Override
    public void show(Activity context, Map<String, String> ext) {

    }
}
