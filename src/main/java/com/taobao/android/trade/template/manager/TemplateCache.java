/*
 * Fetches template bytes by id through three tiers: an in-memory LRU, a disk-backed FileCache, and
 * finally an HTTP download. Each tier records its elapsed time and a phase number (1, 2 or 3) in
 * the caller's TemplatePerfInfo. A file hit is promoted into memory. A network hit is put into
 * memory at once and written to disk on a serial background task. The clear methods reset the
 * memory tier or rebuild the disk tier, and clearing the disk tier also wipes the app's whole
 * cache directory.
 */
package com.taobao.android.trade.template.manager;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.util.LruCache;

import com.taobao.android.trade.template.db.FileCache;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 布局缓存管理器
 * 先内存缓存，后文件缓存，最后才走网络。
 */
public class TemplateCache {

    private static final String TAG = "TemplateCache";

    private static final String ONLINE_ENV_URL_PREFIX = "https://online.cdn.example/tfscom/L0/avengers/component/";

    private static final String DAILY_ENV_URL_PREFIX = "http://daily.cdn.example/L0/avengers/component/";

    private static final String DB_NAME = "trade_template_db";

    private static final String ROOT_DIR_NAME = "trade_template";

    /**
     * LruCache's default sizeOf counts each entry as 1, so this caps the memory tier at 8
     * templates, not 8 bytes.
     */
    private static final int MEM_CACHE_SIZE = 8;    /* 最多8份布局内存缓存 */

    private static final long FILE_CAPACITY = 4 * 1024 * 1024;      /* 文件缓存容量 4M */

    protected final LruCache<String, byte[]> memCache;      // 内存缓存

    private final File rootDir;     // 根目录

    private FileCache fileCache;       // 文件缓存

    /**
     * Only the value 2 selects the daily URL prefix in createDownloadUrl; 0 and every other value
     * select the online prefix.
     */
    protected int env = 0;      // 2 - DAILY; others - ONLINE

    private final Context context;

    /**
     * Protected so a subclass can swap in another loader. By default it shares the single static
     * loader.
     */
    protected HttpLoader httpLoader = DEFAULT_HTTP_LOADER;

    /**
     * The root directory must be resolved first because the FileCache built after it is rooted
     * there.
     */
    public TemplateCache(Context context) {
        this.context = context;
        rootDir = getRootDir();
        memCache = new LruCache<String, byte[]>(MEM_CACHE_SIZE);
        fileCache = new FileCache(context, rootDir, DB_NAME, FILE_CAPACITY);
    }

