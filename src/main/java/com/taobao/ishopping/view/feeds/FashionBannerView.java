/*
 * Shows up to four image tiles, taken from a street-banner response, in a fixed-layout strip. The
 * constructor inflates the layout and collects the four ImageViews. After that, refreshData binds
 * each recommend to its tile, sets the click that opens the recommend's action URL in a hybrid web
 * page, and reports a show event. A one-shot global layout listener sets the strip's height from
 * its measured width, so the tiles keep a 168:200 aspect.
 */
package com.taobao.ishopping.view.feeds;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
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
import com.taobao.ishopping.view.home.IDataBinder;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 街拍主题条
 */
public class FashionBannerView extends LinearLayout implements IDataBinder {

    private static final String TAG = FashionBannerView.class.getName();

    private Context mContext;
    private View rootView;
    private View fashionLay;
    private List<ImageView> fashionImgList = new ArrayList<ImageView>();

    private IIndexService.StreetBannerResponse mStreetResData = null;

    /**
     * Keyed by action URL. It makes sure each show event is committed once for the life of this
     * view, even across repeated refreshes.
     */
    private Map<String, Boolean> mTBSShowMap = new HashMap<String, Boolean>();

    /**
     * The tile view ids, in display order; a recommend at index i is bound to the tile at the same
     * index.
     */
    int[] imgs = {R.id.img_fashion1, R.id.img_fashion2, R.id.img_fashion3,
            R.id.img_fashion4};

    /**
     * If the layout fails to inflate, the exception is caught and the whole view is hidden instead
     * of being thrown to the caller.
     */
    private boolean mIsCreated;

    /**
     * Stores the context and ignores attrs. It inflates the layout through initView, which fills
     * fashionLay and fashionImgList for refreshData.
     */
    public FashionBannerView(Context context, AttributeSet attrs) {
        this(context);
    }

    public FashionBannerView(Context context) {
        super(context);
        this.mContext = context;

        try {

            if (!mIsCreated) {
                initView();
                mIsCreated = true;
            }
        } catch (Exception e) {
            setVisibility(View.GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();


    }

    private void initView() {
        setEnabled(true);
        rootView = View.inflate(mContext, R.layout.view_fashion, this);

        fashionLay = rootView.findViewById(R.id.fashion_lay);
        initRealHeight(fashionLay);

        for (int i = 0; i < imgs.length; i++) {
            fashionImgList.add((ImageView) rootView.findViewById(imgs[i]));
        }

    }

    @Override
    public void refreshData(BaseInfo data) {
        if (data == null)
            return;

        if (data instanceof IIndexService.StreetBannerResponse) {
            this.mStreetResData = (IIndexService.StreetBannerResponse) data;

            final List<Recommend> list = mStreetResData.getRecommends();
            if (list == null || list.size() == 0)
                return;

            fashionLay.setVisibility(View.VISIBLE);
            // At most four recommends are used, because there are only four tiles. Any extra
            // entries are ignored.
            for (int i = 0; i < list.size() && i < 4; i++) {
                final int index = i;
                final Recommend recommend = list.get(i);
                if (recommend == null || TextUtils.isEmpty(recommend.getImageUrl()))
                    continue;

                String url = CommonUtil.urlAddHttp(recommend.getImageUrl());
                ImageView img = fashionImgList.get(i);
                // The URL stored in the tag lets a refresh with the same data skip reloading an
                // image that is already shown. A new URL replaces the tag before the load starts.
                if (img.getTag() == null
                        || !url.equals(img.getTag().toString())) {
                    img.setTag(url);
                    ImageLoaderHelper.displayImage(url, img, 168, 200);
                }
                // The listener is replaced on every refresh. It captures this pass's index and
                // recommend, so a click always follows the latest data.
                fashionImgList.get(i).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index is the tile position 0 to 3. It is formatted into the next
                        // page's tracking properties before navigation.
                        CommonUtil.updateNextPageProperties(String.format("a310p.7936930.lanmu.%s", index), null);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("wv_show_left_back", true);
                        bundle.putString("wv_actionbar_title", getResources()
                                .getString(R.string.app_name));
                        String url = CommonUtil.urlAddHttp(recommend.getActionUrl());
                        WVNavHelper.gotoHybridWVActivity(mContext, url, bundle);

                    }
                });
                String action = recommend.getActionUrl();
                Boolean hasShow = mTBSShowMap.get(action);
                // The first time an action URL is seen, its show event is committed with the tile
                // index in the event name. Later refreshes that carry the same URL send nothing.
                if (hasShow == null || hasShow == false) {
                    mTBSShowMap.put(action, true);

                    String arg1 = "Page_Guang_Home_Show-LanMu" + i;
                    String arg2 = "actionUrl=" + action;
                    TBS.Ext.commitEvent("Page_Guang_Home", 19999, arg1, null, null, new String[]{arg2});
                }
            }

        }
    }

    private void initRealHeight(final View fashionLay) {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout passes before the strip has a width are skipped, and the listener stays
                // registered until a real width arrives.
                if (fashionLay.getMeasuredWidth() == 0)
                    return;

                int width = fashionLay.getMeasuredWidth();
                // Example: a width of 1000 gives itemWidth (1000-36-42)/4 = 230 and realHeight
                // 230*200/168+36 = 273+36 = 309. The 200/168 ratio matches the size passed to
                // displayImage.
                int itemWidth = (width - 36 - 42) / 4;
                int realHeight = itemWidth * 200 / 168 + 36;
                fashionLay.getLayoutParams().height = realHeight;
                fashionLay.requestLayout();
                // Removing the listener after the first sized pass stops requestLayout from
                // setting the height again on every later layout.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    public void destroy() {
        // Only the context is released. The click listeners still read mContext, so clicks after
        // destroy pass null to the navigation helper.
        mContext = null;
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }
}
