/*
 * Runs the launch screen: it shows a preview image decoded from assets, asks an mtop service for a
 * welcome item, and uses delayed handler messages to choose what comes next. The network callback
 * and the image listener fill mwelcomeItem and mSplashBitmap in the background. handleMessage
 * reads them when the 2000 ms message arrives. On first run it shows a guide pager instead.
 * Otherwise it plays the welcome animation, or goes straight to MainActivity if the data or bitmap
 * is not ready yet. Every exit path ends in onStartMainUI, which reuses the launch intent and
 * finishes this activity.
 */
package com.taobao.ishopping.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.ishopping.R;
import com.taobao.ishopping.activity.home.MainActivity;
import com.taobao.ishopping.biz.mtop.callback.BaseMtopApiRemoteCallback;
import com.taobao.ishopping.biz.mtop.callback.BaseUiCallback;
import com.taobao.ishopping.util.BitmapUtil;
import com.taobao.ishopping.util.ImageLoaderHelper;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.common.util.SPHelper;
import com.taobao.ishopping.common.util.SafeHandler;

import java.util.Arrays;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * App启动显示的Splash页面Activity
 */
public class SplashActivity extends Activity implements Handler.Callback {

    private ImageView mImageSplash;
    private ImageView mImageTms;
    private View mAppGuidePages;
    private ViewGroup mIndicators;
    private View mEnterAppBtn;

    private boolean mPicLoaded = false;
    private SafeHandler mHandler;

    /**
     * Loaded from SPHelper in onCreate. When false, the guide pages are built at startup and shown
     * at the 2000 ms mark, and the stored flag is then set to true.
     */
    private boolean mGuideHasShown = false;
    /**
     * Preference key that holds the first-run state; the key text stays as is so stored values
     * keep being found.
     */
    private static final String GUIDE_HAS_SHOWN = "isFirstTime";
    /**
     * First entry of the welcome response, set by the network callback even when it is not valid;
     * showWelcomePage checks getValid again before using it.
     */
    private WelcomePageResponse.WelcomeItem mwelcomeItem = null;
    /**
     * Delivered by mImageLoadListener and shown in mImageTms at the end of loadyulu; recycled in
     * onDestroy.
     */
    private Bitmap mSplashBitmap = null;
    /**
     * Decoded on a worker thread in onCreate; recycled once the welcome image replaces it, or when
     * the activity is finishing or destroyed.
     */
    private Bitmap mFirstSplashBitmap = null;

