/*
 * Contract for an on-screen playback controller: bound to a player controller, attached to and
 * detached from a parent view, and told the play and fullscreen state.
 */
package com.taobao.ishopping.detail.video.interf;

import android.view.ViewGroup;

public interface UIController {

    public void show();

    public void hide();

    public void toggle();

    public void setPlayerController(IPlayerController playerController);

    public void attachToParent(ViewGroup parent);

    public void detachedFromParent();

    public void setFullScreenState(boolean isFullScreen);

    public void setPlayState(boolean isPlay);

    public void resetViews();

}
