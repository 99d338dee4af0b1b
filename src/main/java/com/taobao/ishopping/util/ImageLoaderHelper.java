/*
 * Wraps a single Universal Image Loader instance and builds display requests for product images,
 * avatars, banners, chat images and detail images. getImageLoader builds and configures the loader
 * on first use; every display and cache method goes through it. Most web image paths first pass
 * through verifyUri, which adds a scheme when the URI has none, and then get a size suffix from
 * decideCDNSuffix. That suffix depends on the requested size and on the shared sIsNetworkWifi
 * flag. The public option sets fix the placeholder, sampling and fade behaviour for each kind of
 * image.
 */
package com.taobao.ishopping.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.taobao.ishopping.common.util.AppUtil;
import com.taobao.ishopping.R;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.biz.mtop.base.SingleUiTask;

public class ImageLoaderHelper {

    /**
     * Upper bound in bytes on the memory cache: 16 MiB. getImageLoader applies it after taking 30%
     * of the heap.
     */
    public final static int     CACHE_MAX_SIZE      = 16 * 1024 * 1024;
    /**
     * 100 MiB, passed to the loader configuration as the disk cache size.
     */
    public final static int     DISK_CACHE_MAX_SIZE = 100 * 1024 * 1024;

    /**
     * Format template with three slots: the user id (%s), then width and height (%d). Both
     * getAvatar overloads fill it.
     */
    public final static String  USER_ICON_URL       = "https://cdn.example/avatar/getAvatar.do?userId=%s&width=%d&height=%d&type=sns";

    /**
     * Default avatar side length that the one-argument getAvatar puts into both size slots.
     */
    private static int          mAvatarWH           = 50;

    private static ImageLoader  mImageLoader        = null;

    private static ImageLoadingListener mImageLoadListener348x520;
    private static ImageLoadingListener mImageLoadListenerSquare;
    private static ImageLoadingListener mImageLoadListenerAV;

    /**
     * Read by decideCDNSuffix. While it is false (the default), the requested width is shrunk and
     * the webp suffix is used.
     */
    public static  boolean   sIsNetworkWifi        = false;

