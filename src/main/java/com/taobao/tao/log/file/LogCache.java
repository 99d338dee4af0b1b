/*
 * A process-wide singleton that hands log text to per-target file writers on one lowest-priority
 * background thread. put() packs the text and optional target name into a Bundle message. The
 * handler thread looks up the LogFileManager for that target, creating and caching one on first
 * use, and writes the text. flushBuffer() posts a message that flushes every cached writer.
 * stopLogRecording() drops pending writes, quits the looper, waits for the thread to end, then
 * closes each writer.
 */
package com.taobao.tao.log.file;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.tao.log.TLogFileSaveStrategy;
import com.taobao.tao.log.TLogInitializer;
import com.taobao.tao.log.TLogUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 缓存TLog中的日志文件
 */
public class LogCache {
    private static final String TAG = "TLog.LogCache";

    /**
     * 写文件的消息
     */
    private static final int WRITE_FILE = 1;
    /**
     * 清除内存数据的消息
     */
    private static final int FLUSH_BUFFER = 2;

    /**
     * Map key used when put() gets an empty target. Its file path is built by passing the empty
     * target name on to TLogUtils.getAbsoluteFileName.
     */
    private static final String DEFAULT_KEY = "TAOBAO";

    /**
     * Writers keyed by target name. Each is added only after its init() succeeds and stays until a
     * later init() replaces the whole map.
     */
    private Map<String, LogFileManager> mFileWriters;
    private HandlerThread mHandlerThread;
    private Handler mHandler;


    /**
     * Created eagerly when the class loads, so getInstance() needs no locking.
     */
    private static LogCache instance = new LogCache();

    public static LogCache getInstance() {
        return instance;
    }

    private LogCache() {
    }

    /**
     * Set true only after the map, thread and handler exist, so put() can test it to decide
     * whether init() is still needed.
     */
    private boolean isInited = false;

    /**
     * 初始化LogCache的方法 初始化其中的数据并启动后台写文件线程 该方法调用后可调用put()方法写数据
     */
    public synchronized void init() {
        // Repeated calls do nothing. After stopLogRecording() clears the flag, the next call
        // builds a fresh map and thread, and the old writers are no longer referenced.
        if (!isInited) {
            mFileWriters = new HashMap<String, LogFileManager>();
            mHandlerThread = new HandlerThread("LogCache", Process.THREAD_PRIORITY_LOWEST);
            mHandlerThread.start();

            // Bound to the background looper, so both cases below run one message at a time on
            // that single thread, and the map is never changed concurrently by two messages.
            mHandler = new Handler(mHandlerThread.getLooper()) {

                @Override
                public void handleMessage(Message msg) {


                    switch (msg.what) {
                        case WRITE_FILE:
                            Bundle bundle = msg.getData();

                            String text = bundle.getString("content");

                            String fileName = bundle.getString("fileName");

                            LogFileManager logFileManager;
                            // A missing or empty target maps to DEFAULT_KEY. This matches put(),
                            // which leaves "fileName" out of the Bundle when the target is empty.
                            if (TextUtils.isEmpty(fileName)) {
                                logFileManager = mFileWriters.get(DEFAULT_KEY);
                            } else {
                                logFileManager = mFileWriters.get(fileName);
                            }

                            if (logFileManager != null) {
                                logFileManager.write(text);
                            } else {
                                LogFileManager tempLogFileManager;
                                String preFileName = null;
                                //判断文件的保存策略
                                if (TLogInitializer.getStrategy() == TLogFileSaveStrategy.MOREFILE) {
                                    SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(TLogInitializer
                                            .getContext());
                                    preFileName = shared.getString("tlog_current_file_name" + TLogUtils.getProcessName
                                            (TLogInitializer.getContext()), null);
                                    Log.i(TAG, "The preFileName is : " + preFileName);
                                }
                                // With no saved path, a fresh path is built from the target name.
                                if(TextUtils.isEmpty(preFileName)){
                                    tempLogFileManager = new LogFileManager(TLogUtils.getAbsoluteFileName(TLogInitializer.getContext(), fileName));
                                }else{
                                    tempLogFileManager = new LogFileManager(preFileName);
                                }

                                // If init() fails, the writer is not cached and this text is
                                // dropped. The next message for the same target tries to create a
                                // writer again.
                                boolean inited = tempLogFileManager.init();
                                if (inited) {
                                    if (TextUtils.isEmpty(fileName)) {
                                        mFileWriters.put(DEFAULT_KEY, tempLogFileManager);
                                    } else {
                                        mFileWriters.put(fileName, tempLogFileManager);
                                    }


                                    tempLogFileManager.write(text);
                                }
                            }

                            break;
                        // Pushes buffered bytes of every cached writer to disk without closing any
                        // stream.
                        case FLUSH_BUFFER:
                            Collection<LogFileManager> collection = mFileWriters.values();
                            Iterator<LogFileManager> iterator = collection.iterator();

                            while (iterator.hasNext()) {
                                LogFileManager logFileManager1 = iterator.next();
                                logFileManager1.flushBuffer();
                            }
                            break;
                    }
                }

                ;

            };

            isInited = true;
        }
    }

