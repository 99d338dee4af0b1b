package com.taobao.ishopping.detail.ui.video.interf;

import android.view.ViewGroup;

// 提供生成播放器控制View的方法
public interface IControllerGenerator {

    /**
     * 生成一个播放器控制条
     */
    ControllerHolder generateMediaController(ViewGroup rootLayout);

}
