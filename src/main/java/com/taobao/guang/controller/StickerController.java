/*
 * Runs the sticker panel of a publish screen. It requests the sticker catalog remotely and falls
 * back to a JSON cache file on failure, groups stickers by category, fills a horizontal category
 * strip and a horizontal sticker list, and keeps the shown list in mCurWaterMarks. Tapping a
 * sticker loads its picture asynchronously and adds a draggable SinglePointTouchView to the
 * sticker container, within a configured limit that also counts pending loads. Saved stickers (ids
 * plus geometry) can be restored through recoverIfNeeded, which waits until the catalog has
 * loaded. onAttach must run before onCreateView, and setCategoryID must be called before the
 * catalog arrives to take effect.
 */
package com.taobao.guang.controller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.taobao.guang.R;
import com.taobao.guang.entity.WaterMark;
import com.taobao.guang.entity.WaterMarkEntity;
import com.taobao.guang.entity.WaterMarkResponse;
import com.taobao.guang.entity.WaterMarkRet;
import com.taobao.guang.entity.WatermarkCategoryInfo;
import com.taobao.guang.entity.WatermarkCategoryList;
import com.taobao.guang.interfaces.ISticker;
import com.taobao.guang.mtop.EasyMtop;
import com.taobao.guang.publish.adapter.StickerAdapter;
import com.taobao.guang.publish.configuration.ConfigurationManager;
import com.taobao.guang.publish.ui.SinglePointTouchView;
import com.taobao.guang.publish.utils.FileOpUtils;
import com.taobao.guang.publish.utils.ImageLoaderUtils;
import com.taobao.guang.publish.utils.Logger;
import com.taobao.guang.publish.utils.Utils;
import com.taobao.interact.publish.service.PublishConfig;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.uikit.feature.view.TRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Serves three roles: the ISticker interface for the host screen, the click target for adapter
 * items, and the listener for the catalog request callbacks.
 */
public class StickerController extends BaseController implements ISticker, StickerAdapter.OnItemClickListener, IRemoteBaseListener {

    /**
     * Id of the synthetic entry placed first in every category group; choosing it clears every
     * placed sticker.
     */
    public static final long NONE_WATER_MARK_ID = Long.MAX_VALUE;
    private Activity mActivity;
    private PublishConfig mConfig;
    private LayoutInflater mInflater;
    private HorizontalScrollView mCategoryScrollView;
    private LinearLayout mCategoryLinearLayout;
    private TRecyclerView mRecyclerView;
    private StickerAdapter mStickerAdapter;
    private ViewGroup mStickerLayout;
    private FrameLayout mStickerContainer;
    /**
     * Stickers currently placed, in the order they were added; addStickerView appends, the delete
     * callback removes one entry, and choosing the clearing entry empties it.
     */
    private List<WaterMark> mAddedStickers = new ArrayList<>();
    /**
     * Same list the adapter shows, so adapter positions index into it; it stays null until the
     * catalog loads, and recoverIfNeeded uses that to decide whether to defer.
     */
    private List<WaterMark> mCurWaterMarks;
    public int mMaxStickerCount;
    /**
     * Image loads started but not yet finished. They count toward the limit so that quick repeated
     * taps cannot overshoot it.
     */
    private int mPendingStickerCount = 0;
    private ScrollView mScrollView;

    /**
     * Non-zero locks the panel to that one category and hides the category strip; 0 shows the
     * strip and starts on the first category.
     */
    private int mCategoryID = 0;
    /**
     * Restore data held when recoverIfNeeded runs before the catalog has loaded; InitStickers
     * replays it later.
     */
    private ArrayList<Long> mStickerIds = null;
    private List<StickerEntity> mStickerEntities = null;

    @Override
    public void onAttach(Activity activity) {

        // Kept for the request, the adapter, the image sizes and toasts; all of these are used
        // from onCreateView onward.
        mActivity = activity;
        mConfig = ConfigurationManager.getInstance().getConfiguration();
        mMaxStickerCount = mConfig.getMaxStickerCount();
    }

