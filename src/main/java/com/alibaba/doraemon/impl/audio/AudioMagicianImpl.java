/*
 * Records AMR audio through MediaRecorder into app storage and plays local or downloaded audio
 * through MediaPlayer, reporting every state change, progress tick and error to the caller's
 * listener on the UI thread. Recording and playback exclude each other: play and seekTo stop any
 * recording, and record stops any playback. Network URLs become Request objects tracked by URL in
 * mDownloadingPool and mDownloadingRequests; the shared AudioRequestReceiver writes a finished
 * download into one reused temp file and plays it only if that URL is still mCurUrl. While
 * recording, a sample timer collects amplitudes into mAllSamples, whose lock also guards releasing
 * the recorder.
 */
package com.alibaba.doraemon.impl.audio;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.audio.AudioMagician;
import com.alibaba.doraemon.audio.OnPlayListener;
import com.alibaba.doraemon.audio.OnRecordListener;
import com.alibaba.doraemon.audio.SampleConverter;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.doraemon.threadpool.Thread;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.doraemon.utils.CallbackUtils;
import com.alibaba.doraemon.utils.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 音频录制及播放的核心操作实现类
 */
@TargetApi(10)
public class AudioMagicianImpl implements AudioMagician {
    /**
     * Serves as the log tag and also as the thread group name used by both update2RemoteUrl
     * overloads.
     */
    private static final String TAG = AudioMagicianImpl.class.getSimpleName();

    /**
     * Period in milliseconds of the amplitude sampling timer, so roughly 15 samples are taken per
     * second of recording.
     */
    private static final int EVERY_SAMPLE_TIME = 66; // (1/15)*1000
    /**
     * Period in milliseconds of the playback progress timer started by timerShowPragress.
     */
    private static final int EVERY_TIME = 150;

    /**
     * Chunk size for reading a recorded file into memory; the buffer is borrowed from
     * ByteArrayPool and returned in a finally block.
     */
    private static final int BYTE_BUFFER_SIZE = 2048;

    /**
     * Request tag key holding the start position in milliseconds to use once the download is
     * played; -1 means no seek, because doPlayLocalFile only seeks for positions of 0 or more.
     */
    private static final int SEEK_TO_TAG = 537986566;
    /**
     * Request tag key holding a Boolean; true marks a download started by preDownloadAudio, which
     * onRequestFinsh does not play.
     */
    private static final int PRE_DOWN_TAG = 537986823;

    /**
     * Subdirectory created under the external or internal files dir by createRecordFile.
     */
    private static final String RECORD_DIR = "doraemon_records";
    /**
     * File of the recording in progress; cleared by the completion callback in stopRecord or
     * deleted on any recording error.
     */
    private File mCurRecordFile;

    private Context mContext;
    private MediaRecorder mRecorder = null;
    private MediaPlayer mPlayer = null;
    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * Cache client attached to every download request built in this class.
     */
    private AudioCache mAudioCache;
    /**
     * One receiver is shared by all requests; it tells them apart by cache key and the two tags.
     */
    private AudioRequestReceiver mResponseReceiver;
    /**
     * URLs with a download in flight, so the same URL is never requested twice at once; its
     * monitor also guards mDownloadingRequests.
     */
    private final List<String> mDownloadingPool = new ArrayList<String>();
    /**
     * In-flight request per URL, kept so a later play of that URL can retarget it through its tags
     * instead of starting another download.
     */
    private Map<String, Request> mDownloadingRequests = new HashMap<String, Request>();

    /**
     * URL of the current playback; callbacks compare against it to drop results that belong to an
     * abandoned URL, and it is reset to null on completion, error or stop.
     */
    private String mCurUrl;
    private OnPlayListener mCurPlayListener;

    /**
     * Temp file holding the last finished download; created once, then truncated and rewritten for
     * each later download while holding the lock on this instance.
     */
    private RandomAccessFile mRAFile = null;
    /*the file path to RandomAccessFile*/
    private String tmpFilePath;

    private Timer mSampleTimer;
    private TimerTask mSampleTimerTask;
    /**
     * Wall-clock time at which recording started, the base for the durations reported while
     * sampling and on completion.
     */
    private long mSampleStartTime = 0l;

    private OnRecordListener mCurRecordListener;

