/*
 * Runs the app's launch screen: a splash image, then either first-launch guide videos, a remote
 * welcome image sequence, or an immediate hand-off through SplashCallback. onCreateView waits for
 * the root layout to draw twice and then posts MSG_INIT_LOAD, whose handler runs initLoad.
 * initLoad starts module initialization and schedules a decision 2000 ms later. When the base
 * module reports that it is ready, the config list is fetched, and the welcome item and decoded
 * bitmap it produces are stored in fields that the delayed decision reads. All posted work runs on
 * mHandler, which onDestroy clears so pending steps never run after teardown.
 */
package com.taobao.ishopping.shell;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.ishopping.ModuleManager;
import com.taobao.ishopping.R;
import com.taobao.ishopping.common.AppBaseModule;
import com.taobao.ishopping.common.config.AppConfigListResponse;
import com.taobao.ishopping.common.config.pojo.AppConfigListVO;
import com.taobao.ishopping.common.config.pojo.PublishPresentationConfigItem;
import com.taobao.ishopping.common.config.pojo.WelcomePageConfigItem;
import com.taobao.ishopping.common.config.pojo.WelcomePageVO;
import com.taobao.ishopping.common.util.CrashHandler;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.common.util.MiniCommonUtil;
import com.taobao.ishopping.common.util.SPHelper;
import com.taobao.ishopping.common.video.TVideoView;
import com.taobao.ishopping.mtop.Api;
import com.taobao.ishopping.shell.view.DrawCallbackFrameLayout;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 启动界面，显示启动动画，并显示新功能简介
 */
public class SplashFragment extends Fragment {

    /**
     * Key under which SPHelper stores whether the guide pages were revealed; it is written true
     * when the guide fades in, so later launches take the splash or remote-image path instead.
     */
    private static final String GUIDE_HAS_SHOWN = "is2.0.1vFirstTime";
    private static final boolean IS_DEBUG_MODEL = false;
    /**
     * Used twice: as the wait before initLoad's decision, and as the pause after the remote image
     * animation. The remote path therefore lasts about 2000 + 200 (first text fade) + 1800 (image
     * scale) + 2000 = 6000 ms.
     */
    public static final int SPLASH_MILLISECONDS = 2000;

    /**
     * Created in onCreateView and set to null in onDestroy; every delayed runnable and message
     * goes through it, so removing its callbacks cancels all pending splash steps.
     */
    private Handler mHandler;

    //启动页面和引导页面的容器
    private DrawCallbackFrameLayout mRootLayout;
    //启动图片
    private View mImageSplash;
    //引导页容器
    private View mAppGuidePages;
    //引导页的指示器
    private ViewGroup mIndicators;
    //进入应用按钮
    private View mEnterAppBtn;

    /**
     * Looked up only after the ViewStub is inflated in initLoad; it stays hidden until
     * showRemoteAdImage puts the downloaded bitmap in it.
     */
    private ImageView mImageTms;
    /**
     * Read from SPHelper in initLoad and checked again by the delayed runnable to choose between
     * the guide and the splash paths.
     */
    private boolean mGuideHasShown = false;
    /**
     * Set from the first configured welcome page whenever the list is non-empty, even when that
     * entry is not valid; the delayed runnable checks isValid again before using it.
     */
    private WelcomePageVO mwelcomeItem = null;
    /**
     * Non-null only when a final, non-thumbnail image finished decoding while the fragment was
     * resumed and added; onDestroy recycles it.
     */
    private Bitmap mSplashBitmap = null;

    /**
     * Assigned through setSplashCallback; both calls to it are guarded against null, so the
     * fragment also runs without a listener.
     */
    private SplashCallback mSplashCallback;  //启动界面的完成回调

