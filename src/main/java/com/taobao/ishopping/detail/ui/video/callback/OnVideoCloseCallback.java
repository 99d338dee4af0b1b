/*
 * Callback for a closed video, saying whether the video was in landscape.
 */
package com.taobao.ishopping.detail.ui.video.callback;

public interface OnVideoCloseCallback {
    public void onClose(boolean isLandscape);
}
