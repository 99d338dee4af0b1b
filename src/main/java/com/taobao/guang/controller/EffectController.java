/*
 * Runs a photo-editing screen where tags and stickers are placed over an image, handing each
 * overlay to a StickerController and a TagController that get the same lifecycle calls and root
 * view. A pair of tabs switches between tag and sticker editing, and tapping the image toggles a
 * preview state that hides both panels. The ImageSnapshot keeps overlay positions as fractions of
 * the displayed image rectangle. They are rebuilt into screen coordinates after the first layout
 * and turned back into fractions when the right navigation button saves. Saving draws the stickers
 * onto a copy of the bitmap, writes it in the background and then opens AlbumActivity.
 */
package com.taobao.guang.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.guang.R;
import com.taobao.guang.activity.AlbumActivity;
import com.taobao.guang.interfaces.IEffect;
import com.taobao.guang.publish.bean.ImageSnapshot;
import com.taobao.guang.publish.configuration.ConfigurationManager;
import com.taobao.guang.publish.task.SaveImageByBitmapTask;
import com.taobao.guang.publish.ui.NavigationBar;
import com.taobao.guang.publish.utils.FileOpUtils;
import com.taobao.guang.tag.FeedTag;
import com.taobao.interact.publish.service.PublishConfig;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.io.IOException;
import java.util.List;

