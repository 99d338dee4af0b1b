/*
 * Shows a video list for one tag, with a header for the tag's name, image, video count and play
 * count, plus New and Hot sort buttons. The parent list class builds the header through
 * onCreateHeadView and reports loads through OnPageReload and OnPageError. This class fills the
 * header and shows it on a successful load, and hides it on error. A sort button recolors both
 * labels, slides the underline indicator and asks the list business object to reload with the
 * matching sort type.
 */
package com.taobao.taolive.ui;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taolive.R;
import com.taobao.taolive.business.homepage.VideoListBusiness;
import com.taobao.taolive.business.homepage.VideoListResponse;
import com.taobao.taolive.business.homepage.VideoListResponseData;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import mtopsdk.mtop.domain.BaseOutDo;

public class VideoTagFragment extends VideoListFragment implements View.OnClickListener {
    private static final String SORT_TYPE_NEW = "time";
    private static final String SORT_TYPE_HOT = "hot";
    private TUrlImageView mTagImage;
    private TextView mTagName;
    private TextView mTotalNum;
    private TextView mWatchNum;
    private TextView mBtnNew;
    private TextView mBtnHot;
    private View mTabIndicator;

    /**
     * The sort type always starts as "time", which matches the New button.
     */
    public static VideoTagFragment newInstance(String tag) {
        VideoTagFragment fragment = new VideoTagFragment();
        Bundle args = new Bundle();
        args.putString("tag", tag);
        args.putString("sortType", SORT_TYPE_NEW);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onCreateHeadView() {
        // The indicator is sized here, as soon as the header view exists, and before any click can
        // animate it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.taolive_tag_headview, null);

        mTagName = (TextView) view.findViewById(R.id.taolive_tag_head_tagname);
        mTagImage = (TUrlImageView) view.findViewById(R.id.taolive_tag_head_image);
        mTotalNum = (TextView) view.findViewById(R.id.taolive_tag_head_total_num);
        mWatchNum = (TextView) view.findViewById(R.id.taolive_tag_head_watch_num);
        mBtnNew = (TextView) view.findViewById(R.id.taolive_tag_head_btn_new);
        mBtnHot = (TextView) view.findViewById(R.id.taolive_tag_head_btn_hot);
        mTabIndicator = view.findViewById(R.id.taolive_tab_indicator);

        mBtnNew.setOnClickListener(this);
        mBtnHot.setOnClickListener(this);

        setUpIndicator();

        return view;
    }

    @Override
    public void OnPageReload(BaseOutDo baseOutDo) {
        // The parent handles the list first; a null result leaves the header unchanged.
        super.OnPageReload(baseOutDo);
        if (baseOutDo != null) {
            VideoListResponseData data = ((VideoListResponse) baseOutDo).getData();
            // Each count is shown as the number followed by a fixed suffix.
            mTotalNum.setText(data.totalCount + " 视频");
            mWatchNum.setText(data.totalViewCount + " 播放");
            mTagName.setText(data.tagName);
            mTagImage.setImageUrl(data.tagImage);
            this.getHeadView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void OnPageError(String msg) {
        super.OnPageError(msg);
        // Hiding the header on error means stale tag details are never shown beside a failed load.
        this.getHeadView().setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.taolive_tag_head_btn_new) {
            mBtnNew.setTextColor(getResources().getColor(R.color.taolive_text_color_red));
            mBtnHot.setTextColor(getResources().getColor(R.color.taolive_text_color_black));
            // The indicator slides from the other button's left edge to the clicked button's left
            // edge.
            updateIndicator(mBtnHot.getLeft(), mBtnNew.getLeft());
            ((VideoListBusiness)mListBusiness).switchLoad(SORT_TYPE_NEW);
        } else if (v.getId() == R.id.taolive_tag_head_btn_hot) {
            mBtnNew.setTextColor(getResources().getColor(R.color.taolive_text_color_black));
            mBtnHot.setTextColor(getResources().getColor(R.color.taolive_text_color_red));
            updateIndicator(mBtnNew.getLeft(), mBtnHot.getLeft());
            ((VideoListBusiness)mListBusiness).switchLoad(SORT_TYPE_HOT);

            // Only the Hot button logs a click event.
            TBS.Adv.ctrlClicked(CT.Button, "TagHot");
        }
    }

    private void setUpIndicator() {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = (int) (3 * getResources().getDisplayMetrics().density);
        // The indicator is half the screen wide and 3 dp tall, pinned to the bottom. For example,
        // at 1080 px wide and density 3, it is 540 by 9 pixels.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width/2, height);
        lp.gravity = Gravity.BOTTOM;
        mTabIndicator.setLayoutParams(lp);
    }

    private void updateIndicator(int fromX, int toX) {
        // Before layout, both buttons report a left of 0, so no animation runs.
        if (fromX != toX) {
            ObjectAnimator.ofFloat(mTabIndicator, "translationX", fromX, toX).setDuration(300).start();
        }
    }
}