    /**
     * Default options, used whenever displayImage gets null options. They show the 400x400
     * placeholder while loading, on failure and for an empty URI. Images are decoded with
     * power-of-two sampling in RGB_565. The fade of 300 ms runs only for images from the network
     * or disk, not from memory.
     */
    public static DisplayImageOptions mCommonOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.placeholder_400x400)
                .showImageOnFail(R.drawable.placeholder_400x400)
                .showImageOnLoading(R.drawable.placeholder_400x400).resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).cacheOnDisk(true)
                .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300, true, true, false)).build();

    /**
     * Same caching and decoding as mCommonOptions, but with no placeholder images and no fade, so
     * the view is just cleared before loading.
     */
    public static DisplayImageOptions mNullPlaceholderOptions = new DisplayImageOptions.Builder()
    .resetViewBeforeLoading(true)
    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).cacheOnDisk(true)
    .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
    .build();

    /**
     * No placeholders and no image scale type, so decoding uses the library's default scaling.
     */
    public static DisplayImageOptions mBannerOptions = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true).cacheOnDisk(true)
            .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
            .build();

    /**
     * Shows the head icon while loading, on failure and for an empty URI. Unlike mCommonOptions,
     * it sets no power-of-two sampling.
     */
    public static DisplayImageOptions mAvatarOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_head)
                .showImageOnFail(R.drawable.icon_head)
                .showImageOnLoading(R.drawable.icon_head).resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300, true, true, false)).build();

                /**
                 * Options for the 348:520 images, with the matching placeholder drawable in all
                 * three states.
                 */
                public static DisplayImageOptions mHLOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.placeholder_348x520)
                .showImageOnFail(R.drawable.placeholder_348x520)
                .showImageOnLoading(R.drawable.placeholder_348x520).resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).cacheOnDisk(true)
                .cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(300, true, true, false)).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .build();

    /**
     * Clear memory cache of Imageloader
     */
    public static void clearMemoryCache() {
        getImageLoader().clearMemoryCache();
    }

    /**
     * Clear disk cache of Imageloader
     */
    public static void clearDiskCache() {
        getImageLoader().clearDiskCache();
    }

    /**
     * Get image loader.
     * 
     * @return image loader.
     */
    public static synchronized ImageLoader getImageLoader() {
        // Synchronized lazy initialisation, so concurrent first callers share one configured
        // loader and init runs once.
        if (null != mImageLoader) {
            return mImageLoader;
        } else {
            ImageLoader imageLoader = ImageLoader.getInstance();

            // Memory cache uses 30% of the max heap, capped at CACHE_MAX_SIZE
            int maxMemory = (int)(0.3f * Runtime.getRuntime().maxMemory());
            // Threshold that StatisticLruMemoryCache.put compares against Runtime.totalMemory. For
            // example, with a 256 MiB heap it is about 204.8 MiB, while the cache limit is
            // min(76.8 MiB, 16 MiB) = 16 MiB.
            int maxRuntimeCache = (int)(0.8f * Runtime.getRuntime().maxMemory());
            if (maxMemory > CACHE_MAX_SIZE) {
                maxMemory = CACHE_MAX_SIZE;
            }
            
            StatisticLruMemoryCache memoryCache = new StatisticLruMemoryCache(maxMemory,maxRuntimeCache);
 
            // Uses three download threads below API 21 and two from API 21 up.
            int threadPoolSize = 3;
            if(Build.VERSION.SDK_INT >= 21){
                threadPoolSize = 2;
            }
            Context context = AppUtil.getAppGlobalContext();
            // Configuration notes: one decoded size per URI is kept in memory, newest queued tasks
            // run first (LIFO), and threads run two steps below normal priority.
            // AuthImageDownloader receives the values 5000 and 20000.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
                    .memoryCache(memoryCache)
                    .diskCacheFileNameGenerator(new ISMd5FileNameGenerator())
                    .threadPoolSize(threadPoolSize)
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .diskCacheSize(DISK_CACHE_MAX_SIZE)
                    .imageDecoder(new IShoppingBaseImageDecoder(false))
                    .imageDownloader(new AuthImageDownloader(context,5000,20000))
                    .build();
            imageLoader.init(config);
            mImageLoader = imageLoader;
            return mImageLoader;
        }

    }

    /**
     * display image.
     * 
     * @param imageUri
     * @param imageView
     */
    public static void displayImage(String imageUri, ImageView imageView) {
        // Passing zero sizes lets the full overload take the view's measured size or fall back to
        // 200. Null options select mCommonOptions.
        displayImage(imageUri, imageView, 0, 0, null, null);
    }

    /**
     * display avatar.
     * 
     * @param uid userid.
     * @param imageView image view.
     */
    public static void displayAvatarByUid(String uid, ImageView imageView) {
        // Uses the default 50-pixel avatar size in the URL.
        displayAvatar(getAvatar(uid), imageView);
    }

    /**
     * display avatar.
     * 
     * @param uid userid.
     * @param imageView image view.
     */
    public static void displayAvatarByUid(String uid, ImageView imageView,
                    int avatarWH/* px */) {
        displayAvatar(getAvatar(uid, avatarWH), imageView);
    }

    /**
     * display avatar.
     * 
     * @param imageUri image url.
     * @param imageView image view.
     */
    public static void displayAvatar(String imageUri, ImageView imageView) {
        // Unlike most display paths, this one skips verifyUri and adds no size suffix, so the
        // avatar URL is loaded as built.
        getImageLoader().displayImage(imageUri, imageView, mAvatarOptions, null);
    }

    /**
     * Get avatar url by user id.
     * 
     * @param userId user id.
     * @return avatar url.
     */
    public static String getAvatar(String userId) {
        // For example, a user id of 42 gives the template with userId=42&width=50&height=50.
        return String.format(USER_ICON_URL, userId, mAvatarWH, mAvatarWH);
    }

    /**
     * Get avatar url by user id.
     * 
     * @param userId user id.
     * @param avatarWH width and height of avatar.
     * @return avatar url.
     */
    public static String getAvatar(String userId, int avatarWH) {
        return String.format(USER_ICON_URL, userId, avatarWH, avatarWH);
    }

    /**
     * display image.
     * 
     * @param imageUri image url.
     * @param imageView image view.
     */
    public static void displayImageOriginal(String imageUri, ImageView imageView) {
        // Loads the URI unchanged, with no scheme fix and no size suffix, using the no-placeholder
        // options.
        getImageLoader().displayImage(imageUri, imageView,
        			mNullPlaceholderOptions, 
        			null);
    }

	/**
	 * Same as the two-argument form, but passes the caller's listener through to the loader.
	 */
	public static void displayImageOriginal(String imageUri,
 ImageView imageView,
            ImageLoadingListener imageLoadingListener) {
		getImageLoader().displayImage(imageUri, imageView,
                        mNullPlaceholderOptions,
                        imageLoadingListener);
    }

    /**
     * HL的背景图大小为348:520
     */
    public static void displayImage348x520(String imageUri, ImageView imageView) {
        
        // No size suffix is added here, so the full image at the fixed URI is loaded with the
        // 348x520 placeholders.
        imageUri = verifyUri(imageUri);
        getImageLoader().displayImage(imageUri, imageView, mHLOptions, null);
    }
    
    /**
     * 聊天图片使用等比例放缩
     */
    public static void displayChatImage(String imageUri, ImageView imageView,int w,int h) {
        
        imageUri = verifyUri(imageUri);
        // Uses the larger of w and h directly; unlike the full displayImage, it never reads the
        // view's size and has no 200 fallback. Values of 0 or below therefore give the smallest
        // bucket, 60.
        imageUri += decideCDNSuffix(Math.max(w, h));
        getImageLoader().displayImage(imageUri, imageView, mNullPlaceholderOptions, null);
    }

    /**
     * 已知宽高， 等比例展示大图，比如详情
     */
    public static void displayDetailImage(String imageUri, ImageView imageView,int w,int h) {
        // The no-placeholder options replace mCommonOptions, so no placeholder shows while the
        // large image loads.
        displayImage(imageUri, imageView, w, h, mNullPlaceholderOptions, null);
    }

    public static void displayImage(String imageUri, ImageView imageView,int w,int h) {
        displayImage(imageUri, imageView, w, h, null, null);
    }
    
    public static void displayImageBanner(String imageUri, ImageView imageView) {
        // Adds a scheme if needed but no size suffix, so the banner is fetched at its original
        // size.
        imageUri = verifyUri(imageUri);

        getImageLoader().displayImage(imageUri, imageView, mBannerOptions, null);
    }

    public static void displayImage(String imageUri, ImageView imageView,int w,int h,
                    DisplayImageOptions options, ImageLoadingListener imageLoadingListener) {
        imageUri = verifyUri(imageUri);

        int width = w;
        // A measured view size overrides the caller's w and h. Until layout, getWidth and
        // getHeight return 0, so the caller's values are used.
        if(imageView.getWidth()!=0){
            width = imageView.getWidth();
        }
        int height = h;
        if(imageView.getHeight()!=0){
            height = imageView.getHeight();
        }
        // When neither the view nor the caller gives a positive size, 200 is used. On wifi, 200
        // maps to the 196 bucket, giving _196x196.jpg.
        if(width<=0){
            width = 200;
        }
        if(height<=0){
            height = 200;
        }

        // The suffix is a square bucket chosen from the larger side. A 300x500 request becomes
        // _490x490.jpg on wifi.
        imageUri += decideCDNSuffix(Math.max(width, height));

        if(options == null){
            options = mCommonOptions;
        }

        getImageLoader().displayImage(imageUri, imageView, options,
                imageLoadingListener);
    }

    /**
     * 显示图片
     * 
     * @param imageUri image url.
     * @param imageLoadingListener image load listener.
     */
    public static void displayImage(String imageUri,
                    ImageLoadingListener imageLoadingListener) {
        // Only decodes into the listener with no target view. The URI gets a scheme check but no
        // size suffix.
        getImageLoader().loadImage(verifyUri(imageUri),
                        mCommonOptions, imageLoadingListener);
    }

    public static String verifyUri(String imageUri) {
        // A URI whose scheme is neither http nor https gets https: in front. A protocol-relative
        // path starting with // becomes an https URI this way, and an http or https URI is
        // returned unchanged.
        if (ImageDownloader.Scheme.ofUri(imageUri) != ImageDownloader.Scheme.HTTP && ImageDownloader.Scheme.ofUri(imageUri) != ImageDownloader.Scheme.HTTPS) {
            imageUri = "https:" + imageUri;
        }
        return imageUri;
    }

    /**
     * Builds three listeners that set a placeholder on start and on failure, and set the bitmap on
     * completion, each with its own placeholder: 348x520, 400x400 and the head icon. Cancellation
     * does nothing.
     */
    private static void initOptionAndListener() {
        mImageLoadListener348x520 = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(R.drawable.placeholder_348x520);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(R.drawable.placeholder_348x520);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (view instanceof ImageView) {
                    ImageView image = (ImageView) view;
                    image.setImageBitmap(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        };

        mImageLoadListenerSquare = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(R.drawable.placeholder_400x400);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(R.drawable.placeholder_400x400);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (view instanceof ImageView) {
                    ImageView image = (ImageView) view;
                    image.setImageBitmap(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        };

        mImageLoadListenerAV = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(R.drawable.icon_head);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(R.drawable.icon_head);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (view instanceof ImageView) {
                    ImageView image = (ImageView) view;
                    image.setImageBitmap(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        };

    }

    /**
     * LRU memory cache that counts lookups and watches total heap use after each insert.
     */
    private static class StatisticLruMemoryCache extends LRULimitedMemoryCache {
        private int totalNum = 0;
        private int cacheNum = 0;
        private int maxCacheSize;
        private int maxRuntimeCache;

        public StatisticLruMemoryCache(int maxSize,int maxRuntimeCache) {
            super(maxSize);
            maxCacheSize = maxSize;
            this.maxRuntimeCache = maxRuntimeCache;
        }

        @Override
        public Bitmap get(String key) {
            // totalNum counts every lookup; cacheNum counts only those that return a non-recycled
            // bitmap.
            totalNum++;

            Bitmap b = super.get(key);
            if (b != null && !b.isRecycled()) {
                cacheNum++;
            }
            return b;
        }

        @Override
        public boolean put(String key, Bitmap value) {
            // The heap check runs only when the parent accepted the bitmap; a rejected put returns
            // false with no check.
            if (super.put(key, value)) {
                long runTimeCache = Runtime.getRuntime().totalMemory();
                // Runtime.totalMemory is the heap currently claimed by the VM, not the cache's own
                // size. Once it passes 80% of the max heap, the whole memory cache is cleared and
                // a garbage collection is requested from a SingleUiTask.
                if(runTimeCache>maxRuntimeCache){
                    LogTimber.e("Warning! Runtme cache not enough! clear all cache!");
                    new SingleUiTask(new Runnable(){
                        @Override
                        public void run() {
                            LogTimber.e("Warning! clearMemoryCache");
                            ImageLoaderHelper.clearMemoryCache();
                            System.gc();
                        }}).start();
                }
				return true;
            }
            return false;

        }
    }

    /**
     * Maps a pixel width to a square size suffix. Off wifi, the width is first reduced (minus 100
     * above 500, minus 80 above 400, minus 50 above 300) and the webp suffix is chosen. For
     * example, 450 becomes 370 and then 360, giving _360x360Q75.jpg_.webp, while on wifi 450 gives
     * _360x360.jpg.
     */
    public static String decideCDNSuffix(int width) {
        int w = width;
        String suffix = ".jpg";
        if(!sIsNetworkWifi){
            if(w>500){
                w-=100;
            }
            else if(w>400){
                w-=80;
            }else if(w>300){
                w-=50;
            }
            // Caps the reduced width before bucketing. The bucket chain below caps it at 970
            // anyway.
            if(w>1000){
                w=970;
            }
            suffix = "Q75.jpg_.webp";
        }
        // Snaps down to the largest listed size strictly below w, checking from the top, so 971 or
        // more gives 970 and 641 to 720 gives 640.
        if (w > 970) {
            w = 970;
        } else if (w > 960) {
            w = 960;
        } else if (w > 760) {
            w = 760;
        }
        else if(w>728){
        	w=728;
        }
        else if (w > 720) {
            w = 720;
        }
        else if (w > 640) {
            w = 640;
        } else if( w > 600 ) {
      	  w = 600;
        } else if( w > 580 ) {
      	  w = 580;
        } else if( w > 560 ) {
      	  w = 560;
        }
        else if( w > 540 ) {
      	  w = 540;
        }
        else if( w > 490 ) {
      	    w = 490;
        }
        else if( w > 468 ) {
        	    w = 468;
        }
        else if( w > 360 ) {
      	  w = 360;
        }
        else if( w > 336 ) {
      	  w = 336;
        }
        else if( w > 320 ) {
      	  w = 320;
        }
        else if( w > 315 ) {
      	  w = 315;
        }
        else if( w > 300 ) {
      	  w = 300;
        }
        else if( w > 270 ) {
          	  w = 270;
        }
        else if( w > 234 ) {
        	      w = 234;
        }
        else if( w > 230 ) {
        	  w = 230;
          }
        else if( w > 220 ) {
      	  w = 220;
        }
        else if( w > 210 ) {
      	  w = 210;
        }
        else if( w > 200 ) {
      	  w = 200;
        }
        else if( w > 196 ) {
      	  w = 196;
        }
        else if( w > 190 ) {
      	  w = 190;
        }
        else if( w > 180 ) {
      	  w = 180;
        }        
        else if( w > 128 ) {
      	  w = 128;
        } else {
      	  // Any width of 128 or less, including zero and negative values, falls to 60.
      	  w = 60;
        }
        return "_" + w + "x" + w+suffix;
    }

    public static void modifyScaleTypeToCenterInside(ImageView imageView) {
        // The original scale type is saved only when no tag exists yet. Repeated calls therefore
        // never overwrite it with CENTER_INSIDE.
        Object tag = imageView.getTag(R.id.image_scale_type);
        if(tag == null){
            ImageView.ScaleType scaleType = imageView.getScaleType();
            imageView.setTag(R.id.image_scale_type, scaleType);
        }
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    public static void restoreScaleType(ImageView imageView) {
        // The tag is read but not removed, so the first saved scale type is still restored after
        // later modify calls.
        Object tag = imageView.getTag(R.id.image_scale_type);
        if(tag!=null && tag instanceof ImageView.ScaleType){
            imageView.setScaleType((ImageView.ScaleType) tag);
        }
    }
}