public class EffectController extends BaseController implements
                              View.OnClickListener, IEffect, NavigationBar.OnNavViewClickListener {
    private FrameLayout mImageContainer;
    private ImageView   mImageView;

    private StickerController mStickerController = new StickerController();
    private TagController     mTagController     = new TagController();
    private ViewGroup         mStickerTabLayout;
    private ViewGroup         mTagTabLayout;
    private Activity          mActivity;
    private Bitmap            mBitmap;
    private ImageSnapshot     mImageSnapshot;
    private PublishConfig     mPublishConfig;

    /**
     * Screen modes kept in mState. PREVIEW hides both panels, and mPrevState remembers which
     * editing mode to return to when preview ends.
     */
    private       int PREVIEW    = 1;
    private       int ADDTAG     = 2;
    private       int ADDSTICKER = 3;
    private       int mPrevState = ADDTAG;
    private       int mState     = ADDTAG;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mPublishConfig = ConfigurationManager.getInstance().getConfiguration();

        mStickerController.onCreate(savedInstanceState);
        // The sticker panel is fixed to category 35 here.
        mStickerController.setCategoryID(35);

        mTagController.onCreate(savedInstanceState);
        mState = ADDTAG;
    }

    @Override
    public void onCreateView(View rootView, LayoutInflater layoutInflater) {
        super.onCreateView(rootView, layoutInflater);

        mStickerController.onCreateView(rootView, layoutInflater);
        mTagController.onCreateView(rootView, layoutInflater);

        NavigationBar bar = (NavigationBar)rootView.findViewById(R.id.NavigationBar);
        bar.setOnNavViewClickListener(this);

        mStickerTabLayout = (ViewGroup)rootView.findViewById(R.id.sticker_tab_layout);
        mTagTabLayout = (ViewGroup)rootView.findViewById(R.id.tag_tab_layout);

        mTagTabLayout.setSelected(true);

        mStickerTabLayout.setOnClickListener(this);
        mTagTabLayout.setOnClickListener(this);

        mImageView = (ImageView)rootView.findViewById(R.id.PixelView2);
        mImageView.setOnClickListener(this);
        // recover needs the image view's final left, top, width and height to place overlays, and
        // these are still zero before the first layout pass. The listener therefore runs once and
        // then removes itself so later layouts do not restore the overlays again.
        mImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recover();
                mImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // mBitmap must already be set through setBitmap, or the view shows nothing and saving has
        // no source image.
        mImageView.setImageBitmap(mBitmap);

        mImageContainer = (FrameLayout)rootView.findViewById(R.id.image_container);
        mStickerController.hideStickerLayout();
        mTagController.showTagTabLayout();
    }

    public void recover() {
        if (mImageSnapshot != null) {
            mStickerController.recoverIfNeeded(mImageSnapshot.getStickerIds(), ratioToStickerEntities(mImageSnapshot.getStickEntities()));
            mTagController.recoverIfNeeded(ratioToTagInfo(mImageSnapshot.getTags()));
        }
    }

    /**
     * Together with setImageSnapshot, this records the bitmap's pixel size on the snapshot
     * whichever of the two is called first.
     */
    @Override
    public void setBitmap(Bitmap b) {
        mBitmap = b;
        if (mImageSnapshot != null) {
            mImageSnapshot.setImageWidth(b.getWidth());
            mImageSnapshot.setImageHeight(b.getHeight());
        }
    }

    public void setImageSnapshot(ImageSnapshot imageSnapshot) {
        mImageSnapshot = imageSnapshot;
        if (mBitmap != null) {
            mImageSnapshot.setImageWidth(mBitmap.getWidth());
            mImageSnapshot.setImageHeight(mBitmap.getHeight());
        }
    }

    public float getImageX() {
        return (float)(mImageView.getLeft());
    }

    public float getImageY() {
        return (float)(mImageView.getTop());
    }

    public int getImageWidth() {
        return mImageView.getWidth();
    }

    public int getImageHeight() {
        return mImageView.getHeight();
    }

    /**
     * Gives the fraction of the displayed image width at screen x. The *100 and /100 cancel, so
     * with left 10 and width 200, x 110 gives (100*100/200)/100 = 0.5. Points left of the image
     * clamp to 0, but points right of it are not capped and can exceed 1.
     */
    public float getRatioX(float fX) {
        if (fX < getImageX()) {
            return 0;
        } else {
            return (((fX - getImageX()) * 100) / getImageWidth()) / 100;
        }
    }

    public float getRatioY(float fY) {
        if (fY < getImageY()) {
            return 0;
        } else {
            return (((fY - getImageY()) * 100) / getImageHeight()) / 100;
        }
    }

    /**
     * Inverse of getRatioX: with left 10, width 200 and ratio 0.5, it returns 10 + 200*0.5 = 110.
     */
    public float getXByRatio(float fX) {
        return getImageX() + getImageWidth() * fX;
    }

    public float getYByRatio(float fY) {
        return getImageY() + getImageHeight() * fY;
    }

    /**
     * Must come before any navigation click or save, because both use mActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        mActivity = activity;
        mStickerController.onAttach(activity);
        mTagController.onAttach(activity);
    }

    @Override
    public void onNavClick(NavigationBar.NavIndex index) {
        if (index == NavigationBar.NavIndex.LEFT) {
            onLeftClick();
        } else if (index == NavigationBar.NavIndex.RIGHT) {
            onRightClick();
        }
    }

    private void onLeftClick() {
        mActivity.finish();
    }

    /**
     * Rewrites each tag's x and y in place from its stored ratios and returns the same list. A
     * null list is passed through unchanged.
     */
    private List<FeedTag> ratioToTagInfo(List<FeedTag> tags) {
        List<FeedTag> l = tags;
        if (l != null) {
            for (int i = 0; i < l.size(); i++) {
                FeedTag t = l.get(i);
                t.setX(getXByRatio(t.getScaleX()));
                t.setY(getYByRatio(t.getScaleY()));
            }
        }
        return l;
    }

    /**
     * Same as ratioToTagInfo but for sticker top-left points, which are truncated to whole pixels
     * by the int cast.
     */
    private List<StickerController.StickerEntity> ratioToStickerEntities(List<StickerController.StickerEntity> stickerEntities) {
        List<StickerController.StickerEntity> l = stickerEntities;

        if (l != null) {
            for (int i = 0; i < l.size(); i++) {
                StickerController.StickerEntity t = l.get(i);
                t.leftTopPoint.x = (int)getXByRatio(t.scaleX);
                t.leftTopPoint.y = (int)getYByRatio(t.scaleY);
            }
        }

        return l;
    }

    private List<FeedTag> tagInfoToRatio(List<FeedTag> tags) {
        List<FeedTag> l = tags;
        if (l != null) {
            for (int i = 0; i < l.size(); i++) {
                FeedTag t = l.get(i);

                // A tag whose direction is not 0 takes its horizontal ratio from getRx instead of
                // getX, while the vertical ratio always comes from getY.
                if (t.getDirect() == 0) {
                    t.setScaleX(getRatioX(t.getX()));
                } else {
                    t.setScaleX(getRatioX(t.getRx()));
                }

                t.setScaleY(getRatioY(t.getY()));
            }
        }
        return l;
    }

    private List<StickerController.StickerEntity> stickerEntitiesToRatio(List<StickerController.StickerEntity> stickerEntities) {
        List<StickerController.StickerEntity> l = stickerEntities;

        if (l != null) {
            for (int i = 0; i < l.size(); i++) {
                StickerController.StickerEntity t = l.get(i);
                t.scaleX = getRatioX(t.leftTopPoint.x);
                t.scaleY = getRatioY(t.leftTopPoint.y);
            }
        }

        return l;
    }

    /**
     * Does nothing without a snapshot. Otherwise it stops sticker editing, stores the sticker ids
     * and the ratio positions of tags and stickers on the snapshot, and then renders and saves the
     * combined image.
     */
    private void onRightClick() {

        if (mImageSnapshot != null) {
            mStickerController.setStickerEditable(false);

            final ImageSnapshot is = mImageSnapshot;
            is.setStickerIds(mStickerController.getAddedStickerIds());
            is.setTags(tagInfoToRatio(mTagController.getTagInfo()));
            List<StickerController.StickerEntity> l = stickerEntitiesToRatio(mStickerController.getStickerEntities());
            is.setStickerEntities(l);

            Bitmap b = drawStickerToBitmap(mBitmap);
            try {
                // The old compound file is deleted before the new one is written, so its path is
                // no longer valid even if the save later fails.
                FileOpUtils.deleteFile(is.getCompoundPath());
            } catch (IOException e) {
                // a stale compound file that can't be deleted is ignored
            }

            new SaveImageByBitmapTask(mActivity) {
                @Override
                protected void onPostExecute(ImageSnapshot snapshot) {
                    super.onPostExecute(snapshot);
                    // A null result leaves the user on this screen and the snapshot's upload state
                    // unchanged.
                    if (snapshot != null) {
                        is.setUploadState(ImageSnapshot.UPLOAD_STATE.READY);
                        is.setCompoundPath(snapshot.getPath());
                        is.setThumbnails(snapshot.getThumbnails());
                        Intent intent = new Intent(mActivity, AlbumActivity.class);
                        mActivity.startActivity(intent);
                        mActivity.finish();
                    }
                }
            }.execute(b);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mTagController != null) {
            mTagController.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestory() {
        mStickerController.onDestory();
        mTagController.onDestory();

        // The bitmap is recycled here, so any later drawing or saving from this controller cannot
        // use it.
        if (mBitmap != null &&
            !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }

        if (mImageSnapshot != null) {
            mImageSnapshot = null;
        }

        super.onDestory();
    }

    @Override
    public void onClick(View v) {
        // Sticker tab: shows the sticker panel and hides the tag panel. The tag tab does the
        // reverse and also stops sticker editing.
        if (v.getId() == R.id.sticker_tab_layout) {
            mStickerController.showStickerLayout();
            mTagController.hideTagTabLayout();

            mTagTabLayout.setSelected(false);
            mStickerTabLayout.setSelected(true);

            mState = ADDSTICKER;
        } else if (v.getId() == R.id.tag_tab_layout) {
            mStickerController.hideStickerLayout();
            mStickerController.setStickerEditable(false);
            mTagController.showTagTabLayout();

            mTagTabLayout.setSelected(true);
            mStickerTabLayout.setSelected(false);

            mState = ADDTAG;
        } else if (v.getId() == R.id.PixelView2) {
            mTagController.onEditableChanged();

            if (mState == PREVIEW) {
                mState = mPrevState;
                if (mState == ADDTAG) {
                    mTagController.showTagTabLayout();
                    mStickerController.hideStickerLayout();
                    mTagTabLayout.setSelected(true);
                } else {
                    mStickerController.showStickerLayout();
                    mTagController.hideTagTabLayout();
                    mStickerTabLayout.setSelected(true);
                }
            } else {
                TBS.Adv.ctrlClicked("Page_Guang_Report", CT.Button,"ClickPreview");

                mPrevState = mState;
                mState = PREVIEW;

                mStickerController.setStickerEditable(false);
                mTagController.onEditableChanged();
                mStickerController.hideStickerLayout();
                mTagController.hideTagTabLayout();

                mTagTabLayout.setSelected(false);
                mStickerTabLayout.setSelected(false);
            }
        }
    }

    /**
     * Returns a mutable ARGB_8888 copy with every sticker drawn on it, leaving the source bitmap
     * untouched.
     */
    private Bitmap drawStickerToBitmap(Bitmap _orignalBitmap) {
        if (mStickerController != null) {
            List<StickerController.StickerEntity> stickerEntities = mStickerController.getStickerEntities();
            Bitmap targetBitmap = _orignalBitmap.copy(Bitmap.Config.ARGB_8888, true);

            // Factor from displayed pixels to bitmap pixels, truncated to hundredths by integer
            // division. A bitmap 1000 wide shown 300 wide gives 100000/300 = 333, so 3.33.
            float scale = (float)(_orignalBitmap.getWidth() * 100 / mImageView.getWidth()) / 100;

            if (!stickerEntities.isEmpty()) {
                Canvas canvas = new Canvas(targetBitmap);
                for (int i = 0, N = stickerEntities.size(); i < N; i++) {
                    StickerController.StickerEntity e = stickerEntities.get(i);
                    // Sticker bitmaps are looked up by list index, so getStickerBitmapById must
                    // follow the same order as getStickerEntities.
                    Bitmap ogb = mStickerController.getStickerBitmapById(i);

                    // Scales the sticker by its own factor, rotates it about the centre of the
                    // scaled sticker, and then scales it into bitmap pixels.
                    Matrix m = new Matrix();
                    m.reset();
                    m.setScale(e.scale, e.scale);
                    m.postRotate(e.degree % 360,
                                 (ogb.getWidth() * e.scale) / 2,
                                 (ogb.getHeight() * e.scale) / 2);

                    m.postScale(scale, scale);

                    Bitmap sb = Bitmap.createBitmap(ogb,
                                                    0,
                                                    0,
                                                    ogb.getWidth(),
                                                    ogb.getHeight(),
                                                    m,
                                                    true);

                    // The sticker's offset from the image view's top-left corner is converted to
                    // bitmap pixels with the same factor.
                    int relativeOriginBitmapLeft = (int)((e.leftTopPoint.x - getImageX()) * scale);
                    int relativeOriginBitmapTop = (int)((e.leftTopPoint.y - getImageY()) * scale);

                    canvas.drawBitmap(sb, relativeOriginBitmapLeft, relativeOriginBitmapTop, null);
                }
            }

            return targetBitmap;
        }

        return _orignalBitmap;
    }

    /**
     * The filter tab maps to the tag tab on this screen.
     */
    @Override
    public void hideFilterTabLayout() {
        mTagTabLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideStickerTabLayout() {
        mStickerTabLayout.setVisibility(View.GONE);
    }
}
