/*
 * Binds images fetched by URL onto Android views, either as a background or as an ImageView's
 * foreground. Each view's state lives in concurrent maps whose value is the URL string while the
 * image is pending, and a DrawableProxy once it is bound. setDrawable runs on the main thread. It
 * binds at once on an in-memory hit; otherwise it records the URL, optionally shows a progress
 * image, and asks the subclass to download. The protected on* callbacks post messages to a
 * main-looper handler, where handleMessage binds the image, progress frame or failure to every
 * view still waiting on that URL. flushImg2Cache and flushCache2Img release and rebind bitmaps,
 * and recycle tears everything down.
 */
package android.taobao.imagebinder;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.util.CalledFromWrongThreadException;
import android.taobao.util.SafeHandler;
import android.taobao.util.TaoLog;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.taobao.tao.imagepool.BitmapConvertor;
import com.taobao.tao.imagepool.BitmapCreator;
import com.taobao.tao.imagepool.ImageFullLinkStatistics;
import com.taobao.tao.imagepool.ImagePool;
import com.taobao.tao.imagepool.utility.TBDrawable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ImageBinder implements Handler.Callback {
	

    public ImageBinder() {
        super();
    }


    /**
     * When this or mForceGPU is true, flushImg2Cache detaches drawables and stores their URLs, and
     * flushCache2Img later requests those URLs again.
     */
    public boolean ismInGPUMode() {
        return mInGPUMode;
    }

    public void setmInGPUMode(boolean mInGPUMode) {
        this.mInGPUMode = mInGPUMode;
    }

	/**
	 * Scale factor for checkImageSize; at 1, a bitmap 300 wide bound to a view 200 wide logs a
	 * size warning.
	 */
	static float mCoef = 1;

	/**
	 * Delay unit in milliseconds, multiplied by the index given to onImageDownloaded; for example
	 * 100 and index 3 post the bind after 300 ms, and 0 posts it immediately.
	 */
	private long mDelayTime = 0;
	/**
	 * Reset to false on every flushImg2Cache call and set only from the system property when that
	 * call passes checkHardWare as true.
	 */
	private boolean mForceGPU = false;
	private boolean mInGPUMode = false;
	private static final String HARDWARE_UI_PROPERTY = "persist.sys.ui.hw";

	/**
	 * 是否显示进度条
	 */
	private boolean mShowProgress = false;
	/**
	 * 进度显示的ScaleType
	 */
	private ScaleType mProgressScaleType = ScaleType.CENTER;
	// <View,Drawable/url>
	private Map<ImageView, Object> mSrcMap = new ConcurrentHashMap<ImageView, Object>();
	// <View,Drawable/url>
	private Map<View, Object> mBkgMap = new ConcurrentHashMap<View, Object>();
	// <View,Drawable> 保存progress的map，用于后续的releaseImageHandler
	private Map<View, Drawable> mProgressMap = new ConcurrentHashMap<View, Drawable>();
	/**
	 * Scale type an ImageView had before a progress image replaced it, so bindImg can restore it
	 * on the real image; entries are dropped only by recycle.
	 */
	private Map<View, ScaleType> mScaleTypeMap = new ConcurrentHashMap<View, ScaleType>();
	protected BitmapConvertor mConvertor;
	private Application mContext;
	private int mAnimId;
	/**
	 * Built on the main looper with this binder as callback, so every UPDATE_* message is handled
	 * by handleMessage on the UI thread.
	 */
	private SafeHandler mMainHandler = new SafeHandler(
			Looper.getMainLooper(), this);

	/**
	 * Message codes that select the branch taken in handleMessage.
	 */
	private static final int UPDATE_IMG = 1001;
	private static final int UPDATE_PROGRESS = 1002;
	private static final int UPDATE_IMG_FAILED = 1003;
	private ProgressImageMaker mPercentImageMaker;
	private ImageBinderListener mImageBinderListener;
	private ImageBinderFailedListener mBinderFailedListener;

	/**
	 * 渐现控制的binder，如果不设置渐现效果，那么adId要设为0
	 * @param adId
	 * 			渐现效果的int Id
	 * @param app
	 * 			用于取参数的全局application
	 */
	public ImageBinder(int adId, Application app) {
		this();
		mAnimId = adId;
		mContext = app;
	}

	/**
	 * 渐现控制的binder，如果不设置渐现效果，那么adId要设为0
	 * @param adId
	 * 			渐现效果的int Id
	 * @param app
	 * 			用于取参数的全局application
	 * @param convertor
	 * 			位图转换器
	 */
	public ImageBinder(int adId, Application app,BitmapConvertor convertor) {
		this();
		mAnimId = adId;
		mContext = app;
		mConvertor = convertor;
	}



	/**
	 * 设置下载完成到展示的延迟时间，默认不延迟，
	 * @param time 延迟的时间，单位毫秒
	 */
	public void setDelayTime(long time){
		mDelayTime = time;
	}

	/**
	 * 设置backgroundDrawable
	 * 
	 * @param url
	 * @param view
	 * @return
	 */
	public boolean setBackgroundDrawable(String url, View view) {
		return setDrawable(url, view, mBkgMap, true);
	}

	/**
	 * 设置backgroundDrawable
	 * 
	 * @param url
	 * @param view
	 * @return
	 */
	public boolean setBackgroundDrawable(String url, View view,BitmapCreator bc) {
		return setDrawable(url, view, mBkgMap, true,bc);
	}

	/**
	 * 设置imageDrawable
	 * 
	 * @param url
	 * @param img
	 * @return
	 */
	public boolean setImageDrawable(String url, ImageView img) {
		return setDrawable(url, img, mSrcMap, false);
	}

	/**
	 * 设置imageDrawable
	 * 
	 * @param url
	 * @param img
	 * @return
	 */
	public boolean setImageDrawable(String url, ImageView img, BitmapCreator bc) {
		return setDrawable(url, img, mSrcMap, false, bc);
	}

	/**
	 * 让ImageBinder失效，全面回收资源
	 */
	public void recycle() {
		// Views are touched below, so any thread other than the main looper's gets
		// CalledFromWrongThreadException.
		if (Thread.currentThread().getId() != Looper.getMainLooper()
				.getThread().getId()) {
			throw new CalledFromWrongThreadException();
		}
		// Entries are copied to an array before the loop so the map can be cleared afterwards;
		// only DrawableProxy values are recycled and detached, and pending URL strings are simply
		// dropped.
		Object[] tags = mBkgMap.entrySet().toArray();
		for (int i = 0; i < tags.length; i++) {
			Object o = ((Entry<View, Object>) tags[i]).getValue();
			if (o instanceof DrawableProxy) {
				((DrawableProxy) o).recycle();
				final View view = ((Entry<View, Object>) tags[i]).getKey();
				view.setBackgroundDrawable(null);
			}
		}
		mBkgMap.clear();
		tags = mSrcMap.entrySet().toArray();
		for (int i = 0; i < tags.length; i++) {
			Object o = ((Entry<ImageView, Object>) tags[i]).getValue();
			if (o instanceof DrawableProxy) {
				((DrawableProxy) o).recycle();
				final View view = ((Entry<ImageView, Object>) tags[i]).getKey();
				((ImageView) view).setImageDrawable(null);
			}
		}
		mSrcMap.clear();

		//遍历进度条的drawable 释放其资源
		tags = mProgressMap.entrySet().toArray();
		for (int i = 0; i < tags.length; i++) {
			Object o = ((Entry<View, Object>) tags[i]).getValue();
			if(o != null && o instanceof TBDrawable){
				ImagePool.instance().releaseImageHandler(((TBDrawable)o).getImageHandler());
			}
		}
		mProgressMap.clear();
		mScaleTypeMap.clear();

		// Subclass hook, called only after every map has been emptied.
		clearCache();
	}

	/**
	 * 在硬件加速模式下，将之前回收到缓存中的图片重新绑定到对应的View上
	 */
	public void flushCache2Img() {
		// Only GPU mode has URL strings left by flushImg2Cache. The entry is removed before
		// rebinding because setDrawable would otherwise see the same URL string, treat it as
		// already loading and return false without requesting it.
		if (mForceGPU || mInGPUMode) {
			Object[] tags = mBkgMap.entrySet().toArray();
			for (int i = 0; i < tags.length; i++) {
				Object url = ((Entry<View, Object>) tags[i]).getValue();
				final View view = ((Entry<View, Object>) tags[i]).getKey();
				if (url instanceof String) {
					mBkgMap.remove(view);
					setBackgroundDrawable((String) url, view);
				}
			}
			tags = mSrcMap.entrySet().toArray();
			for (int i = 0; i < tags.length; i++) {
				Object url = ((Entry<ImageView, Object>) tags[i]).getValue();
				final ImageView view = ((Entry<ImageView, Object>) tags[i])
						.getKey();
				if (url instanceof String) {
					mSrcMap.remove(view);
					setImageDrawable((String) url, view);
				}
			}
		}
	}

	/**
	 * 强制将所有bindedView的bitmap从图片句柄中回收回去，在硬件加速机型上，刷新缓存会有效的回收内存
	 */
	public void flushImg2Cache() {
		flushImg2Cache(false);
	}

	/**
	 * 根据参数checkHardWare来选定时候检查硬件加速属性 检查后的结果会决定是否将所有bindedView的bitmap从图片句柄中回收回去
	 * @param checkHardWare
	 */
	public void flushImg2Cache(boolean checkHardWare) {
		if (Thread.currentThread().getId() != Looper.getMainLooper()
				.getThread().getId()) {
			throw new CalledFromWrongThreadException();
		}
		{
			// Reset on every call, so without checkHardWare only mInGPUMode decides whether views
			// are detached.
			mForceGPU = false;
			if (checkHardWare) {
				// 检测系统是否开启ForceGPU
				try {
					// Reads persist.sys.ui.hw through the hidden static
					// SystemProperties.getBoolean with default false. The receiver passed to
					// invoke is ignored for a static method. Any reflection failure prints a stack
					// trace and leaves mForceGPU false.
					Class<?> clazz = Class
							.forName("android.os.SystemProperties");
					Method m = clazz.getMethod("getBoolean", String.class,
							boolean.class);
					mForceGPU = (Boolean) m.invoke(clazz,
							HARDWARE_UI_PROPERTY, false);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
			}
		}
		// Each proxy hands its bitmap back through flushImg2Cache. In GPU mode the view is also
		// cleared and its entry is switched to the proxy's URL for flushCache2Img; a proxy whose
		// URL is null keeps its entry.
		Object[] tags = mBkgMap.entrySet().toArray();
		for (int i = 0; i < tags.length; i++) {
			Object o = ((Entry<View, Object>) tags[i]).getValue();
			if (o != null) {
				if (o instanceof DrawableProxy) {
					((DrawableProxy) o).flushImg2Cache();
				}
				if (mForceGPU || mInGPUMode) {
					final View view = ((Entry<View, Object>) tags[i]).getKey();
					view.setBackgroundDrawable(null);
					if (o instanceof DrawableProxy) {
						String turl = ((DrawableProxy) o).getUrl();
						if (turl != null) {
							mBkgMap.put(view, turl);
						}
					}
				}
			}
		}
		// Same handling for foreground images; a null value skips the proxy steps because
		// instanceof is false for null.
		tags = mSrcMap.entrySet().toArray();
		for (int i = 0; i < tags.length; i++) {
			Object o = ((Entry<ImageView, Object>) tags[i]).getValue();
			if (o instanceof DrawableProxy) {
				((DrawableProxy) o).flushImg2Cache();
			}

			if (mForceGPU || mInGPUMode) {
				final ImageView view = ((Entry<ImageView, Object>) tags[i])
						.getKey();
				view.setImageDrawable(null);
				if (o instanceof DrawableProxy) {
					String turl = ((DrawableProxy) o).getUrl();
					if (turl != null) {
						mSrcMap.put(view, turl);
					}
				}
			}

		}
	}

	/**
	 * 当IO下载了图片后，调用此函数，从句柄中获取新下载的图片来更新bindview的图片
	 * @param url
	 * 			下载成功的图片的地址
	 */
	protected void onImageDownloaded(String url,int index) {
		// Posts only when some view in either map has this URL as its value. The drawable is
		// fetched here, before posting, and a null result is treated as a failure by
		// handleMessage.
		TaoLog.Logd("ImageBinder", "image download:" + url);

        if (mBkgMap.containsValue(url)
                || mSrcMap.containsValue(url)) {
			Message msg = Message.obtain();
			msg.what = UPDATE_IMG;
			msg.obj = getDrawableInner(url);
			msg.getData().putString("url", url);
			//如果有延迟展示，则根据用户的设置时间进行
			if(mDelayTime != 0l){
				// Staggers binds by index so several images appear one after another instead of
				// all at once.
				mMainHandler.sendMessageDelayed(msg, mDelayTime * index);
			}else{
				mMainHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * 图片下载失败，call回来时的处理方式
	 * @param url
	 */
	protected void onImageDownloadedFailed(String url,int index) {
		TaoLog.Logd("ImageBinder", "image download Failed:" + url);

        if (mBkgMap.containsValue(url)
                || mSrcMap.containsValue(url)) {
			// The failure message carries the URL in obj, not in the data bundle, which is where
			// handleMessage reads it for this code.
			Message msg = Message.obtain();
			msg.what = UPDATE_IMG_FAILED;
			msg.obj = url;
			mMainHandler.sendMessage(msg);
		}
	}

	protected void onImageProgress(String url, int now, int count) {
		if(isShowProgress()){
			TaoLog.Logd("ImageBinder", "image onProgress:" + now + "/" + count);

            if (mBkgMap.containsValue(url) || mSrcMap.containsValue(url)) {
				Message msg = Message.obtain();
				msg.what = UPDATE_PROGRESS;
				int per = 0;
				if(count != 0){
					// Integer division rounds down to a tens step: now 37 of count 100 gives
					// 370/100 = 3, then 30. A count of 0 leaves the value at 0.
					per = now * 10 / count * 10;
				}
				msg.obj = getPercentImage(per, url);
				msg.getData().putString("url", url);
				// No message is sent when no ProgressImageMaker is set or it returns null for this
				// step.
				if (msg.obj != null) {
					mMainHandler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * Binds to every view whose map value equals the URL. The passed proxy is used for the first
	 * match only and then nulled; later matches get a fresh proxy from getDrawableInner, so each
	 * view gets its own proxy.
	 */
	private void bindImg(Map map, String url, boolean isBkg, DrawableProxy bs) {
		Object[] tags = map.entrySet().toArray();
		for (int i = 0; i < tags.length; i++) {
			Object o = ((Entry<View, Object>) tags[i]).getValue();
			if (o instanceof String && url.equals(o)) {
				DrawableProxy s;
				if (bs != null) {
					s = bs;
					bs = null;
				} else {
					s = getDrawableInner(url);
				}
				if (s != null) {
					View imgView = ((Entry<View, Object>) tags[i]).getKey();
					if (imgView != null) {
						//移除掉可能存在的进度条
						Drawable d = mProgressMap.get(imgView);
						if(d != null && d instanceof TBDrawable){
							ImagePool.instance().releaseImageHandler(((TBDrawable)d).getImageHandler());
							mProgressMap.remove(imgView);
						}
						boolean cancle = false;
						if (mImageBinderListener != null) {
							cancle = mImageBinderListener.onImageBind(url,isBkg, s.getRealDrawable(), imgView);
						}
						// A listener returning true takes over the bind: the view is removed from
						// the map, so it no longer waits on the URL and the proxy is not stored.
						if (cancle) {
							map.remove(imgView);
						} else {
							checkImageSize(url, imgView, s);
							if (isBkg) {
								imgView.setBackgroundDrawable(s);
							} else {
								if (imgView instanceof ImageView) {
									ImageView image = (ImageView) imgView;
									// Restores the scale type saved in setDrawable before the
									// progress image changed it.
									if (mScaleTypeMap.get(imgView) != null) {
										image.setScaleType(mScaleTypeMap
												.get(imgView));
									}
									image.setImageDrawable(s);
								}
							}
							// Fade-in runs only when a nonzero animation id was given to the
							// constructor.
							if (mAnimId != 0) {
								Animation animation = AnimationUtils.loadAnimation(
										mContext, mAnimId);
								imgView.startAnimation(animation);
								TaoLog.Logd("ImageBinder",
										"animation:" + imgView.toString());

							}
							// Replacing the URL string with the proxy marks the view as bound, so
							// a later setDrawable with the same URL returns true immediately.
							s.setBindedView(imgView);
							map.put(imgView, s);
							TaoLog.Logd("ImageBinder", "image download and bind:"
									+ url);
						}
					}
				}
			}
		}
	}

	/**
	 * Skips views not yet laid out or bitmaps of unknown width, since either width is then 0.
	 */
	public void checkImageSize(String url, View bindedView, DrawableProxy s) {
		float w1 = bindedView.getWidth();
		float w2 = s.getBitmapWidth();
        if (w1 > 0 && w2 > 0 && mCoef * w1 < w2) {
			Log.d("ImageBinder", "Image Size Warning url:" + url
					+ ",view width：" + w1 + "，download width:" + w2);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// A null proxy means getDrawable found nothing after the download, so both maps go through
		// the failure path.
		if (msg.what == UPDATE_IMG) {
			DrawableProxy ds = (DrawableProxy) msg.obj;
			if (ds == null) {
				String url = msg.getData().getString("url");
				bindImageFail(mBkgMap, url, true);
				bindImageFail(mSrcMap, url, false);
			} else {
				// Backgrounds are tried first with the posted proxy. If that proxy got a view,
				// foregrounds pass null and build fresh proxies; otherwise foregrounds receive it.
				// A proxy left unbound is recycled so its drawable is not held.
				bindImg(mBkgMap, ds.getUrl(), true, ds);
				if(ds.getBindedView() == null){
					bindImg(mSrcMap, ds.getUrl(), false, ds);
				}else{
					bindImg(mSrcMap, ds.getUrl(), false, null);
				}
				if(ds.getBindedView() == null){
					ds.recycle();
				}
			}
			return true;
		} else if (msg.what == UPDATE_PROGRESS) {
			String url = msg.getData().getString("url");
			Drawable d = (Drawable) msg.obj;
			bindProgressImg(mBkgMap, url, true, d);
			bindProgressImg(mSrcMap, url, false, d);
			return true;
		} else if (msg.what == UPDATE_IMG_FAILED) {
			String url = (String) msg.obj;
			bindImageFail(mBkgMap, url, true);
			bindImageFail(mSrcMap, url, false);
			return true;
		}
		return false;
	}
	
	/**
	 * The same progress drawable is shown on every view waiting on the URL. The previous
	 * TBDrawable frame's handler is released first, and mProgressMap is updated even when the
	 * listener cancels the display.
	 */
	private void bindProgressImg(Map map, String url, boolean isBkg, Drawable d){
		if(d != null) {
			Object[] tags = map.entrySet().toArray();
			for (int i = 0; i < tags.length; i++) {
				Object o = ((Entry<View, Object>) tags[i]).getValue();
				if (o instanceof String && url.equals(o)) {
					View imgView = ((Entry<View, Object>) tags[i]).getKey();
					if (imgView != null) {
						// 移除掉原来可能存在的进度条
						Drawable oldDrawable = mProgressMap.get(imgView);
						if (oldDrawable != null
								&& oldDrawable instanceof TBDrawable) {
							ImagePool.instance()
									.releaseImageHandler(
											((TBDrawable) oldDrawable)
													.getImageHandler());
						}
						mProgressMap.put(imgView, d);
						boolean cancle = false;
						if (mImageBinderListener != null) {
							cancle = mImageBinderListener.onProgressBind(url, d, imgView);
						}
						if(!cancle){
							if (imgView instanceof ImageView) {
								((ImageView) imgView)
										.setScaleType(mProgressScaleType);
								((ImageView) imgView).setImageDrawable(d);
							} else {
								imgView.setBackgroundDrawable(d);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Removes each waiting view from the map unless the failure listener returns true; a kept view
	 * still waits on the URL, so a later download callback can bind it.
	 */
	private void bindImageFail(Map map, String url, boolean isBkg){
		Object[] tags = map.entrySet().toArray();
		for (int i = 0; i < tags.length; i++) {
			Object o = ((Entry<View, Object>) tags[i]).getValue();
			if (o instanceof String && url.equals(o)) {
				View v = ((Entry<View, Object>) tags[i]).getKey();
				boolean cancle = false;
				if (mBinderFailedListener != null) {
					cancle = mBinderFailedListener.onBindFailed(url, isBkg, v);
				}
				if(!cancle){
					map.remove(v);
				}
			}
		}
	}
	
	/**
	 * Wraps the subclass's in-memory lookup in a proxy tied to this binder; null means the image
	 * is not in memory and must be downloaded.
	 */
	private DrawableProxy getDrawableInMemInner(String url) {
		Drawable d = getDrawableInMem(url);
		if (d != null) {
			return DrawableProxy.obtain(d, url, this);
		} else {
			return null;
		}
	}

	private DrawableProxy getDrawableInner(String url) {
		Drawable d = getDrawable(url);
		if (d != null) {
			return DrawableProxy.obtain(d, url, this);
		} else {
			return null;
		}
	}

	private boolean setDrawable(String url, View imageView, Map map, boolean isBg) {
		return setDrawable(url, imageView, map, isBg, null);
	}

	/**
	 * 设置url对应的图片到imageView
	 * 
	 * @param url
	 * 				图片的url地址
	 * @param imageView
	 * 				要显示图片的view
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private boolean setDrawable(String url, View imageView, Map map,
			boolean isBg, BitmapCreator bc) {
		// Both maps and views are used only from the main thread; other callers get
		// CalledFromWrongThreadException.
		if (Thread.currentThread().getId() != Looper.getMainLooper()
				.getThread().getId()) {
			throw new CalledFromWrongThreadException();
		}
		ImageFullLinkStatistics.statisticStartCacheTime(url,
				System.currentTimeMillis());
		// The view's current value decides the path: a live proxy with the same URL returns true
		// at once; any other proxy is detached and recycled; the same URL string means a download
		// is already pending, so false is returned; a different URL string has its download
		// cancelled.
		Object o = map.get(imageView);// 先从map里面取出该view当前对应的url或drawable代理
		// 如果这个url上面已经绑定了drawable而且绑定成功，那么只需要绑定drawable即可
		if (o != null) {
			if (o instanceof DrawableProxy) {
				if (url != null
						&& url.equals(((DrawableProxy) o).getUrl())
						&& !((DrawableProxy) o).isRecycled()) {
					TaoLog.Logi("ImageBinder", "rebind and loaded:" + url);
					ImageFullLinkStatistics.cancleStatistic(url);
					return true;
				} else {
					if (isBg) {
						imageView.setBackgroundDrawable(null);
					} else {
						((ImageView) imageView).setImageDrawable(null);
					}
					((DrawableProxy) o).recycle();
				}
			} else {
				if (o.equals(url)) {
					TaoLog.Logi("ImageBinder", "rebind and loading:" + url);
					return false;
				} else {
					cancelDownload((String) o);
				}
			}
		}
		// do download
		if (url == null) {
			TaoLog.Logi("ImageBinder", "url is null error");
			map.remove(imageView);
			return true;
		} else {
			// On a memory hit the bind is synchronous and the proxy is stored even if the listener
			// cancels showing it, so a repeat call with the same URL returns true.
			DrawableProxy drawable = getDrawableInMemInner(url);
			if (drawable != null) {
				drawable.setBindedView(imageView);
				boolean cancle = false;
				if (mImageBinderListener != null) {
					cancle = mImageBinderListener.onImageBind(url, isBg, drawable.getRealDrawable(), imageView);
				}
				if(!cancle){
					TaoLog.Logd("ImageBinder", "done:" + url);
					if (isBg) {
						imageView.setBackgroundDrawable(drawable);
					} else {
						((ImageView) imageView).setImageDrawable(drawable);
					}
				}
				map.put(imageView, drawable);
				TaoLog.Logd("ImageBinder", "image binded:" + url);
				ImageFullLinkStatistics.cancleStatistic(url);
				return true;
			} else {
				TaoLog.Logd("ImageBinder", "image to be downloaded:" + url);

                // The progress image starts at 0 percent, and the ImageView's scale type is saved
                // so bindImg can restore it once the real image arrives.
                if (isShowProgress() && mPercentImageMaker != null) {
					if (!isBg && imageView instanceof ImageView) {
						mScaleTypeMap.put(imageView,
								((ImageView) imageView).getScaleType());
					}
					Drawable d = mPercentImageMaker.getProgressImage(0, url);
					if (d != null) {
						boolean cancle = false;
						if (mImageBinderListener != null) {
							cancle = mImageBinderListener.onProgressBind(url, d, imageView);
						}
						if (!cancle) {
							if (isBg) {
								imageView.setBackgroundDrawable(d);
							} else {
								((ImageView) imageView)
										.setScaleType(mProgressScaleType);
								((ImageView) imageView).setImageDrawable(d);
							}
						}
						mProgressMap.put(imageView, d);
					}
				}
				// The URL is recorded before the download starts so that a callback for it finds
				// this view; false tells the caller the image is still pending.
				map.put(imageView, url);
				// A non-null BitmapCreator selects the download overload that receives it.
				if(bc == null){
					downloadImg(url);
				}else{
					downloadImg(url,bc);
				}
				return false;
			}
		}
	}
	
	/**
	 * 设置是否是用进度条
	 * @param show
	 */
	public void showProgress(boolean show){
		mShowProgress= show;
	}
	
	public boolean isShowProgress(){
		return mShowProgress;
	}

	private Drawable getPercentImage(int percent, String url) {
		if (mPercentImageMaker != null) {
			return mPercentImageMaker.getProgressImage(percent, url);
		}
		return null;
	}

	/**
	 * setDrawable calls this with 0 and onImageProgress with multiples of 10, up to 100.
	 */
	public interface ProgressImageMaker {
		/**
		 * @param per
		 *            0-100的进度，参数按10递增，即递增百分率的10%
		 * @param url
		 *            此Drawable对应的url
		 * @return
		 */
		public Drawable getProgressImage(int per, String url);
	}

	/**
	 * 由客户端设置一个进度条的drawable到imagebinder上
	 * @param p
	 * 			继承了ProgressImageMaker进度条
	 */
	public void setProgressImageMaker(ProgressImageMaker p) {
		mPercentImageMaker = p;
	}

	/**
	 * 设置进度展示的缩放类型
	 * @param scaleType
	 */
	public void setProgressScaleType(ScaleType scaleType) {
		mProgressScaleType = scaleType;
	}
	
	/**
	 * 设置图片绑定的监听者
	 * @param listener
	 * 					图片绑定的监听者
	 */
	public void setImageBinderListener(ImageBinderListener listener) {
		mImageBinderListener = listener;
	}
	
	/**
	 * 设置绑定错误的监听者
	 * @param listener
	 * 					绑定错误的监听者
	 */
	public void setImageBinderFailedListener(ImageBinderFailedListener listener) {
		mBinderFailedListener = listener;
	}

	/**
	 * Returning true from either method skips the binder's own display step and leaves it to the
	 * listener.
	 */
	public interface ImageBinderListener {
		/**
		 * 当图片下载完成，即将进行绑定图片的时候触发此接口
		 * @param url
		 * 			绑定的图片的url
		 * @param isBg
		 * 			是否是绑定到背影，否则为绑定到前景图片
		 * @param d
		 * 			即将要绑定的图片的drawable
		 * @param v
		 * 			即将要绑定的View
		 * @return
		 * 			是否取消接下来的操作 如果为true，则者postBinder的操作都不再实施，提供给客户开发者一个自定义绑定的处理的窗口
		 */
		public boolean onImageBind(String url, boolean isBg, Drawable d, View v);
		/**
		 * 当开始显示进度条的时候触发此接口
		 * @param url
		 * 			绑定的图片的url
		 * @param d
		 * 			即将要绑定的进度条的drawable
		 * @param v
		 * 			即将要绑定的View
		 * @return
		 * 			是否取消接下来的操作 如果为true，则者postBinder的操作都不再实施，提供给客户开发者一个自定义绑定的处理的窗口
		 */
		public boolean onProgressBind(String url, Drawable d,View view);
	}

	/**
	 * Returning true keeps the view waiting on the URL; false lets the binder remove it from its
	 * map.
	 */
	public interface ImageBinderFailedListener {

		public boolean onBindFailed(String url, boolean isBk, View view);
	}


	/**
	 * Subclass hooks. setDrawable calls downloadImg and calls cancelDownload when a view is
	 * rebound to a different URL; results come back through onImageDownloaded, onImageProgress and
	 * onImageDownloadedFailed.
	 */
	protected abstract void downloadImg(String url, BitmapCreator bc);
	protected abstract void downloadImg(String url);
	protected abstract void cancelDownload(String url);
	protected abstract void releaseDrawable(Drawable drawable);
	/**
	 * getDrawableInMem serves the synchronous check in setDrawable, while getDrawable is called
	 * from onImageDownloaded after a download finishes.
	 */
	protected abstract Drawable getDrawableInMem(String url);
	protected abstract Drawable getDrawable(String url);
	protected abstract void clearCache();
	
	public abstract void pauseDownload();
	public abstract void resumeDownload();
	public abstract void destroy();
	
	public abstract void stop();
	public abstract void resume();

	public abstract boolean setImageDrawableDelay(final String url, final ImageView imageView);
}
