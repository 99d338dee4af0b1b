/*
 * Binds a CommonItem to one comment row: an avatar looked up from the commenter's user id, plus
 * the nick, content and publish time.
 */
package com.taobao.ishopping.detail.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.taobao.ishopping.R;
import com.taobao.ishopping.detail.adapter.IDataBinder;
import com.taobao.ishopping.detail.adapter.data.CommonItem;
import com.taobao.ishopping.util.ImageLoaderHelper;
import com.taobao.ishopping.view.RoundImageView;

public class CommonViewHolder extends BaseViewHolder implements IDataBinder<CommonItem> {
    RoundImageView commonUserIcon;
    TextView commonUserNick;
    TextView commonContent;
    TextView commonPublishTime;

    public CommonViewHolder(View itemView) {
        super(itemView);
        commonUserIcon = (RoundImageView) itemView.findViewById(R.id.common_user_icon);
        commonUserNick = (TextView) itemView.findViewById(R.id.common_user_nick);
        commonContent = (TextView) itemView.findViewById(R.id.common_content);
        commonPublishTime = (TextView) itemView.findViewById(R.id.common_publish_time);
    }

    @Override
    public void bindDataToBinder(CommonItem data, int position) {
        // The avatar is requested by the user id turned into a string rather than by an image URL,
        // so the item needs no avatar field.
        ImageLoaderHelper.displayAvatarByUid(String.valueOf(data.getUserId()), commonUserIcon);
        commonUserNick.setText(data.getUserNick());
        commonContent.setText(data.getContent());
        commonPublishTime.setText(data.getPublishTime());
    }
}
