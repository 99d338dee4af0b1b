/*
 * Shows a row of up to four promotional images filled from the recommendations in a
 * StreetBannerResponse. The constructor inflates the layout, collects the four image slots in the
 * order of imgs and hides the whole view if anything throws. refreshData loads each usable
 * recommendation image into the slot with the same index. Tapping a slot logs an analytics click
 * and opens that recommendation's action URL in the hybrid web view with an spm parameter added. A
 * global-layout listener sets the row's height from its measured width.
 */
package com.taobao.ishopping.view.home;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.ishopping.R;
import com.taobao.ishopping.biz.mtop.base.BaseInfo;
import com.taobao.ishopping.service.IIndexService;
import com.taobao.ishopping.service.pojo.Recommend;
import com.taobao.ishopping.thirdparty.windvane.WVNavHelper;
import com.taobao.ishopping.util.CommonUtil;
import com.taobao.ishopping.util.ImageLoaderHelper;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.List;

public class FashionBannerView extends LinearLayout implements IDataBinder {
    private static final String TAG = FashionBannerView.class.getName();
    private Context mContext;
    private boolean mIsCreated;
    /**
     * Holds the image views in the same order as imgs, so slot i always shows recommendation i;
     * initView fills it once.
     */
    private List<ImageView> fashionImgList = new ArrayList<ImageView>();
    private View fashionLay,rootView;
    private IIndexService.StreetBannerResponse mStreetResData;
    int[] imgs = new int[] { R.id.img_fashion1, R.id.img_fashion2, R.id.img_fashion3, R.id.img_fashion4 };

    public FashionBannerView(Context context) {
        super(context);
        this.mContext = context;
        try {
            if (!mIsCreated) {
                initView();
                mIsCreated = true;
            }
        } catch (Exception e) {
            // Any exception while inflating or looking up views leaves this banner hidden instead
            // of propagating to the caller.
            setVisibility(View.GONE);
        }
    }


    public FashionBannerView(Context context, AttributeSet attrs) {
        // Ignores attrs and delegates to the one-argument constructor, so XML attributes are not
        // applied to this view.
        this(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


    private void initView() {
        this.setEnabled(true);

        rootView = View.inflate(mContext, R.layout.view_fashion, this);
        fashionLay = rootView.findViewById(R.id.fashion_lay);

        initRealHeight(fashionLay);
        for(int i = 0;i<imgs.length;i++){
            fashionImgList.add((ImageView) rootView.findViewById(imgs[i]));
        }
    }


    @Override
    public void refreshData(BaseInfo data) {
        if (data == null) {
            return;
        }
        if (data instanceof IIndexService.StreetBannerResponse) {
            mStreetResData = (IIndexService.StreetBannerResponse) data;
            List<Recommend> recommendList = mStreetResData.getRecommends();
            // A missing or empty list returns before fashionLay is made visible, and any images
            // bound earlier are left as they were.
            if(recommendList == null || recommendList.size() == 0){
                return;
            }

            fashionLay.setVisibility(View.VISIBLE);

            for (int i = 0; i < recommendList.size(); i ++) {
                // Only four image slots exist, so recommendations after the fourth are ignored.
                if( i >= 4){
                    break;
                }
                final Recommend recommend = recommendList.get(i);
                // A skipped entry leaves its slot with whatever image and click listener it had
                // before, because slot and recommendation share index i.
                if(recommend == null || TextUtils.isEmpty(recommend.getImageUrl())){
                    continue;
                }

                // The 168 by 200 size matches the width-to-height ratio that initRealHeight uses
                // to size the row.
                ImageLoaderHelper.displayImage(
                        CommonUtil.urlAddHttp(recommend.getImageUrl()),
                        fashionImgList.get(i),
                        168,  200);

                //点击事件
                final int index = i;
                fashionImgList.get(index).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击行为
                        final String args = "index = " + String.valueOf(index);
                        TBS.Adv.ctrlClicked("Page_Guang_Home", CT.Button, "LanMu", args);
                        Bundle bundle = new Bundle();
                        // 设置显示返回键
                        bundle.putBoolean("wv_show_left_back", true);
                        bundle.putString("wv_actionbar_title", getResources()
                                .getString(R.string.app_name));
                        // The spm parameter is joined with '&' when a query string exists,
                        // otherwise with '?'.
                        String actionUrl = String.valueOf(recommend.getActionUrl());
                        // String.valueOf turns a null action URL into the text null, so contains
                        // cannot throw; for example a.com/p?x=1 becomes a.com/p?x=1&spm=1998891007
                        // before urlAddHttp.
                        WVNavHelper.gotoHybridWVActivity(mContext, CommonUtil.urlAddHttp(actionUrl
                                + (actionUrl.contains("?") ? "&" : "?") + "spm=1998891007"), bundle);

                    }
                });
            }
        }
    }

    private void initRealHeight(final View fashionLay){
        fashionLay.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Four images share the width left after subtracting 36 and 42, each scaled by
                // 200/168, and 36 is added; for example a width of 1080 gives (1080-78)/4 = 250,
                // then 250*200/168 = 297, so the height is 333 (integer division).
                int fullWidth = fashionLay.getMeasuredWidth();
                // 算出图片及view的真实高度
                int imgWidth = (fullWidth - 36 - 42)/4;
                int height = (imgWidth *200/168)+ 36;
                ViewGroup.LayoutParams params = fashionLay.getLayoutParams();
                // The listener is never removed, so the height is recomputed on every global
                // layout pass.
                params.height = height;
            }
        });
    }

    @Override
    public void destroy() {
        mContext = null;
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }
}
