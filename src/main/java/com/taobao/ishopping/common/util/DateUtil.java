/*
 * Formats and parses dates for display. Fixed "yyyy-MM-dd HH:mm:ss" and "yyyy-MM-dd" formatters
 * are built once in the static block and shared by the parsing methods and the dateDepict
 * fallback, while format(Date, String) builds a new SimpleDateFormat on each call. The
 * relative-time helpers subtract a millisecond timestamp from the current clock and choose a
 * Chinese label by the size of the gap. formatRimetShowTime chooses a today, yesterday or other
 * label by comparing day-of-month fields. getDayOfYear keeps the day number in static state, and
 * isBlank is the whitespace test that the formatting paths share.
 */
package com.taobao.ishopping.common.util;

import android.content.Context;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

public class DateUtil {
	
    public static final String fmt = "yyyy-MM-dd HH:mm:ss";
    /**
     * "yyyy-MM-dd HH:mm:ss"
     */
    private static SimpleDateFormat format;
    /**
     * "yyyy-MM-dd"
     */
    private static final String _fmt = "yyyy-MM-dd";

    private static SimpleDateFormat _format;
    
    /**
     * Cached day number. It starts at 0, and Calendar days of the year start at 1, so the first
     * call to getDayOfYear always reads the calendar.
     */
    private static int dayOfYear = 0;
    
    /**
     * Counts calls to getDayOfYear since the cached day was last refreshed.
     */
    private static AtomicInteger dayOfYearCount;
    
    static {
        format = new SimpleDateFormat(fmt);
        _format = new SimpleDateFormat(_fmt);
        dayOfYearCount = new AtomicInteger();
    }

    public static String dateDepict(Context cxt, long millisecond) {
        Long nowTime = (new Date()).getTime();
        // Gap in whole minutes, truncated by integer division. A future timestamp gives zero or a
        // negative value. Example: 90 minutes ago gives 90, which takes the next-but-one branch
        // and yields 90/60 = 1, so "1小时前".
        Long deltaT = (nowTime - millisecond) / (60 * 1000);
        String ret = null;
        
        if (deltaT > 0 && deltaT < 60) {
            ret = deltaT + "分钟前";
        }else if(deltaT > 0 && deltaT < 1440){
            ret = deltaT/60 + "小时前";
        }else if (deltaT > 0) {
        	// Example: 4320 minutes is 3 days. From 30 days on, the label stays fixed at one
        	// month.
        	Long dayNums = deltaT / 1440;
        	if(dayNums < 30){
        		ret = dayNums + "天前";
        	}else{
        		ret = "1月前";
        	}
           
        }else if ( deltaT > 0 ) {      	                        
             ret = "1月前";
        }
        else{
        	// Reached when the gap is under one minute or the timestamp is in the future.
        	ret = "刚刚";
        }

        if (DateUtil.isBlank(ret)) {
        	ret = _format.format(new Date(millisecond));
        }

        return ret;
    }

    /**
     * 返回格式 ："yyyy-MM-dd"
     */
    public static String format(Date date) {
        return format(date, _fmt);
    }

