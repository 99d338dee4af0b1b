package com.taobao.ishopping.detail.ui.video.interf;

import android.view.ViewGroup;

// 所有用来控制播放器的Controller公共接口
public interface UIController {

    /**
     * 处理播放状态变化（播放/暂停）
     */
    void setPlayState(boolean play);

    /**
     * 处理全屏状态变化（全屏/非全屏）
     */
    void setFullScreenState(boolean fullScreen);

    /**
     * 显示
     */
    void show();

    /**
     * 隐藏
     */
    void hide();

    /**
     * 切换显示状态
     */
    void toggle();

    /**
     * 重置显示状态
     */
    void resetViews();

    /**
     * 绑定到指定Parent
     */
    void attachToParent(ViewGroup parent);

    /**
     * 从Parent中移除
     */
    void detachedFromParent();

    /**
     * 设置Controller
     */
    void setPlayerController(IPlayerController playerController);
}
