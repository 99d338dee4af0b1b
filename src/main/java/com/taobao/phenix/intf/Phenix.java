/*
 * Process-wide holder of the pipeline's parts. instance() lazily creates the single Phenix, and
 * with() fixes the context on its first non-null call. The builders, recorder, monitor and
 * dispatcher it owns are then read by PhenixCreator and PhenixTaskDispatcher for each request.
 */
package com.taobao.phenix.intf;

import android.content.Context;

import com.taobao.phenix.bitmaps.BitmapPool;
import com.taobao.phenix.builder.BytesPoolBuilder;
import com.taobao.phenix.builder.DiskCacheBuilder;
import com.taobao.phenix.builder.HttpLoaderBuilder;
import com.taobao.phenix.builder.MemCacheBuilder;
import com.taobao.phenix.cache.disk.DiskCache;
import com.taobao.phenix.cache.disk.DiskCacheSupplier;
import com.taobao.phenix.impl.PhenixTaskDispatcher;
import com.taobao.phenix.request.ImageFlowMonitor;

/**
 * Entry of the image pipeline: Phenix.instance().with(context).load(url) gives a PhenixCreator,
 * whose fetch() looks the image up in the memory cache, else loads it (HTTP, file, package),
 * decodes it and hands it to the success listener on the main thread.
 */
public class Phenix {

    public static final String NEW_TAG = "Phenix";
    public static final String LOG_TAG = "Phenix";
    public static final String TLOG_TAG = "Phenix";

    /** The disk cache priorities of the suppliers. */
    private static final int[] DISK_CACHE_PRIORITIES = {17, 34, 51};

    public static class Builder {
        /** Bytes of decoded images that the memory cache keeps. */
        public static final int DEFAULT_MEM_CACHE_SIZE =
                (int) Math.min(Runtime.getRuntime().maxMemory() / 8, 32L << 20);
    }

    /**
     * Created and read only inside the synchronized instance().
     */
    private static Phenix sInstance;

    private Context mContext;
    private final MemCacheBuilder mMemCacheBuilder = new MemCacheBuilder();
    private final HttpLoaderBuilder mHttpLoaderBuilder = new HttpLoaderBuilder();
    private final DiskCacheBuilder mDiskCacheBuilder = new DiskCacheBuilder();
    private final BytesPoolBuilder mBytesPoolBuilder = new BytesPoolBuilder();
    private ITaskDispatcher mTaskDispatcher;
    private IImageFlowRecorder mImageFlowRecorder;
    private ImageFlowMonitor mImageFlowMonitor;
    private boolean mPreloadWithLowImage;
    private boolean mScaleWithLargeImage = true;

    public static synchronized Phenix instance() {
        if (sInstance == null) {
            sInstance = new Phenix();
        }
        return sInstance;
    }

    /**
     * Only the first non-null context is kept, as its application context when there is one, so
     * later calls with another context change nothing.
     */
    public synchronized Phenix with(Context context) {
        if (mContext == null && context != null) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return this;
    }

    public Context applicationContext() {
        return mContext;
    }

    public PhenixCreator load(String url) {
        return new PhenixCreator(this, url);
    }

    public MemCacheBuilder memCacheBuilder() {
        return mMemCacheBuilder;
    }

    public HttpLoaderBuilder httpLoaderBuilder() {
        return mHttpLoaderBuilder;
    }

    public DiskCacheBuilder diskCacheBuilder() {
        return mDiskCacheBuilder;
    }

    public BytesPoolBuilder bytesPoolBuilder() {
        return mBytesPoolBuilder;
    }

    public BitmapPool getBitmapPool() {
        return mMemCacheBuilder.getBitmapPool();
    }

    /**
     * Created lazily with the context held at that moment and keeps it, so with() must come before
     * the first fetch that misses the memory cache.
     */
    public synchronized ITaskDispatcher getTaskDispatcher() {
        if (mTaskDispatcher == null) {
            mTaskDispatcher = new PhenixTaskDispatcher(mContext);
        }
        return mTaskDispatcher;
    }

    /**
     * Affects only later submits; tasks already queued in the previous dispatcher still run there.
     */
    public synchronized void setTaskDispatcher(ITaskDispatcher dispatcher) {
        mTaskDispatcher = dispatcher;
    }

    public IImageFlowRecorder getImageFlowRecorder() {
        return mImageFlowRecorder;
    }

    public void setImageFlowRecorder(IImageFlowRecorder recorder) {
        mImageFlowRecorder = recorder;
    }

    public ImageFlowMonitor getImageFlowMonitor() {
        return mImageFlowMonitor;
    }

    public void setImageFlowMonitor(ImageFlowMonitor monitor) {
        mImageFlowMonitor = monitor;
    }

    /** A slow network makes requests show a smaller cached image first. */
    public void dispatchNetworkEvent(boolean slowNetwork) {
        mPreloadWithLowImage = slowNetwork;
    }

    public boolean isPreloadWithLowImage() {
        return mPreloadWithLowImage;
    }

    public boolean isScaleWithLargeImage() {
        return mScaleWithLargeImage;
    }

    /** Drops every image from the memory cache and the disk caches. */
    public void clearAll() {
        // The memory cache is cleared even when no disk cache supplier is registered or with() was
        // never called.
        mMemCacheBuilder.build().clear();
        DiskCacheSupplier supplier = mDiskCacheBuilder.build();
        if (supplier != null && mContext != null) {
            for (int priority : DISK_CACHE_PRIORITIES) {
                DiskCache cache = supplier.get(priority);
                // Each cache is opened before it is cleared; one that fails to open is skipped.
                if (cache != null && cache.open(mContext)) {
                    cache.clear();
                }
            }
        }
    }
}
