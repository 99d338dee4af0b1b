/*
 * Opens the app's ShareService for an item, mapping title, desc, link and picUrl to the keys
 * title, text, url and image.
 */
package com.taobao.ishopping.live.adapter;

import android.app.Activity;
import android.content.Context;

import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.service.ModuleService;
import com.taobao.ishopping.service.ShareService;
import com.taobao.taolive.adapter.IShareAdapter;

import java.util.HashMap;

public class IShoppingShareAdapter implements IShareAdapter {
    @Override
    public void shareItem(Context context, String title, String desc, String picUrl, String link) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("title", title);
            params.put("text", desc);
            params.put("url", link);
            params.put("image", picUrl);
            // The context must be an Activity, or the cast throws; like any exception here, it is
            // only logged by its message.
            ModuleService.getService(ShareService.class).show((Activity) context, params);

        } catch (Exception e) {
            LogTimber.e(e.getMessage());
        }
    }
}
