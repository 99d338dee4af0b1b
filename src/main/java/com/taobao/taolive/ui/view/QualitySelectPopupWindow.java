/*
 * Popup that shows the available playback qualities as a row of equal-width text buttons.
 * setUpQualityInfo builds one button per item and stores each item's play URL as the button's tag.
 * A click reports the index, label and URL to the listener, highlights that button and dismisses
 * the popup. setUpQualityInfo uses the container found in onCreateContentView, so the content view
 * must be created first.
 */
package com.taobao.taolive.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.tao.util.DensityUtil;
import com.taobao.taolive.R;
import com.taobao.taolive.business.detail.LiveDetailResponse;

import java.util.ArrayList;

/**
 * 画质选择弹窗
 */
public class QualitySelectPopupWindow extends BasePopupWindow {

    private LinearLayout mQualitySelectContainer;
    private IOnSelectListener mListener;

    public QualitySelectPopupWindow(Context context) {
        super(context);
    }

    public void setOnSelectListener(IOnSelectListener listener) {
        this.mListener = listener;
    }

    @Override
    public View onCreateContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.taolive_quality_select_popupwindow, null);
        mQualitySelectContainer = (LinearLayout) view.findViewById(R.id.taolive_quality_select_container);

        return view;
    }

    /**
     * A null or empty list leaves the existing buttons in place; otherwise they are all replaced.
     */
    public void setUpQualityInfo(ArrayList<LiveDetailResponse.QualitySelectItem> items) {
        // 支持多个清晰度选项
        if (items != null && items.size() > 0) {
            mQualitySelectContainer.removeAllViews();

            for (int i = 0; i < items.size(); i++) {
                LiveDetailResponse.QualitySelectItem item = items.get(i);
                TextView selectBtn = new TextView(getContext());
                selectBtn.setTextSize(12);
                selectBtn.setTextColor(getContext().getResources().getColor(R.color.taolive_text_color_black));
                selectBtn.setGravity(Gravity.CENTER);
                // Zero width with weight 1, 27dp high with 6dp side margins, so the buttons share
                // the row equally.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, DensityUtil.dip2px(getContext(), 27));
                lp.weight = 1;
                int margin = DensityUtil.dip2px(getContext(), 6);
                lp.setMargins(margin, 0, margin, 0);
                selectBtn.setLayoutParams(lp);
                selectBtn.setText(item.name);
                // The tag carries the item's play URL, which the click handler reads back.
                selectBtn.setTag(item.flvUrl);
                // Final copy of the loop index so that the click listener captures this button's
                // index.
                final int index = i;
                selectBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != mListener) {
                            mListener.onSelected(index, ((TextView) v).getText().toString(), (String)v.getTag());
                        }
                        // Highlighting happens before dismiss, so the popup shows this choice the
                        // next time it opens.
                        updateText(index);
                        dismiss();
                    }
                });

                mQualitySelectContainer.addView(selectBtn);
            }
        }
    }

    /**
     * 更新选中控件的文字颜色和背景
     *
     * @param select 被选中项的下标
     */
    public void updateText(int select) {
        // An index outside the current buttons is ignored, and all colors stay as they are.
        if (select < 0 || select >= mQualitySelectContainer.getChildCount()) {
            return;
        }
        for (int i = 0; i < mQualitySelectContainer.getChildCount(); i++) {
            // The cast holds because setUpQualityInfo adds only TextViews to this container.
            TextView button = (TextView) mQualitySelectContainer.getChildAt(i);
            if (i == select) {
                button.setTextColor(getContext().getResources().getColor(R.color.taolive_text_color_red));
                button.setBackgroundResource(R.drawable.taolive_round_rect_bg_focused);
            } else {
                button.setTextColor(getContext().getResources().getColor(R.color.taolive_text_color_black));
                button.setBackgroundResource(R.drawable.taolive_round_rect_bg_unfocused);
            }
        }
    }

    /**
     * Implemented by callers to learn which quality was chosen and which URL to play.
     */
    public interface IOnSelectListener {
        public void onSelected(int index, String text, String playUrl);
    }
}