    /**
     * These three defaults can be changed by setRecordParams and setAudioSource and only affect
     * the next call to record.
     */
    private int mOutputFormat = MediaRecorder.OutputFormat.AMR_NB;
    private int mBitRate = 5525;
    private int mAudioSource = MediaRecorder.AudioSource.VOICE_RECOGNITION;

    /**
     * Amplitude history of the current recording; its monitor also serializes the sampling timer
     * against releasing mRecorder in stopRecord and the recorder error listener.
     */
    private LinkedList<Integer> mAllSamples = new LinkedList<Integer>();
    /**
     * Optional mapping applied to every raw amplitude before it is stored; null stores the raw
     * value.
     */
    private SampleConverter mSampleConverter = null;

    /**
     * Registers an AUDIO thread group with one concurrent task on the shared THREAD artifact; the
     * context is kept for storage paths and content URIs.
     */
    protected AudioMagicianImpl(Context context) {
        mContext = context;
        mAudioCache = new AudioCache();
        mResponseReceiver = new AudioRequestReceiver();

        Thread thread = (Thread) Doraemon.getArtifact("THREAD");
        thread.addThread2Group("AUDIO");
        thread.setGroupConcurrents(1);
    }

    /**
     * An empty URL is logged and ignored without touching the current playback; otherwise both
     * playback and recording are stopped so only one player or recorder exists, then the URL is
     * routed by isLocalFile with -1 meaning start from the beginning.
     */
    @Override
    public void play(String url, OnPlayListener listener) {
        if (TextUtils.isEmpty(url)) {
            DoraemonLog.d(TAG, "Url audio playing is null");
            return;
        }

        CommonUtils.throwExceptionNotMainThread();

        stopPlay();
        stopRecord();

        mCurUrl = url;
        mCurPlayListener = listener;

        if (isLocalFile(url)) {
            doPlayLocalFile(url, -1);
        } else {
            doPlayNetworkFile(url, -1);
        }
    }

    /**
     * Acts only when url equals mCurUrl and the player is actually playing; the progress timer is
     * stopped so no progress callbacks arrive while paused, then state code 3 is posted to the
     * listener.
     */
    @Override
    public void pause(String url) {
        CommonUtils.throwExceptionNotMainThread();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(mCurUrl)) {
            return;
        }

