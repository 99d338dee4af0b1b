package com.alibaba.wukong.im;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.crash.CrashHandler;
import com.alibaba.doraemon.crash.CrashMonitor;
import com.alibaba.doraemon.utils.ByteArrayPool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * category log writer. asynchronization writes and cache support.
 */
public class CategoryLogger implements Handler.Callback {

    public static final String[] FILE_NAMES = {
        "trace_info.log",
        "trace_error.log"
    };

    private static final String TAG = CategoryLogger.class.getSimpleName();

    private static final Map<String, CategoryLogger> LOGGERS = new ConcurrentHashMap<String, CategoryLogger>();

    private Handler mMainHandler;

    private int storageMode = 0; // 0: external, 1: internal
    private String logDir = null;
    private String category = null;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH");
    private FileSlot[] fileSlots = new FileSlot[2];
    private StringBuilder[] buffers = new StringBuilder[2];

    private CrashHandler crashHandler = new CrashHandler() {
        @Override
        public void onCaughtCrash(Thread thread, final Throwable throwable) {
            com.alibaba.doraemon.threadpool.Thread ddThread =
                    (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
            ddThread.addThread2Group(TAG);
            ddThread.start(new Runnable() {
                public void run() {
                    flushBuffers();

                    StringBuilder leaf = new StringBuilder();
                    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    leaf.append(timeFormat.format(new Date())).append('\u0001').append("-1");
                    leaf.append('\u0001').append('[').append('E').append(']').append('\u0001').append("");
                    leaf.append('\u0001').append(throwable.getMessage()).append(" ");
                    for (StackTraceElement ste: throwable.getStackTrace()) {
                        leaf.append('\u0001').append(ste.toString()).append(" ");
                    }
                    leaf.append("\n");
                    writeTrace(leaf.toString(), 1);
                    writeTrace(leaf.toString(), 0);
                }
            });
        }
    };

    private CategoryLogger(String cate) {
        category = cate;
        mMainHandler = new Handler(Looper.getMainLooper(), this);
        prepareLogDir();

        // expired log cleanup.
        com.alibaba.doraemon.threadpool.Thread ddThread =
                (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        if (ddThread != null) {
            ddThread.addThread2Group(TAG);
            ddThread.setGroupConcurrents(1);
            ddThread.start(new Runnable() {
                public void run() {
                    try {
                        File dir = new File(logDir);
                        if (dir.isDirectory()) {
                            File[] files = dir.listFiles();
                            if (files != null) {
                                for (File f : files) {
                                    String dateString = f.getName();
                                    dateString = dateString.substring(0, dateString.indexOf("."));
                                    if (isExpired(dateString)) {
                                        // delete expired file.
                                        f.delete();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        buffers[0] = new StringBuilder(1024 * 11);
        buffers[1] = new StringBuilder(1024 * 11);

        // log immediately on crash
        CrashMonitor crashMonitor = (CrashMonitor) Doraemon.getArtifact("CRASHMONITOR");
        if (crashMonitor != null) {
            crashMonitor.registerCrashHandler(crashHandler);
        }
    }

    public static CategoryLogger getLogger(String category) {
        if (TextUtils.isEmpty(category)) {
            category = "_default";
        }
        CategoryLogger logger = LOGGERS.get(category);
        if (logger == null) {
            synchronized (LOGGERS) {
                logger = LOGGERS.get(category);
                if (logger == null) {
                    logger = new CategoryLogger(category);
                    LOGGERS.put(category, logger);
                }
            }
        }

        return logger;
    }

    public synchronized void appendLog(String text, int fileType) {
        String content = null;
        synchronized(buffers[fileType]) {
            if (!mMainHandler.hasMessages(fileType)) {
                mMainHandler.sendEmptyMessageDelayed(fileType, 3000);
            }

            buffers[fileType].append(text);
            if (buffers[fileType].length() < 1024 * 10) {
                return;
            }
            content = buffers[fileType].toString();
            buffers[fileType].setLength(0);
        }

        // the log buffer is more than the max cache.
        // asyncWrite, so not to jam the calling thread.
        asyncWrite(fileType, content, false);
    }

    /**
     * Append log to channel immediately.
     */
    public void writeTrace(String text, int fileType) {
        if (text != null) {
            FileChannel channel = openChannel(fileType);
            if (channel == null) {
                return;
            }
            try {
                ByteBuffer bb = ByteBuffer.wrap(text.getBytes());
                channel.write(bb);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // TODO will be called in MAIN THREAD. jam?
    @Override
    public boolean handleMessage(android.os.Message message) {
        String content = null;
        synchronized (buffers[message.what]) {
            if (buffers[message.what].length() <= 0) {
                return true;
            }
            content = buffers[message.what].toString();
            buffers[message.what].setLength(0);
        }

        // asyncWrite, so not to jam the calling thread.
        asyncWrite(message.what, content, false);
        return true;
    }

    public void flushBuffers() {
        /* #1. protected by TAG. */
        synchronized (TAG) {
            boolean async = false;
            synchronized (buffers[0]) {
                if (buffers[0].length() > 0) {
                    boolean flag = buffers[1].length() <= 0;
                    asyncWrite(0, buffers[0].toString(), flag);
                    buffers[0].setLength(0);
                    async = true;
                }
            }
            synchronized (buffers[1]) {
                if (buffers[1].length() > 0) {
                    asyncWrite(1, buffers[1].toString(), true);
                    buffers[1].setLength(0);
                    async = true;
                }
            }

            /* #2. wait for next expected max 10 seconds. use TAG as HOOK. */
            if (async) {
                try {
                    TAG.wait(10 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // flush first.
    public void exportLogs(Date begin, Date end, int fileType, OutputStream output) {
        if (TextUtils.isEmpty(category) || begin == null || end == null || begin.after(end)) {
            return;
        }

        flushBuffers();

        File logDir = prepareLogDir();
        if (logDir == null) {
            return;
        }

        int buffSize = 10 * 1024;
        byte[] buffer = ByteArrayPool.getBuf(buffSize);

        Calendar beginCal = Calendar.getInstance();
        beginCal.setTime(begin);
        beginCal.set(Calendar.MINUTE, 0);
        beginCal.set(Calendar.SECOND, 0);
        beginCal.set(Calendar.MILLISECOND, 0);
        long time = beginCal.getTimeInMillis();
        long endTime = end.getTime();
        do {
            FileInputStream input = null;
            try {
                String filename = this.logDir + File.separator + formatHour(new Date(time)) + "." + FILE_NAMES[fileType];
                File file = new File(filename);
                if (!file.exists()) {
                    // 1 hour
                    time += 1 * 60 * 60 * 1000;
                    continue;
                }
                
                input = new FileInputStream(filename);
                int len = -1;
                while ((len = input.read(buffer)) != -1) {
                    output.write(buffer, 0, len);
                }

                // 1 hour
                time += 1 * 60 * 60 * 1000;
            } catch (Exception e) {
                e.printStackTrace();
                // go to next.
                time += 1 * 60 * 60 * 1000;
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } while (time < endTime);

        ByteArrayPool.returnBuf(buffer);
    }

    // if the last write at the time is the same hour. fill the channel
    // use the same channel.
    private FileChannel openChannel(int fileType) {
         String dateString = formatHour(new Date());
         String filename = dateString + "." + FILE_NAMES[fileType];
         if (fileSlots[fileType] == null
             || fileSlots[fileType].file == null
             || !fileSlots[fileType].file.getAbsolutePath().endsWith(filename)
             || fileSlots[fileType].channel == null
             || !fileSlots[fileType].channel.isOpen()
             || !fileSlots[fileType].file.exists()) {
             if (fileSlots[fileType] == null) {
                 fileSlots[fileType] = new FileSlot();
             }

             if (fileSlots[fileType] != null && fileSlots[fileType].channel != null) {
                 try {
                     fileSlots[fileType].channel.close();
                 } catch (IOException e) {
                     // ignore.
                     e.printStackTrace();
                 }
             }

             fileSlots[fileType].file = new File(logDir + File.separator + filename);
             try {
                 fileSlots[fileType].file.getParentFile().mkdirs();
                 fileSlots[fileType].channel =
                         new FileOutputStream(fileSlots[fileType].file.getAbsolutePath(), true).getChannel();
             } catch (FileNotFoundException e) {
                 e.printStackTrace();
             }
         }

        return fileSlots[fileType].channel;
    }

    private File prepareLogDir() {
        // external.
        File file = null;
        boolean ensured = false;
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                logDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/Android/data/" + Doraemon.getContext().getPackageName() + "/files/trace/" + category;
                file = new File(logDir);
                if (file.isDirectory() || file.mkdirs()) {
                    ensured = true;
                }

                if (ensured) {
                    storageMode = 0;
                }
            }
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }

        // internal.
        if (!ensured) {
            logDir = Doraemon.getContext().getFilesDir().getPath() + File.separator + "data"
                    + File.separator + "trace" + File.separator + category;
            file = new File(logDir);
            if (file.isDirectory() || file.mkdirs()) {
                ensured = true;
            } else {
                file = null;
            }

            if (ensured) {
                storageMode = 1;
            }
        }

        return file;
    }

    // expired: keeps 10 days of logs on external storage, 5 days on internal storage.
    private boolean isExpired(String dateString) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, (storageMode == 0? 10 : 5) * -1);
        Date past = calendar.getTime();
        try {
            Date dt;
            synchronized (dateFormat) {
                dt = dateFormat.parse(dateString);
            }
            return dt.before(past);
        } catch (ParseException e) {
            // ignore
        }
        return true;
    }

    private String formatHour(Date date) {
        synchronized (dateFormat) {
            return dateFormat.format(date);
        }
    }

    protected void asyncWrite(int fileType, String content, boolean notify) {
        if (content != null) {
            com.alibaba.doraemon.threadpool.Thread ddThread =
                    (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
            if (ddThread == null) {
                return;
            }
            ddThread.addThread2Group(TAG);
            ddThread.setPriority(Priority.LOW);
            ddThread.start(new WriteTask(content, fileType, notify));
        }
    }

    class FileSlot {
        public File file;
        public FileChannel channel;
    }

    class WriteTask implements Runnable {
        private String content;
        private int fileType;
        private boolean needNotify;

        public WriteTask(String content, int fileType, boolean notify) {
            this.content = content;
            this.fileType = fileType;
            this.needNotify = notify;
        }

        @Override
        public void run() {
            writeTrace(content, fileType);

            if (needNotify) {
                synchronized (TAG) {
                    TAG.notify();
                }
            }
        }
    }
}
