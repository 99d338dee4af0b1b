/*
 * Gives a base url for each environment and the one currently in effect.
 */
package com.taobao.ishopping.service;

/**
 * app service:urlevn
 *
 */
public interface EnvUrlService {

    public String getDaily();

    public String getPre();

    public String getOnline();

    public String getUrl();
}
