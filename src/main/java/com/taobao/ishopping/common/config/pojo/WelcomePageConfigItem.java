/*
 * Serializable config item that holds the list of welcome page entries used as the welcomePage
 * entry of AppConfigListVO.
 */
package com.taobao.ishopping.common.config.pojo;

import java.io.Serializable;
import java.util.List;

public class WelcomePageConfigItem implements Serializable{

    private List<WelcomePageVO> imgs;

    public List<WelcomePageVO> getImgs() {
        return imgs;
    }

    public void setImgs(List<WelcomePageVO> imgs) {
        this.imgs = imgs;
    }

    @Override
    public String toString() {
        return "WelcomePageConfigItem{" +
                "imgs=" + imgs +
                '}';
    }
}
