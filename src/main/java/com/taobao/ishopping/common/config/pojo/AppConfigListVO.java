/*
 * Serializable payload of the config list response. It holds one item for the welcome page and one
 * for publish presentation, and either one is null until it is set.
 */
package com.taobao.ishopping.common.config.pojo;

import java.io.Serializable;

public class AppConfigListVO implements Serializable{

    private WelcomePageConfigItem welcomePage;

    private PublishPresentationConfigItem publishPresentation;

    public WelcomePageConfigItem getWelcomePage() {
        return welcomePage;
    }

    public void setWelcomePage(WelcomePageConfigItem welcomePage) {
        this.welcomePage = welcomePage;
    }

    public PublishPresentationConfigItem getPublishPresentation() {
        return publishPresentation;
    }

    public void setPublishPresentation(PublishPresentationConfigItem publishPresentation) {
        this.publishPresentation = publishPresentation;
    }

    /**
     * Builds the text from each item's own toString, so nested fields show up in logs, and an
     * unset item prints as null.
     */
    @Override
    public String toString() {
        return "AppConfigListVO{" +
                "welcomePage=" + welcomePage +
                ", publishPresentation=" + publishPresentation +
                '}';
    }
}
