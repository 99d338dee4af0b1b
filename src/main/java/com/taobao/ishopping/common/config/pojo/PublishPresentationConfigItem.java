/*
 * Serializable config item that carries one presentation string and serves as the
 * publishPresentation entry of AppConfigListVO.
 */
package com.taobao.ishopping.common.config.pojo;

import java.io.Serializable;

public class PublishPresentationConfigItem implements Serializable{

    private String presentation;

    public String getPresentation() {
        return presentation;
    }

    public void setPresentation(String presentation) {
        this.presentation = presentation;
    }

    @Override
    public String toString() {
        // The value is wrapped in single quotes, so an unset value prints as 'null'.
        return "PublishPresentationConfigItem{" +
                "presentation='" + presentation + '\'' +
                '}';
    }
}
