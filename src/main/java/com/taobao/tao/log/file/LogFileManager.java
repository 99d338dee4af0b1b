/*
 * Appends log records to a buffered file and moves to a new file when the date changes or the size
 * limit is reached. init() opens or creates the file in append mode. Under MOREFILE, init() also
 * stores the file's absolute path in default SharedPreferences under a per-process key, which
 * LogCache reads to reuse that file later. write(String) compresses and encrypts the text through
 * TLogControler, prefixes a 4-byte length, and passes the bytes to write(byte[]). write(byte[])
 * handles ONEFILE date switching, rollover at 5 MB, and periodic flushing outside the main
 * process. A successful init() must come before any write.
 */
package com.taobao.tao.log.file;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.tao.log.TLogFileSaveStrategy;
import com.taobao.tao.log.TLogInitializer;
import com.taobao.tao.log.TLogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 文件管理类 该文件管理类具有的功能： 1.写文件 2.写文件的同时根据设置的文件大小和保存的天数分割文件
 * 3.添加了缓冲区，不需要每次写都创建FileOutputStream和BufferedOutputStream
 */
public class LogFileManager {
    private static final String TAG = "TLog.LogFileManager";

    /**
     * 51200 bytes, which is 50 * 1024. Written records reach the file only when this buffer fills
     * or is flushed or closed.
     */
    private static final int BUFFER_SIZE = 51200;

    /**
     * 5M的大小
     */
    private final static long FILE_SIZE = 5 * 1024 * 1024;

    /**
     * Both streams and mFile are replaced together on a date switch or rollover. The buffered
     * stream wraps the file stream, so it is always closed first.
     */
    private BufferedOutputStream mBufferedOutputStream;
    private FileOutputStream mFileOutputStream;
    private String mFileName;
    private File mFile;

    /**
     * 用来判断是否为主进程，如果不是主进程，则进行flush操作
     */
    private boolean mIsMainProcess = true;
    /**
     * 作为非主进程的计数器
     */
    private int mCount = 0;

    /**
     * Only stores the path. Nothing is opened until init().
     */
    public LogFileManager(String fileName) {

        mFileName = fileName;
    }

