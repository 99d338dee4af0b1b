/*
 * Binds images to views through the shared ImagePool by queuing urls in mUrlsToLoad, which the
 * inner group hands to the pool one at a time from scheduleNext and then removes or requeues in
 * feedImage. mDownloadIndex marks how far the queue has been handed out, and both are only changed
 * while holding the mUrlsToLoad lock. mIsPaused is set by the group's pause, resume and destroy.
 * It decides whether setImageDrawableDelay loads at once or parks the view in mUrlContainer until
 * resumeDownload. The group registers and starts itself in the constructor, and destroy
 * unregisters it.
 */
package android.taobao.imagebinder;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.taobao.util.TaoLog;
import android.widget.ImageView;

import com.taobao.tao.imagepool.BitmapConvertor;
import com.taobao.tao.imagepool.BitmapCreator;
import com.taobao.tao.imagepool.ImageFullLinkStatistics;
import com.taobao.tao.imagepool.ImageGroupBase;
import com.taobao.tao.imagepool.ImageHandler;
import com.taobao.tao.imagepool.ImagePool;
import com.taobao.tao.imagepool.ImagePoolPrinter;
import com.taobao.tao.imagepool.ScheduleInfo;
import com.taobao.tao.imagepool.utility.TBDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImagePoolBinder extends ImageBinder {

	private int mCachePolicy;
	private ImageGroupImp mImageGroup;
	/**
	 * Custom creators keyed by url, read both when looking a handler up in getDrawable and when
	 * creating one in scheduleNext.
	 */
	private Map<String, BitmapCreator> mMapUrlToCreator = new HashMap<String, BitmapCreator>();
	/**
	 * Position in mUrlsToLoad of the next url to hand out; removals before it decrement it so it
	 * keeps pointing at the same entry, e.g. [a,b,c] with index 2, removing a gives [b,c] with
	 * index 1, still at c.
	 */
	private int mDownloadIndex = 0;

	/**
	 * Asks the pool for a handler using the cache policy and any registered creator, applies
	 * mConvertor when present, and turns a missing or recycled bitmap into null so callers never
	 * draw a recycled bitmap.
	 */
	protected BitmapDrawable getDrawable(String url) {
		ImageHandler ih = ImagePool.instance().getImageHandler(url,
				mCachePolicy, mMapUrlToCreator.get(url));

		BitmapDrawable drawable = null;
		if (ih != null) {
			if (mConvertor != null)
				drawable = (BitmapDrawable) ih.getDrawable(mConvertor);
			else
				drawable = (BitmapDrawable) ih.getDrawable();
		}

		if (drawable == null || drawable.getBitmap() == null
				|| drawable.getBitmap().isRecycled()) {
			TaoLog.Logw("TaoSdk.ImgPool", "getImageHandler return a recycled drawable! ");
			drawable = null;
		}

		return drawable;

	}

	/**
	 * Memory-only lookup that starts no load and, unlike getDrawable, does not check whether the
	 * bitmap is recycled.
	 */
	protected Drawable getDrawableInMem(String url) {
		ImageHandler ih = ImagePool.instance().getImageHandlerInMemory(url);
		BitmapDrawable drawable = null;
		if (ih != null)
			drawable = (BitmapDrawable) ih.getDrawable();

		return drawable;
	}

	/**
	 * The drawable must be a TBDrawable, since the cast throws otherwise; its handler is handed
	 * back to the pool.
	 */
	protected void releaseDrawable(Drawable drawable) {
		if (drawable != null) {
			TBDrawable dr = (TBDrawable) drawable;
			ImageHandler ih = dr.getImageHandler();
			if (ih != null) {
				ImagePool.instance().releaseImageHandler(ih);

			} else {
				TaoLog.Loge("TaoSdk.ImgPool", "releaseDrawable not released");
			}
		}
	}

	private boolean mIsPaused = false;
	/**
	 * Views whose load was deferred while paused, holding only the latest url per view.
	 */
	private ConcurrentHashMap<ImageView, String> mUrlContainer = new ConcurrentHashMap<ImageView, String>(
			16);
	/**
	 * Urls whose host is not "gw.alicdn.com", gathered only while a debug printer exists and
	 * printed in destroy.
	 */
	private ArrayList<String> mGwAlicdnCom = new ArrayList<String>();
	private ArrayList<String> mUrlsToLoad = new ArrayList<String>();

	/**
	 * Every constructor builds an ImageGroupImp, whose constructor registers it as listener and
	 * starts it.
	 */
	public ImagePoolBinder(int stubImageId, String groupName,
			Application context, int initalPriority, int cachePolicy,
			BitmapConvertor convertor) {
		super(stubImageId, context, convertor);
		mCachePolicy = cachePolicy;
		mImageGroup = new ImageGroupImp(groupName, context, initalPriority,
				cachePolicy);
	}

	public ImagePoolBinder(int stubImageId, String groupName,
			Application context, int initalPriority, int cachePolicy) {
		super(stubImageId, context);
		mCachePolicy = cachePolicy;
		mImageGroup = new ImageGroupImp(groupName, context, initalPriority,
				cachePolicy);
	}

	public ImagePoolBinder(String groupName, Application context,
			int initalPriority, int cachePolicy, BitmapConvertor convertor) {
		super(0, context, convertor);
		mCachePolicy = cachePolicy;
		mImageGroup = new ImageGroupImp(groupName, context, initalPriority,
				cachePolicy);
	}

	public ImagePoolBinder(String groupName, Application context,
			int initalPriority, int cachePolicy) {
		this(groupName, context, initalPriority, cachePolicy, null);
	}

	/**
	 * While paused, a later call for the same view overwrites its deferred url, and the view is
	 * blanked until resumeDownload binds it.
	 */
	public boolean setImageDrawableDelay(String url, ImageView img) {
		if (!mIsPaused) {
			mUrlContainer.remove(img);
			return setImageDrawable(url, img);
		} else {
			mUrlContainer.put(img, url);
			img.setImageDrawable(null);
			return false;
		}
	}

	public void pauseDownload() {
		mImageGroup.pause();
	}

	/**
	 * The group's resume clears mIsPaused before the check below, so deferred views are then bound
	 * and the map emptied.
	 */
	public void resumeDownload() {
		mImageGroup.resume();

		if (!mIsPaused) {

			for (Map.Entry<ImageView, String> entry : mUrlContainer.entrySet()) {
				ImageView v = entry.getKey();
				String url = entry.getValue();
				setImageDrawable(url, v);
			}
			mUrlContainer.clear();
		}
	}

	protected void downloadImg(String url) {
		downloadImg(url, null);
	}

	/**
	 * The url is queued and its creator stored under one lock so scheduleNext sees both together;
	 * resumeDownload then restores group priority, which lets the pool schedule again.
	 */
	protected void downloadImg(String url, BitmapCreator bc) {
		ImageFullLinkStatistics.statisticEndCacheTime(mImageGroup, url,
				System.currentTimeMillis());

		synchronized (mUrlsToLoad) {
			mUrlsToLoad.add(url);
			if (bc != null)
				mMapUrlToCreator.put(url, bc);
		}
		if (!mIsPaused) {
			resumeDownload();
		}

		ImagePoolPrinter printer = ImagePool.instance().getDebugPrinter();
		if (printer != null) {
			// Only urls with another host are collected for the debug print.
			if (!"gw.alicdn.com".equals(Uri.parse(url).getHost())) {
				mGwAlicdnCom.add(url);
			}
		}
	}

	/**
	 * The group is destroyed first, which marks it paused so scheduleNext hands out nothing more;
	 * statistics of deferred urls are cancelled before recycle.
	 */
	public void destroy() {
		mImageGroup.destroy();

		for (Map.Entry<ImageView, String> entry : mUrlContainer.entrySet()) {
			String url = entry.getValue();
			ImageFullLinkStatistics.cancleStatistic(url);
		}
		mUrlContainer.clear();
		recycle();

		ImagePoolPrinter printer = ImagePool.instance().getDebugPrinter();
		if (printer != null && mGwAlicdnCom.size() > 0) {
			// Prefixes the list with a tag and the group name so the printed array reads tag,
			// group, then urls.
			mGwAlicdnCom.add(0, "Image_Host");
			mGwAlicdnCom.add(1, mImageGroup.getGroupName());
			printer.printExt(mGwAlicdnCom.toArray(new String[mGwAlicdnCom
					.size()]));
			mGwAlicdnCom.clear();
		}
	}

	protected void cancelDownload(String url) {
		TaoLog.Logd("ImagePoolBinder", "cancelDownload:" + url);

		// Statistics are cancelled and the pool load stopped before the url leaves the local
		// queue.
		ImageFullLinkStatistics.cancleStatistic(url);

		ImagePool.instance().cancelLoad(url);

		synchronized (mUrlsToLoad) {
			removeDownloadUrl(url);

		}
	}

	/**
	 * Callers must hold the mUrlsToLoad lock; mDownloadIndex is decremented only when the removed
	 * entry was already handed out.
	 */
	private void removeDownloadUrl(String url) {
		int location = mUrlsToLoad.indexOf(url);
		if (location < mDownloadIndex && location != -1) {
			mDownloadIndex--;
		}
		if (location != -1) {
			try {
				mUrlsToLoad.remove(location);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The cache is cleared only for cache policy 0.
	 */
	protected void clearCache() {
		if (mImageGroup.getCachePolicy() == 0)
			ImagePool.instance().clearCache(0);

	}

	/**
	 * Pauses first so no new load starts while images are flushed to the cache; resume does the
	 * reverse order.
	 */
	public void stop() {
		pauseDownload();
		flushImg2Cache(true);
	}

	public void resume() {
		resumeDownload();

		flushCache2Img();

	}

	/**
	 * An inner class, so it reads and writes the binder's queue, index and pause flag directly.
	 */
	public class ImageGroupImp extends ImageGroupBase {

		public ImageGroupImp(String groupName, Application context,
				int initalPriority, int cachePolicy) {
			super(groupName, context, initalPriority, cachePolicy);

			setImageListener(this);

			start();
		}

		@Override
		public void clear() {
			if (mImageGroup.getCachePolicy() == 0)
				ImagePool.instance().clearCache(0);
		}

		@Override
		public void pause() {
			// Moves the group in the pool from its own priority to priority 2; resume reverses
			// this exact pair.
			ImagePool.instance().groupPriorityChanged(this, m_priority, 2);
			mIsPaused = true;
		}

		@Override
		public void resume() {
			ImagePool.instance().groupPriorityChanged(this, 2, m_priority);
			mIsPaused = false;
		}

		@Override
		public void destroy() {
			// Set before cleanup so scheduleNext returns null from here on.
			mIsPaused = true;

			clear();
			setImageListener(null);
			ImagePool.instance().removeGroup(this);
		}

		// Hands the next queued url to the pool, or null when paused or nothing is left.
		public ScheduleInfo scheduleNext() {
			if (!mIsPaused) {
				synchronized (mUrlsToLoad) {

					// Null entries are skipped by advancing the index; when the index reaches the
					// size nothing is returned.
					final int size = mUrlsToLoad.size();
					while (mDownloadIndex < size) {
						String url;
						try {
							url = mUrlsToLoad.get(mDownloadIndex);
							mDownloadIndex++;
							TaoLog.Logd("ImagePoolBinder", "get url to download:" + this.toString() + url);
							if (url == null) {
								continue;
							} else {
								ScheduleInfo info = new ScheduleInfo();
								// The index is one past the url's position, e.g. a url taken from
								// position 0 carries index 1.
								info.index = mDownloadIndex;
								if (url != null && mMapUrlToCreator != null
										&& mMapUrlToCreator.get(url) != null) {
									// A registered creator decides how the handler builds its
									// bitmap; without one the pool's default is used.
									info.ih = ImagePool.instance()
											._createImageHandler(
													url,
													m_cachePolicy,
													mMapUrlToCreator.get(url));
									if (info.ih != null)
										info.ih.setViewTag(getGroupName());
								} else {
									info.ih = ImagePool.instance()
											._createImageHandler(url,
													m_cachePolicy);
									if (info.ih != null)
										info.ih.setViewTag(getGroupName());
								}

								return info;
							}
						} catch (IndexOutOfBoundsException e) {
							e.printStackTrace();
							return null;
						}

					}

				}
			}
			return null;
		}

		@Override
		public void feedImage(int result, String url, int index) {
			// Result 0 is success: the url leaves the queue, with the index adjusted, before
			// listeners are told.
			if (result == 0) {
				TaoLog.Logd("ImagePoolBinder", "downloadSuccess:" + url);
				synchronized (mUrlsToLoad) {
					removeDownloadUrl(url);
				}
				onImageDownloaded(url, index);

			} else {
				TaoLog.Logd("ImagePoolBinder", "downloadFailed:" + url);

				// A failed url is queued again at the end unless the failure is final (-2).
				synchronized (mUrlsToLoad) {
					// A url not in the queue gives location -1, so remove throws, the exception is
					// caught and the url is not queued again.
					int location = mUrlsToLoad.indexOf(url);
					if (location < mDownloadIndex && location != -1) {
						mDownloadIndex--;
					}
					try {
						mUrlsToLoad.remove(location);
						if (result != -2) {
							// Requeued at the end, it is retried after the pending urls, e.g.
							// [a,b,c] with index 2 and b failing gives [a,c,b] with index 1, so c
							// goes next.
							mUrlsToLoad.add(url);
						} else {
							TaoLog.Logd("ImagePoolBinder",
									"FAIL_NO_REPEAT:" + url);
							onImageDownloadedFailed(url, index);
						}
					} catch (IndexOutOfBoundsException e) {
						e.printStackTrace();

					}
				}

				// Inside this class, this call resolves to the group's own resume(). That resume()
				// restores m_priority and clears mIsPaused, so it is only called when the group is
				// not paused.
				if (!mIsPaused) {
					resume();
				}

			}
		}

		/**
		 * The list methods do nothing here; the queue is fed only through downloadImg.
		 */
		@Override
		public void setURIList(ArrayList array) {

		}

		@Override
		public void appendList(ArrayList array) {

		}

		@Override
		public void appendURIList(ArrayList array) {

		}

		@Override
		public void deleteImage(String uri) {

		}

		@Override
		public void setHandlerList(ArrayList array) {

		}

		/**
		 * No window is kept, so every range is accepted.
		 */
		@Override
		public boolean setActiveWindow(int start, int end) {
			return true;
		}

		/**
		 * Progress is forwarded by url; viewTag is not used.
		 */
		@Override
		public void onProgress(String viewTag, int loadedSize, int totalSize,
				String url, int index) {
			onImageProgress(url, loadedSize, totalSize);
		}

	}

}
