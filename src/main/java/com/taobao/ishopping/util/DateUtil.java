/*
 * Converts timestamps to and from fixed string formats and renders relative-time descriptions in
 * Chinese. The current time comes from Sync when Sync has a value, and otherwise from the device
 * clock. calculateDynamicTime uses the device clock only. The two shared SimpleDateFormat fields
 * parse the full "yyyy-MM-dd HH:mm:ss" form and print the date-only form. A counter-backed cache
 * keeps the day of the year without querying Calendar on most calls.
 */
package com.taobao.ishopping.util;

import android.content.Context;

import com.taobao.android.remoteobject.sync.Sync;
import com.taobao.android.remoteobject.util.StringUtil;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

public class DateUtil {
    public static final String fmt = "yyyy-MM-dd HH:mm:ss";
    private final static String _fmt = "yyyy-MM-dd";
    private final static SimpleDateFormat format = new SimpleDateFormat(fmt);
    private final static SimpleDateFormat _format = new SimpleDateFormat(_fmt);
    private static AtomicInteger atomicInteger = new AtomicInteger(0);
    private static int dayOfYear = 0;
    private static AtomicInteger dayOfYearCount = new AtomicInteger();

    /**
     * 获取时间
     */
    public static long getDateTime() {
        Long l = Sync.getInstance().getDate();
        if (l == null) {
            l = System.currentTimeMillis();
        }
        return l;
    }

    public static String getNanoTime() {

        // The counter makes strings taken within the same nanosecond differ: nanoTime "123456789"
        // and count 5 give "1234567895".
        int num = atomicInteger.addAndGet(1);

        return String.valueOf(System.nanoTime()) + num;

    }

    /**
     * 日期转描述
     *
     * @param context ctx
     */
    public static String dateDepict(Context context, String date) {
        // A null date gives null. A null context returns the input unchanged and unparsed, and so
        // does text that fails to parse.
        if (date == null) {
            return null;
        }
        if (context != null) {
            String msg = date;
            try {
                Date _date = format.parse(date);
                date = dateDepict(context, _date.getTime());
            } catch (Exception e) {
                date = msg;
            }
        }
        return date;
    }

    /**
     * 获取距当前时间的详细信息段的描述
     *
     * @param context  ctx
     * @return 32分钟前,8小时前,2天前,1个月前..
     */
    public static String dateDepict(Context context, long datetime) {
        String msg = null;
        Long _now = Sync.getInstance().getDate();
        if (_now == null) {
            _now = System.currentTimeMillis();
        }
        // Elapsed whole minutes: 32 gives "32分钟前", 500 gives 500/60 = 8 hours, 3000 gives
        // 3000/1440 = 2 days, and 30 days or more gives "1月前". Zero minutes or a future time gives
        // "刚刚".
        long m = (_now - datetime) / (1000l * 60);
        if (m > 0 && m < 60) {
            msg = m + "分钟前";
        } else if (m > 0 && m < 60 * 24) {
            msg = m / 60 + "小时前";
        } else if (m > 0) {
            long d = m / (60 * 24);
            if (d < 30) {
                msg = d + "天前";
            } else {
                msg = "1月前";
            }
        } else if (m > 0) {
            msg = "1月前";
        } else {
            msg = "刚刚";
        }
        if (StringUtil.isBlank(msg)) {
            msg = _format.format(new Date(datetime));
        }
        return msg;
    }

    public static String format(Date date) {
        return format(date, _fmt);
    }

    /**
     * Cuts a full timestamp string down to its date part. If parsing fails, the input is returned
     * unchanged.
     */
    public static String format(String date) {
        try {
            Date _date = format.parse(date);
            date = format(_date, _fmt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static long formatStringToLong(String date) {
        // -1 signals a string that failed to parse.
        long lDate = -1L;
        try {
            Date _date = format.parse(date);
            lDate = _date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return lDate;
    }

    public static String timeFormat(Date date) {
        return format(date, fmt);
    }

    /**
     * A null date gives "" and a blank pattern falls back to Date.toString(). A new formatter is
     * built on each call with a caller-supplied pattern.
     */
    public static String format(Date date, String fmt) {
        String s;
        if (date == null) {
            s = "";
        } else {
            if (StringUtil.isBlank(fmt)) {
                s = date.toString();
            } else {
                SimpleDateFormat format = new SimpleDateFormat(fmt);
                s = format.format(date);
            }
        }
        return s;
    }

    /**
     * 获取今年的第几天，每500次调用重新计算一次
     */
    public static int getDayOfYear() {
        try {
            int count = dayOfYearCount.addAndGet(1);
            // The first call always computes, since dayOfYear starts at 0. After that the cached
            // day is reused until the counter reaches 500 or the day changes.
            if (dayOfYear == Calendar.getInstance().get(Calendar.DAY_OF_YEAR) && count < 500) {
                return dayOfYear;
            } else {
                dayOfYearCount.set(0);
                dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                return dayOfYear;
            }
        } catch (Exception e) {

        }
        // 0 is reached only if Calendar throws inside the try.
        return 0;
    }

    /**
     * 计算动态更新时间
     */
    public static String calculateDynamicTime(long groupUdpateTime) {
        long currentMills = System.currentTimeMillis();
        String suffix = "发布";
        // Whole seconds elapsed by the device clock. 150 s gives "2分钟前发布", 7200 s gives "2小时前发布",
        // and 60 s or less, including future times, gives "刚刚".
        long interval = (currentMills - groupUdpateTime) / 1000;
        if (interval <= 60) {      //少于1分钟显示刚刚
            return "刚刚";
        } else if (interval < 60 * 60) {   // 少于一小时  显示分钟
            return MessageFormat.format("{0}分钟前" + suffix, String.valueOf((int) (interval) / 60));
        } else if (interval < 60 * 60 * 24) { //小于一天 显示小时
            return MessageFormat.format("{0}小时前" + suffix, String.valueOf((int) (interval) / 3600));
        } else {  // 超过一天 显示天
            return MessageFormat.format("{0}天前" + suffix, String.valueOf((int) (interval) / (60 * 60 * 24)));
        }
    }

}
