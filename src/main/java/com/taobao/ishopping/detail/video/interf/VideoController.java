/*
 * Contract for recycling a video's view and reacting to scrolling.
 */
package com.taobao.ishopping.detail.video.interf;

import android.view.View;

public interface VideoController {

   public void recycleVideo(View view);

   public void scrollVideo();
}