        if ((url.compareTo(mCurUrl) == 0) && (mPlayer != null)) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                stopProgress();
                CallbackUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mCurPlayListener != null) {
                            mCurPlayListener.onPlayStateListener(mCurUrl, 3);
                        }
                    }
                });
            }
        }
    }

    /**
     * Mirror of pause: only a matching, non-playing player is restarted, with a fresh progress
     * timer and state code 5 posted afterwards.
     */
    @Override
    public void resume(String url) {
        CommonUtils.throwExceptionNotMainThread();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(mCurUrl)) {
            return;
        }

        if ((url.compareTo(mCurUrl) == 0) && (mPlayer != null)) {
            if (!mPlayer.isPlaying()) {
                mPlayer.start();

                timerShowPragress();

                CallbackUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mCurPlayListener != null) {
                            mCurPlayListener.onPlayStateListener(mCurUrl, 5);
                        }
                    }
                });
            }
        }
    }

    /**
     * With the current URL and a live player it seeks in place and keeps the old listener,
     * ignoring the one passed; otherwise it behaves like play with a start position. Example:
     * seekTo(u, 5000, l) for a new network URL tags the request with 5000, and after the download
     * doPlayLocalFile seeks to 5000 ms right after prepare.
     */
    @Override
    public void seekTo(String url, int position, OnPlayListener listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        CommonUtils.throwExceptionNotMainThread();

        if (!TextUtils.isEmpty(mCurUrl) && (url.compareTo(mCurUrl) == 0) && (mPlayer != null)) {
            // has been play audio file

            if (mPlayer.isPlaying()) {
                mPlayer.pause(); // !!pause first
                // The progress timer is stopped before seeking and recreated after, because
                // timerShowPragress always creates a new Timer and would otherwise leave the old
                // one running unreferenced.
                stopProgress();
                mPlayer.seekTo(position);
                timerShowPragress();
                mPlayer.start();
            } else {
                // A paused player is also started after the seek, so seekTo always leaves the
                // current URL playing.
                mPlayer.seekTo(position);
                timerShowPragress();
                mPlayer.start();
            }
        } else {
            stopPlay();
            stopRecord();

            mCurUrl = url;
            mCurPlayListener = listener;

            if (isLocalFile(url)) {
                doPlayLocalFile(url, position);
            } else {
                doPlayNetworkFile(url, position);
            }
        }
    }

    /**
     * Local URLs and URLs already downloading are ignored; the download is tagged as pre-download
     * with no seek, so onRequestFinsh only removes it from the pool. A play of the same URL before
     * it finishes flips PRE_DOWN_TAG to false, and the download is then played.
     */
    @Override
    public void preDownloadAudio(String url) {
        if (TextUtils.isEmpty(url) || isLocalFile(url)) {
            return;
        }

        CommonUtils.throwExceptionNotMainThread();

        // Checking and registering happen under the same lock that doPlayNetworkFile and
        // onRequestFinsh use, so two callers cannot both start a request for one URL.
        synchronized (mDownloadingPool) {
            if (mDownloadingPool.contains(url)) {
                return;
            }

            final Request request = (Request) Doraemon.getArtifact("REQUEST");

            mDownloadingPool.add(url);
            mDownloadingRequests.put(url, request);

            request.setCacheKey(url)
                    .setCacheClient(mAudioCache)
                    .setRequestUrl(url)
                    .setPriority(Priority.LOW)
                    .setTag(SEEK_TO_TAG, -1)
                    .setTag(PRE_DOWN_TAG, true)
                    .setResponseReceiver(mResponseReceiver);
            request.start();
        }
    }

    /**
     * Stops playback only when url equals mCurUrl; a mismatch or no current URL does nothing.
     */
    @Override
    public void stop(String url) {
        CommonUtils.throwExceptionNotMainThread();

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(mCurUrl)) {
            return;
        }

        if ((url.compareTo(mCurUrl) == 0)) {
            stopPlay();
        }
    }

    /**
     * Returns the new file path, or null when a recorder already exists (nothing changes and the
     * listener is not replaced) or when setup fails. MediaRecorder needs its source before the
     * output format and its encoder and output file after it, then prepare before start. The
     * encoder is always AMR_NB whatever mOutputFormat holds.
     */
    @Override
    public String record(OnRecordListener listener) {
        String out_file_path = null;
        CommonUtils.throwExceptionNotMainThread();

        stopPlay();

        try {
            if (mRecorder == null) {
                mCurRecordListener = listener;

                mRecorder = new MediaRecorder();
                mRecorder.setAudioSource(mAudioSource);
                mRecorder.setAudioEncodingBitRate(mBitRate);
                mRecorder.setOutputFormat(mOutputFormat);
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                // Runs when the recorder fails mid-recording: sampling stops first, then stop and
                // release happen under the mAllSamples lock so doUpdateSample cannot query a
                // released recorder, and error code 3 is posted once before the listener is
                // dropped.
                mRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                    @Override
                    public void onError(MediaRecorder mr, final int what, final int extra) {
                        DoraemonLog.w(TAG, "MediaRecorder error type:" + what + " extra-code:" + extra);
                        stopSample();
                        synchronized (mAllSamples) {
                            mr.stop();
                            mr.release();
                            mRecorder = null;
                            mAllSamples.clear();
                        }

                        CallbackUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mCurRecordListener != null) {
                                    mCurRecordListener.onRecordErrorListener(3,
                                            "MediaRecorder.OnErrorListener what=" + what + " extra=" + extra);
                                    mCurRecordListener = null;
                                }
                            }
                        });
                    }
                });

                mCurRecordFile = createRecordFile();
                mRecorder.setOutputFile(mCurRecordFile.getAbsolutePath());
                mRecorder.prepare();
                mRecorder.start();

                // Sampling starts only after the recorder is running, since getMaxAmplitude needs
                // a started recorder.
                triggerTimerSample();
                mSampleStartTime = System.currentTimeMillis();

                if (mCurRecordFile != null) {
                    out_file_path = mCurRecordFile.getAbsolutePath();
                }

                // Copied into a final local so the UI-thread runnable can capture it.
                final String finalPath = out_file_path;
                CallbackUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mCurRecordListener != null) {
                            mCurRecordListener.onRecordStart(finalPath);
                        }
                    }
                });
            }
        }
        catch (final RuntimeException e) {
            // Setup failures from MediaRecorder land here: sampling stops, the recorder is reset
            // and released, the partial file is deleted and error code 3 is posted.
            stopSample();
            mAllSamples.clear();

            if (mRecorder != null) {
                mRecorder.reset();
                mRecorder.release();
                mRecorder = null;
            }

            if (mCurRecordFile != null) {
                mCurRecordFile.delete();
                mCurRecordFile = null;
            }

            // callback
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mCurRecordListener != null) {
                        mCurRecordListener.onRecordErrorListener(3, "RuntimeException: "
                                + getStackTraceAsString(e));
                        mCurRecordListener = null;
                    }
                }
            });
            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                e.printStackTrace();
            }
        } // !~end catch RuntimeException e
        catch (final IOException e) {
            // IOException comes from prepare; cleanup is the same as for RuntimeException but
            // error code 1 is reported.
            stopSample();
            mAllSamples.clear();

            if (mRecorder != null) {
                mRecorder.reset();
                mRecorder.release();
                mRecorder = null;
            }

            if (mCurRecordFile != null) {
                mCurRecordFile.delete();
                mCurRecordFile = null;
            }

            // callback
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mCurRecordListener != null) {
                        mCurRecordListener.onRecordErrorListener(1, "RuntimeException: "
                                + getStackTraceAsString(e));
                        mCurRecordListener = null;
                    }
                }
            });
            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                e.printStackTrace();
            }
        } // !~end catch (IOException e)

        return out_file_path;
    }

    @Override
    public void stopRecord() {
        // Sampling stops first so no timer tick races the teardown; the finally block always
        // releases the recorder and clears samples under the mAllSamples lock, even after failure
        // or when no recording exists, as when play calls this.
        CommonUtils.throwExceptionNotMainThread();
        try {
            stopSample();

            // if record has not start when call stop method
            if (mRecorder != null) {
                mRecorder.stop();
                // Duration is wall-clock time since record started; for a 3-second recording it is
                // about 3000, with roughly 45 samples at 66 ms each.
                final long duration = System.currentTimeMillis() - mSampleStartTime;
                // Samples are copied under the lock into a new list because the finally block
                // clears mAllSamples before the posted callback runs; 1200 is only the initial
                // capacity.
                final ArrayList<Integer> allSamples = new ArrayList<Integer>(1200);
                synchronized (mAllSamples) {
                    allSamples.addAll(mAllSamples);
                }

                CallbackUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mCurRecordListener != null && mCurRecordFile != null) {
                            mCurRecordListener.onRecordCompleted(mCurRecordFile.getAbsolutePath(), allSamples,
                                    duration);
                            mCurRecordListener = null;
                            mCurRecordFile = null;
                        }
                    }
                });
            }
        } catch (final RuntimeException e) {
            if (mCurRecordFile != null) {
                mCurRecordFile.delete();
                mCurRecordFile = null;
            }
            // callback
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mCurRecordListener != null) {
                        mCurRecordListener.onRecordErrorListener(3, "RuntimeException: "
                                + getStackTraceAsString(e));
                        mCurRecordListener = null;
                    }
                }
            });
            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                e.printStackTrace();
            }
        } finally {
            synchronized (mAllSamples) {
                if (mRecorder != null) {
                    mRecorder.release();
                    mRecorder = null;
                }
                mAllSamples.clear();
            }
        }
    }

    @Override
    public AudioMagician setRecordParams(int bitRate, int outputFormat) {
        CommonUtils.throwExceptionNotMainThread();

        this.mBitRate = bitRate;
        this.mOutputFormat = outputFormat;
        return this;
    }

    @Override
    public AudioMagician setAudioSource(int audioSource) {
        CommonUtils.throwExceptionNotMainThread();

        this.mAudioSource = audioSource;
        return this;
    }

    @Override
    public AudioMagician setSampleConverter(SampleConverter sampleConverter) {
        CommonUtils.throwExceptionNotMainThread();

        this.mSampleConverter = sampleConverter;
        return this;
    }

    @Override
    public void update2RemoteUrl(final String filePath, final String remoteUrl) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(remoteUrl)) {
            return;
        }

        Thread thread = (Thread) Doraemon.getArtifact("THREAD");
        thread.addThread2Group(TAG);
        thread.setGroupConcurrents(1);

        thread.start(new Runnable() {
            @Override
            public void run() {
                Cache audioCache = (Cache) Doraemon.getArtifact("AUDIOCACHE");

                File file = new File(filePath);

                FileInputStream fis = null;
                ByteArrayOutputStream bos = null;

                byte[] bytes = null;

                try {
                    fis = new FileInputStream(file);
                    bos = new ByteArrayOutputStream();

                    bytes = ByteArrayPool.getBuf(BYTE_BUFFER_SIZE);

                    int length = 0;

                    // Copies until read returns -1; each pass writes only the length actually
                    // read, never the full buffer.
                    while ((length = fis.read(bytes, 0, BYTE_BUFFER_SIZE)) != -1) {
                        bos.write(bytes, 0, length);
                    }

                    audioCache.write(remoteUrl, bos.toByteArray(), null);

                    file.delete();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    ByteArrayPool.returnBuf(bytes);

                    try {
                        if (fis != null) {
                            fis.close();
                        }
                        if (bos != null) {
                            bos.close();
                        }
                    } catch (IOException e) {
                        DoraemonLog.e(TAG, CommonUtils.getStackMsg(e));
                    }
                }
            }
        });
    }

    @Override
    public void update2RemoteUrl(final byte[] bytes, final String remoteUrl) {
        if (bytes == null || TextUtils.isEmpty(remoteUrl)) {
            return;
        }

        Thread thread = (Thread) Doraemon.getArtifact("THREAD");
        thread.addThread2Group(TAG);
        thread.setGroupConcurrents(1);

        thread.start(new Runnable() {
            @Override
            public void run() {
                Cache audioCache = (Cache) Doraemon.getArtifact("AUDIOCACHE");
                audioCache.write(remoteUrl, bytes, null);
            }
        });
    }

    /**
     * Treats a URL as local when it has no scheme or the scheme is file or content; for example a
     * bare path such as /sdcard/a.amr is local, while an http URL goes to doPlayNetworkFile.
     */
    private boolean isLocalFile(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme) || (scheme.compareTo("file") == 0) || (scheme.compareTo("content") == 0)) {
            return true;
        }
        return false;
    }

    /**
     * Creates a new player, opens the source by scheme and hands the player its file descriptor,
     * then prepares synchronously, seeks when posiion is 0 or more, starts the progress timer and
     * starts playback. Every failure posts an error code, clears mCurUrl and releases the player.
     * A missing file throws FileNotFoundException, which the IOException branch reports with code
     * 1.
     */
    private void doPlayLocalFile(final String url, int posiion) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        FileInputStream fis = null;
        try {
            mPlayer = new MediaPlayer();
            mPlayer.reset();

            Uri uri = Uri.parse(url);
            // Content URIs are opened through the ContentResolver, file URIs by their path, and
            // anything else as a plain filesystem path.
            if ("content".equals(uri.getScheme())) {
                fis = new ParcelFileDescriptor.AutoCloseInputStream(
                        mContext.getContentResolver().openFileDescriptor(uri, "r"));
            } else if ("file".equals(uri.getScheme())) {
                fis = new FileInputStream(uri.getPath());
            } else {
                fis = new FileInputStream(url);
            }
            if (fis.getFD() != null) {
                mPlayer.setDataSource(fis.getFD());
                // State code 1 is posted once preparation completes.
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        CallbackUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mCurPlayListener != null) {
                                    mCurPlayListener.onPlayStateListener(mCurUrl, 1);
                                }
                            }
                        });
                    }
                });

                // On natural end, state code 6 is posted and the listener and URL cleared on the
                // UI thread, then the progress timer and the player are torn down.
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        CallbackUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mCurPlayListener != null) {
                                    mCurPlayListener.onPlayStateListener(mCurUrl, 6);
                                    mCurPlayListener = null;
                                }
                                mCurUrl = null;
                            }
                        });

                        stopProgress();
                        stopPlay();
                    }
                });

                // Posts error code 3 and tears down like completion; returning false leaves the
                // error unhandled for MediaPlayer.
                mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mr, final int what, final int extra) {
                        DoraemonLog.w(TAG, "MediaPlayer error type:" + what + " extra-code:" + extra);
                        CallbackUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mCurPlayListener != null) {
                                    mCurPlayListener.onPlayErrorListener(mCurUrl, 3,
                                            "MediaPlayer.OnErrorListener what=" + what + " extra=" + extra);
                                    mCurPlayListener = null;
                                }
                                mCurUrl = null;
                            }
                        });

                        stopProgress();
                        stopPlay();
                        return false;
                    }
                });

                mPlayer.prepare();

                if (posiion >= 0) {
                    mPlayer.seekTo(posiion);
                }

                // The timer's first tick fires immediately, possibly before start;
                // showPlayPragress skips ticks until the player reports playing with a positive
                // position.
                timerShowPragress();
                mPlayer.start();
            } else {
                CallbackUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mCurPlayListener != null) {
                            mCurPlayListener.onPlayErrorListener(mCurUrl, 5, url
                                    + " is not existed!");
                            mCurPlayListener = null;
                        }
                        mCurUrl = null;
                    }
                });

                mPlayer.release();
                mPlayer = null;
            }
        } catch (final IllegalArgumentException e) {
            // Bad arguments, permissions and wrong player states all report code 2 with the stack
            // trace as text.
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mCurPlayListener != null) {
                        mCurPlayListener.onPlayErrorListener(mCurUrl, 2, "INTERNAL_ERROR: "
                                + getStackTraceAsString(e));
                        mCurPlayListener = null;
                    }
                    mCurUrl = null;
                }
            });

            mPlayer.release();
            mPlayer = null;

            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                e.printStackTrace();
            }
        } catch (final SecurityException e) {
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mCurPlayListener != null) {
                        mCurPlayListener.onPlayErrorListener(mCurUrl, 2, "INTERNAL_ERROR: "
                                + getStackTraceAsString(e));
                        mCurPlayListener = null;
                    }
                    mCurUrl = null;
                }
            });

            mPlayer.release();
            mPlayer = null;
            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                e.printStackTrace();
            }
        } catch (final IllegalStateException e) {
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mCurPlayListener != null) {
                        mCurPlayListener.onPlayErrorListener(mCurUrl, 2, "INTERNAL_ERROR: "
                                + getStackTraceAsString(e));
                        mCurPlayListener = null;
                    }
                    mCurUrl = null;
                }
            });

            mPlayer.release();
            mPlayer = null;
            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                e.printStackTrace();
            }
        } catch (final IOException e) {
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mCurPlayListener != null) {
                        mCurPlayListener.onPlayErrorListener(mCurUrl, 1,
                                "IO_ACCESS_ERROR: " + getStackTraceAsString(e));
                        mCurPlayListener = null;
                    }
                    mCurUrl = null;
                }
            });

            mPlayer.release();
            mPlayer = null;
            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                e.printStackTrace();
            }
        } finally {
            // Closing the stream is allowed once setDataSource has returned, since MediaPlayer
            // lets the caller close the descriptor after that call.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * If a request for url is already in flight, for instance from preDownloadAudio, it is
     * retargeted to play at posiion and no second request starts. Example: preDownloadAudio(u)
     * then play(u) before it finishes sets SEEK_TO_TAG to -1 and PRE_DOWN_TAG to false, so
     * onRequestFinsh plays it. Otherwise the new request is registered under the lock, then
     * configured and started outside it.
     */
    private void doPlayNetworkFile(String url, int posiion) {
        Request request = (Request) Doraemon.getArtifact("REQUEST");
        synchronized (mDownloadingPool) {
            if (mDownloadingPool.contains(url)) {

                request = mDownloadingRequests.get(url);
                if (request != null) {
                    request.setTag(SEEK_TO_TAG, posiion);
                    request.setTag(PRE_DOWN_TAG, false);
                }

                return;
            }

            mDownloadingPool.add(url);
            mDownloadingRequests.put(url, request);
        }

        request.setCacheKey(url)
                .setCacheClient(mAudioCache)
                .setRequestUrl(url)
                .setPriority(Priority.LOW)
                .setTag(SEEK_TO_TAG, posiion)
                .setTag(PRE_DOWN_TAG, false)
                .setResponseReceiver(mResponseReceiver);
        request.start();
    }

    /**
     * Does nothing when no player exists; otherwise stops and releases it, cancels the progress
     * timer and posts state code 2 while clearing the current URL and listener.
     */
    private void stopPlay() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            stopProgress();
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mCurPlayListener != null) {
                        mCurPlayListener.onPlayStateListener(mCurUrl, 2);
                        mCurPlayListener = null;
                    }
                    mCurUrl = null;
                }
            });
            mPlayer = null;
        }
    }

    /**
     * 隔一段时间就更新播放进度
     */
    private void timerShowPragress() {
        // Each call creates a new Timer thread and overwrites mTimer, so callers must run
        // stopProgress on any earlier timer first; ticks start immediately and repeat every 150
        // ms.
        mTimer = new Timer("VoicePlayer");
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                showPlayPragress();
            }
        };
        mTimer.schedule(mTimerTask, 0, EVERY_TIME);
    }

    private void showPlayPragress() {
        // Runs on the timer thread but reads the player on the UI thread; progress is reported
        // only while playing with a positive duration and position, and any exception from a
        // player in the wrong state is printed and that tick skipped.
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mCurPlayListener != null) {
                        if (mPlayer != null && mPlayer.isPlaying() && mPlayer.getDuration() > 0
                                && mPlayer.getCurrentPosition() > 0) {
                            mCurPlayListener.onProgressListener(mCurUrl, mPlayer.getCurrentPosition(), mPlayer.getDuration());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Cancels both the timer and its task and nulls them, so repeated calls do nothing.
     */
    public void stopProgress() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Each tick runs on the timer's own thread, first storing a new amplitude and then posting the
     * recent window to the record listener.
     */
    private void triggerTimerSample() {
        mSampleTimer = new Timer("VoiceRecorderSample");
        mSampleTimerTask = new TimerTask() {
            @Override
            public void run() {
                doUpdateSample();
                notifySampleResult();
            }
        };
        mSampleTimer.schedule(mSampleTimerTask, 0, EVERY_SAMPLE_TIME);
    }

    /**
     * Holds the mAllSamples lock so the recorder cannot be released mid-call; getMaxAmplitude
     * returns the peak since its previous call, so each stored value covers about one 66 ms tick.
     * A recorder that is not yet recording throws, and that tick stores nothing.
     */
    private void doUpdateSample() {
        synchronized (mAllSamples) {
            if (mRecorder != null) {
                try {
                    int rawSampleValue = mRecorder.getMaxAmplitude();
                    if (mSampleConverter != null) {
                        rawSampleValue = mSampleConverter.convertTo(rawSampleValue);
                    }
                    mAllSamples.add(rawSampleValue);
                } catch (RuntimeException e) {
                    // when there is no recording.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends at most the last 50 samples, about 3.3 seconds of history; with 120 stored samples it
     * copies subList(70, 120). The copy is taken under the lock so the UI callback gets a list no
     * other thread changes; after recording ends the list is empty.
     */
    private void notifySampleResult() {
        final LinkedList<Integer> instantSamples = new LinkedList<Integer>();

        try {
            synchronized (mAllSamples) {
                if (mAllSamples.size() <= 50) {
                    instantSamples.addAll(mAllSamples);
                } else {
                    int cnt = mAllSamples.size();
                    instantSamples.addAll(mAllSamples.subList(cnt - 50, cnt));
                }
            }
            final long samplDuration = System.currentTimeMillis() - mSampleStartTime;
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mCurRecordListener != null) {
                        mCurRecordListener.notifySampleResult(samplDuration, instantSamples);
                    }
                }
            });
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the sampling timer and its task; repeated calls do nothing.
     */
    private void stopSample() {
        if (mSampleTimer != null) {
            mSampleTimer.cancel();
            mSampleTimer = null;
        }

        if (mSampleTimerTask != null) {
            mSampleTimerTask.cancel();
            mSampleTimerTask = null;
        }
    }

    /**
     * Prefers the app's external files dir when storage is mounted and falls back to the internal
     * files dir when it is not mounted or the directory cannot be created. The name is record plus
     * the current milliseconds plus .amr, whatever the output format, and the method never returns
     * null.
     */
    private File createRecordFile() {
        File dir = null;
        String status = Environment.getExternalStorageState();
        if (status != null && status.equals(Environment.MEDIA_MOUNTED)) {

            String externalPath = null;
            if (Build.VERSION.SDK_INT >= 8) {
                {
                    File fileDir = mContext.getExternalFilesDir("");
                    if (null != fileDir) {
                        externalPath = fileDir.getAbsolutePath();
                        if (TextUtils.isEmpty(externalPath)) {
                            externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                        }
                    }
                }
            } else {
                externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            }

            dir = new File(externalPath, RECORD_DIR);
            if (!dir.isDirectory()) {
                if (!dir.mkdirs()) {
                    dir = null;
                }
            }
        }

        if (dir == null) {
            String internalPath = mContext.getFilesDir().getAbsolutePath();
            dir = new File(internalPath, RECORD_DIR);
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
        }

        File mCurRecordFile = new File(dir, "record" + System.currentTimeMillis() + ".amr");

        return mCurRecordFile;
    }

    /**
     * Renders the full stack trace so error listeners receive it as text.
     */
    private String getStackTraceAsString(Throwable e) {
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        e.printStackTrace(pw);
        return writer.toString();
    }

    /**
     * Receives the outcome of every download request started in this class, whether for playback
     * or pre-download.
     */
    class AudioRequestReceiver implements ResponseReceiver {

        public AudioRequestReceiver() {

        }

        @Override
        public void onProgressChange(Request request, long fileSize, long downloadedSize) {

        }

        @Override
        public void onRequestStarted(Request request) {
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mCurPlayListener != null) {
                        mCurPlayListener.onRequestStart(mCurUrl);
                    }
                }
            });
        }

        /**
         * Always removes the URL from the pool first so later calls start a fresh request; then it
         * stops for pre-downloads or when playback has moved to another URL. On success the bytes
         * go into the temp file and are played from there; on failure error code 4 is posted.
         */
        @Override
        public void onRequestFinsh(Request request, final Response response) {
            final String urlKey = request.getCacheKey();
            // Both tags are set on every request built in this class, so the unboxing casts find
            // values.
            final int pos = (Integer) request.getTag(SEEK_TO_TAG);
            final boolean preDownload = (Boolean) request.getTag(PRE_DOWN_TAG);

            synchronized (mDownloadingPool) {
                mDownloadingPool.remove(urlKey);
                mDownloadingRequests.remove(urlKey);
            }

            if (preDownload || mCurUrl == null || !(mCurUrl.compareTo(urlKey) == 0)) {
                return;
            }
            if (response.isSuccess() && response.getResponseBody() != null) {
                final byte[] bytes = response.getResponseBody().toBytes();
                CallbackUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mCurPlayListener != null) {
                            mCurPlayListener.onRequestFinsh(mCurUrl, bytes.length);
                        }
                    }
                });

                // Locks the outer instance because concurrent finishes would otherwise write into
                // the single shared temp file at once.
                synchronized (AudioMagicianImpl.this) {
                    try {
                        if (mRAFile == null) {
                            File tmpFile = File.createTempFile("doraemon_audio", "amr");
                            mRAFile = new RandomAccessFile(tmpFile, "rw");
                            mRAFile.write(bytes);
                            mRAFile.getFD().sync();

                            tmpFilePath = tmpFile.getAbsolutePath();
                        } else {
                            // setLength(0) also moves the file pointer back to 0, so the new clip
                            // overwrites from the start with nothing left of a longer previous
                            // clip.
                            mRAFile.setLength(0);
                            mRAFile.write(bytes);
                            // Flushes to disk before doPlayLocalFile reopens the path through a
                            // separate stream.
                            mRAFile.getFD().sync();
                        }
                        CallbackUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Rechecked on the UI thread because the user may have switched
                                // URL between the post and its run.
                                if (!(mCurUrl == null || mCurUrl.compareTo(urlKey) != 0)) {
                                    doPlayLocalFile(tmpFilePath, pos);
                                }
                            }
                        });

                    } catch (final IOException e) {
                        CallbackUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mCurPlayListener != null) {
                                    mCurPlayListener.onPlayErrorListener(mCurUrl, 1,
                                            "IO_ACCESS_ERROR: " + getStackTraceAsString(e));
                                    mCurPlayListener = null;
                                }
                                mCurUrl = null;
                            }
                        });
                        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // Failed or empty responses report code 4 with the response's error description
                // and clear the current playback.
                CallbackUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mCurPlayListener != null) {
                            mCurPlayListener.onPlayErrorListener(mCurUrl, 4,
                                    "DOWNLOAD_RECORD_ERROR: " + response.getErrorDescription());
                            mCurPlayListener = null;
                        }
                        mCurUrl = null;
                    }
                });
                if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                    DoraemonLog.e(TAG, "request url " + mCurUrl + " failed :" + response.getErrorDescription());
                }
            }
        }

    }
}
