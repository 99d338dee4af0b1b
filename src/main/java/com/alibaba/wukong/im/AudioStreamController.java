package com.alibaba.wukong.im;

public interface AudioStreamController {
    void finish();

    void cancel();
}
