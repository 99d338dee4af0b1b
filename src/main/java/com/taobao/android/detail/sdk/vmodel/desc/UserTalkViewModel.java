/*
 * Holds the display fields of a user talk article card, copied from the component's JSON fields
 * when the view model is created. The card counts as invalid when the thumbnail URL or the title
 * is missing or empty; the other fields may be absent.
 */
package com.taobao.android.detail.sdk.vmodel.desc;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.sdk.model.template.ComponentModel;
import com.taobao.android.detail.sdk.vmodel.ViewModelType;

public class UserTalkViewModel extends DescViewModel {
    /**
     * 文章图片url
     */
    public String thumbnails;
    /**
     * 文章标题
     */
    public String title;
    /**
     * 文章作者
     */
    public String author;
    /**
     * 作者头像url
     */
    public String authorAvatar;
    /**
     * tag链接
     */
    public String tagUrl;
    /**
     * 文章更新日期
     */
    public String updateTime;
    /**
     * 点赞数量
     */
    public String likeCount;

    public UserTalkViewModel(ComponentModel componentModel) {
        super(componentModel);
    }

    @Override
    public void onViewModelCreate(JSONObject fields) {
        // Each value is read with fastjson getString, so a missing key leaves its field null and a
        // non-string value is stored as its string form.
        thumbnails = fields.getString("thumbnails");
        title = fields.getString("title");
        author = fields.getString("author");
        authorAvatar = fields.getString("authorAvatar");
        tagUrl = fields.getString("tagUrl");
        updateTime = fields.getString("updateTime");
        likeCount = fields.getString("likeCount");
    }

    @Override
    public int getViewModelType() {
        return ViewModelType.T_USER_TALK;
    }

    @Override
    public boolean isInValid() {
        // Only thumbnails and title are required; author, avatar, tag link, update time and like
        // count are not checked.
        return TextUtils.isEmpty(thumbnails) || TextUtils.isEmpty(title);
    }
}
