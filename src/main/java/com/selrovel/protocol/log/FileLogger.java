package com.selrovel.protocol.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Writes the log lines to one file per day, "name-yyyyMMdd.log", under the root folder, and hands
 * each line on to a delegate (logcat). Without a root it only hands on.
 */
public class FileLogger implements Logger {
    /**
     * A null root turns off file output: write returns at once and logFiles gives an empty list.
     */
    private final File dir;
    private final String name;
    private Logger delegate;

    public FileLogger(File root, String name) {
        this.dir = root;
        this.name = name;
        // If the folder can't be made, each later write throws an IOException that write drops, so
        // only the delegate gets the line.
        if (dir != null) {
            dir.mkdirs();
        }
    }

    public void setDelegate(Logger delegate) {
        this.delegate = delegate;
    }

    public File getDir() {
        return dir;
    }

    /**
     * The log files of this logger, oldest name first.
     */
    public List<File> logFiles() {
        List<File> files = new ArrayList<File>();
        File[] all = dir == null ? null : dir.listFiles();
        if (all != null) {
            for (File f : all) {
                // Both the name-plus-dash prefix and the .log suffix must match, so files in a
                // shared folder whose names don't start with this logger's name are left out.
                if (f.getName().startsWith(name + "-") && f.getName().endsWith(".log")) {
                    files.add(f);
                }
            }
        }
        // Files sort by path name, and with the fixed yyyyMMdd part in the name this puts the days
        // in calendar order.
        java.util.Collections.sort(files);
        return files;
    }

    /**
     * Synchronized so that lines from concurrent threads on this instance are appended whole. The
     * day in the file name follows the default time zone, so a line written after local midnight
     * starts the next day's file.
     */
    protected synchronized void write(String level, String line) {
        if (dir == null) {
            return;
        }
        Date now = new Date();
        File file = new File(dir, name + "-" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".log");
        try {
            FileWriter writer = new FileWriter(file, true);
            try {
                writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + level + " " + line + "\n");
            } finally {
                writer.close();
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * A pattern that doesn't match its arguments is logged as its raw text instead of throwing.
     */
    private static String format(String log, Object... obj) {
        try {
            return String.format(log, obj);
        } catch (Exception e) {
            return log;
        }
    }

    @Override
    public void debug(String log) {
        // Debug lines go only to the delegate and never reach the file.
        if (delegate != null) delegate.debug(log);
    }

    @Override
    public void debugFormat(String log, Object... obj) {
        if (delegate != null) delegate.debugFormat(log, obj);
    }

    @Override
    public void warn(String log) {
        write("W", log);
        if (delegate != null) delegate.warn(log);
    }

    @Override
    public void info(String log) {
        write("I", log);
        if (delegate != null) delegate.info(log);
    }

    @Override
    public void error(String log) {
        write("E", log);
        if (delegate != null) delegate.error(log);
    }

    @Override
    public void errorWithCause(String log, Throwable e) {
        // With a null cause the file gets the message followed by an empty line where the trace
        // would be.
        StringWriter trace = new StringWriter();
        if (e != null) {
            e.printStackTrace(new PrintWriter(trace));
        }
        write("E", log + "\n" + trace);
        if (delegate != null) delegate.errorWithCause(log, e);
    }

    @Override
    public void warnFormat(String log, Object... obj) {
        warn(format(log, obj));
    }

    @Override
    public void infoFormat(String log, Object... obj) {
        info(format(log, obj));
    }
}
