/*
 * Serializable bean for one welcome page entry: a validity flag, a background image URL, two
 * description strings and a version string.
 */
package com.taobao.ishopping.common.config.pojo;

import java.io.Serializable;

public class WelcomePageVO implements Serializable {

    /**
     * A primitive that defaults to false, so an entry counts as invalid unless valid is set to
     * true.
     */
    private boolean valid;
    private String bgUrl;
    private String desc1;
    private String desc2;

    private String version;

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public String getDesc1() {
        return desc1;
    }

    public void setDesc1(String desc1) {
        this.desc1 = desc1;
    }

    public String getDesc2() {
        return desc2;
    }

    public void setDesc2(String desc2) {
        this.desc2 = desc2;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
