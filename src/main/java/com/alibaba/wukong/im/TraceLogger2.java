package com.alibaba.wukong.im;

import android.os.Build;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.trace.PerfLog;
import com.alibaba.doraemon.trace.Trace;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class TraceLogger2 {

    private static final char[] ALPHABET = ("_1234567890"
        + "abcdefghijklmnopqrstuvwxyz" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ").toCharArray();

    public static com.alibaba.wukong.im.TraceWrapper createTrace(String job) {
        Trace trace = (Trace) Doraemon.getArtifact("TRACE");
        if (trace != null) {
            trace.startTrace(job, "" + IMContext.getInstance().getUid());
        }
        return new com.alibaba.wukong.im.TraceWrapper(trace);
    }

    public static void traceMessage(String clientId, String title, String log) {
        TraceWrapper t = null;
        try {
            t = createTrace(title);
            t.infoWithId(log, clientId);
        } finally {
            finishTrace(t);
        }
    }

    public static void uploadLog(Date date, final int success, final String type) {
        uploadLogRecord("1", date, success, type);
    }

    public static void uploadLogRecord(String id, Date date, final int success, final String extra) {
        final String key = id;
        final Date d = date;
        IMContext.getInstance().getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL("http://log-server.example/log");
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setReadTimeout(10000);
                    conn.setConnectTimeout(20000);
                    conn.setUseCaches(false);

                    final String boundary = randomBoundary();
                    final String _boundary = "\r\n--" + boundary;

                    String contentType = "multipart/form-data;" + "boundary=" + boundary;
                    conn.setRequestProperty("Content-Type", contentType);

                    conn.connect();

                    DataOutputStream out = new DataOutputStream(
                        new BufferedOutputStream(conn.getOutputStream()));
                    // file
                    out.writeBytes(_boundary);
                    out.writeBytes("\r\n");
                    out.writeBytes("Content-Disposition:form-data;"
                        + "name=\"file\";filename=\"" + d.getTime() + "\"\r\n");
                    out.writeBytes("Content-Type:application/octet-stream\r\n");
                    out.writeBytes("Content-Transfer-Encoding:binary\r\n\r\n");

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    calendar.set(Calendar.HOUR_OF_DAY, 24);
                    if ("_perflog_".equals(extra)) {
                        PerfLog perflog = (PerfLog) Doraemon.getArtifact("PERFLOG");
                        perflog.fill2OutputStream(
                            out, "" + IMContext.getInstance().getUid(),
                            d, calendar.getTime());
                    } else {
                        Trace trace = (Trace) Doraemon.getArtifact("TRACE");
                        trace.fill2OutputStream(out, extra, success, d, calendar.getTime());
                    }
                    // header
                    out.writeBytes(_boundary);
                    out.writeBytes("\r\n");
                    out.writeBytes("Content-Disposition:form-data;" + "name=\"m\"\r\n");
                    out.writeBytes("Content-Type:text/plain\r\n");
                    out.writeBytes("Content-Transfer-Encoding:8bit\r\n\r\n");
                    out.writeBytes(buildHeader(key, success,
                        IMContext.getInstance().getUid() + "@"
                            + IMContext.getInstance().getDomain()));
                    out.writeBytes(_boundary);

                    // end
                    out.writeBytes("--\r\n");
                    out.flush();
                    out.close();

                    // get response
                    InputStream is = conn.getInputStream();
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    private static String buildHeader(String id, int ls, String account) {
        StringBuilder builder = new StringBuilder();
        builder.append(id).append('\u0001'); // 0 log id
        builder.append(account).append('\u0001'); // 1 account
        builder.append("wk").append('\u0001'); // 2 platform
        builder.append("1.3.4.9").append('\u0001'); // 3 version
        builder.append('a').append('\u0001');
        builder.append(Build.VERSION.RELEASE).append('\u0001'); // 5 os_version
        builder.append(Build.MANUFACTURER).append('\u0001'); // 6 manufacturer
        builder.append(Build.MODEL).append('\u0001'); // 7 model
        builder.append(ls).append('\u0001'); // 8 level
        return builder.toString();
    }

    private static String randomBoundary() {
        StringBuilder buffer = new StringBuilder();
        Random rand = new Random();
        // random boundary of 20 to 30 characters
        int count = rand.nextInt(11) + 20;
        for (int i = 0; i < count; ++i) {
            buffer.append(ALPHABET[rand.nextInt(ALPHABET.length)]);
        }
        return buffer.toString();
    }

    public static void finishTrace(TraceWrapper t) {
        if (t != null) {
            t.endTrace();
        }
    }

    public static void info(String key, String log) {
        TraceWrapper t = null;
        try {
            t = createTrace(key);
            t.info(log);
        } finally {
            finishTrace(t);
        }
    }

    public static void error(String key, String log) {
        TraceWrapper t = null;
        try {
            t = createTrace(key);
            t.error(log);
        } finally {
            finishTrace(t);
        }
    }
}