    /**
     *
     * @param templateId        templateId
     * @param perfInfo          perfInfo
     * @return                  fileContent
     */
    public byte[] getTemplateById(final String templateId, TemplatePerfInfo perfInfo) {
        // 内存缓存
        long start = System.currentTimeMillis();
        // perfInfo is dereferenced on every path, so a null perfInfo throws.
        byte[] templateContent = memCache.get(templateId);
        if (templateContent != null) {
            long end = System.currentTimeMillis();
            perfInfo.memCostTimeMillis = end - start;
            perfInfo.phase = 1;
            Log.d(TAG, "[getTemplateById #" + templateId + "] get template from memory.");
            return templateContent;
        }

        // 文件缓存
        start = System.currentTimeMillis();
        final FileCache.CacheEntry entry = fileCache.lookup(templateId);
        if (entry != null) {
            final File file = entry.cacheFile;
            templateContent = readTemplateFromFile(file);
            long end = System.currentTimeMillis();
            perfInfo.fileCostTimeMillis = end - start;
            perfInfo.phase = 2;
            // A hit whose file reads back empty or unreadable is not returned and falls through to
            // the network tier.
            if (templateContent != null && templateContent.length > 0) {
                Log.d(TAG, "[getTemplateById #" + templateId + "] get template from file.");
                memCache.put(templateId, templateContent);
                return templateContent;
            }
        }

        /* 网络兜底 */
        start = System.currentTimeMillis();
        // Example: with env 0 and id "abc", the URL is the online prefix followed by "abc".
        final String url = createDownloadUrl(templateId);
        final byte[] finalData = httpLoader.loadUrl(url);
        perfInfo.networkCostTimeMillis = System.currentTimeMillis() - start;
        perfInfo.phase = 3;

        if (finalData != null) {
            memCache.put(templateId, finalData);
            Log.d(TAG, "[getTemplateById #" + templateId + "] get template from server.");
            // Returns the downloaded bytes without waiting for the disk write. SERIAL_EXECUTOR
            // runs these writes one after another.
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    File file = null;
                    // The file is named after the URL's last path segment. For an id containing
                    // slashes, only the part after the last slash becomes the file name.
                    final String name = Uri.parse(Uri.decode(url)).getLastPathSegment();
                    if (finalData != null) {
                        file = writeTemplateToFile(finalData, name, rootDir);
                        if (file != null) {
                            try {
                                fileCache.store(templateId, file);
                            } catch (Throwable e) {
                                Log.e(TAG, "file cache store exception: ", e);
                            }
                        }
                    }
                    return null;
                }
            }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        } else {
            Log.d(TAG, "[getTemplateById #" + templateId + "] template from server is null.");
        }

        return finalData;
    }

    public synchronized void clearMemCache() {
        memCache.evictAll();
    }

    /**
     * Deletes the current files and database, then builds a fresh FileCache, so later lookups miss
     * on disk. It also recursively deletes everything under the app cache directory.
     */
    public synchronized void clearFileCache() {
        FileCache.deleteFiles(context, rootDir, DB_NAME);
        fileCache = new FileCache(context, rootDir, DB_NAME, FILE_CAPACITY);
        AppCacheCleaner.deleteCache(context);
    }

    /**
     * Reads the whole file in 4096-byte chunks. Open or read errors are swallowed, and the streams
     * are closed either way.
     */
    protected byte[] readTemplateFromFile(File file) {
        FileInputStream in = null;
        ByteArrayOutputStream out = null;

        try {
            byte[] buffer = new byte[4096];
            in = new FileInputStream(file);
            out = new ByteArrayOutputStream(4096);
            while (true) {
                int count = in.read(buffer);
                if (count == -1) {
                    break;
                }
                out.write(buffer, 0, count);
            }
        } catch(Throwable e) {
            // nothing
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Throwable e) {
                // nothing
            }

            try {
                if (out != null) {
                    out.close();
                }
            } catch (Throwable e) {
                // nothing
            }
        }
        // Returns null for an empty file or when nothing was read, so callers need only check for
        // null or empty content.
        return out != null && out.size() > 0 ? out.toByteArray() : null;
    }

    /**
     * Returns the written file, or null when the target would fall outside dir or when writing or
     * closing fails. On a failure the partial file is deleted.
     */
    protected File writeTemplateToFile(byte[] data, String filename, File dir) {
        OutputStream out = null;
        File file = null;
        try {
            File target = new File(dir, filename);
            // Rejects names such as "../x" that would resolve outside dir. An IOException from the
            // canonical-path check is caught below, and the result is null.
            if (!isInsideDir(dir, target)) {
                return null;
            }
            file = target;
            out = new BufferedOutputStream(new FileOutputStream(file));
            out.write(data);
        } catch (Exception e) {
            if (file != null) {
                file.delete();
                file = null;
            }
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                if (file != null) {
                    file.delete();
                    file = null;
                }
            }
        }
        return file;
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved before the check. A
     * null dir is treated as the current working directory.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = (dir != null ? dir : new File("")).getCanonicalPath();
        String path = file.getCanonicalPath();
        // The trailing separator stops a sibling that shares the prefix from matching, e.g. base
        // "/d/trade_template" does not contain "/d/trade_template2/x".
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * Prefers internal files storage and falls back to the cache directory. It returns null only
     * if both are null. The result of mkdirs is not checked.
     */
    private File getRootDir() {
        File parent = context.getFilesDir();
        if (parent == null) {
            parent = context.getCacheDir();
        }

        if (parent == null) {
            return null;
        } else {
            File dir = new File(parent, ROOT_DIR_NAME);
            if(!dir.exists()){
                dir.mkdirs();
            }
            return dir;
        }
    }

    private String createDownloadUrl(String id) {
        return new StringBuilder()
                .append((env == 2) ? DAILY_ENV_URL_PREFIX : ONLINE_ENV_URL_PREFIX)
                .append(id)
                .toString();
    }

    /**
     * Does a single GET with a 10 s connect timeout and a 12 s read timeout. Only HTTP 200
     * produces data.
     */
    public static HttpLoader DEFAULT_HTTP_LOADER = new HttpLoader() {
        @Override
        public byte[] loadUrl(String url) {
            final URL urlDownload;
            HttpURLConnection downloadConn = null;
            InputStream in = null;
            ByteArrayOutputStream out = null;
            byte[] buffer = new byte[4096];

            try {
                urlDownload = new URL(url);
                downloadConn = (HttpURLConnection)urlDownload.openConnection();
                downloadConn.setConnectTimeout(10 * 1000);  // 超时
                downloadConn.setReadTimeout(12 * 1000);   // 读取超时
                downloadConn.connect();
                // For any other status code, out stays null and the method returns null without
                // reading the body.
                if (downloadConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    in = downloadConn.getInputStream();
                    out = new ByteArrayOutputStream(4096);
                    while (true) {
                        int count = in.read(buffer);
                        if (count == -1) {
                            break;
                        }
                        out.write(buffer, 0, count);
                    }
                }
            } catch (Exception e) {
                // partial data is discarded so that null is returned
                out = null;
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    // nothing
                }

                if (downloadConn != null) {
                    downloadConn.disconnect();
                }
            }
            // Null means the request failed or was not a 200. A 200 with an empty body yields an
            // empty array, not null.
            return out != null ? out.toByteArray() : null;
        }
    };

    /**
     * Recursively removes the app cache directory. Any exception during the walk is caught and
     * ignored.
     */
    private static class AppCacheCleaner {
        /**
         * 程序所有缓存
         * @param context   context
         */
        public static void deleteCache(Context context) {
            try {
                File dir = context.getCacheDir();
                if (dir != null && dir.isDirectory()) {
                    deleteDir(dir);
                }
            } catch (Exception e) {
                // nothing
            }
        }

        /**
         * 删除缓存
         * @param dir 文件
         * @return boolean
         */
        private static boolean deleteDir(File dir) {
            // Deletes children depth-first and stops at the first one that cannot be deleted,
            // leaving the rest in place. A plain file skips the loop and is deleted directly.
            if (dir != null && dir.isDirectory()) {
                String[] children = dir.list();
                for (String aChildren : children) {
                    boolean success = deleteDir(new File(dir, aChildren));
                    if (!success) {
                        return false;
                    }
                }
            }
            return dir != null && dir.delete();
        }
    }

    /**
     * Implementations return the response body, or null on failure, and getTemplateById treats
     * null as no template.
     */
    public interface HttpLoader {
        byte[] loadUrl(String url);
    }
}