    /**
     * Category id to its stickers, each list beginning with the clearing entry; filled by
     * sortWaterMarkGroup and emptied in onDestory.
     */
    private SparseArray<List<WaterMark>> mWaterMarkGroup = new SparseArray<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onCreateView(View rootView, LayoutInflater layoutInflater) {

        super.onCreateView(rootView, layoutInflater);

        // The catalog request starts before the views below are looked up. Every callback ends in
        // InitStickers, which uses those views and the adapter.
        mInflater = layoutInflater;
        //获取网络水印
        EasyMtop.get(mActivity)
                .apiAndVersionIs("mtop.taobao.phenix.publish.getPasters", "1.0")
                .needEcode(true)
                .needSession(true)
                .setRemoteListener(this)
                .startRequest(WaterMarkRet.class);

        // Looked up through the base class rather than rootView; sticker touches use it to stop
        // this scroll view from stealing drags.
        mScrollView = (ScrollView) findViewById(R.id.image_scroll);
        //find views
        mCategoryLinearLayout = (LinearLayout) rootView.findViewById(R.id.StickerCategoryContainer);
        mCategoryScrollView = (HorizontalScrollView) rootView.findViewById(R.id.categoryScrollView);
        mRecyclerView = (TRecyclerView) rootView.findViewById(R.id.StickerRecyclerView);
        mStickerLayout = (ViewGroup) rootView.findViewById(R.id.effectLayout);
        mStickerContainer = (FrameLayout) rootView.findViewById(R.id.stickerContainer);

        mStickerAdapter = new StickerAdapter(mActivity);
        mStickerAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mStickerAdapter);

