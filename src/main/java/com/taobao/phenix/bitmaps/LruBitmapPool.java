/*
 * Keeps reusable mutable bitmaps, wrapped in RecyclingBitmapDrawable, in an LruPoolStrategy
 * bounded by a byte budget, and hands them back by size and config or by the key they were put
 * with. put adds an entry and its byte size under the strategy lock, then evicts least recently
 * used entries until currentSize fits maxSize; getDirty and get(String) take entries out and
 * subtract their size. A weak key-to-drawable map mirrors keyed entries and is pruned whenever the
 * strategy gives an entry up. asyncPut queues drawables for an AsyncPutDispatcher thread that
 * calls put on this pool, and trimMemory and setSizeMultiplier shrink the pool.
 */
package com.taobao.phenix.bitmaps;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentCallbacks2;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A {@link BitmapPool} implementation that uses an {@link LruPoolStrategy} to bucket {@link Bitmap}s and
 * removes the least recently used {@link Bitmap} when the maximum size is reached.
 *
 * <p> As with any pool implementation, {@link Bitmap}s returned by this class may be partially cleared. Be sure to call
 * {@link Bitmap#eraseColor(int)}, {@link Canvas#drawColor(int)}, or
 * {@link Bitmap#setPixel(int, int, int)} before
 * displaying any {@link Bitmap} from this pool on screen.</p>
 */
public class LruBitmapPool implements BitmapPool {
    private static final String TAG = "LruBitmapPool";

    private static final Config DEFAULT_CONFIG = Config.ARGB_8888;

    /**
     * Maps the key of each accepted drawable to it; as a WeakHashMap it drops an entry once its
     * key string is no longer strongly referenced elsewhere, so a lookup by key can miss while the
     * bitmap is still held by the strategy.
     */
    private final Map<String,RecyclingBitmapDrawable> mWeakHashMapBmp = new WeakHashMap<String, RecyclingBitmapDrawable>(100);
    private final LruPoolStrategy strategy;
    private final Set<Config> allowedConfigs;
    private final BitmapTracker tracker;
    private final int initialMaxSize;
    /**
     * Current byte budget, initialMaxSize scaled by the last multiplier; currentSize is the sum of
     * strategy.getSize over pooled bitmaps and only changes under the strategy lock.
     */
    private int maxSize;
    private int currentSize;

    /**
     * These counters only feed the statistics line written by dumpUnchecked.
     */
    private int hits;
    private int misses;
    private int puts;
    private int evictions;

    // Used to cache recycling bitmap for put.
    private BlockingQueue<RecyclingBitmapDrawable> mAsyncPutQueue;
    /**
     * Created lazily by asyncPut and stopped by stopAsyncPutDispatcher.
     */
    private AsyncPutDispatcher mAsyncPutDispatcher;

    /**
     * Every constructor ends here, and the tracker is always the no-op NullBitmapTracker, so
     * tracker calls have no effect.
     */
    LruBitmapPool(int maxSize, LruPoolStrategy strategy, Set<Config> allowedConfigs) {
        this.initialMaxSize = maxSize;
        this.maxSize = maxSize;
        this.strategy = strategy;
        this.allowedConfigs = allowedConfigs;
        tracker = new NullBitmapTracker();
    }

    /**
     * Constructor for LruBitmapPool.
     *
     * @param maxSize The initial maximum size of the pool in bytes.
     */
    public LruBitmapPool(int maxSize) {
        this(maxSize, getDefaultStrategy(), getDefaultAllowedConfigs());
    }

    /**
     * Constructor for LruBitmapPool that uses the default {@link LruPoolStrategy} for the current platform but
     * provides the given {@code allowedConfigs} in place of the default.
     *
     * @param allowedConfigs A white listed set of {@link Config}s that will be
     *                       returned from {@link #get(int, int, android.graphics.Bitmap.Config)} and
     *                       put into the pool.
     * @param maxSize        The initial maximum size of the pool in bytes.
     */
    public LruBitmapPool(int maxSize, Set<Config> allowedConfigs) {
        this(maxSize, getDefaultStrategy(), allowedConfigs);
    }

    @Override
    public int getMaxSize() {
        return maxSize;
    }

    @Override
    public synchronized void setSizeMultiplier(float sizeMultiplier) {
        // Scaling always starts from the initial size, so calls do not compound: initialMaxSize
        // 8,000,000 with multiplier 0.5 gives 4,000,000, and evict then drops least recently used
        // entries until currentSize is at most that.
        maxSize = Math.round(initialMaxSize * sizeMultiplier);
        evict();
    }

    @Override
    public boolean put(RecyclingBitmapDrawable bitmaDrawable) {
        boolean result = false;
        if (bitmaDrawable != null) {
            Bitmap bitmap = bitmaDrawable.getBitmap();
            // Only live, mutable bitmaps with an allowed config that alone fit the whole budget
            // are accepted; anything else returns false without touching the pool.
            if(!bitmap.isRecycled() && bitmap.isMutable() && strategy.getSize(bitmap) <= maxSize
                    && allowedConfigs.contains(bitmap.getConfig())) {
                int size = strategy.getSize(bitmap);
                // Same lock as getDirty, get(String) and trimToSize, so currentSize and the key
                // map change together with the strategy's contents.
                synchronized (strategy) {
                    result = strategy.put(bitmaDrawable);
                    if (result) {
                        String  key = bitmaDrawable.getKey();
                        // A drawable without a key can still be handed out by size and config, but
                        // never by get(String).
                        if(key!=null) mWeakHashMapBmp.put(key, bitmaDrawable);
                        tracker.add(bitmap);
                        puts++;
                        // e.g. maxSize 1000, currentSize 900 and a 300-byte bitmap give 1200;
                        // evict then removes least recently used entries until the total is 1000
                        // or less.
                        currentSize += size;
                        Log.v(TAG, "Sync Put bitmap in pool=" + strategy.logBitmap(bitmap));
                        dump();
                        evict();
                    }
                }
            }
        }
        return result;
    }

    @Override
    public synchronized void asyncPut(RecyclingBitmapDrawable bitmaDrawable) {
        if (bitmaDrawable != null) {
            Bitmap bitmap = bitmaDrawable.getBitmap();
            if (!bitmap.isRecycled()) {
                if (mAsyncPutQueue == null) {
                    mAsyncPutQueue = new LinkedBlockingQueue<RecyclingBitmapDrawable>();
                }
                mAsyncPutQueue.add(bitmaDrawable);

                // A terminated thread cannot be started again, so a new dispatcher is needed.
                if(mAsyncPutDispatcher==null || mAsyncPutDispatcher.getState() == Thread.State.TERMINATED){
                    mAsyncPutDispatcher = new AsyncPutDispatcher(mAsyncPutQueue,this);
                }
                Thread.State state = mAsyncPutDispatcher.getState();
                // A running dispatcher keeps taking from the same queue, so only a not-yet-started
                // one needs start().
                if(state == Thread.State.NEW || state == Thread.State.TERMINATED){
                    try{
                        mAsyncPutDispatcher.start();
                    }catch (Exception e){
                        Log.e(TAG, "AsyncPutDispatcher start error:"+e.getMessage());
                    }
                }
            }
        }
    }

    @Override
    public void stopAsyncPutDispatcher(){
        // quit interrupts the thread and queued drawables may stay unprocessed; the next asyncPut
        // builds a new dispatcher once this one has terminated.
        if(mAsyncPutDispatcher!=null) mAsyncPutDispatcher.quit();
    }

    private void evict() {
        trimToSize(maxSize);
    }

    @Override
    public RecyclingBitmapDrawable get(String key) {
        RecyclingBitmapDrawable bitmapDrawable = null;
        if(mWeakHashMapBmp!=null && strategy!=null){
            synchronized (strategy) {
                bitmapDrawable = mWeakHashMapBmp.remove(key);
                if(bitmapDrawable==null) return null;
                Bitmap bmp = bitmapDrawable.getBitmap();
                if(bmp!=null && !bmp.isRecycled()){
                    getDirty(bmp.getWidth(), bmp.getHeight(), bmp.getConfig(), bitmapDrawable);
                }
            }
            bitmapDrawable.reUseDrawable();
        }
        return bitmapDrawable;
    }

    /**
     * Linear scan comparing by identity; removes at most one key, the first whose value is this
     * exact object, so no key keeps pointing at an entry the strategy handed out or evicted.
     */
    public void removeFromHashMapValue(Object value) {
        if(mWeakHashMapBmp!=null && value!=null){
            String removeKey = null;
            for(Map.Entry<String,RecyclingBitmapDrawable> entry: mWeakHashMapBmp.entrySet()){
                if(value == entry.getValue()){
                    removeKey = entry.getKey();
                    break;
                }
            }
            if(removeKey!=null){
                RecyclingBitmapDrawable drawable = mWeakHashMapBmp.remove(removeKey);
            }
        }
    }

    @Override
    public RecyclingBitmapDrawable getDrawable(int width, int height, Config config) {
        return null;
    }

    @Override
    public Bitmap get(int width, int height, Config config) {
        Bitmap bitmap = null;
        if (strategy != null) {
            RecyclingBitmapDrawable result = getDirty(width, height, config, null);
            if (result != null) {
                bitmap = result.getBitmap();
                bitmap.eraseColor(Color.TRANSPARENT);
            }
        }
        return bitmap;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public RecyclingBitmapDrawable getDirty(int width, int height, Config config, RecyclingBitmapDrawable bitmapDrawable) {
        synchronized (strategy) { // Synchronize the hole block in order to make get and remove atomic.
            // A null config is looked up as ARGB_8888.
            RecyclingBitmapDrawable result = strategy.get(width, height, config != null ? config : DEFAULT_CONFIG,bitmapDrawable);
            Bitmap bmp = null;
            if (result != null) {
                bmp = result.getBitmap();
                // Entries found by size alone are also dropped from the key map; get(String) has
                // already removed its key before calling here.
                if (bitmapDrawable == null) removeFromHashMapValue(result);
            }
            // A missing or recycled bitmap counts as a miss and yields null.
            if (bmp != null && !bmp.isRecycled()) {
                hits++;
                currentSize -= strategy.getSize(bmp);
                tracker.remove(bmp);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                    // Restores the alpha hint, since a previous user may have marked the bitmap
                    // opaque and transparent pixels drawn by the next user would then be treated
                    // as opaque.
                    bmp.setHasAlpha(true);
                }
            } else {
                result = null;
                misses++;
            }
            dump();
            return result;
        }
    }

    @Override
    public void clearMemory() {
        Log.d(TAG, "clearMemory");
        trimToSize(0);
    }

    @SuppressLint("InlinedApi")
    @Override
    public void trimMemory(int level) {
        Log.d(TAG, "trimMemory, level=" + level);
        // TRIM_MEMORY_MODERATE and above empty the pool; levels from TRIM_MEMORY_BACKGROUND up to
        // it evict down to half the budget, e.g. 8,000,000 bytes to 4,000,000; lower levels keep
        // everything. maxSize itself is not changed.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            clearMemory();
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            trimToSize(maxSize / 2);
        }
    }

    /**
     * Evicts least recently used entries until currentSize is at most size, also pruning each from
     * the key map; size 0 empties the pool.
     */
    private void trimToSize(int size) {
        synchronized (strategy) {
            while (currentSize > size) {
                RecyclingBitmapDrawable bitmapDrawable = strategy.removeLast();
                if (bitmapDrawable != null) {
                    removeFromHashMapValue(bitmapDrawable);
                    Bitmap bmp = bitmapDrawable.getBitmap();
                    // A null or recycled bitmap is discarded without subtracting its size.
                    if(bmp!=null && !bmp.isRecycled()){
                        tracker.remove(bmp);
                        currentSize -= strategy.getSize(bmp);
                        evictions++;
                        if (Log.isLoggable(TAG, Log.DEBUG)) {
                            Log.d(TAG, "Evicting bitmap=" + strategy.logBitmap(bmp));
                        }
                        dump();
                    }
                } else {
                    // A null from removeLast means the strategy has nothing left while currentSize
                    // still claims bytes, so the count is reset to 0 and the loop stops.
                    if (Log.isLoggable(TAG, Log.WARN)) {
                        Log.w(TAG, "Size mismatch, resetting");
                        dumpUnchecked();
                    }
                    currentSize = 0;
                    return;
                }
            }
        }
    }

    private void dump() {
    }

    private void dumpUnchecked() {
        Log.v(TAG, "Hits=" + hits + ", misses=" + misses + ", puts=" + puts + ", evictions=" + evictions + ", currentSize=" + currentSize + ", maxSize=" + maxSize
                + "\nStrategy=" + strategy);
    }

    private static LruPoolStrategy getDefaultStrategy() {
        final LruPoolStrategy strategy;
        // Both branches create an AttributeStrategy, so every API level uses the same strategy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            strategy = new AttributeStrategy();
        } else {
            strategy = new AttributeStrategy();
        }
        return strategy;
    }

    private static Set<Config> getDefaultAllowedConfigs() {
        Set<Config> configs = new HashSet<Config>();
        configs.addAll(Arrays.asList(Config.values()));
        // From KitKat on, null is allowed too, so put accepts bitmaps whose getConfig returns
        // null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            configs.add(null);
        }
        return Collections.unmodifiableSet(configs);
    }

    private interface BitmapTracker {
        void add(Bitmap bitmap);

        void remove(Bitmap bitmap);
    }

    private static class NullBitmapTracker implements BitmapTracker {

        @Override
        public void add(Bitmap bitmap) {
            // Do nothing.
        }

        @Override
        public void remove(Bitmap bitmap) {
            // Do nothing.
        }
    }

    /**
     * Throws IllegalStateException when a bitmap is added twice or removed without having been
     * added.
     */
    private static class ThrowingBitmapTracker implements BitmapTracker {
        private final Set<Bitmap> bitmaps = Collections.synchronizedSet(new HashSet<Bitmap>());

        @Override
        public void add(Bitmap bitmap) {
            if (bitmaps.contains(bitmap)) {
                throw new IllegalStateException("Can't add already added bitmap: " + bitmap + " [" + bitmap.getWidth() + "x" + bitmap.getHeight() + "]");
            }
            bitmaps.add(bitmap);
        }

        @Override
        public void remove(Bitmap bitmap) {
            if (!bitmaps.contains(bitmap)) {
                throw new IllegalStateException("Cannot remove bitmap not in tracker");
            }
            bitmaps.remove(bitmap);
        }
    }
}
