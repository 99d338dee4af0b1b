/*
 * Frame that builds a ViewPager of image pages and an IndicatorView over it, entirely in code.
 * setImageUrls replaces the URL array, resets the indicator and pager to page 0 and restarts
 * auto-scrolling. The adapter reads the array whenever it creates a page, and a page change
 * listener keeps the indicator index in step with the pager. A self-posting task moves to the next
 * page every 4000 ms, but only while auto-scroll is on, there are at least two images and the view
 * is attached.
 */
package com.taobao.uikit.extend.component.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.uikit.R;
import com.taobao.uikit.component.IndicatorView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * A banner of images from URLs: a pager of TUrlImageViews with a page indicator, a height of
 * width times ratio, optional auto scrolling and a page click listener.
 */
public class ImageLoadBanner extends FrameLayout {

    public interface OnPageClickListener {
        void onPageClick(int position);
    }

    private static final long AUTO_SCROLL_INTERVAL = 4000;

    private final ViewPager mPager;
    private final IndicatorView mIndicator;
    private String[] mImageUrls = new String[0];
    private float mRatio;
    private boolean mAutoScroll;
    private OnPageClickListener mOnPageClickListener;

    private final Runnable mAutoScrollTask = new Runnable() {
        @Override
        public void run() {
            // The modulo wraps from the last page back to the first: with 3 images, page 2 goes to
            // 0. If scrolling is turned off or fewer than two images remain, the task stops
            // posting itself.
            if (mAutoScroll && mImageUrls.length > 1) {
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mImageUrls.length, true);
                postDelayed(this, AUTO_SCROLL_INTERVAL);
            }
        }
    };

    public ImageLoadBanner(Context context) {
        this(context, null);
    }

    public ImageLoadBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The indicator is added after the pager so that it draws on top, at the bottom centre, 8
        // dp above the edge.
        mIndicator = new IndicatorView(context);
        int margin = (int) (8 * context.getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = margin;
        addView(mIndicator, lp);
        mPager.setAdapter(new BannerAdapter());
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mIndicator.setIndex(position);
            }
        });
    }

    public void setImageUrls(String[] urls) {
        // Null becomes an empty array, so getCount and the auto-scroll checks can read length
        // without a null check.
        mImageUrls = urls == null ? new String[0] : urls;
        mIndicator.setTotal(mImageUrls.length);
        mIndicator.setIndex(0);
        // Together with POSITION_NONE in the adapter, this makes the pager drop and rebuild every
        // page for the new URLs.
        mPager.getAdapter().notifyDataSetChanged();
        mPager.setCurrentItem(0, false);
        restartAutoScroll();
    }

    /** Height as a share of the width; 0 keeps the height that the layout gives. */
    public void setRatio(float ratio) {
        mRatio = ratio;
        requestLayout();
    }

    public void setAutoScroll(boolean autoScroll) {
        mAutoScroll = autoScroll;
        restartAutoScroll();
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        mOnPageClickListener = listener;
    }

    public IndicatorView getIndicator() {
        return mIndicator;
    }

    private void restartAutoScroll() {
        // Removing the task first keeps repeated calls from running two auto-scroll chains at
        // once.
        removeCallbacks(mAutoScrollTask);
        if (mAutoScroll && mImageUrls.length > 1) {
            postDelayed(mAutoScrollTask, AUTO_SCROLL_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Posting stops while detached, and onAttachedToWindow restarts it under the same
        // conditions.
        removeCallbacks(mAutoScrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartAutoScroll();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The ratio only applies when the width has a bound: an exact width of 1080 with ratio 0.5
        // forces an exact height of 540. An UNSPECIFIED width leaves the height spec as given.
        if (mRatio > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) * mRatio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImageUrls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page counts as gone after a data change, so old pages are destroyed and new
            // ones are created from the current array.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            TUrlImageView image = new TUrlImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setPlaceHoldImageResId(R.drawable.uik_image_placeholder);
            image.setErrorImageResId(R.drawable.uik_image_error);
            image.setImageUrl(mImageUrls[position]);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnPageClickListener != null) {
                        // The position is fixed when the page is created, and pages are rebuilt on
                        // each data change, so it stays an index into the current array.
                        mOnPageClickListener.onPageClick(position);
                    }
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // This works because instantiateItem returns the page view itself as its key, which
            // isViewFromObject also relies on.
            container.removeView((View) object);
        }
    }
}