        // A horizontal linear layout makes the sticker list a single scrolling row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setOnItemClickListener(mStickerAdapter);
    }

    /**
     * Geometry snapshot of one placed sticker, filled by getStickerEntities and read back by
     * recoverIfNeeded. Restoring uses only centerPoint, degree and scale; scaleX and scaleY are
     * never set in this class.
     */
    public static class StickerEntity {
        public Point centerPoint;
        public Point leftTopPoint;
        public float degree;
        public float scaleX;
        public float scaleY;
        public float scale;
    }

    /**
     * A failed request falls back to the cached catalog; with no readable cache the entity is null
     * and InitStickers does nothing.
     */
    @Override
    public void onError(int i, MtopResponse mtopResponse, Object o) {

        //load by cache
        WaterMarkEntity mWaterMarkEntity = recoverStickersFromCache();
        InitStickers(mWaterMarkEntity);
    }

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {

        // The payload arrives as a JSON string and is parsed into WaterMarkResponse. Only its
        // data part is used and cached.
        String response = (String) baseOutDo.getData();
        WaterMarkResponse waterMarkResponse = JSON.parseObject(response, WaterMarkResponse.class);
        //convert to entity
        WaterMarkEntity mWaterMarkEntity = waterMarkResponse.getData();
        InitStickers(mWaterMarkEntity);
        //add to cache
        addStickersToCache(mWaterMarkEntity);
    }

    /**
     * Serializes the entity back to JSON and replaces the cache file by deleting it and then
     * writing it. IOExceptions from either step are caught and dropped, so caching never
     * interrupts display.
     */
    private void addStickersToCache(WaterMarkEntity entity) {
        String waterMark = JSON.toJSONString(entity);
        String fileName = FileOpUtils.generateFileName(mActivity, "stickers.cache");
        try {
            FileOpUtils.deleteFile(fileName);
        } catch (IOException e) {
        }
        try {
            FileOpUtils.writeFile(fileName, waterMark);
        } catch (IOException e) {
        }
    }

    /**
     * Returns null when the file cannot be read or its JSON does not parse; callers hand that
     * straight to InitStickers, which ignores null.
     */
    private WaterMarkEntity recoverStickersFromCache() {

        String fileName = FileOpUtils.generateFileName(mActivity, "stickers.cache");
        String waterMark = null;
        WaterMarkEntity waterMarkEntity = null;
        try {
            waterMark = FileOpUtils.readFile(fileName);
        } catch (IOException e) {

        }

        if (waterMark != null) {
            try {
                waterMarkEntity = JSON.parseObject(waterMark, WaterMarkEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return waterMarkEntity;
    }

    /**
     * Order matters: stickers are grouped first so getSubWaterMarks can find them, then the strip
     * is built, the current list is chosen and loaded into the adapter. Deferred restores run last
     * because getWaterMarkById needs mCurWaterMarks. For example, with categories [5, 8] and
     * mCategoryID 0, group 5 is shown.
     */
    private void InitStickers(WaterMarkEntity entity) {
        if (entity != null) {
            WatermarkCategoryList mWatermarkCategoryList = entity.getWaterMarkCategoryList();
            sortWaterMarkGroup(entity.getWaterMarkList().getItems());
            addCategoryView(mWatermarkCategoryList.getItems());
            setCategoryBackgroudHighlight(0);
            if (mCategoryID != 0) {
                mCurWaterMarks = getSubWaterMarks(mCategoryID);
            } else {
                // get(0) needs at least one category item in the response.
                mCurWaterMarks = getSubWaterMarks(mWatermarkCategoryList.getItems().get(0).getId());
            }
            Logger.i("mCurWaterMarks size = " + mCurWaterMarks.size());
            mStickerAdapter.clear();
            mStickerAdapter.addAll(mCurWaterMarks);


            // Replays a restore that arrived before the catalog; mCurWaterMarks is now set, so
            // recoverIfNeeded takes its loading branch.
            if (mStickerIds != null) {
                recoverIfNeeded(mStickerIds, mStickerEntities);
            }
        }
    }
    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
        WaterMarkEntity mWaterMarkEntity = recoverStickersFromCache();
        InitStickers(mWaterMarkEntity);
    }


    /**
     * Searches only the current category's list and returns the first match, or null. For example,
     * an id from another category gives null, so restore skips that sticker.
     */
    public WaterMark getWaterMarkById(Long id) {
        WaterMark mWaterMark = null;
        int size = mCurWaterMarks.size();
        for (int i = 0; i < size; ++i) {
            if (mCurWaterMarks.get(i).getId().longValue() == id.longValue()) {
                mWaterMark = mCurWaterMarks.get(i);
                break;
            }
        }
        return mWaterMark;
    }

    /**
     * Ids and entities are paired by index, and the loop runs over the entity count, so ids needs
     * at least that many entries. Both lists must be non-empty or nothing happens. Before the
     * catalog loads they are only stored; afterwards each matching sticker's picture is loaded and
     * placed when it arrives.
     */
    public void recoverIfNeeded(final ArrayList<Long> mStickerIds, final List<StickerEntity> mStickerEntities) {
        if (mStickerIds != null && mStickerEntities != null && mStickerIds.size() != 0 && mStickerEntities.size() != 0) {
            if (mCurWaterMarks == null) {
                this.mStickerIds = mStickerIds;
                this.mStickerEntities = mStickerEntities;
            } else {
                final int size = mStickerEntities.size();
                for (int i = 0; i < size; ++i) {
                    final WaterMark watermark = getWaterMarkById(mStickerIds.get(i));
                    if (watermark == null) {
                        continue;
                    }
                    final StickerEntity entity = mStickerEntities.get(i);
                    // Restore loads leave mPendingStickerCount untouched, so they are not counted
                    // by the limit check in onItemClick.
                    ImageLoaderUtils.loadImage(watermark.getPicUrl(), new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                            // Reuses the saved centre, rotation and scale. A saved centre with
                            // negative coordinates falls back to the default placement inside
                            // addStickerView.
                            addStickerView(
                                    bitmap,
                                    watermark,
                                    entity.centerPoint.x,
                                    entity.centerPoint.y,
                                    entity.degree,
                                    entity.scale
                            );
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                }
            }
        }
    }

    /**
     * With a fixed category the strip is hidden and no items are built. Otherwise old items are
     * removed first so a rebuild does not duplicate them, and each category gets a 75dp-wide item
     * converted to pixels.
     */
    private void addCategoryView(List<WatermarkCategoryInfo> categoryInfoList) {

        if(categoryInfoList == null || categoryInfoList.isEmpty()) return;

        if(mCategoryID != 0) {
            mCategoryScrollView.setVisibility(View.GONE);
        } else {

            if (mCategoryLinearLayout.getChildCount() > 0) {
                mCategoryLinearLayout.removeAllViews();
            }

            for (int i = 0; i < categoryInfoList.size(); ++i) {

                final WatermarkCategoryInfo categoryInfo = categoryInfoList.get(i);

                // Inflated without a parent, so the layout params are set explicitly a few lines
                // below.
                View itemView = mInflater.inflate(R.layout.guang_publish_sticker_category_item, null, false);
                ImageView imageView = (ImageView) itemView.findViewById(R.id.watermarkCategoryImageView);

                String icon = categoryInfo.getIcon();
                if (!TextUtils.isEmpty(icon)) {
                    ImageLoaderUtils.displayImage(icon, imageView);
                }

                ImageView newImageView = (ImageView) itemView.findViewById(R.id.newImageView);
                // Shows the badge on categories flagged as latest and explicitly hides it on the
                // rest.
                if (categoryInfo.isLatest()) {
                    newImageView.setVisibility(View.VISIBLE);
                } else {
                    newImageView.setVisibility(View.GONE);
                }

                int itemWidth = Utils.dip2px(mActivity, 75);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER_VERTICAL;
                itemView.setLayoutParams(params);

                // Copied into a final local so the click listener can capture it.
                final int position = i;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCategoryItemClick(categoryInfo, position);
                    }
                });

                mCategoryLinearLayout.addView(itemView);
            }
        }
    }

    /**
     * Swaps the shown list and the adapter contents; stickers already placed stay in the
     * container. Later item positions refer to the new list.
     */
    private void onCategoryItemClick(WatermarkCategoryInfo categoryInfo, int poition) {
        mCurWaterMarks = getSubWaterMarks(categoryInfo.getId());
        mStickerAdapter.clear();
        mStickerAdapter.addAll(mCurWaterMarks);
        setCategoryBackgroudHighlight(poition);
    }

    private void setCategoryBackgroudHighlight(int position) {

        int childCount = mCategoryLinearLayout.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View childAt = mCategoryLinearLayout.getChildAt(i);
        }
    }

    /**
     * Groups stickers by categoryId, keeping input order. The first sticker of a category creates
     * its list with the clearing entry at index 0. For example, A(cat 1), B(cat 2), C(cat 1) gives
     * 1:[clear, A, C] and 2:[clear, B].
     */
    private void sortWaterMarkGroup(List<WaterMark> list) {

        if (list == null || list.isEmpty()) return;

        for (WaterMark waterMark : list) {

            int categoryId = waterMark.getCategoryId();
            List<WaterMark> subList = mWaterMarkGroup.get(categoryId);
            if (subList != null && !subList.isEmpty()) {

                subList.add(waterMark);
            } else {
                subList = new ArrayList<>();
                subList.add(genrateNoWaterMarkEntity(categoryId));
                subList.add(waterMark);
                mWaterMarkGroup.put(categoryId, subList);
            }
        }
    }

    /**
     * Builds the clearing entry: sentinel id, a display name and the category, with no picture
     * URL.
     */
    private WaterMark genrateNoWaterMarkEntity(int categoryId) {
        WaterMark waterMark = new WaterMark();

        waterMark.setName("原图");
        waterMark.setId(NONE_WATER_MARK_ID);
        waterMark.setCategoryId(categoryId);

        return waterMark;
    }

    /**
     * For an unknown category it returns a fresh empty list that is not stored in the map.
     */
    private List<WaterMark> getSubWaterMarks(int categoryId) {

        return mWaterMarkGroup.get(categoryId, new ArrayList<WaterMark>());
    }

    @Override
    public void onDestory() {

        // Clears both collections before the base class tears down.
        mWaterMarkGroup.clear();
        mAddedStickers.clear();
        super.onDestory();
    }

    @Override
    public void showStickerLayout() {

        // Both GONE and INVISIBLE count as hidden; the layout is shown only when needed.
        int visibility = mStickerLayout.getVisibility();
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            mStickerLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideStickerLayout() {

        if (mStickerLayout.getVisibility() == View.VISIBLE) {
            mStickerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A null bitmap is ignored and nothing is recorded. The sticker is recorded before its view is
     * added, which keeps mAddedStickers in step with the container children.
     */
    private void addStickerView(Bitmap bitmap, final WaterMark waterMark, int x, int y, float degree, float scale) {

        if (bitmap == null) return;

        mAddedStickers.add(waterMark);
        final Point centerPoint;

        // Negative coordinates ask for default placement at (width/2, width/2). For example, a
        // screen width of 1080 gives a centre of (540, 540).
        if (x >= 0 && y >= 0) {
            centerPoint = new Point(x, y);
        } else {
            //default
            int width = Utils.getDisplayDimension(mActivity)[0];
            centerPoint = new Point(width / 2, width / 2);
        }

        final SinglePointTouchView mSinglePointTouchView = new SinglePointTouchView(mActivity);
        // An unrotated, unscaled sticker uses the plain setter; any other sticker passes its
        // rotation and scale.
        if (degree == 0 && scale == 1.0f) {
            mSinglePointTouchView.setImageBitmap(bitmap, centerPoint);
        } else {
            mSinglePointTouchView.setImageBitmap(bitmap, centerPoint, degree, scale);
        }

        // A new sticker starts editable; the region listener then turns editing on for touches
        // inside it and off for touches outside it.
        mSinglePointTouchView.setEditable(true);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mStickerContainer.addView(mSinglePointTouchView, layoutParams);

        mSinglePointTouchView.setOnRegionDetectListener(new SinglePointTouchView.OnRegionDetectListener() {
            @Override
            public void onDetectInArea() {
                if (!mSinglePointTouchView.getEditable()) {
                    mSinglePointTouchView.setEditable(true);
                }
            }

            @Override
            public void onDetectOutArea() {
                if (mSinglePointTouchView.getEditable()) {
                    mSinglePointTouchView.setEditable(false);
                }
            }
        });

        mSinglePointTouchView.setOnDeleteListener(new SinglePointTouchView.OnDeleteListener() {
            @Override
            public void onDelete(View view) {

                //去掉贴纸
                mStickerContainer.removeView(view);
                // Removes the first entry equal to this sticker, so placing the same sticker twice
                // leaves one entry after deleting either copy.
                mAddedStickers.remove(waterMark);
            }
        });

        // While a finger is down or moving, the scroll view may not intercept, so drags move the
        // sticker; ACTION_UP releases it. Returning false leaves the view's own touch handling in
        // effect.
        mSinglePointTouchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mScrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    mScrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
    }

    @Override
    public ArrayList<Long> getAddedStickerIds() {

        ArrayList<Long> ids = new ArrayList<>();
        for (WaterMark wm : mAddedStickers) {
            ids.add(wm.getId());
        }

        return ids;
    }

    @Override
    public void setStickerEditable(boolean editable) {

        int childCount = mStickerContainer.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = mStickerContainer.getChildAt(i);
            if (child instanceof SinglePointTouchView) {
                SinglePointTouchView sptv = (SinglePointTouchView) child;
                if (editable != sptv.getEditable()) {
                    sptv.setEditable(editable);
                }
            }
        }
    }

    /**
     * The container children and mAddedStickers are added and removed together, so this snapshot
     * lines up by index with getAddedStickerIds. That is the pairing recoverIfNeeded expects.
     */
    public List<StickerEntity> getStickerEntities() {

        List<StickerEntity> entities = new ArrayList<>();
        int childCount = mStickerContainer.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = mStickerContainer.getChildAt(i);
            if(child instanceof SinglePointTouchView) {
                SinglePointTouchView sptv = (SinglePointTouchView) child;
                StickerEntity entity = new StickerEntity();
                entity.degree = sptv.getDegree();
                entity.scale = sptv.getSacle();
                entity.leftTopPoint = sptv.getLeftTopCoordinate();
                entity.centerPoint = sptv.getCenterCoordinate();
                entities.add(entity);
            }
        }

        return entities;
    }

    /**
     * The argument is a child index into the container, not a sticker id. The result is null when
     * that child is not a sticker view, or when the index is out of range because getChildAt then
     * returns null.
     */
    public Bitmap getStickerBitmapById(int id) {

        Bitmap b = null;
        View child = mStickerContainer.getChildAt(id);

        if(child instanceof SinglePointTouchView) {
            SinglePointTouchView sptv = (SinglePointTouchView) child;
            b = sptv.getImageBitmap();
        }

        return b;
    }

    /**
     * position indexes mCurWaterMarks. The clearing entry removes every placed sticker. Otherwise
     * the add is refused when placed plus pending plus one exceeds the limit. For example, with a
     * limit of 3, 2 placed and 1 loading, 2 + 1 + 1 = 4 > 3 shows the toast with the limit filled
     * into %d.
     */
    @Override
    public void onItemClick(View view, int position) {

        final WaterMark mWaterMark = mCurWaterMarks.get(position);
        int stickerCount;
        if (mWaterMark.getId() == NONE_WATER_MARK_ID) {
            mStickerContainer.removeAllViews();
            mAddedStickers.clear();
        } else if ((stickerCount = mStickerContainer.getChildCount()) + mPendingStickerCount + 1 > mMaxStickerCount) {
            Toast.makeText(mActivity, String.format("只能添加%d张贴纸哦~", mMaxStickerCount), Toast.LENGTH_SHORT).show();
        } else {

            // The click statistic is logged only for accepted adds.
            TBS.Adv.ctrlClicked("Page_Guang_Report", CT.Button, "ClickAddPaster");

            // Incremented before the load starts and decremented in the failed, cancelled and
            // completed callbacks, so every outcome releases the reserved slot.
            mPendingStickerCount++;
            ImageLoaderUtils.loadImage(mWaterMark.getPicUrl(), new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    mPendingStickerCount--;
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                    mPendingStickerCount--;
                    addStickerView(bitmap, mWaterMark, -1, -1, 0f, 1.0f);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    mPendingStickerCount--;
                }
            });

        }
    }


    /**
     * Takes effect only if set before the catalog arrives, because InitStickers and
     * addCategoryView read it then; 0 keeps the category strip.
     */
    public void setCategoryID(int id) {
        this.mCategoryID = id;
    }
}
