/*
 * Shows up to four banner images from a street banner response, and each one opens its action link
 * in a hybrid web page when tapped. Construction inflates the layout, collects the image views in
 * id order and registers a one-shot layout listener that sizes the container from its width.
 * refreshData binds recommendations to slots by position and commits an exposure event once per
 * distinct action URL. An exception during inflation hides the whole view.
 */
package com.taobao.ishopping.main.ui.feeds.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.taobao.ishopping.common.ut.UserTracker;
import com.taobao.ishopping.common.util.CommonUtil;
import com.taobao.ishopping.common.util.HexUtil;
import com.taobao.ishopping.common.util.MiniCommonUtil;
import com.taobao.ishopping.main.R;
import com.taobao.ishopping.main.mtop.pojo.Recommend;
import com.taobao.ishopping.main.mtop.pojo.street.StreetBannerResponse;
import com.taobao.ishopping.main.mtop.pojo.street.StreetBannerVO;
import com.taobao.ishopping.nav.NavHelper;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;

public class FashionBannerView extends LinearLayout {
    private static final String TAG = FashionBannerView.class.getName();

    private Context mContext;
    private View rootView;
    private View fashionLay;

    private StreetBannerResponse streetBannerResponse;
    private List<TUrlImageView> fashionImgList = new ArrayList<TUrlImageView>();

    /**
     * Action URLs whose exposure event was already committed, so repeated refreshes do not send it
     * again while this view lives.
     */
    private Map<String, Boolean> mTBSShowMap = new HashMap<>();


    private boolean mIsCreated;

    /**
     * Slot i shows recommendation i, which caps the banner at four entries.
     */
    int[] imgs = {
            R.id.img_fashion1, R.id.img_fashion2, R.id.img_fashion3, R.id.img_fashion4,
    };


    public FashionBannerView(Context context) {
        super(context);
        mContext = context;
        try {
            if (!mIsCreated) {
                initView();
                mIsCreated = true;
            }
        } catch (Exception e) {
            setVisibility(GONE);
        }
    }

    public FashionBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        try {
            if (!mIsCreated) {
                initView();
                mIsCreated = true;
            }
        } catch (Exception e) {
            setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void initView() {
        setEnabled(true);
        rootView = View.inflate(mContext, R.layout.main_feeds_view_fashion, this);
        fashionLay = rootView.findViewById(R.id.fashion_lay);
        initRealHeight(fashionLay);

        for (int i = 0; i < imgs.length; i++) {
            fashionImgList.add((TUrlImageView) rootView.findViewById(imgs[i]));
        }

    }

    public void refreshData(final BaseOutDo data) {
        // Another response type, missing data or an empty recommendation list leaves the current
        // images and visibility unchanged.
        if (data == null || !(data instanceof StreetBannerResponse)) {
            return;
        } else {
            streetBannerResponse = (StreetBannerResponse) data;
            StreetBannerVO streetBannerVO = streetBannerResponse.getData();
            if (streetBannerVO != null) {
                final List<Recommend> recommendList = streetBannerVO.getRecommends();
                if (recommendList == null || recommendList.size() == 0) {
                    return;
                }

                fashionLay.setVisibility(VISIBLE);

                // A null entry or one without an image URL skips its slot, so that slot keeps what
                // it showed before.
                for (int i = 0; i < recommendList.size() && i < 4; i++) {
                    final Recommend recommend = recommendList.get(i);
                    if (recommend == null || TextUtils.isEmpty(recommend.getImageUrl())) {
                        continue;
                    }

                    String url = MiniCommonUtil.urlAddHttp(recommend.getImageUrl());
                    TUrlImageView view = fashionImgList.get(i);

                    // The tag holds the URL last loaded into this view, so refreshing with the
                    // same data neither restarts the load nor shows the placeholder again.
                    if (view.getTag() == null || !url.equals(view.getTag().toString())) {
                        view.setTag(url);
                        view.setPlaceHoldImageResId(R.drawable.guang_common_placeholder_400x400);
                        view.setErrorImageResId(R.drawable.guang_common_placeholder_400x400);
                        view.setImageUrl(MiniCommonUtil.verifyUri(url));
                    }

                    // Copied into a final local so the click listener reports the slot it was
                    // created for.
                    final int index = i;
                    fashionImgList.get(i).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonUtil.updateNextPageProperties(String.format("a310p.7936930.lanmu.%s", index), null);

                            // The action URL is read at click time, and an empty result means the
                            // tap only updates tracking.
                            String url = MiniCommonUtil.urlAddHttp(recommend.getActionUrl());
                            if (!TextUtils.isEmpty(url)) {
                                NavHelper.HybridWebViewPage.request(mContext, HexUtil.encode(url))
                                        .optionParams(true, true, -1, getResources().getString(R.string.app_name))
                                        .start();
                            }

                        }
                    });

                    String action = recommend.getActionUrl();
                    Boolean hasShow = mTBSShowMap.get(action);
                    if (hasShow == null || !hasShow) {
                        mTBSShowMap.put(action, true);
                        // The slot index ends the event id, so slot 2 gives
                        // Page_Guang_Home_Show-LanMu2.
                        String eventId = "Page_Guang_Home_Show-LanMu" + i;
                        String arg3 = "actionUrl=" + action;
                        UserTracker.commitEvent("Page_Guang_Home", 19999, eventId, null, null, arg3);
                    }
                }

            }
        }
    }
    /**
     * The height comes from the container's width: 78 is taken off, the rest is split four ways,
     * and one share is scaled by 200/168 plus 36. With width 1080, (1080 - 78) / 4 = 250 in
     * integer math, and 200 * 250 / 168 + 36 = 297 + 36 = 333.
     */
    private void initRealHeight(final View fashionLay) {
        ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Passes before the width is known return early and keep the listener for the next
                // pass.
                if (fashionLay.getMeasuredWidth() == 0) {
                    return;
                }
                int width = fashionLay.getMeasuredWidth();
                int finalWidth = (width - 36 - 42)/4;
                int height = 200 * finalWidth/168 +36 ;
                fashionLay.getLayoutParams().height = height;
                fashionLay.requestLayout();

                getViewTreeObserver().removeGlobalOnLayoutListener(this); // 只调用一次
            }
        });

    }

}
