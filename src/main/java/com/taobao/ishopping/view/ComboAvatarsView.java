/*
 * Shows up to three user avatars and a count label. init inflates the layout into this view, binds
 * the child views, then lists the avatar views in reverse order. bindData walks the given ids
 * against that list, loads each image by uid, and hides unused slots or the whole view. The other
 * setters style the label or all three avatar borders at once.
 */
package com.taobao.ishopping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.taobao.ishopping.R;
import com.taobao.ishopping.util.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 头像列表
 */
public class ComboAvatarsView extends LinearLayout {

    @Bind(R.id.tv_member_count)
    TextView tvMemberCount;


    @Bind(R.id.iv_avatar_1)
    CircleImageView ivAvatar1;



    @Bind(R.id.iv_avatar_2)
    CircleImageView ivAvatar2;



    @Bind(R.id.iv_avatar_3)
    CircleImageView ivAvatar3;

    /**
     * Slot order for bindData: index 0 is ivAvatar3 and index 2 is ivAvatar1.
     */
    private ArrayList<ImageView> arrayList;

    /**
     * Must not exceed arrayList's size of three, since bindData indexes arrayList up to this
     * count.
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

    public ComboAvatarsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.detail_info_avatar_view, this);
        ButterKnife.bind(this, view);

        // Built after ButterKnife.bind so that the fields it adds are already filled.
        arrayList = new ArrayList<>();
        arrayList.add(ivAvatar3);
        arrayList.add(ivAvatar2);
        arrayList.add(ivAvatar1);
    }

    public void bindData(List<Long> avatarList) {
        // A null or empty list hides the whole view. Otherwise the first min(size, 3) ids fill
        // slots in arrayList order and any ids past the third are ignored; two ids, for example,
        // show ivAvatar3 and ivAvatar2 and hide ivAvatar1.
        if (avatarList == null || avatarList.isEmpty()) {
            setVisibility(GONE);
        } else {
            int i = 0;

            int size = Math.min(avatarList.size(), avatarMaxCount);
            for (; i < size; i++) {
                long uid = avatarList.get(i);
                ImageView tUrlImageView = arrayList.get(i);
                ImageLoaderHelper.displayAvatarByUid(String.valueOf(uid), tUrlImageView);
                tUrlImageView.setVisibility(VISIBLE);
            }

            // Carries on from where the first loop stopped, hiding slots left visible by an
            // earlier, longer list.
            for (; i < arrayList.size(); i++) {
                ImageView tUrlImageView = arrayList.get(i);
                tUrlImageView.setVisibility(GONE);
            }

            // Needed because an earlier empty list may have set the whole view GONE.
            setVisibility(VISIBLE);
        }

    }

    /**
     * Also makes the label visible; nothing in this view hides it again.
     */
    public void setTitle(String title) {
        tvMemberCount.setText(title);
        tvMemberCount.setVisibility(VISIBLE);
    }


    /**
     * 设置title 颜色
     */
    public void setTitleColor(int color) {
        tvMemberCount.setTextColor(color);
    }

    public void setBorderColorResource(int borderColorRes) {
        ivAvatar1.setBorderColorResource(borderColorRes);
        ivAvatar2.setBorderColorResource(borderColorRes);
        ivAvatar3.setBorderColorResource(borderColorRes);
    }

    public void setBorderColor(int borderColor) {
        ivAvatar1.setBorderColor(borderColor);
        ivAvatar2.setBorderColor(borderColor);
        ivAvatar3.setBorderColor(borderColor);
    }
}
