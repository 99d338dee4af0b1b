/*
 * Shows up to three circular avatars built from user IDs, plus a text label. The view hides itself
 * when it has no IDs. The image views are held in avatarViews in reverse layout order, so bindData
 * fills slot 3 first and hides the unused ones. Every constructor calls init, because the other
 * methods use the views that init looks up.
 */
package com.taobao.ishopping.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.ishopping.common.util.UrlUtils;
import com.taobao.ishopping.common.view.CircleImageView;
import com.taobao.ishopping.main.R;

import java.util.ArrayList;
import java.util.List;

public class ComboAvatarsView extends LinearLayout {

	CircleImageView ivAvatar3;
	CircleImageView ivAvatar2;
	CircleImageView ivAvatar1;
	TextView tvMemberCount;

    private ArrayList<CircleImageView> avatarViews; // 最多只显示三个，逆序放
	/**
	 * bindData reads at most this many IDs; it must not exceed avatarViews' size, or get(i) fails.
	 */
	private int avatarMaxCount = 3;

	public ComboAvatarsView(Context context) {
		super(context);
		init();
	}

	public ComboAvatarsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ComboAvatarsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init(){
        // Passing this as the root attaches the layout's children here, so the lookups below find
        // them.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.detail_info_avatar_view, this);
        ivAvatar1 = (CircleImageView)view.findViewById(R.id.iv_avatar_1);
        ivAvatar2 = (CircleImageView)view.findViewById(R.id.iv_avatar_2);
        ivAvatar3 = (CircleImageView)view.findViewById(R.id.iv_avatar_3);
        tvMemberCount = (TextView)view.findViewById(R.id.tv_member_count);
        // Each avatar shows the default head icon while loading and on failure.
        ivAvatar1.setErrorImageResId(R.drawable.guang_common_icon_head);
        ivAvatar1.setPlaceHoldImageResId(R.drawable.guang_common_icon_head);
        ivAvatar2.setErrorImageResId(R.drawable.guang_common_icon_head);
        ivAvatar2.setPlaceHoldImageResId(R.drawable.guang_common_icon_head);
        ivAvatar3.setErrorImageResId(R.drawable.guang_common_icon_head);
        ivAvatar3.setPlaceHoldImageResId(R.drawable.guang_common_icon_head);
        avatarViews = new ArrayList<>();
        avatarViews.add(ivAvatar3);
        avatarViews.add(ivAvatar2);
        avatarViews.add(ivAvatar1);
	}

	public void bindData(List<Long> avatars) {
		// A null or empty list hides the whole view, title included.
		if (avatars == null || avatars.isEmpty()) {// 父View设置隐藏
			this.setVisibility(View.GONE);
		} else {
			// With five IDs, three views are filled. With one ID, only ivAvatar3 is filled and the
			// next loop hides the other two.
			int validCount = Math.min(avatars.size(), avatarMaxCount);
			int i = 0;
			for (; i < validCount; ++i) {
                long userId = avatars.get(i);
                CircleImageView imageView = avatarViews.get(i);
                imageView.setImageUrl(UrlUtils.getAvatarUrl(String.valueOf(userId)));
                imageView.setVisibility(View.VISIBLE);
			}
			// Starts where filling stopped, so views left over from an earlier, longer list are
			// hidden.
			for (; i < avatarViews.size(); ++i) {
                ImageView imageView = avatarViews.get(i);
				imageView.setVisibility(View.GONE);
			}
			this.setVisibility(View.VISIBLE);
		}
	}

    /**
     * The label is made visible whenever a title is set.
     */
    public void setTitle(String title) {
        tvMemberCount.setText(title);
        tvMemberCount.setVisibility(View.VISIBLE);
    }

    public void setTitleColor(int color) {
        tvMemberCount.setTextColor(color);
    }
}
