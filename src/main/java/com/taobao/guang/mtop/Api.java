/*
 * Enum of the mtop endpoints this module calls. Each constant pairs an API name with its version
 * string, for example the album list at version 3.0, and carries a short description.
 */
package com.taobao.guang.mtop;

public enum Api {

    mtop_taobao_phenix_love_action_createalbum("mtop.taobao.phenix.love.action.createalbum", "1.0", "创建专辑"),
    mtop_taobao_phenix_love_action_getalbumlist("mtop.taobao.phenix.love.action.getalbumlist", "3.0", "获取专辑list"),
    mtop_taobao_phenix_publish_publishitem("com.taobao.phenix.publish.publishItem", "3.0", "发布");

    public final String api;
    public final String version;

    Api(String api, String version, String desc){
        this.api = api;
        this.version = version;
    }

}
