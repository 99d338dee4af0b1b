/*
 * Contract for recycling a list item's video view and reacting to list scrolling.
 */
package com.taobao.ishopping.detail.ui.video.interf;

import android.view.View;

public interface VideoController {

    /**
     * 回收视频视图
     */
    void recycleVideo(View currentItemViewAtFirstVisibleIndex);

    /**
     * 处理视频滚动
     */
    void scrollVideo();
}
