/*
 * Catalog of the remote mtop endpoints the app calls. Each constant pairs an API name with a
 * version, and request code reads the public api and version fields to fill an MtopRequest, as
 * UserServiceImpl does for the user-info query. The name alone is not a unique key. The two
 * detail-info constants share a name and differ only by version (2.0 and 3.0). The two group-focus
 * constants carry the same name and version, so either one issues the same call.
 */
package com.taobao.ishopping.mtop;

public enum Api {

    /**
     * The three message-service constants have no Javadoc; their third argument is the only label.
     */
    mtop_wmc_use_querymessageservice_queryunreadmessagecount("mtop.wmc.use.queryMessageService.queryUnReadMessageCount", "1.0", "查询未读消息数量"),

    mtop_wmc_use_queryMessageService_queryMessageListByMessageTypeId("mtop.wmc.use.queryMessageService.queryMessageListByMessageTypeId", "1.0",
            "查询消息列表"),

    mtop_wmc_use_queryMessageService_deleteMessage("mtop.wmc.use.queryMessageService.deleteMessage", "1.0", "删除消息"),

    /**
     * 爱逛街配置
     */
    mtop_index_query_config_list("mtop.taobao.phenix.app.index.getConfig", "1.0", "爱逛街配置拉取"),

    /**
     * 查询街道信息
     */
    mtop_index_queryStreetInfo("mtop.taobao.phenix.app.index.queryStreetInfo", "2.0", "查询街道信息"),
    /**
     * 群动态
     */
    mtop_index_queryGroupDynamic("mtop.taobao.phenix.app.index.queryGroupDynamic", "1.0", "群动态"),

    /**
     * 查询推荐宝贝列表
     */
    mtop_index_list("mtop.taobao.phenix.app.index.list", "1.0", "推荐宝贝列表"),

    /**
     * 喜欢
     */
    mtop_index_action_like("mtop.taobao.phenix.love.action.like", "3.0", "喜欢"),

    /**
     * 删除
     */
    mtop_index_action_delete("mtop.taobao.phenix.app.index.delSource", "1.0", "删除"),

    /**
     * 淘客链接解析
     */
    mtop_get_resolved_taoke_url("mtop.taobao.phenix.detail.getResolvedTaokeUrl", "1.0", "淘客链接解析"),

    /**
     * 查询用户信息
     */
    mtop_userInfo_query_basic("mtop.taobao.phenix.app.userInfo.basic", "1.0", "查询用户信息"),

    /**
     * 查询发布提醒
     */
    mtop_publish_getPublishTip("mtop.taobao.phenix.app.publish.getPublishTip", "1.0", "查询发布提醒"),

    /**
     * detail接口
     */
    mtop_detail_query_detail_info("mtop.taobao.phenix.app.detail.info", "2.0", "detail接口"),
    /**
     * 攻略和搭配推荐
     */
    mtop_detail_query_picture_recommend("mtop.taobao.phenix.app.detail.picture.recommend", "1.0", "攻略和搭配推荐"),
    /**
     * 防撞衫
     */
    mtop_detail_query_dress_same("mtop.taobao.phenix.app.detail.cc", "1.0", "防撞衫"),
    /**
     * detail主接口
     */
    mtop_detail_query_detail_main_info("mtop.taobao.phenix.app.detail.info", "3.0", "detail主接口"),

    /**
     * 关注群
     */
    mtop_detail_group_focus("mtop.taobao.phenix.group.focus", "1.0", "关注群"),

    /**
     * 查询指定业务的评论列表
     */
    mtop_snswidget_comment_getCommentList("mtop.taobao.snswidget.comment.getCommentList", "1.0", "查询指定业务的评论列表"),


    /**
     * 群推荐
     */
    mtop_detail_query_group_recommend("mtop.taobao.phenix.app.detail.group.recommend", "1.0", "群推荐"),
    /**
     * 单品推荐
     */
    mtop_detail_query_item_relate("mtop.taobao.phenix.app.detail.item.relate", "1.0", "单品推荐"),
    /**
     * 非单品推荐
     */
    mtop_detail_query_picture_relate("mtop.taobao.phenix.app.detail.picture.relate", "1.0", "非单品推荐"),

    /**
     * 获取推荐的(排除自身)内容
     */
    mtop_query_detail_recommend_source("mtop.taobao.phenix.group.getGroupInfoWithSources", "1.0", "获取推荐的(排除自身)内容"),

    /**
     * feeds流
     */
    mtop_query_home_feeds("mtop.taobao.phenix.main.feed.page", "1.1", "feeds流"),

    /**
     * 关注群
     */
    mtop_group_focus("mtop.taobao.phenix.group.focus", "1.0", "关注群"),

    /**
     * 鉴权
     */
    mtop_taobao_svideo_uploadAuth("mtop.taobao.svideo.uploadAuth", "1.0", "鉴权"),

    /**
     * 上传回调信息
     */
    mtop_taobao_svideo_syncUploadInfo("mtop.taobao.svideo.syncUploadInfo", "1.0", "上传回调信息"),

    /**
     * 获取视频详情
     */
    mtop_taobao_svideo_getVideoDetail("mtop.taobao.svideo.getVideoDetail", "1.0", "获取视频详情"),

    /**
     * 获取视频列表
     */
    mtop_taobao_svideo_queryPagedVideos("mtop.taobao.svideo.queryPagedVideos", "1.0", "获取视频列表"),

    /**
     * 悟空登录
     */
    mtop_chat_android_login("mtop.taobao.phenix.app.chat.android.login", "1.0", "悟空登录"),

    /**
     * The lone semicolon ends the constant list, so a new endpoint can go above it with a trailing
     * comma without editing the previous entry.
     */
    ;

    /**
     * Value passed to MtopRequest.setApiName. It can repeat across constants, so never look a
     * constant up by this field alone.
     */
    public final String api;
    /**
     * Sent together with the name, so the pair selects the server endpoint. For example,
     * detail.info resolves differently at 2.0 than at 3.0.
     */
    public final String version;

    /**
     * Enum constructors are implicitly private and run once per constant when the enum is first
     * initialized.
     */
    private Api(String api, String version, String desc) {
        this.api = api;
        this.version = version;
    }
}