    public SplashFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_splash, null);
        mImageSplash = contentView.findViewById(R.id.imageview_splash);
        mHandler = new SplashHandler();
        mRootLayout = (DrawCallbackFrameLayout) contentView.findViewById(R.id.frame_splash);
        // The callback fires on every draw. The first draw sets the flag and forces another frame;
        // the second removes the callback and schedules initialization 30 ms later, so heavy
        // startup work begins only after the splash image is on screen.
        mRootLayout.setOnDrawCallback(new DrawCallbackFrameLayout.OnDrawCallback() {
            @Override
            public void onDrawFrame() {
                if (!mHasFristDrawRoot) {
                    mHasFristDrawRoot = true;
                    // Forces a second draw even when nothing has changed, so the else branch is
                    // sure to run.
                    mRootLayout.invalidate();
                } else {
                    //避免重复绘制导致回调，必须清除
                    mRootLayout.setOnDrawCallback(null);
                    // 第二次绘制后延迟执行初始化加载
                    mHandler.sendEmptyMessageDelayed(MSG_INIT_LOAD, 30);
                }
            }
        });
        return contentView;
    }

    /**
     * Message codes handled by SplashHandler; MSG_Start_MainUI ends the splash, MSG_INIT_LOAD runs
     * initLoad.
     */
    private final int MSG_Start_MainUI = 1;
    private final int MSG_INIT_LOAD = 4;
    /**
     * False until the root layout's first draw; the draw callback uses it to tell the first frame
     * from the second.
     */
    private boolean mHasFristDrawRoot = false;
    /**
     * Index of the selected guide video page; it starts at 0 so the adapter plays page 0 when it
     * creates it, and the drag handler keeps that page playing.
     */
    private int currentVideoStep = 0;

    private void initLoad() {
        // Registered before notifyModuleInit so the listener is in place when initialization is
        // triggered; only the completion of AppBaseModule starts the config request, and other
        // module names are ignored.
        ModuleManager.getInstance().setModuleInitCallback(new ModuleManager.ModuleInitCallback() {
            @Override
            public void onModuleInitEnd(String moduleName) {
                if (AppBaseModule.class.getName().equals(moduleName)) {
                    loadAppConfigList();
                }
            }
        });
        ModuleManager.getInstance().notifyModuleInit();
        CrashHandler.getInstance().init();

        if (mSplashCallback != null) {
            mSplashCallback.onInit();
        }
        // Drops the window background drawable once the splash layout has been drawn.
        getActivity().getWindow().setBackgroundDrawable(null);

        View contentView = getView();
        // The stub is inflated here rather than in onCreateView, so its views are built only after
        // the first frames; mImageTms must be looked up after inflate.
        ViewStub tmsStub = ((ViewStub) contentView.findViewById(R.id.viewstub_splash));
        tmsStub.inflate();
        mImageTms = (ImageView) contentView.findViewById(R.id.imageview_tms);

        mGuideHasShown = SPHelper.getBoolean(GUIDE_HAS_SHOWN);
        if (!mGuideHasShown) {
            initAppGuidePages();
        }

        long delayTime = SPLASH_MILLISECONDS;

        // The decision waits 2000 ms. Within that window the config request and the bitmap decode
        // must both finish; if either is late, the fields are still null and the splash ends
        // directly.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The activity may be finishing by the time the delay expires; touching views or
                // the callback then is skipped.
                if (checkDestroyed()) {
                    return;
                }

                // First launch: the guide replaces the splash and the flag is saved. No finish is
                // called here; onSplashFinish then comes only from the enter button.
                if (!mGuideHasShown) {
                    mImageSplash.setVisibility(View.GONE);
                    mAppGuidePages.setVisibility(View.VISIBLE);

                    mAppGuidePages.startAnimation(getFadeInAnimation());
                    SPHelper.putBoolean(GUIDE_HAS_SHOWN, true);
                } else {
                    // The remote image sequence needs all three: an item, its validity and a
                    // decoded bitmap; missing any one ends the splash at once.
                    if (mwelcomeItem != null && mwelcomeItem.isValid() && mSplashBitmap != null) {
                        showRemoteAdImage();
                    } else {
                        onSplashFinish();
                    }
                }
            }
        }, delayTime);
    }

    /**
     * Inner class so it can reach the fragment's fields; each message first checks that the
     * activity is still alive.
     */
    class SplashHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            if (checkDestroyed()) {
                return;
            }

            switch (msg.what) {
                case MSG_Start_MainUI: {
                    onSplashFinish();
                }
                break;
                // After initLoad, control continues into the default label, which only breaks.
                case MSG_INIT_LOAD: {
                    initLoad();
                }
                default:
                    break;
            }
        }
    }

    /**
     * Runs a chained sequence: hide the splash and show the preview layout, fade in desc1 over 200
     * ms; when that ends, fade in desc2 and start the scale animation on mImageTms with the
     * bitmap; when the scale ends, schedule the finish 2000 ms later.
     */
    private void showRemoteAdImage() {

        mImageSplash.setVisibility(View.GONE);
        RelativeLayout previewRly = (RelativeLayout) getView().findViewById(R.id.preview_Rly);
        previewRly.setVisibility(View.VISIBLE);

        TextView yulu = (TextView) getView().findViewById(R.id.preview_yulu);
        yulu.setText(mwelcomeItem.getDesc1());
        AlphaAnimation anim = getAlphaAnimation();
        yulu.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
                // Looked up inside the listener, after the first fade, so getView must still be
                // non-null when the animation ends.
                TextView zuozhe = (TextView) getView().findViewById(R.id.preview_zuozhe);
                zuozhe.setText(mwelcomeItem.getDesc2());
                AlphaAnimation anim2 = getAlphaAnimation();
                zuozhe.startAnimation(anim2);
                AnimationSet set = getScaleAnimation();
                mImageTms.setVisibility(View.VISIBLE);
                mImageTms.startAnimation(set);
                // The bitmap is set after the animation starts; the animation is attached to the
                // view, so the new image plays within it.
                mImageTms.setImageBitmap(mSplashBitmap);

                set.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        sendStartMainUI();
                    }

                });
            }

        });
    }

    /**
     * Reached from three places: the delayed runnable when there is no remote image,
     * MSG_Start_MainUI after the image sequence, and the guide's enter button.
     */
    private void onSplashFinish() {
        if (mSplashCallback != null) {
            mSplashCallback.onSplashFinish();
        }
    }

    /**
     * Message.obtain takes a message from the shared pool; it is delivered SPLASH_MILLISECONDS
     * later unless onDestroy removes it first.
     */
    private void sendStartMainUI() {
        Message imageDelayMessage = Message.obtain();
        imageDelayMessage.what = MSG_Start_MainUI;
        mHandler.sendMessageDelayed(imageDelayMessage, SPLASH_MILLISECONDS);
    }

    /**
     * Fades from transparent to opaque over 200 ms; fill-after keeps the view opaque after the
     * animation ends instead of snapping back.
     */
    private AlphaAnimation getAlphaAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(200);
        return alphaAnimation;
    }

    /**
     * 缩放加渐变的组合动画
     */
    private AnimationSet getScaleAnimation() {
        // Grows from 100% to 108% around the view's centre (pivot 0.5, 0.5 relative to itself)
        // over 1800 ms.
        ScaleAnimation a = new ScaleAnimation(1.0f,
                1.08f, 1.0f, 1.08f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(1800);

        //渐变的动画效果
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);

        // true makes the children share the set's interpolator. The set ends when its longest
        // child, the 1800 ms scale, finishes, and that end triggers sendStartMainUI.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(a);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setFillAfter(true);

        return animationSet;
    }

    private Animation getFadeInAnimation() {
        // Loads the fade_in resource but overrides its duration to 360 ms; fill-after leaves the
        // guide visible after the fade.
        Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        a.setDuration(360);
        a.setFillAfter(true);
        return a;
    }

    /**
     * Fetches the app config list. From a successful response it keeps the first welcome page and
     * starts its bitmap download if valid, and it stores a non-empty presentation string under
     * "publishPresentation". Error callbacks do nothing, so the splash simply finds no remote
     * image and finishes.
     */
    private void loadAppConfigList() {
        try {
            LogTimber.e("loadAppConfigList");
            MtopRequest request = new MtopRequest();
            request.setApiName(Api.mtop_index_query_config_list.api);
            request.setVersion(Api.mtop_index_query_config_list.version);
            RemoteBusiness.build(request).registeListener(new IRemoteBaseListener() {
                @Override
                public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                    LogTimber.e("loadAppConfigList onSuccess");
                    // The cast matches the class passed to startRequest below.
                    AppConfigListResponse response = (AppConfigListResponse) baseOutDo;
                    if (response != null) {
                        AppConfigListVO appConfigListVO = response.getAppConfigListData();
                        WelcomePageConfigItem welcomePageConfigItem = appConfigListVO.getWelcomePage();
                        PublishPresentationConfigItem publishPresentationConfigItem = appConfigListVO.getPublishPresentation();
                        if (welcomePageConfigItem != null) {
                            List<WelcomePageVO> welcomePageList = welcomePageConfigItem.getImgs();
                            if (welcomePageList != null && welcomePageList.size() > 0) {
                                // Only the first configured welcome page is ever used; later
                                // entries are ignored.
                                WelcomePageVO welcomePageVO = welcomePageList.get(0);
                                mwelcomeItem = welcomePageVO;
                                if (welcomePageVO.isValid()) {
                                    loadSplashBitmap(welcomePageVO.getBgUrl());
                                }
                            }
                        }
                        if (publishPresentationConfigItem != null) {
                            String presentation = publishPresentationConfigItem.getPresentation();
                            if (!TextUtils.isEmpty(presentation)) {
                                SPHelper.putString("publishPresentation", presentation);
                            }
                        }
                    }
                }

                @Override
                public void onSystemError(int i, MtopResponse mtopResponse, Object o) {

                }

                @Override
                public void onError(int i, MtopResponse mtopResponse, Object o) {

                }
            }).startRequest(AppConfigListResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the final image is kept. If the fragment is no longer resumed and added, the decoded
     * bitmap is left to the image loader instead of stored. onDestroy recycles whatever was kept.
     */
    private void loadSplashBitmap(String uri) {
        LogTimber.e("loadSplashBitmap");
        // The URL is passed through MiniCommonUtil.urlAddHttp before loading; the listener stores
        // the bitmap only under the conditions described above.
        Phenix.instance().with(getActivity()).load(MiniCommonUtil.urlAddHttp(uri)).succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                if (SplashFragment.this.isResumed() && SplashFragment.this.isAdded()) {
                    if (succPhenixEvent.getDrawable() != null) {
                        if (!succPhenixEvent.isIntermediate()) {  //isIntermediate 参数判断图片是否为缩略图
                            BitmapDrawable bitmap = succPhenixEvent.getDrawable();
                            mSplashBitmap = bitmap.getBitmap();
                        }
                    }
                }
                return true;
            }
        }).fetch();
    }

    /**
     * 加载引导页面
     */
    private void initAppGuidePages() {
        // Null-guarded because getView is null before onCreateView returns or after the view is
        // destroyed.
        if (getView() != null) {
            mAppGuidePages = getView().findViewById(R.id.app_guide);
            ViewPager viewPager = (ViewPager) getView().findViewById(R.id.guide_viewPager);
            mIndicators = (ViewGroup) getView().findViewById(R.id.page_indicators);
            mEnterAppBtn = getView().findViewById(R.id.enter_app_btn);
            mEnterAppBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSplashFinish();
                }
            });
            showVideoGuidePages(viewPager);
        }
    }

    /**
     * Image-based guide: the same indicator logic as the video guide, driven by GuidePageAdapter
     * and the list of image resource ids.
     */
    private void showImageGuidePages(ViewPager viewPager) {
        List<Integer> imgIds = Arrays.<Integer>asList();
        viewPager.setAdapter(new GuidePageAdapter(getActivity(), imgIds));

        final Drawable onDrawable = getResources().getDrawable(R.drawable.msg_notify_bg);
        final Drawable offDrawable = getResources().getDrawable(R.drawable.indicator_off_bg);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pos) {
                int count = mIndicators.getChildCount();
                for (int i = 0; i < count; i++) {
                    if (mIndicators.getChildAt(i) != null) {
                        if (i == pos) {
                            mIndicators.getChildAt(i).setBackgroundDrawable(onDrawable);
                        } else {
                            mIndicators.getChildAt(i).setBackgroundDrawable(offDrawable);
                        }
                    }
                }
                // The indicator child count defines the last page; on it the dots are hidden and
                // the enter button is shown, on any other page the reverse.
                if (pos == count - 1) {
                    mIndicators.setVisibility(View.GONE);
                    mEnterAppBtn.setVisibility(View.VISIBLE);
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

    private void showVideoGuidePages(ViewPager viewPager) {
        // Four raw video resources, addressed by android.resource URIs built from the package name
        // and the resource id.
        List<String> videoUris = Arrays.asList(
                "android.resource://" + getActivity().getPackageName() + "/" + R.raw.video_guide_1,
                "android.resource://" + getActivity().getPackageName() + "/" + R.raw.video_guide_2,
                "android.resource://" + getActivity().getPackageName() + "/" + R.raw.video_guide_3,
                "android.resource://" + getActivity().getPackageName() + "/" + R.raw.video_guide_4
        );

        final Vector<TVideoView> videoViews = new Vector<TVideoView>();
        ViewGroup.LayoutParams videoViewLayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Every page view is created up front and tagged with its URI string, so any page can
        // later be reloaded from its tag after it was stopped.
        for (int i = 0; i < videoUris.size(); i++) {
            TVideoView videoView = new TVideoView(getActivity());
            videoView.setLayoutParams(videoViewLayoutParam);
            videoView.setAspectRatio(3);   //设置宽高比显示方式
            videoView.setVideoURI(Uri.parse(videoUris.get(i)));
            videoView.setTag(videoUris.get(i));
            videoViews.add(videoView);
        }

        final GuideVideoPageAdapter videoPageAdapter = new GuideVideoPageAdapter(videoViews);
        viewPager.setPageMargin(0);
        viewPager.setAdapter(videoPageAdapter);

        final Drawable onDrawable = getResources().getDrawable(R.drawable.msg_notify_bg);
        final Drawable offDrawable = getResources().getDrawable(R.drawable.indicator_off_bg);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stored first so that the drag handler and the adapter's instantiateItem see the
                // new page.
                currentVideoStep = position;
                int count = videoViews.size();
                for (int i = 0; i < count; i++) {
                    TVideoView videoView = videoViews.get(i);
                    if (i == position) {
                        String videoPath = (String) videoView.getTag();
                        setVideoPlayLooping(videoView);
                        // The selected page is reloaded from its tag before start, because pages
                        // left behind were stopped with stopPlayback.
                        videoView.setVideoURI(Uri.parse(videoPath));
                        videoView.start();

                        if (mIndicators.getChildAt(i) != null) {
                            mIndicators.getChildAt(i).setBackgroundDrawable(onDrawable);
                        }
                    } else {
                        videoView.stopPlayback();
                        if (mIndicators.getChildAt(i) != null) {
                            mIndicators.getChildAt(i).setBackgroundDrawable(offDrawable);
                        }
                    }
                }
                // With four videos, position 3 is the last: the indicators give way to the enter
                // button there, and they come back when the user swipes back.
                if (position == count - 1) {
                    mIndicators.setVisibility(View.GONE);
                    mEnterAppBtn.setVisibility(View.VISIBLE);
                } else {
                    mIndicators.setVisibility(View.VISIBLE);
                    mEnterAppBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // As soon as a drag begins, every page except currentVideoStep is stopped, so only
                // the page being left keeps playing during the swipe.
                if (ViewPager.SCROLL_STATE_DRAGGING == state) {  //检测到拖动，停止播放非当前页
                    int count = videoViews.size();
                    for (int i = 0; i < count; i++) {
                        if (i != currentVideoStep) {
                            videoViews.get(i).stopPlayback();
                        }
                    }
                }
            }
        });
        viewPager.setCurrentItem(0);
    }

    /**
     * Makes a video view repeat: once prepared, the player starts and loops; the completion
     * listener also reloads the URI from the tag and restarts. Each call replaces both listeners
     * on that view.
     */
    private void setVideoPlayLooping(final TVideoView videoView) {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
                mediaPlayer.setLooping(true);  //视频播完重新开始播放
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                String videoPath = (String) videoView.getTag();
                videoView.setVideoURI(Uri.parse(videoPath));
                videoView.start();
            }
        });
    }

    /**
     * Pager adapter that shows one full-size image per resource id.
     */
    private class GuidePageAdapter extends PagerAdapter {
        private List<Integer> mImgIds;
        private Context mContext;

        private GuidePageAdapter(Context context, List<Integer> imgIds) {
            mImgIds = imgIds;
            mContext = context;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public int getCount() {
            return mImgIds.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page;
            // A child already at that index is returned as is; otherwise a new ImageView is
            // created and appended to the container.
            if (container.getChildAt(position) != null) {
                page = container.getChildAt(position);
            } else {
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(mImgIds.get(position));
                container.addView(imageView);
                page = imageView;
            }
            return page;
        }

        /**
         * Left empty, so pages are never removed from the container; that is what lets
         * instantiateItem find them again.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }

    /**
     * Pager adapter over the prebuilt video views; like the image adapter, it keeps every page in
     * the container once it has been added.
     */
    private class GuideVideoPageAdapter extends PagerAdapter {

        private Vector<TVideoView> mVideoViews;//缓存guide video view。
        private TVideoView currentVideoView;

        public GuideVideoPageAdapter(Vector<TVideoView> videoViews) {
            mVideoViews = videoViews;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // The object handed to the pager is the page view itself, so a view matches its own
            // object.
            return view.equals(obj);
        }

        @Override
        public int getCount() {
            return mVideoViews.size();
        }

        /**
         * Only the current video page starts playing when it is first instantiated. That is how the
         * first page plays without a page-selection event. Looping is set up at the same time, or
         * when a page is selected.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page;
            if (container.getChildAt(position) != null) {
                page = container.getChildAt(position);
            } else {
                TVideoView videoView = mVideoViews.get(position);
                if (position == currentVideoStep) {
                    String videoPath = (String) videoView.getTag();
                    videoView.setVideoURI(Uri.parse(videoPath));
                    videoView.start();
                    setVideoPlayLooping(videoView);
                }
                container.addView(videoView);
                page = videoView;
            }
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Records the page the pager reports as primary; getPrimaryItem returns it.
            currentVideoView = (TVideoView)object;
        }

        public TVideoView getPrimaryItem(){
            return currentVideoView;
        }
    }

    /**
     * Removing all callbacks and messages cancels the delayed decision runnable, MSG_INIT_LOAD and
     * MSG_Start_MainUI; the kept splash bitmap is then recycled.
     */
    @Override
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mSplashBitmap != null) {
            mSplashBitmap.recycle();
        }
        super.onDestroy();
    }

    /**
     * Activity.isDestroyed exists only from API 17, so older devices rely on isFinishing and a
     * null activity alone.
     */
    public boolean checkDestroyed() {
        Activity activity = getActivity();
        return activity == null || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed());
    }

    /**
     * Should be set before MSG_INIT_LOAD is handled, or onInit is skipped.
     */
    public void setSplashCallback(SplashCallback callback) {
        mSplashCallback = callback;
    }

    /**
     * onInit is called once initLoad has started module initialization; onSplashFinish is called
     * when the splash or guide is done.
     */
    public interface SplashCallback {
        void onInit();

        void onSplashFinish();
    }
}
