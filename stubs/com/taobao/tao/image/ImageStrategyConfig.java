package com.taobao.tao.image;

/*
 * Stand-in for the image SDK's URL strategy config: which business asks for the image.
 */
public class ImageStrategyConfig {

    private final String bizName;

    public ImageStrategyConfig(String bizName) {
        this.bizName = bizName;
    }

    public String report() {
        return "bizName=" + bizName;
    }
}
