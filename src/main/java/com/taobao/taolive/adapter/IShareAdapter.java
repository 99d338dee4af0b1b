/*
 * Serializable callback that shares an item, given a context, title, content text, URL and image
 * URL.
 */
package com.taobao.taolive.adapter;

import android.content.Context;

import java.io.Serializable;

public interface IShareAdapter extends Serializable{
    public void shareItem(Context context, String title, String content, String url, String imageUrl);
}
