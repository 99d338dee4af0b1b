/*
 * Mutable bundle of gallery data: a start index, source and big image url lists, description maps,
 * a view and flags, with the low-network flag read from NetworkUtils when constructed.
 */
package com.taobao.android.detail.sdk.event.params;

import android.view.View;

import com.taobao.android.detail.sdk.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Gallery相关信息数据
 */

public class GalleryDTO {

    public int index;

    public ArrayList<String> sourceImages;

    public ArrayList<String> bigImages;

    public HashMap<String, String> descMap;

    public HashMap<String, String> subDescMap;

    public boolean supportLongPress = false;

    public View view;

    public boolean fromDetailMain = false;

    // 是否处于低网速模式
    public boolean isLowNetwork;

    // 只有imageurls的构造方式
    public GalleryDTO(int index, ArrayList<String> imageUrls, View view) {
        this.sourceImages = new ArrayList<>();
        this.index = index;
        // The caller's list is stored by reference, not copied, so later changes to it show
        // through here.
        this.sourceImages = imageUrls;
        this.view = view;
        // Read once at construction; a later change in network mode does not update this flag.
        isLowNetwork = NetworkUtils.isLowNetworkMode();
    }

    public GalleryDTO() {
        // The no-argument form starts with an empty source list, so sourceImages is non-null until
        // reassigned.
        this.sourceImages = new ArrayList<>();
        isLowNetwork = NetworkUtils.isLowNetworkMode();
    }

    public void setBigImages(ArrayList<String> urls) {
        bigImages = urls;
    }
}
