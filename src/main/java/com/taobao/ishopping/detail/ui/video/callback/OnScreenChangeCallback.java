/*
 * Callback pair marking the start and the end of a switch into or out of full screen.
 */
package com.taobao.ishopping.detail.ui.video.callback;

public interface OnScreenChangeCallback {
    public void onScreenChangeBegin(boolean isEnterFullScreen);

    public void onScreenChangeFinish(boolean isEnterFullScreen);
}