    /**
     * Message codes dispatched by handleMessage; all three are sent with a 2000 ms delay.
     */
    private final int MSG_Start_MainUI = 1;
    private final int MSG_Delay_Show_2nd_view = 2;
    private final int MSG_WAIT_PICLOAD_TIMEOUT = 3;
    /**
     * RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving the memory for a
     * full-screen image; the disk cache lets later launches reuse the download.
     */
    private DisplayImageOptions mSplashOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .considerExifParams(true).build();
    /**
     * Only a successful load records a bitmap; a failed or cancelled load leaves mSplashBitmap
     * null, so showWelcomePage falls back to opening MainActivity directly.
     */
    ImageLoadingListener mImageLoadListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String s, View view) {
        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            mSplashBitmap = bitmap;
        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_adapter);
        mImageSplash = (ImageView) findViewById(R.id.imageview_splash);
        mImageTms = (ImageView) findViewById(R.id.imageview_tms);
        // The handler must exist before show2ndView queues its message, and the views must be
        // bound before any callback can use them.
        mHandler = new SafeHandler(this);
        //获取预览页
        getWelcomePage();

        show2ndView();
        mGuideHasShown = SPHelper.getBoolean(GUIDE_HAS_SHOWN);
        // mAppGuidePages is only looked up here, so showGuidePages works only because it is gated
        // by the same flag.
        if (!mGuideHasShown) {
            initAppGuidePages();
        }
        // The asset is decoded off the main thread, and the bitmap is applied back on the UI
        // thread. If the activity is already finishing or destroyed (isDestroyed exists only from
        // API 17), it is recycled instead of being set on a dead view.
        new Thread(){
           public  void run(){
               mFirstSplashBitmap = BitmapUtil.loadBitmapFromAsset(getApplicationContext(), "preview_background.png", 2);
               runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       if(!isFinishing() && (Build.VERSION.SDK_INT < 17 || !isDestroyed())){
                           mImageSplash.setImageBitmap(mFirstSplashBitmap);
                       }
                       else {
                           recycleFistSplashBitmap();
                       }
                   }
               });

           }
        }.start();
    }

    /**
     * Safe to call more than once: the field is nulled afterwards, so later calls do nothing.
     */
    private void recycleFistSplashBitmap(){
        if(mFirstSplashBitmap != null && !mFirstSplashBitmap.isRecycled()){
            mFirstSplashBitmap.recycle();
        }
        mFirstSplashBitmap = null;
    }


    /**
     * The network request and the image download must both finish inside this 2000 ms window;
     * otherwise showWelcomePage finds no bitmap and leaves right away.
     */
    private void show2ndView() {
        Message imageDelayMessage = Message.obtain();
        imageDelayMessage.what = MSG_Delay_Show_2nd_view;
        mHandler.sendMessageDelayed(imageDelayMessage, 2000);
    }

    private void startWaitingPicLoad() {
        Message imageDelayMessage = Message.obtain();
        imageDelayMessage.what = MSG_WAIT_PICLOAD_TIMEOUT;
        mHandler.sendMessageDelayed(imageDelayMessage, 2000);
    }
    /**
     * Chains the welcome animation. desc1 fades in over 200 ms. When that ends, desc2 fades in and
     * mImageTms scales in showing mSplashBitmap. When the scale ends, sendStartMainUI adds 2000 ms
     * more, so MainActivity opens about 4000 ms after the 2000 ms mark.
     */
    private void loadyulu(){
        mImageSplash.setVisibility(View.GONE);
        RelativeLayout rlyGroup = (RelativeLayout) findViewById(R.id.preview_Rly);
        rlyGroup.setVisibility(View.VISIBLE);
        TextView yulu = (TextView)findViewById(R.id.preview_yulu);
        yulu.setText(mwelcomeItem.getDesc1());
        AlphaAnimation anim = getAlphaAnimation();
        yulu.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                TextView zuozhe =(TextView)findViewById(R.id.preview_zuozhe) ;
                zuozhe.setText(mwelcomeItem.getDesc2());
                AlphaAnimation anim1 = getAlphaAnimation();
                zuozhe.startAnimation(anim1);
                AnimationSet animation2 = getScaleAnimation();
                mImageTms.setVisibility(View.VISIBLE);
                mImageTms.startAnimation(animation2);
                mImageTms.setImageBitmap(mSplashBitmap);
                // Posting the recycle lets it run after mImageTms has switched to the welcome
                // bitmap and the preview view is already GONE, so nothing draws the recycled
                // bitmap.
                mImageTms.post(new Runnable() {
                    @Override
                    public void run() {
                        recycleFistSplashBitmap();
                    }
                });
                animation2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        sendStartMainUI();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        // Removing pending messages first stops a delayed MSG_Start_MainUI from starting
        // MainActivity after this activity has gone away.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.destroy();
            mHandler = null;
        }
        recycleFistSplashBitmap();
        if(mSplashBitmap != null) {
            mSplashBitmap.recycle();
        }
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy can apply its font handling to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Unknown codes return false so the message is not treated as handled here.
        boolean ret = true;
        switch (msg.what) {
            case MSG_Start_MainUI:
                onStartMainUI();
                break;
            case MSG_Delay_Show_2nd_view:
                // 第一次展示引导页，之后都展示欢迎页
                if (!mGuideHasShown) {
                    showGuidePages();
                    // The flag is stored when the guide appears, not when the enter button is
                    // pressed, so the guide shows only once even if the user leaves mid-way.
                    SPHelper.putBoolean(GUIDE_HAS_SHOWN, true);
                } else {
                    showWelcomePage();
                }
                break;
            case MSG_WAIT_PICLOAD_TIMEOUT:
                if (!mPicLoaded) {
                    sendStartMainUI();
                }
                break;
            default:
                ret = false;
                break;
        }

        return ret;
    }

    private void onStartMainUI() {
        // Reusing the launch intent carries its action and extras into MainActivity; finish
        // removes the splash from the back stack.
        Intent intent = getIntent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void sendStartMainUI() {
        Message imageDelayMessage = Message.obtain();
        imageDelayMessage.what = MSG_Start_MainUI;
        // The 2000 ms delay keeps the final welcome frame on screen; onDestroy clears this message
        // if the activity closes first.
        mHandler.sendMessageDelayed(imageDelayMessage, 2000);
    }

    private AlphaAnimation getAlphaAnimation(){
        // Fades from transparent to opaque in 200 ms; fill-after keeps the text visible once the
        // fade ends.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(200);
        return alphaAnimation;
    }
    private AnimationSet getScaleAnimation(){
        // Grows from 100% to 108% around the view centre over 1800 ms. The set's end callback,
        // which triggers sendStartMainUI, follows this child.
        ScaleAnimation animation =new ScaleAnimation(1.0f,1.08f,1.0f,1.08f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1800);
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1);
        animationSet.addAnimation(animation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setFillAfter(true);
        return animationSet;
    }

    private void showWelcomePage() {
        // 需要展示欢迎页
        if(mwelcomeItem != null && mwelcomeItem.getValid() && mSplashBitmap != null){
                loadyulu();
            }
        else{
            onStartMainUI();
        }
    }

    private void getWelcomePage() {
        try {
            // Only the first image item is used, and only a valid one starts the bitmap download.
            // Failure and error callbacks do nothing, so the flow falls back at the 2000 ms mark.
            JustEasy.getMtop().apiAndVersionIs("mtop.taobao.phenix.app.index.getWelcomePage", "1.0").returnClassIs(WelcomePageResponse.class)
                    .execute(new BaseMtopApiRemoteCallback<WelcomePageResponse>(new WelcomePageResponse(), new BaseUiCallback<WelcomePageResponse>() {
                        @Override
                        public void onSuccess(WelcomePageResponse data) {
                            if ((data.getImgs() != null) && !data.getImgs().isEmpty()) {
                                WelcomePageResponse.WelcomeItem items = data.getImgs().get(0);
                                if (items != null) {
                                    mwelcomeItem = items;
                                    if (mwelcomeItem.getValid() == true) {
                                        loadSplashBitmap(items.getBgUrl());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailed(WelcomePageResponse data) {
                        }

                        @Override
                        public void onError(WelcomePageResponse welcomePageResponse) {

                        }
                    }));
        } catch (IllegalArgumentException e) {
            // A request that throws IllegalArgumentException is only logged; startup goes on
            // without welcome data.
            e.printStackTrace();
        }
    }

    private void loadSplashBitmap(String uri) {
        // 没有http/https前缀的地址补上https:
        if (ImageDownloader.Scheme.ofUri(uri) != ImageDownloader.Scheme.HTTP
                && ImageDownloader.Scheme.ofUri(uri) != ImageDownloader.Scheme.HTTPS) {
            uri = "https:" + uri;
        }
        // The load has no target view, so the result only reaches the app through
        // mImageLoadListener.
        ImageLoaderHelper.getImageLoader().loadImage(uri, mSplashOptions,
                mImageLoadListener);
    }

    private void showGuidePages() {
        mImageSplash.setVisibility(View.GONE);
        mAppGuidePages.setVisibility(View.VISIBLE);
    }

    private void initAppGuidePages() {
        mAppGuidePages = findViewById(R.id.app_guide);
        ViewPager viewPager = (ViewPager) findViewById(R.id.guide_viewPager);
        mIndicators = (ViewGroup) findViewById(R.id.page_indicators);
        mEnterAppBtn = findViewById(R.id.enter_app_btn);
        mEnterAppBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartMainUI();
            }
        });

        // Four guide images, so the pager has four pages; the indicator layout is expected to hold
        // one child per page.
        List<Integer> imgIds = Arrays.asList(R.drawable.icon_guide_1, R.drawable.icon_guide_2,
                R.drawable.icon_guide_3, R.drawable.icon_guide_4);
        GuidePageAdapter adapter = new GuidePageAdapter(SplashActivity.this, imgIds);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Both drawables are fetched once, when the listener is built, and shared across page
            // changes.
            Drawable onDrawable = getResources().getDrawable(R.drawable.msg_notify_bg);
            Drawable offDrawable = getResources().getDrawable(R.drawable.indicator_off_bg);
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pos) {
                // Highlights the indicator at pos and dims the rest. With 4 children, selecting
                // pos 3 hides the indicators and reveals the enter button; swiping back to pos 2
                // hides the button again.
                int count = mIndicators.getChildCount();
                for (int i = 0; i < count; i++) {
                    if (i == pos) {
                        mIndicators.getChildAt(i).setBackgroundDrawable(onDrawable);
                    } else {
                        mIndicators.getChildAt(i).setBackgroundDrawable(offDrawable);
                    }
                }

                if (pos == count - 1) {
                    mIndicators.setVisibility(View.GONE);
                    showEnterAppButton();
                } else {
                    mIndicators.setVisibility(View.VISIBLE);
                    mEnterAppBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private   void showEnterAppButton() {
        // Waits 200 ms, then fades the button in over 800 ms. checkDestroy on the button's context
        // skips this if the activity is already gone.
        mEnterAppBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!BaseActivity.checkDestroy(mEnterAppBtn.getContext())) {
                    mEnterAppBtn.setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat(mEnterAppBtn, "alpha", 0, 1)
                            .setDuration(800).start();
                }
            }
        }, 200);
    }

    @Override
    public void onBackPressed() {
        // If the platform back handling throws, the exception is logged and the activity is
        // finished anyway, so back always leaves the splash.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Pages are never removed, because destroyItem is empty. ViewPager first creates pages in
     * increasing position order, so the child index matches the position. instantiateItem uses
     * this to return a page already built instead of adding a duplicate.
     */
    private class GuidePageAdapter extends PagerAdapter {
        private Context mContext;
        private List<Integer> mImgIds;

        private GuidePageAdapter(Context context, List<Integer> imgIds) {
            mImgIds = imgIds;
            mContext = context;
        }

        @Override
        public int getCount() {
            return mImgIds.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object is the view itself, as returned by instantiateItem, so an identity
            // check is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LogTimber.d("View Pager container count: " + container.getChildCount() +
                            " , position: " + position
            );
            View view = container.getChildAt(position);
            if (view == null) {
                ImageView imageView = new ImageView(mContext);
                imageView.setImageResource(mImgIds.get(position));
                view = imageView;
                container.addView(view);
            }
            return view;
        }
    }
}
