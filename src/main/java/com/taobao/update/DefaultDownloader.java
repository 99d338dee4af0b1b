/*
 * Downloads one file over HTTP into a directory on a background AsyncTask, resuming a partly
 * written temp file and reporting progress, completion or errors to a single listener. download
 * cancels any task still running and starts a new DownloadTask. Its onPreExecute checks the
 * network and free space on the UI thread and sets mPreCheck; doInBackground then issues the
 * request, and copy writes the body into the temp file. onProgressUpdate and onPostExecute turn
 * the results into listener calls. The temp file, named after the URL's last path segment plus
 * ".download", is renamed to the final name only when its length equals the expected size.
 */
package com.taobao.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class DefaultDownloader implements Downloader {
    /**
     * Error codes passed to onDownloadError; ERROR_IO, ERROR_NETWORK and ERROR_URL are also
     * returned by doInBackground. The free-space failure uses the literal -2 instead.
     */
    public static final int ERROR_NO_NETWORK = -3;
    public static final int ERROR_NO_SD_CARD = -4;
    public static final int ERROR_URL = -5;
    public static final int ERROR_IO = -6;
    public static final int ERROR_NETWORK = -7;
    
    /**
     * Read buffer size, 8 KiB.
     */
    private final int BUFFER_SIZE = 8 * 1024;
    /**
     * Margin of 2 MiB (2,097,152 bytes) that must be free on top of the file size before a
     * download starts.
     */
    private final long FOR_ENOUGH_SAPCE = 2 * 1024 * 1024;

    private static final String TEMP_SUFFIX = ".download";

    /**
     * Result codes alongside the negative errors: 0 means the pre-checks failed and the error was
     * already reported; 1 means the full file is in place.
     */
    private final int DOWNLOAD_NOT_STARTED = 0;
    private final int DOWNLOAD_SUCCESS = 1;

    private Downloader.OnDownloaderListener mListener;

    private DownloadTask mDownloadTask;
    
    private Context mContext;
    
    public DefaultDownloader(Context context) {
        // Only the application context is kept, so the downloader holds no reference to the
        // Context passed in.
        mContext = context.getApplicationContext();
    }

    @Override
    public void download(String url, String filePath, long fileSize) {
        // One task runs per downloader: any previous task is cancelled before the field is
        // overwritten.
        if (mDownloadTask != null) {
            mDownloadTask.cancelDownload(true);
        }
        
        mDownloadTask = new DownloadTask(filePath, fileSize);
        // Since HONEYCOMB, plain execute runs tasks one after another, so the thread pool lets
        // this download run alongside other AsyncTasks.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            mDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        } else {
            mDownloadTask.execute(url);
        }
    }

    @Override
    public void setListener(OnDownloaderListener listener) {
        mListener = listener;
    }

    @Override
    public void cancelDownload() {
        Log.d("DefaultDownloader", "cancel download");
        if (mDownloadTask != null) {
            mDownloadTask.cancelDownload(true);
        }
    }

    /**
     * Holds per-download state. The Integer result is one of the code constants, and progress
     * values are pairs of (bytes on disk, expected size).
     */
    class DownloadTask extends AsyncTask<String, Long, Integer> {
        /**
         * Set by cancelDownload and at end of stream; copy checks it before each read.
         */
        private boolean mInterrupt = false;
        private AndroidHttpClient mClient;
        private HttpGet mHttpGet;
        private HttpResponse mResponse;
        private String mFilePath;
        private long mFileSize;
        private String mFileStorePath;
        /**
         * True only when onPreExecute found a network and enough space; doInBackground does
         * nothing otherwise.
         */
        private boolean mPreCheck = false;

        public DownloadTask(String apkStorePath, long fileSize) {
            super();
            mFileStorePath = apkStorePath;
            mFileSize = fileSize;
        }

        /**
         * cancel(true) interrupts the worker thread. Once a task is cancelled, AsyncTask calls
         * onCancelled instead of onPostExecute, so the listener gets no final callback.
         */
        public void cancelDownload(boolean mayInterruptIfRunning) {
            mInterrupt = true;
            cancel(mayInterruptIfRunning);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground; on any failure it reports through the
            // listener and leaves mPreCheck false.
            if (!isNetworkAvailable()) {
                if (mListener != null) {
                    mListener.onDownloadError(ERROR_NO_NETWORK, "网络异常，请稍后再试");
                }
                return;
            }

            File storePath = new File(mFileStorePath);
            if (!storePath.exists()) {
                storePath.mkdirs();
            }

            // 检查剩余容量
            StatFs statfs = null;
            // If StatFs fails, availableSpare stays 0 and the space check below reports too little
            // space.
            try {
                statfs = new StatFs(storePath.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            long availableSpare = 0;
            if (statfs != null) {
                // The cast to long comes before the multiplication, so large volumes do not
                // overflow int.
                availableSpare = (long) statfs.getAvailableBlocks() * statfs.getBlockSize();
            }
            
            // Example: for a 10,000,000-byte file, at least 12,097,152 bytes must be free.
            if(availableSpare < mFileSize + FOR_ENOUGH_SAPCE){
                if(mListener != null){
                    mListener.onDownloadError(-2, "系统空间不足");
                }
            }else{
                mPreCheck = true;
            }
        }

        @Override
        protected Integer doInBackground(String... params) {
            if (!mPreCheck) {
                return DOWNLOAD_NOT_STARTED;
            }

            Log.d("DefaultDownloader", "start download");
            URL url;
            try {
                url = new URL(params[0]);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return ERROR_URL;
            }
            // Both files are named from the last path segment: a URL path ending in /app.apk gives
            // app.apk and app.apk.download.
            String fileName = new File(url.getFile()).getName();
            File apkfile = new File(mFileStorePath, fileName);
            File tempFile = new File(mFileStorePath, fileName + TEMP_SUFFIX);
            
            mFilePath = apkfile.getAbsolutePath();
            // A finished file of the expected size is reused without any request and reported as
            // 100 percent.
            if (apkfile.exists() && mFileSize == apkfile.length()) {
                publishProgress(mFileSize, mFileSize);
                return DOWNLOAD_SUCCESS;
            }
            
            mClient =AndroidHttpClient.newInstance("DefaultDownloader");
            mHttpGet = new HttpGet(params[0]);

            //断点支持
            long prviousFileSize = 0; // 已下载的临时文件大小
            // Resume rules: a temp file longer than expected is deleted and the download restarts
            // from 0. A shorter one gets a Range header, so 3,000,000 bytes already kept gives
            // "bytes=3000000-". One of exactly the expected size skips the request and is renamed
            // below.
            if (tempFile.exists()) {
                prviousFileSize = tempFile.length();
                if (prviousFileSize > mFileSize) {
                    tempFile.delete();
                    prviousFileSize = 0;
                }else if(prviousFileSize < mFileSize){
                    mHttpGet.addHeader("Range", "bytes=" + prviousFileSize + "-");
                }
            }

            int ret = DOWNLOAD_SUCCESS;
            publishProgress(prviousFileSize, mFileSize);
            // Skipped when the temp file already holds every byte; the else branch then only
            // closes the client.
            if(prviousFileSize != mFileSize) {
                InputStream in = null;
                RandomAccessFile out = null;

                try {
                    mResponse = mClient.execute(mHttpGet);
                    int statusCode = mResponse.getStatusLine().getStatusCode();
                    // 200 means a full body and 206 a partial one answering the Range header; any
                    // other status is a network error.
                    if (statusCode != HttpStatus.SC_OK && statusCode != HttpStatus.SC_PARTIAL_CONTENT) {
                        mClient.close();
                        mClient = null;
                        return ERROR_NETWORK;
                    }
                    // 每次调用需要建立连接，如果中断了的话也需要重新建立，因为response.getEntity().getContent()这个方法只能调用一次
                    in = mResponse.getEntity().getContent();
                } catch (Exception e) {
                    e.printStackTrace();
                    mClient.close();
                    mClient = null;
                    return ERROR_NETWORK;
                }
    
                try {
                    // 以RandomAccessFile打开临时文件，写入时在文件末尾追加
                    if (mResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        tempFile.delete();
                    }
                    out = new RandomAccessFile(tempFile, "rw");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                        }
                    }
                    mClient.close();
                    mClient = null;
                    return ERROR_IO;
                }
    
                // 返回 1:下载成功, -6:文件读写错误, -7:网络错误
                ret = copy(in, out);
            } else {
                mClient.close();
                mClient = null;
            }
            // The rename happens only on success, so an incomplete download stays as the temp file
            // for the next resume.
            if (ret == DOWNLOAD_SUCCESS) {
                // 下载完毕,重命名文件
                tempFile.renameTo(apkfile);
            }

            return ret;
        }

        /**
         * Returns DOWNLOAD_SUCCESS only when the file's final length equals mFileSize. A read
         * failure, a short stream or a cancel gives ERROR_NETWORK; a write failure gives ERROR_IO.
         */
        private int copy(InputStream in, RandomAccessFile out) {
            int ret = ERROR_IO;

            if (in == null || out == null) {
                return ret;
            }

            byte[] buffer = new byte[BUFFER_SIZE];

            BufferedInputStream bIn = new BufferedInputStream(in, BUFFER_SIZE);
            FileChannel channel = null;

            try {
                // 用FileChannel定位到文件末尾追加写入
                channel = out.getChannel();
                // Starting at the current length appends the new bytes after any data kept from an
                // earlier attempt.
                channel.position(out.length());

                int n;
                while (!mInterrupt) {
                    try {
                        n = bIn.read(buffer, 0, BUFFER_SIZE);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return ERROR_NETWORK;
                    }
                    if (n != -1) {
                        try {
                            channel.write(ByteBuffer.wrap(buffer, 0, n));
                            // Progress is the whole file size on disk, so a resumed download
                            // starts from the bytes already kept rather than from zero.
                            publishProgress(channel.size(), mFileSize);
                        } catch (IOException e) {
                            e.printStackTrace();
                            return ERROR_IO;
                        }
                    } else {
                        // End of stream ends the loop the same way a cancel does.
                        mInterrupt = true;
                    }
                }

                try {
                    if (mFileSize == out.length()) {
                        return DOWNLOAD_SUCCESS;
                    }
                    return ERROR_NETWORK;
                    // 无论下载成功还是失败，都在最后面的finally做了关闭操作
                } catch (IOException e) {
                    e.printStackTrace();
                    return ERROR_NETWORK;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return ERROR_IO;
            } finally {
                // 防止执行close方法产生的IOException未被捕获
                mClient.close();
                mClient = null;
                
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bIn != null) {
                    try {
                        bIn.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (channel != null) {
                    try {
                        channel.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            // Percent done, computed in long before the int cast: 5,000,000 of 10,000,000 bytes
            // gives 50. Values above 100 are capped.
            int param = (int) (values[0] * 100 / values[1]);
            if (param > 100) {
                param = 100;
            }
            if (mListener != null) {
                mListener.onDownloadProgress(param);
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Pre-check failures were already reported in onPreExecute, so nothing is sent here.
            if (result == DOWNLOAD_NOT_STARTED) {
                // 未开始下载，不做处理
            } else if (result == DOWNLOAD_SUCCESS) {
                if (mListener != null) {
                    mListener.onDownloadFinsh(mFilePath);
                }
            } else {
                if (mListener != null) {
                    // Each error message carries the status code and Via headers of the last
                    // response; any other code produces no callback.
                    switch (result) {
                    case ERROR_IO:
                        mListener.onDownloadError(ERROR_IO, "文件读写错误 CDN HEAD INFO: " + getHeadInfoForCDN());
                        break;
                    case ERROR_NETWORK:
                        mListener.onDownloadError(ERROR_NETWORK, "网络错误 CDN HEAD INFO: " + getHeadInfoForCDN());
                        break;
                    case ERROR_URL:
                        mListener.onDownloadError(ERROR_URL, "url错误 CDN HEAD INFO: " + getHeadInfoForCDN());
                        break;
                    default:
                        break;
                    }
                }
            }
        }
        
        /**
         * Builds text like " statusCode-->206 Via-->v1||v2||", with each Via value followed by
         * "||". When no response was received, such as for a bad URL, it returns a fixed notice
         * instead.
         */
        private String getHeadInfoForCDN(){
            if(mResponse == null){
                return "HttpResponse is empty!";
            }
            
            StringBuilder sb = new StringBuilder();
            sb.append(" statusCode-->" + mResponse.getStatusLine().getStatusCode());
            boolean isVia = false;
            StringBuilder viaInfo = new StringBuilder();
            
            sb.append(" Via-->");
            isVia = mResponse.containsHeader("Via");
            if(isVia){
                Header[] headers = mResponse.getHeaders("Via");
                for(Header h : headers){
                    viaInfo.append(h.getValue());
                    viaInfo.append("||");
                }
                sb.append(viaInfo.toString());
            }else{
                sb.append("is empty!");
            }
            
           Log.d("DefaultDownloader", sb.toString());
           return sb.toString();
        }
    }

    /**
     * Returns true as soon as any network reports CONNECTED or CONNECTING, and false when the
     * manager or its network list is unavailable.
     */
    private boolean isNetworkAvailable() {
        // 判断网络是否可用
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (manager != null) {
            NetworkInfo[] info = manager.getAllNetworkInfo();

            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED
                            || info[i].getState() == NetworkInfo.State.CONNECTING) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
