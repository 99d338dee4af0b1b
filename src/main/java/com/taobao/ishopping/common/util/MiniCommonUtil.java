/*
 * Static helpers for an Android app: formatting and parsing dates with SimpleDateFormat, rendering
 * durations, distances and money as text, lenient string-to-number parsing, dp/px conversion,
 * package and activity state checks, and small URL and Bundle builders. The methods share no
 * mutable state; the only class-level data are constants such as BASE_FORMAT and MILLIS_IN_DAY.
 * The date methods chain: longDate2Str goes through longDate2Calendar and the Calendar overload of
 * date2Str, which unwraps to the Date overload, where an empty pattern falls back to BASE_FORMAT.
 */
package com.taobao.ishopping.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;

public class MiniCommonUtil {
    /**
     * 86,400,000 ms; the long literals keep the product in long arithmetic, and isSameDay and
     * toDay both divide by it to bucket timestamps into days.
     */
    public static final long MILLIS_IN_DAY = 1000L * 60L * 60L * 24L;

    public static String getCurDateStr(String pattern) {
        Calendar cal = Calendar.getInstance();
        return date2Str(cal, pattern);
    }

    public static String date2Str(Calendar date, String pattern) {
        // A null Calendar yields null, while the Date overload returns an empty string for a null
        // Date, so the empty result depends on which overload is called.
        return date == null ? null : date2Str(date.getTime(), pattern);
    }

    public static String date2Str(Date date, String pattern) {

        if (date == null)
            return "";
        // BASE_FORMAT is declared at the end of the class but is a compile-time constant, so it is
        // already set here.
        if (pattern == null || pattern.length() == 0)
            pattern = BASE_FORMAT;

        // A new SimpleDateFormat per call, because instances hold mutable state and are not
        // thread-safe; output uses the default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    public static Calendar longDate2Calendar(long longdate) {

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(longdate);
        return cal;
    }

    public static String longDate2Str(long longdate, String pattern) {
        // Zero is treated as no date and gives an empty string rather than the epoch instant.
        if (longdate == 0) {
            return "";
        }
        Calendar cal = longDate2Calendar(longdate);
        return date2Str(cal, pattern);
    }

    public static Date str2Date(String dateStr) {
        return str2Date(dateStr, null);
    }

    public static Date str2Date(String dateStr, String pattern) {
        if (dateStr == null || dateStr.length() == 0)
            return null;

        if (pattern == null || pattern.length() == 0)
            pattern = "yyyy-MM-dd HH:mm:ss";

        // Any parse failure, including text that doesn't match the pattern, is printed and mapped
        // to null, so callers must null-check.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            return sdf.parse(dateStr);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public static String formatDuring(Context context, long mss) {

        // Splits into whole days, then the remaining hours, minutes and seconds; e.g. 90,061,000
        // ms gives 1 day, 1 hour, 1 minute and 1 second.
        long days = mss / (1000 * 60 * 60 * 24);
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (mss % (1000 * 60)) / 1000;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        if (hours > 0) {
            sb.append(hours).append("小时");
        }
        // Minutes and seconds are dropped once there is at least one day, so the example above
        // renders only days and hours; zero parts are skipped, and anything under one second gives
        // an empty string.
        if (days <= 0 && minutes > 0) {
            sb.append(minutes).append("分钟");
        }
        if (days <= 0 && seconds > 0) {
            sb.append(seconds).append("秒");
        }
        return sb.toString();
    }

    public static String formatDistance(double mmd) {
        // whole kilometres; the remainder is shown in metres
        long mmk = (long) (mmd / 1000);
        // The remainder is rounded to whole metres; e.g. 1234.6 gives "1km 235m " with a trailing
        // space, and a distance that rounds to 0 gives an empty string.
        long md = Math.round(mmd - mmk * 1000);
        StringBuilder sb = new StringBuilder();
        if (mmk > 0) {
            sb.append(mmk).append("km").append(" ");
        }
        if (md > 0) {
            sb.append(md).append("m").append(" ");
        }
        return sb.toString();
    }

