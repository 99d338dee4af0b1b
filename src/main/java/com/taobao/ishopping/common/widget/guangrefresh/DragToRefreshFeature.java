package com.taobao.ishopping.common.widget.guangrefresh;

import android.content.Context;

/**
 * The list's pull-to-refresh feature, with the girl header of the app: the UI kit's
 * DragToRefreshFeature.
 */
public class DragToRefreshFeature extends com.taobao.uikit.feature.features.DragToRefreshFeature {

    public DragToRefreshFeature(Context context, int orientation) {
        super(context, orientation);
    }
}
