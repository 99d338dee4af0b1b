/*
 * Routes detail-library navigation to Nav, opening url from the given context. Calls with a null
 * context or a null or empty url are dropped, and extras are attached only when non-null.
 */
package com.taobao.ishopping.live.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.android.detail.protocol.adapter.core.INavAdapter;
import com.taobao.android.nav.Nav;

public class IShoppingNavAdapter implements INavAdapter {

    @Override
    public void navigateTo(Context context, String url, Bundle extras) {
        if (context != null && !TextUtils.isEmpty(url)) {
            if (extras == null) {
                Nav.from(context).toUri(url);
            } else {
                Nav.from(context).withExtras(extras).toUri(url);
            }
        }
    }
}