    /**
     * 将 "yyyy-MM-dd HH:mm:ss" 的时间，转换成 ："yyyy-MM-dd"，解析失败时原样返回
     */
    public static String format(String time) {
        try {
            // Uses the shared full-pattern formatter, so the input must begin with "yyyy-MM-dd
            // HH:mm:ss". On failure the input string is returned unchanged.
            Date date = format.parse(time);
            time = format(date, _fmt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
    * 将String型的时间戳 转为 long型的时间戳，解析失败返回 -1
    */
    public static long formatStringToLong(String sTim) {
    	// Stays -1 when parsing fails, so callers must check for it before using the value as a
    	// time.
    	long time = -1;
    	try {
			Date date = format.parse(sTim);
			time = date.getTime();
    	} 
    	catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public static String timeFormat(Date date) {
        return format(date, fmt);
    }

    /**
     * @param pattern
     *            格式
     */
    public static String format(Date date, String pattern) {
        // A null date gives "", and a blank pattern gives Date.toString() rather than a formatted
        // string.
        String ret = "";
        if (date == null) {
            ret = "";
        } else if (isBlank(pattern)) {
            ret = date.toString();
        } else {
            SimpleDateFormat formatter = null;
            formatter = new SimpleDateFormat(pattern);
            ret = formatter.format(date);
        }
        return ret;
    }
    
    /**
     * @return 返回当前日期是本年的第几天
     */
    public static int getDayOfYear() {
    	int day = 0;
    	try {
    		// Incremented on every call, including the calls served from the cache.
    		int count = dayOfYearCount.addAndGet(1);
			int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
			// The cached value is served while the day is unchanged and fewer than 500 calls have
			// been made since the last reset. The calendar is read again on the first call, on a
			// day change, and on every 500th call.
			if(dayOfYear == today && count < 500) {
				day = dayOfYear;
				return day;
			} 
			else {
				dayOfYearCount.set(0);
				dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
				day = dayOfYear;
			}
		} catch (Exception e) {
		}
        
        return day;
    }


    /**
     * 格式化时间
     */
    public static String formatRimetShowTime(final long targetTime){
		return formatRimetShowTime(targetTime,false);
	}
 /**
   * 格式化时间：当天显示 HH:mm，昨天显示"昨天"，其它显示 MM-dd
   */
    public static String formatRimetShowTime(final long targetTime, boolean isShowHH_mm) {
	    
        String rime = "";

        if (targetTime > 0) {

            final long now = System.currentTimeMillis();
            // One Calendar is reused three times in order: today's day-of-month, then shifted back
            // one day for yesterday, then reset to the target time for its fields.
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(now);
            int curDate = calendar.get(Calendar.DAY_OF_MONTH);
            
            calendar.add(Calendar.DAY_OF_MONTH, -1); // 昨天
            int yestorDay = calendar.get(Calendar.DAY_OF_MONTH);

            // Negative for future targets, so they pass the elapsed-time limits below whenever the
            // day number matches.
            final long deltaTime = now - targetTime;

            calendar.setTimeInMillis(targetTime);

            String mm = "";
            int _mm = calendar.get(Calendar.MONTH) + 1;
            mm = _mm >= 10 ? String.valueOf(_mm) : "0" + _mm;
            
            
            String dd = "";
            int _dd = calendar.get(Calendar.DATE);
            dd = _dd >= 10 ? String.valueOf(_dd) : "0" + _dd;
            
            String HH = "";
            int _HH = calendar.get(Calendar.HOUR_OF_DAY);
            HH = _HH >= 10 ? String.valueOf(_HH) : "0" + _HH;
            
            String mi = "";
            int _mi = calendar.get(Calendar.MINUTE);
            mi = _mi >= 10 ? String.valueOf(_mi) : "0" + _mi;
            
            String month_day = mm+"-"+dd;
            String hh_mi = HH+":"+mi;
            rime = hh_mi;
            // Both tests are needed because day-of-month alone also matches the same date in
            // another month. Example: if now is the 15th, a target on the previous month's 15th
            // matches curDate but is about 30 days old, so it falls through to MM-dd. The today
            // branch keeps HH:mm.
            if( curDate == _dd && deltaTime < 24 * 60 * 60 * 1000){
            	//当天
            	 
            }else if(yestorDay == _dd && deltaTime < 2 * 24 * 60 * 60 * 1000){
            	//昨天
            	rime = isShowHH_mm ? "昨天 " +rime : "昨天";
            }else{
            	//其它
            	rime = isShowHH_mm ? month_day+" "+rime : month_day;
            }
            
        }

        return rime;
	}
    
    /**
     * 判断字符串是否为 null、empty 或 blank
     */
    public static boolean isBlank(String pStr) {
        // Null, empty and all-whitespace strings all count as blank.
        if (null == pStr || 0 == pStr.length()) {
            return true;
        }
        for (int i = 0; i < pStr.length(); i++) {
            if (!Character.isWhitespace(pStr.charAt(i))) {
                return false;
            }
        }
        return true;
    }
    
    /** 
     * 转换日期格式：得到格式为 HH:mm 的字符串
     */
    public final static String formatHHMM(long targetDate) {
    	Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(targetDate);
        
        String HH = "";
        int _HH = calendar.get(Calendar.HOUR_OF_DAY);
        HH = _HH >= 10 ? String.valueOf(_HH) : "0" + _HH;
        
        String mi = "";
        int _mi = calendar.get(Calendar.MINUTE);
        mi = _mi >= 10 ? String.valueOf(_mi) : "0" + _mi;
    	return  HH + ":" + mi;
    }
    /**
     * 将long类型的日期转化为yyyy-MM-dd HH:mm格式
     */
    public static String getDate(long date) {
    	// Builds a new formatter on each call, so no formatter state is shared with the static
    	// ones.
    	SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return inputFormat.format(date);
	}
    
    public static String calculateDynamicTime(long groupUpdateTime) {
	     final long now = System.currentTimeMillis();
	     // Gap in seconds. Example: 7200 is below 86400, so it gives 7200/3600 = 2 and "2小时前发布".
	     final long deltaTime = (now-groupUpdateTime)/1000;
	     String time;
	     String tail="发布";
	     // Sixty seconds or less, including future timestamps, gives the "just now" label without
	     // the suffix.
	     if(deltaTime<=60){
	    	 time = "刚刚" ; 
	    }else if(deltaTime<3600){
	    	 time= MessageFormat.format("{0}分钟前"+tail, String.valueOf((int) deltaTime / 60));
         }
         else if(deltaTime<86400){
        	 time=MessageFormat.format("{0}小时前"+tail, String.valueOf((int) deltaTime / 3600));
         }
         else{
        	 time=MessageFormat.format("{0}天前"+tail, String.valueOf((int) deltaTime / 86400));
         }
	    
	     return time;
	}
}
