/*
 * A compound view that inflates an avatar header layout into itself and fills the avatar image,
 * nickname, optional explanation and description, and a V mark from plain values. pause and resume
 * act only on the avatar image view.
 */
package com.taobao.taolive.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.taolive.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * 主播头像View
 */
public class DarenHeadView extends RelativeLayout {


    private TUrlImageView mHeadIcon;
    private ImageView mVMark;
    private TextView mDarenNick;
    private TextView mDarenExplain;
    private TextView mDarenDesc;

    public DarenHeadView(Context context) {
        this(context, null);
    }

    public DarenHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DarenHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Inflating with attachToRoot set to true adds the layout's views to this RelativeLayout
        // and returns this view, so the lookups below search its own children.
        View view = LayoutInflater.from(context).inflate(R.layout.taolive_daren_headview, this, true);
        mHeadIcon = (TUrlImageView) view.findViewById(R.id.taolive_daren_headview_headicon);
        mVMark = (ImageView) view.findViewById(R.id.taolive_daren_headview_vmark);
        mDarenNick = (TextView) view.findViewById(R.id.taolive_daren_headview_nick);
        mDarenExplain = (TextView) view.findViewById(R.id.taolive_daren_headview_explain);
        mDarenDesc = (TextView) view.findViewById(R.id.taolive_daren_headview_desc);
    }

    /**
     * An empty or null explanation or description hides its text view instead of showing a blank
     * line, and a non-empty value shows it again. This lets the method be called repeatedly for
     * different accounts.
     */
    public void setHeadViewContent(String accountAvatarUrl, String accountNick, String accountExplain, String accountDes, boolean isV) {
        mHeadIcon.asyncSetImageUrl(accountAvatarUrl);
        mDarenNick.setText(accountNick);
        if (!TextUtils.isEmpty(accountExplain)) {
            mDarenExplain.setVisibility(View.VISIBLE);
            mDarenExplain.setText(accountExplain);
        } else {
            mDarenExplain.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(accountDes)) {
            mDarenDesc.setText(accountDes);
            mDarenDesc.setVisibility(View.VISIBLE);
        } else {
            mDarenDesc.setVisibility(View.GONE);
        }
        mVMark.setVisibility(isV ? View.VISIBLE : View.GONE);
    }

    /**
     * These calls forward only to the avatar image view and leave the other children unaffected.
     */
    public void pause() {
        mHeadIcon.pause();
    }

    public void resume(){
        mHeadIcon.resume();
    }
}