    /**
     * Returns false for an empty name or on an IOException. LogCache then does not cache this
     * instance.
     */
    protected boolean init() {
        boolean isSuccess = false;
        if (!TextUtils.isEmpty(mFileName)) {
            try {
                mIsMainProcess = TLogUtils.isMainProcess();
                mFile = new File(mFileName);

                // Parent directories and the file are created here. TLogUtils.checkFile runs with
                // the file's prefix only for a newly created file.
                if (!mFile.exists()) {
                    File dir = mFile.getParentFile();
                    dir.mkdirs();
                    mFile.createNewFile();

                    String fileName = mFile.getName();

                    if (!TextUtils.isEmpty(fileName)) {
                        String prefixName = TLogUtils.getPrefixName(fileName);
                        TLogUtils.checkFile(prefixName);
                    }

                    // Append mode keeps whatever the file already holds.
                    mFileOutputStream = new FileOutputStream(mFile, true);
                    mBufferedOutputStream = new BufferedOutputStream(mFileOutputStream, BUFFER_SIZE);
                } else {
                    mFileOutputStream = new FileOutputStream(mFile, true);
                    mBufferedOutputStream = new BufferedOutputStream(mFileOutputStream, BUFFER_SIZE);
                }

                Log.i(TAG, "[init] The size of file is : " + mFile.length());

                // Stores the path under the fixed key plus the process name, which is the key
                // LogCache reads under MOREFILE to reopen this same file.
                if (TLogInitializer.getStrategy()== TLogFileSaveStrategy.MOREFILE) {
                    SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(TLogInitializer
                            .getContext());

                    SharedPreferences.Editor editor = shared.edit();
                    if (null != mFile) {
                        String updateKey = "tlog_current_file_name" + TLogUtils.getProcessName
                                (TLogInitializer.getContext());
                        editor.putString(updateKey, mFile.getAbsolutePath());
                        Log.i(TAG, "  The key is : " + updateKey + "  and the value is : " + mFile.getAbsolutePath());
                        // apply() commits the preference asynchronously, so this method does not
                        // wait on disk I/O.
                        editor.apply();

                    }
                }


                isSuccess = true;
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }

        return isSuccess;

    }

    /**
     * 向文件中写入日志
     *
     * @param text 日志的文本
     */
    public void write(String text) {

        String encrypted;
        byte[] buf;
        if (!TextUtils.isEmpty(text)) {
            try {
                // Compression runs first and a null result drops the record. When no TLogControler
                // is set, encrypted stays null and the record is dropped with a log line below.
                if (TLogInitializer.getTLogControler() != null) {
                    //调用TLogControler中的compress方法
                    String ecrpedtContent = TLogInitializer.getTLogControler()
                            .compress(text);
                    if (ecrpedtContent == null) {
                        Log.i(TAG, "The TLogControler compress the content failed and return!");
                        return;
                    }
                    encrypted = TLogInitializer.getTLogControler().ecrypted(ecrpedtContent);
                } else {
                    new NullPointerException("The TLogControler can not be null!");
                    encrypted = null;
                }
                if (!TextUtils.isEmpty(encrypted)) {
                    // Record layout: a big-endian 4-byte length of the UTF-8 bytes, then the
                    // bytes. For example, a 300-byte payload is written as 00 00 01 2C followed by
                    // those 300 bytes, 304 bytes in all.
                    buf = encrypted.getBytes("UTF-8");
                    byte[] bufferLengthBuf = intToByteArray(buf.length);
                    byte[] sourceBuf = new byte[bufferLengthBuf.length + buf.length];
                    System.arraycopy(bufferLengthBuf, 0, sourceBuf, 0, bufferLengthBuf.length);
                    System.arraycopy(buf, 0, sourceBuf, bufferLengthBuf.length, buf.length);
                    write(sourceBuf);
                } else {
                    Log.i(TAG, "日志加密失败");
                }


            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static, so it sums the milliseconds spent in write(byte[]) across every instance for the
     * life of the process.
     */
    private static long time = 0;

    public void write(byte[] source) {

        long begin = System.currentTimeMillis();

        if (source != null) {
            try {

                //保存一个文件的策略
                if(TLogInitializer.getStrategy()== TLogFileSaveStrategy.ONEFILE){
                    String date = TLogUtils.getDate();

                    if(!mFile.getName().contains(date)){
                        String prefix = TLogUtils.getPrefixName(mFile.getName());
                        String createdFileName = TLogUtils.getAbsoluteFileName(TLogInitializer.getContext(), prefix);

                        if(TextUtils.isEmpty(createdFileName)){
                            return;
                        }

                        // close() on the buffered stream flushes its pending bytes into the old
                        // file before the switch.
                        mBufferedOutputStream.close();
                        mFileOutputStream.close();

                        mFile = new File(createdFileName);

                        if(!mFile.exists()){
                            mFile.createNewFile();
                        }

                        TLogUtils.checkFile(prefix);


                        mFileOutputStream = new FileOutputStream(mFile, true);
                        mBufferedOutputStream = new BufferedOutputStream(mFileOutputStream, BUFFER_SIZE);
                    }

                }


                //文件已经大于指定的大小
                if (mFile != null && mFile.length() >= FILE_SIZE) {
                    mBufferedOutputStream.flush();
                    mBufferedOutputStream.close();
                    mFileOutputStream.close();

                    // ONEFILE deletes the full file, so only the current file for the prefix
                    // remains. Other strategies leave the old file in place.
                    if(TLogInitializer.getStrategy()== TLogFileSaveStrategy.ONEFILE){
                        mFile.delete();
                    }

                    String currentFileName = mFile.getName();

                    String prefix = TLogUtils.getPrefixName(currentFileName);

                    String createdFileName = TLogUtils.getAbsoluteFileName(TLogInitializer.getContext(), prefix);

                    Log.i(TAG, "Create new File and the new file name is : " + createdFileName);


                    // With no new name, the same file is reopened and this record is dropped.
                    // Under ONEFILE that file was just deleted, so FileOutputStream recreates it
                    // empty.
                    if(TextUtils.isEmpty(createdFileName)){
                        mFileOutputStream = new FileOutputStream(mFile, true);
                        mBufferedOutputStream = new BufferedOutputStream(mFileOutputStream, BUFFER_SIZE);
                        return;
                    }

                    mFile = new File(createdFileName);
                    mFile.createNewFile();


                    TLogUtils.checkFile(prefix);

                    mFileOutputStream = new FileOutputStream(mFile, true);

                    mBufferedOutputStream = new BufferedOutputStream(mFileOutputStream, BUFFER_SIZE);

                    //保存当前文件路径，供之后创建LogFileManager时继续使用
                    if (TLogInitializer.getStrategy() == TLogFileSaveStrategy.MOREFILE) {
                        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(TLogInitializer
                                .getContext());
                        SharedPreferences.Editor editor = shared.edit();
                        if(null != mFile){
                            String updateKey = "tlog_current_file_name" + TLogUtils.getProcessName(TLogInitializer.getContext());
                            editor.putString(updateKey, mFile.getAbsolutePath());

                            Log.i(TAG, "[write] the key is : " + updateKey + "  and the value is : " + mFile.getAbsolutePath());

                            editor.apply();

                        }
                    }

                    // The record that triggered the rollover goes into the new file.
                    mBufferedOutputStream.write(source);
                    Log.i(TAG, "[write] the file is filled and the size is : " + mFile.length());
                } else {
                    mBufferedOutputStream.write(source);
                    Log.i(TAG, "[write] the file is not filled and the size is : " + mFile.length());
                }

                long end = System.currentTimeMillis();

                time += (end-begin);
                Log.i(TAG,"cost time is : " + time);

                //flush  10 piece of data
                if ( !mIsMainProcess ) {
                    Log.i(TAG, "非主进程中 满足10条记录或者满足50K的大小就flush一次");

                    mCount++;

                    if (mCount >= 10){
                        mBufferedOutputStream.flush();
                        mCount = 0;
                    }

                }

            } catch (IOException ioe) {
                // On any I/O failure, a flush is attempted so that already buffered records are
                // not held back; the failing record may be lost.
                try {
                    mBufferedOutputStream.flush();
                } catch (IOException ia) {
                    ia.printStackTrace();
                }
                ioe.printStackTrace();
            }
        }
    }

    // integer 转换为 byte[] 得到的byte[0] 是基本数据类型int型的高8位，byte[3] 是int 型的低8位
    public static byte[] intToByteArray(int i) {
        byte[] result = new byte[4];
        result[0] = (byte) ((i >> 24) & 0xFF);
        result[1] = (byte) ((i >> 16) & 0xFF);
        result[2] = (byte) ((i >> 8) & 0xFF);
        result[3] = (byte) (i & 0xFF);
        return result;
    }

    @Override
    protected void finalize() {
        try {
            if (mBufferedOutputStream != null) {
                mBufferedOutputStream.close();
            }
            if (mFileOutputStream != null) {
                mFileOutputStream.close();
            }
            super.finalize();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }


    }

    /**
     * 把缓冲区的内容保存到文件中
     */
    public void flushBuffer() {
        // Does nothing before init() has opened the streams.
        try {
            if (mBufferedOutputStream != null) {
                mBufferedOutputStream.flush();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * 清理掉缓冲区的内容并释放OutputStream
     */
    public void close() {
        try {
            // The finally block closes the file stream even when flushing or closing the buffered
            // stream throws. A failure is only logged.
            try {
                if (mBufferedOutputStream != null) {
                    mBufferedOutputStream.flush();
                    mBufferedOutputStream.close();
                }
            } finally {
                if (mFileOutputStream != null) {
                    mFileOutputStream.close();
                }
            }
        } catch (IOException ioe) {
            Log.i(TAG, "Close the outputStream failed!");
        }

    }

    /**
     * Returns only the file name, not its directory, and null until init() has created mFile.
     */
    public String getCurrentFileName() {
        String path = null;
        if (null != mFile) {
            path = mFile.getName();
        }
        return path;
    }

}