    /**
     * 写日志到缓存中，未初始化时会先调用init()
     *
     * @param target 日志文件名，为空时使用默认文件
     * @param text 日志文本
     */
    public void put(String target, String text) {
        // init() is synchronized. This unsynchronized check only avoids taking the lock once
        // initialization has happened.
        if (!isInited) {
            init();
        }

        if (isInited) {
            // Empty or null text sends no message at all.
            if (!TextUtils.isEmpty(text)) {

                Message msg = mHandler.obtainMessage();
                msg.what = WRITE_FILE;
                Bundle bundle = new Bundle();
                bundle.putString("content", text);

                if (!TextUtils.isEmpty(target)) {
                    bundle.putString("fileName", target);
                }
                msg.setData(bundle);
                // Once the looper has quit, its thread is dead and the message is silently
                // dropped.
                if (mHandler.getLooper().getThread().isAlive()) {
                    mHandler.sendMessage(msg);
                }

            }
        }

    }

    /**
     * Release resource
     */
    public void stopLogRecording() {

        // Cleared first, so a later put() runs init() again and starts a new thread.
        isInited = false;

        if (mHandler != null) {
            mHandler.removeMessages(WRITE_FILE);
            mHandler.getLooper().quit();
            // Wait for the message being handled to finish before the writers are closed.
            try {
                mHandlerThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        // Runs after the join, so no handler write can overlap these closes.
        // LogFileManager.close() flushes each buffer before closing it.
        if (null != mFileWriters) {

            Collection<LogFileManager> collection = mFileWriters.values();
            Iterator<LogFileManager> iterator = collection.iterator();

            while (iterator.hasNext()) {
                LogFileManager logFileManager = iterator.next();
                logFileManager.close();
            }

        }

    }

    /**
     * 发送刷新缓冲区的消息，由后台线程执行
     */
    public void flushBuffer() {
        // Does nothing before init() or after the thread has stopped.
        if (mHandler != null && mHandler.getLooper().getThread().isAlive()) {
            mHandler.sendEmptyMessage(FLUSH_BUFFER);
        }
    }

    /**
     * Looks up the writer by the exact map key and returns only its file name, not the full path.
     * With no such writer, a prefix equal to "PUSH" in any letter case gets a name from
     * TLogUtils.createFileName; every other prefix gets null.
     */
    public String getCurrentFileName(String prefixName) {

        if (null != mFileWriters) {
            LogFileManager logFileManager = mFileWriters.get(prefixName);

            if (null != logFileManager) {
                return logFileManager.getCurrentFileName();
            }

        }

        if (prefixName.equalsIgnoreCase("PUSH")) {
            return TLogUtils.createFileName(prefixName);
        }

        return null;
    }


}