    public static String getWeekOfDate(Date date) {
        String[] weekDaysName = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五",
                "星期六"};

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one indexes the array,
        // which starts with Sunday's name.
        int intWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return weekDaysName[intWeek];
    }

    /**
     * Measures the budget in UTF-8 bytes: a byte with the high bit set is paired with the
     * following byte as one character, any other byte counts as one character, and num ends as the
     * char count kept; e.g. "abc" with length 2 gives "ab".
     */
    public static String subStringByByte(String string, int length) {

        int num = 0;
        try {
            byte[] bts = string.getBytes("UTF-8");
            // A budget covering the whole byte array returns the string unchanged.
            if (length >= bts.length) {
                return string;
            }
            boolean bChineseFirstHalf = false;
            for (int i = 0; i < length; i++) {
                if (bts[i] < 0 && !bChineseFirstHalf) {
                    bChineseFirstHalf = true;
                } else {
                    num++;
                    bChineseFirstHalf = false;
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // If the encoding call had failed, num stays 0 and the result is empty; min keeps the cut
        // within the string.
        string = string.substring(0, Math.min(num, string.length()));
        return string;
    }

    /**
     * Strings shorter than half the limit return early, since even at two units per character they
     * stay below it; e.g. limit 10 and 4 characters gives at most 8.
     */
    public static String subTextString(String str, int length) {
        if (str.length() < (length / 2)) {
            return str;
        }

        String restr = "";
        int strLength = 0;
        StringBuffer sb = new StringBuffer();

        String[] strs = str.split("");
        for (int y = 0; y < strs.length; y++) {
            // multi-byte characters count as two
            if (strs[y].getBytes().length > 1) {
                strLength += 2;
            } else {
                strLength++;
            }
            sb.append(strs[y]);

            // The character that reaches or passes the limit is kept before stopping; e.g. limit 5
            // over "abcdefg" keeps "abcde".
            if (strLength >= length) {
                break;
            }

        }
        restr = sb.toString();

        // The ellipsis is added only when characters were cut off.
        if (restr.length() < str.length()) {
            restr = sb.append("...").toString();
        }
        return restr;
    }

    /**
     * This and the two parsers below map any failure, including null or blank input, to zero, so a
     * zero result can't be told apart from a real "0".
     */
    public static int str2Int(String str) {
        int result = 0;
        try {
            result = Integer.parseInt(str);
        } catch (Exception e) {
        }
        return result;
    }

    public static double str2Double(String str) {
        double result = 0.0;
        try {
            result = Double.parseDouble(str);
        } catch (Exception e) {

        }
        return result;
    }

    public static long str2Long(String str) {
        long result = 0;
        try {
            result = Long.parseLong(str);
        } catch (Exception e) {

        }
        return result;
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static long hour2Millisecond(int time) {
        // 60L widens to long before multiplying, so large hour counts don't overflow int; e.g. 24
        // gives 86,400,000.
        return time * 60L * 60 * 1000;
    }

    public static long millisecond2Minute(long time) {
        // Integer division truncates, so 119,999 ms gives 1 minute.
        return time / 60000;
    }

    public static long millisecond2Hour(long time) {
        return time / 3600000;
    }

    public static boolean isSameDay(long time1, long time2) {

        // The interval test rejects timestamps a day or more apart; within that window toDay
        // compares local calendar-day indexes.
        long interval = time1 - time2;
        return interval < MILLIS_IN_DAY && interval > -MILLIS_IN_DAY
                && toDay(time1) == toDay(time2);
    }

    @SuppressWarnings("boxing")
    private static long toDay(long when) {
        TimeZone tz = TimeZone.getDefault();
        // Adding the default zone's offset at that instant, daylight saving included, turns UTC
        // millis into local wall-clock millis, so dividing by MILLIS_IN_DAY counts local days
        // since the epoch.
        long ms = when + tz.getOffset(when);
        return ms / MILLIS_IN_DAY;

    }

    /**
     * Emits the ids in list order, e.g. [1,2,3]; an empty list gives [] and a null list throws.
     */
    public static String listToJsonString(List<Long> members) {

        JSONArray membArray = new JSONArray();
        int count = members.size();
        for (int i = 0; i < count; i++) {
            Long child = members.get(i);
            membArray.put(child);
        }
        return membArray.toString();
    }

    /**
     * Returns an empty string only when the package lookup fails; unlike getAppVersionName it has
     * no placeholder and doesn't guard against a null context.
     */
    public static String getVersionName(Context context) {
        String version = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Through reflection, clears the private sHasPermanentMenuKey flag on the shared
     * ViewConfiguration so the action bar shows its overflow button; any failure, such as the
     * field not existing on a platform version, is silently ignored.
     */
    public static void setOverflowIconToShow(Context context) {
        try {
            ViewConfiguration mViewConfig = ViewConfiguration.get(context);
            Field menuKeyFiled = ViewConfiguration.class
                    .getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyFiled != null) {
                menuKeyFiled.setAccessible(true);
                menuKeyFiled.setBoolean(mViewConfig, false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Falls back to a fixed placeholder label for a null context, a blank versionName or any
     * lookup error.
     */
    public static String getAppVersionName(Context context) {

        String versionName = "未知";
        try {
            if (context == null)
                return versionName;
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            if (!TextUtils.isEmpty(pi.versionName)) {
                versionName = pi.versionName;
            }
        } catch (Exception e) {
            LogTimber.e("get app version name failed", e.getMessage());
        }
        return versionName;
    }

    /**
     * Valid means only that java.net.URI can parse it, so relative strings pass too; a null url
     * throws NullPointerException, which isn't caught.
     */
    public static boolean isValidatedUrl(String url) {
        try {
            new URI(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Adding 0.5 before truncating rounds positive values to the nearest pixel, e.g. 10 dp at
     * density 2.75 gives 28; without display metrics the dp value is returned unscaled.
     */
    public static int dp2px(Context context, float dpValue) {
        int reVal = 0;
        if (context != null && context.getResources() != null
                && context.getResources().getDisplayMetrics() != null) {
            final float scale = context.getResources().getDisplayMetrics().density;
            reVal = (int) (dpValue * scale + 0.5f);
        } else {
            reVal = (int) dpValue;
        }
        return reVal;
    }

    public static float dp2px(Resources resources, float dp) {
        final float scale = resources.getDisplayMetrics().density;
        return dp * scale + 0.5f;
    }

    public static float sp2px(Resources resources, float sp) {
        // scaledDensity includes the user's font-size setting, so text sizes follow it.
        final float scale = resources.getDisplayMetrics().scaledDensity;
        return sp * scale;
    }

    /**
     * Inverse of dp2px with the same rounding; e.g. 28 px at density 2.75 gives 10.18 + 0.5,
     * truncated to 10.
     */
    public static int px2dip(Context context, float pxValue) {
        int reVal = 0;
        if (context != null && context.getResources() != null
                && context.getResources().getDisplayMetrics() != null) {
            final float scale = context.getResources().getDisplayMetrics().density;
            reVal = (int) (pxValue / scale + 0.5f);
        } else {
            reVal = (int) pxValue;
        }
        return reVal;
    }

    /**
     * Copies each field declared directly on the source's runtime class, skipping nulls so target
     * keeps its own values there; inherited fields are not copied, and target must be an instance
     * of that class or Field.set throws IllegalArgumentException.
     */
    public static void copyProperties(Object target, Object source)
            throws Exception {
        Class<?> clazz = source.getClass();
        for (Field f : clazz.getDeclaredFields()) {
            f.setAccessible(true);
            Object value = f.get(source);
            if (value != null) f.set(target, value);
        }

    }

    /**
     * Joins elements with single spaces, with null elements written as "null"; e.g. {1, "a"} gives
     * "1 a", and a null or empty array gives an empty string.
     */
    public static String toArrayString(Object[] array) {
        String result = "";

        if (array == null) {
            return result;
        }
        final int iMax = array.length;
        if (iMax == 0) {
            return result;
        }

        StringBuilder sb = new StringBuilder(7 * array.length);
        sb.append(array[0]);
        for (int i = 1; i < iMax; i++) {
            sb.append(" ");
            sb.append(array[i]);
        }

        result = sb.toString();

        return result;
    }

    public static String encodeUrl(String url) {

        // Uri.encode percent-encodes everything except letters, digits and these characters, so
        // existing %XX escapes and URL separators pass through while spaces become %20.
        String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
        return Uri.encode(url, ALLOWED_URI_CHARS);

    }

    /**
     * Each subdomain test carries a leading dot, so a host that merely ends in the same letters
     * fails; only the fourth test accepts a bare domain. A null host throws.
     */
    public static boolean isInWhiteList(String host) {
        return host.endsWith(".taobao.com") ||
                host.endsWith(".tmall.com") ||
                host.endsWith(".tb.cn") ||
                host.equals("tb.cn") ||
                host.endsWith(".mashort.cn");
    }

    /**
     * Scans every installed package and compares names case-insensitively.
     */
    public static boolean isApkInstall(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if (packageInfo.packageName.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Non-positive amounts give "0.00", prefixed with U+00A5 when isSignNeeded; positive amounts
     * use pattern "##0.00", which keeps two decimals and a leading digit, e.g. 12.5 gives "12.50"
     * and 0.456 gives "0.46".
     */
    public static String formatAmount(boolean isSignNeeded, double money) {
        String moneyStr = String.valueOf(money);
        if (moneyStr == null || moneyStr.length() < 1 || money <= 0) {
            if (isSignNeeded) {
                return "\u00a5" + "0.00";
            } else {
                return "0.00";
            }
        } else {
            DecimalFormat df = new DecimalFormat("##.##");
            df.applyPattern("##0.00");
            moneyStr = df.format(money);
            if (moneyStr.indexOf(".") == -1) {
                if (isSignNeeded) {
                    return "\u00a5" + moneyStr + ".00";
                } else {
                    return moneyStr + ".00";
                }
            } else {
                if (isSignNeeded) {
                    return "\u00a5" + moneyStr;
                } else {
                    return moneyStr;
                }
            }
        }
    }



    /**
     * Round-trips the object through Java serialization in memory, giving an independent copy of
     * the whole object graph; every reachable object must be Serializable, otherwise
     * NotSerializableException is thrown.
     */
    public static Object deepClone(java.io.Serializable cloneObj) throws Exception {
        java.io.ByteArrayOutputStream byteOut = new java.io.ByteArrayOutputStream();
        java.io.ObjectOutputStream objectOut = new java.io.ObjectOutputStream(byteOut);
        objectOut.writeObject(cloneObj);

        java.io.ByteArrayInputStream byteIn = new java.io.ByteArrayInputStream(byteOut.toByteArray());
        java.io.ObjectInputStream objectIn = new java.io.ObjectInputStream(byteIn);
        return (objectIn.readObject());
    }

    /**
     * Fills the given Bundle, or a new one when it is null; a null map returns result unchanged,
     * possibly null. Checks run in order, so the typed putters win before the Serializable branch,
     * which catches the remaining serializable values such as Double; values matching no branch,
     * null included, are dropped.
     */
    public static Bundle parseBundle(Bundle result, Map<String, Object> paraMap) {
        if (paraMap != null) {
            if (result == null)
                result = new Bundle();

            Iterator<Map.Entry<String, Object>> iter = paraMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Object> entry = iter.next();
                String key = entry.getKey();
                Object v = entry.getValue();

                if (v instanceof Boolean) {
                    result.putBoolean(key, Boolean.parseBoolean(v.toString()));
                    continue;
                }
                if (v instanceof Integer) {
                    result.putInt(key, Integer.parseInt(v.toString()));
                    continue;
                }
                if (v instanceof Float) {
                    result.putFloat(key, Float.parseFloat(v.toString()));
                    continue;
                }
                if (v instanceof Long) {
                    result.putLong(key, Long.parseLong(v.toString()));
                    continue;
                }

                if (v instanceof String) {
                    result.putString(key, v.toString());
                    continue;
                }
                if (v instanceof Byte) {
                    result.putByte(key, Byte.parseByte(v.toString()));
                    continue;
                }
                if (v instanceof Serializable) {
                    result.putSerializable(key, (Serializable) v);
                    continue;
                }
                if (v instanceof Parcelable) {
                    result.putParcelable(key, (Parcelable) v);
                }
            }
        }

        return result;
    }

    /**
     * True for a null context or for an Activity that is finishing or destroyed; any other context
     * counts as alive.
     */
    public static boolean checkActivityDestroy(Context context) {
        boolean isDestroyed = true;
        if (context != null) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing()) {
                    return isDestroyed;
                }
                // Activity.isDestroyed exists only from API 17, so older devices rely on
                // isFinishing alone.
                if (Build.VERSION.SDK_INT >= 17) {
                    if (activity.isDestroyed()) {
                        return isDestroyed;
                    }
                }
                isDestroyed = false;
            } else {
                isDestroyed = false;
            }
        }
        return isDestroyed;
    }

    public static String urlAddHttp(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                url = "https:" + url;
            }
        }
        return url;
    }

    /**
     * Decides by the parsed scheme: no scheme, or one that is not exactly http or https, gets
     * "https:" prepended.
     */
    public static String verifyUri(String uri) {
        String protocol = Uri.parse(uri).getScheme();
        if (protocol == null || !(protocol.equals("http") || protocol.equals("https"))) {
            uri = "https:" + uri;
        }
        return uri;
    }

    public static String getPathUrl(String url, String pathUrl) {
        if (pathUrl.startsWith("/")) {
            return mergeString(url, pathUrl);
        } else {
            return mergeString(url, "/", pathUrl);
        }
    }

    private static String mergeString(String... strs) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String as : strs) {
            stringBuilder.append(as);
        }
        return stringBuilder.toString();
    }

    public final static String BASE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final String TAG = "Utils";
    public static final String YMDHM_FORMAT = "yyyy-MM-dd HH:mm";
    public static final String MD_FORMAT = "MM-dd";

    /**
     * 86,400 seconds, the second-based counterpart of MILLIS_IN_DAY.
     */
    public static final int SECONDS_IN_DAY = 60 * 60 * 24;

}
