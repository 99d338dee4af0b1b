/*
 * Implements the share service by building a new share menu dialog on the given activity for each
 * call and showing it with the caller's parameter map.
 */
package com.taobao.ishopping.detail.service;

import android.app.Activity;

import com.taobao.ishopping.detail.share.DefaultShareMenuDialog;
import com.taobao.ishopping.service.ShareService;

import java.util.Map;

public class GoodShareServiceImpl implements ShareService {
    @Override
    public void show(Activity activity, Map<String, String> params) {
        DefaultShareMenuDialog shareDialog = new DefaultShareMenuDialog(activity);
        shareDialog.show(params);
    }
}
