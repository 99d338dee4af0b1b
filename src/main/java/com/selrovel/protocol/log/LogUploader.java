/*
 * Collects a FileLogger's files and passes each one to LogReporter, which reports back per file: a
 * success deletes the file, and a failure keeps it and logs its name. The log command answers at
 * once with the number of files it handed over, without waiting for the uploads. For the perf log
 * only files last modified before local midnight today are sent, so the file still being written
 * today stays behind.
 */
package com.selrovel.protocol.log;

import com.selrovel.protocol.ConnectionManager;
import com.selrovel.protocol.lang.Callback;
import com.selrovel.protocol.push.CommandHandler;
import com.selrovel.protocol.thread.TaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Uploads the log files when the server asks for them (the "log" command, body "force" to skip
 * the Wi-Fi wait) and deletes each file once it is uploaded. The perf log goes up on heartbeats.
 */
public class LogUploader implements CommandHandler.Command {
    private final TaskExecutor ioExecutor;
    private final ConnectionManager core;
    private Logger logger = LogManager.getSdkLogger();
    private Logger perfLogger;

    public LogUploader(TaskExecutor ioExecutor, ConnectionManager core) {
        this.ioExecutor = ioExecutor;
        this.core = core;
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    public void setPerfLogger(Logger perfLogger) {
        this.perfLogger = perfLogger;
    }

    /**
     * Uploads the finished perf log files, waiting for Wi-Fi.
     */
    public void uploadLogs() {
        if (perfLogger instanceof FileLogger) {
            // Today's midnight in the default time zone. A file last changed at 23:59 the day
            // before is earlier, so it counts as finished, while one touched at 00:01 today is
            // kept.
            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            List<File> finished = new ArrayList<>();
            for (File f : ((FileLogger) perfLogger).logFiles()) {
                if (f.lastModified() < today.getTimeInMillis()) {
                    finished.add(f);
                }
            }
            upload(finished, true, false);
        }
    }

    public void clearLogs() {
        // Null loggers and loggers that aren't file loggers fail the instanceof test and are
        // skipped, so only files on disk are deleted.
        for (Logger l : new Logger[]{logger, perfLogger}) {
            if (l instanceof FileLogger) {
                for (File f : ((FileLogger) l).logFiles()) {
                    f.delete();
                }
            }
        }
    }

    @Override
    public void doExecute(String body, Callback<String> callback) {
        // Only the exact body "force" sets the flag. A null or differently cased body doesn't.
        boolean force = "force".equals(body);
        if (logger instanceof FileLogger) {
            List<File> files = ((FileLogger) logger).logFiles();
            upload(files, false, force);
            // The answer counts the files handed to the reporter, not the ones uploaded, because
            // the upload callbacks come later.
            callback.apply("upload " + files.size());
        } else {
            callback.apply("no log files");
        }
    }

    private void upload(List<File> files, final boolean perf, boolean force) {
        for (final File file : files) {
            LogReporter.UploadCallback cb = new LogReporter.UploadCallback() {
                @Override
                public void onSuccess() {
                    // A file is deleted only after its upload succeeds. A failed file stays in the
                    // folder and is picked up by the next request.
                    file.delete();
                }

                @Override
                public void onFailure() {
                    logger.info("[Log] upload failed " + file.getName());
                }
            };
            if (perf) {
                LogReporter.uploadPerfLog(file, force, cb);
            } else {
                LogReporter.uploadLogFile(file, force, cb);
            }
        }
    }
}
