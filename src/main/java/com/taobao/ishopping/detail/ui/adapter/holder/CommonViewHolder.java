/*
 * Fills a comment-style row with an avatar, nickname, content and publish time from a CommonItem.
 * It makes the whole row clickable only when the item supplies a listener.
 */
package com.taobao.ishopping.detail.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.taobao.ishopping.detail.core.R;
import com.taobao.ishopping.detail.ui.adapter.IDataBinder;
import com.taobao.ishopping.detail.ui.adapter.data.CommonItem;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * 在详情中通用布局的holder, 需要icon userNick content publishTime四个元素
 * 即有评论及相关的信息的布局，都用这个类
 */
public class CommonViewHolder extends BaseViewHolder implements IDataBinder{
    TUrlImageView commonUserIcon;
    TextView commonUserNick;
    TextView commonContent;
    TextView commonPublishTime;

    @Override
    public void bindDataToBinder(Object data, int dataPosition) {
        bindDataToBinder((CommonItem)data, dataPosition);
    }

    public CommonViewHolder(View itemView) {
        super(itemView);
        commonUserIcon = (TUrlImageView)itemView.findViewById(R.id.common_user_icon);
        commonUserNick = (TextView)itemView.findViewById(R.id.common_user_nick);
        commonContent = (TextView)itemView.findViewById(R.id.common_content);
        commonPublishTime = (TextView)itemView.findViewById(R.id.common_publish_time);
        // The default head drawable is shown while the avatar loads and if loading fails.
        commonUserIcon.setErrorImageResId(R.drawable.guang_common_icon_head);
        commonUserIcon.setPlaceHoldImageResId(R.drawable.guang_common_icon_head);
    }

    public void bindDataToBinder(CommonItem commonItem, int dataPosition) {
        // The listener is set on the whole item view, and cleared when the item provides none.
        if(commonItem.getOnClickListener() != null)
            itemView.setOnClickListener(commonItem.getOnClickListener());
        else
            itemView.setOnClickListener(null);

        // The numeric user id is turned into a string and passed, with the icon's layout width, to
        // getAvatar, which returns the address to load.
        commonUserIcon.setImageUrl(getAvatar("" + commonItem.getUserId(),commonUserIcon.getLayoutParams().width));
        commonUserNick.setText(commonItem.getUserNick());
        commonContent.setText(commonItem.getContent());
        commonPublishTime.setText(commonItem.getPublishTime());

    }

    /**
     * 获取用户头像URL
     * @param userId 用户ID
     * @param avatarSize 头像大小 如 32, 64..
     * @return 头像URL
     */
    public static String getAvatar(String userId, int avatarSize) {
        // Static, so it needs no holder instance; the userId string is placed into the query of a
        // fixed avatar address.
        return String.format("https://wwc.alicdn.com//avatar/getAvatar.do?userId=%s&width=100&height=100&type=sns",
                userId, avatarSize, avatarSize);
    }
}
