/*
 * Keeps running totals of image-cache reads (all reads, hits, hit cost and hit size) and writes
 * (count, cost, size) in static fields, backed by a private SharedPreferences file so they survive
 * restarts. init loads the stored totals and creates the single editor that every later call
 * reuses. readStatistic and writeStatistics are synchronized on the class; each first checks
 * whether the day of year has changed and, if so, calls statistic, which reports the finished
 * period through TBS and zeroes and persists every counter. Between rollovers the totals are saved
 * on every tenth read or write.
 */
package com.taobao.tao.imagepool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.taobao.statistic.TBS;

import java.util.Calendar;

/**
 * Cache Statistics
 */
@SuppressLint("NewApi")
public class ImageCacheStatistics {

    /**
     * One editor is created in init and shared by all methods, so pending puts from read, write
     * and rollover paths land in the same editor.
     */
    private static SharedPreferences statisticsCache;
    private static SharedPreferences.Editor sEditor;

    private static final String CACHESTATISTICS_READ_TOTALTIMES = "READ_TOTAL_TIME";
    private static final String CACHESTATISTICS__WRITE_TOTALTIMES = "WRITE_TOTAL_TIME";

    private static final String CACHESTATISTICS_HITTEDTIMES = "HITTED_TIME";
    private static final String CACHESTATISTICS_READ_COST = "READ_COST";
    private static final String CACHESTATISTICS_READ_SIZE = "READ_SIZE";

    private static final String CACHESTATISTICS_WRITE_SIZE = "WRITE_SIZE";
    private static final String CACHESTATISTICS_WRITE_COST = "WRITE_COST";
    private static final String CACHESTATISTICS_STATDATE = "STAT_DATE";

    /**
     * These in-memory values are authoritative; the preferences copy can lag by up to nine reads
     * or nine writes.
     */
    private static int sReadTotalTimes = 0;
    private static int sWriteTotalTimes = 0;
    private static int sHittedTimes = 0;
    private static long sWriteTimeCostSum = 0;
    private static long sReadTimeCostSum = 0;

    private static long sReadTotalSize = 0;
    private static long sWriteTotalSize = 0;

    /**
     * Day of year (1 to 366) of the current period; a mismatch with today triggers a report and
     * reset.
     */
    private static int sStatisticsDate = 0;

    private static Calendar sCalendar;

    /**
     * Call before readStatistic or writeStatistics: sEditor is assigned only here and those
     * methods use it without a null check.
     */
    public static synchronized void init(Context context) {
        statisticsCache = context.getSharedPreferences("image_cache_statistics",
                Context.MODE_PRIVATE);
        if (statisticsCache != null) {
            sEditor = statisticsCache.edit();
            sReadTotalTimes = statisticsCache.getInt(CACHESTATISTICS_READ_TOTALTIMES, 0);
            sHittedTimes = statisticsCache.getInt(CACHESTATISTICS_HITTEDTIMES, 0);
            sReadTimeCostSum = statisticsCache.getLong(CACHESTATISTICS_READ_COST, 0);
            sReadTotalSize = statisticsCache.getLong(CACHESTATISTICS_READ_SIZE, 0);
            sWriteTotalTimes = statisticsCache.getInt(CACHESTATISTICS__WRITE_TOTALTIMES, 0);
            sWriteTotalSize = statisticsCache.getLong(CACHESTATISTICS_WRITE_SIZE, 0);
            sWriteTimeCostSum = statisticsCache.getLong(CACHESTATISTICS_WRITE_COST, 0);
            try {
                // With no stored date, today is the default, so a first run opens its period today
                // instead of reporting at once.
                sStatisticsDate = statisticsCache.getInt(CACHESTATISTICS_STATDATE, Calendar
                        .getInstance().get(Calendar.DAY_OF_YEAR));
            } catch (NumberFormatException ex) {

            }
        }
    }
    
    /**
     * Reuses one Calendar and resets it to now on every call; it is only reached from the
     * synchronized readStatistic, so the class lock serialises access.
     */
    private static Calendar ensureCalendar(){
    	if(sCalendar == null){
    		sCalendar = Calendar.getInstance();
    	}
		sCalendar.setTimeInMillis(System.currentTimeMillis());
		return sCalendar;
    }

    public static synchronized void readStatistic(final boolean hitted,
            final long cost_time_ms, final long sz) {
        try {
            // The rollover runs before counting, so this read is the first one in the new day's
            // zeroed totals.
            if (ensureCalendar().get(Calendar.DAY_OF_YEAR) != sStatisticsDate) {
                statistic();
            }
        } catch (NumberFormatException ex) {
            return;
        }

        sReadTotalTimes++;
        // A miss raises only the total; cost and size add up for hits alone.
        if (hitted) {
            sHittedTimes++;
            sReadTimeCostSum += cost_time_ms;;
            sReadTotalSize += sz;
        }

        // Persists on multiples of ten: after a reset, reads 1 to 9 stay in memory and the 10th
        // writes all four read values.
        if (sReadTotalTimes % 10 == 0) {
            sEditor.putInt(CACHESTATISTICS_READ_TOTALTIMES,
                    sReadTotalTimes);
            sEditor.putInt(CACHESTATISTICS_HITTEDTIMES, sHittedTimes);
            sEditor.putLong(CACHESTATISTICS_READ_COST, sReadTimeCostSum);
            sEditor.putLong(CACHESTATISTICS_READ_SIZE, sReadTotalSize);


            // apply writes asynchronously and exists from API 9; older devices fall back to the
            // blocking commit.
            if (Build.VERSION.SDK_INT >= 9) {
                sEditor.apply();
            } else {
                sEditor.commit();
            }
        }
    }

    public static synchronized void writeStatistics(final long cost_time_ms,
            final long sz) {

        try {
            if (Calendar.getInstance().get(Calendar.DAY_OF_YEAR) != sStatisticsDate) {
                statistic();
            }
        } catch (NumberFormatException ex) {
            return;
        }
        sWriteTotalTimes++;
        sWriteTimeCostSum += cost_time_ms;;
        sWriteTotalSize += sz;

        // Same every-tenth rule as reads, counted with the separate write counter.
        if (sWriteTotalTimes % 10 == 0) {
            sEditor.putInt(CACHESTATISTICS__WRITE_TOTALTIMES,
                    sWriteTotalTimes);
            sEditor.putLong(CACHESTATISTICS_WRITE_COST, sWriteTimeCostSum);
            sEditor.putLong(CACHESTATISTICS_WRITE_SIZE, sWriteTotalSize);

            if (Build.VERSION.SDK_INT >= 9) {
                sEditor.apply();
            } else {
                sEditor.commit();
            }
        }
    }

    /**
     * Called with the class lock held; it reports the ending period, then starts a new one with
     * every counter at zero.
     */
    private static void statistic() {

        // Each metric is sent as a short key=value string; the hit count goes as its own argument.
        String argument[] = { "cr=" + sReadTotalTimes, "rt=" + sReadTimeCostSum,
                "rs=" + sReadTotalSize, "wt=" + sWriteTimeCostSum, "ws=" + sWriteTotalSize,
                "wc=" + sWriteTotalTimes };

        TBS.Ext.commitEvent(65132, (Object) null, Integer.toString(sHittedTimes),
                (Object) null, (Object[]) argument);
        // The new date is set before persisting so the stored date and the zeroed counters
        // describe the same period.
        sStatisticsDate = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        sHittedTimes = 0;
        sReadTimeCostSum = 0;
        sReadTotalTimes = 0;
        sReadTotalSize = 0;

        sWriteTimeCostSum = 0;
        sWriteTotalSize = 0;
        sWriteTotalTimes = 0;

        // sEditor exists only when init obtained preferences, so this guard also covers the
        // editor.
        if (statisticsCache != null) {

            sEditor.putInt(CACHESTATISTICS_HITTEDTIMES, sHittedTimes);
            sEditor.putInt(CACHESTATISTICS_READ_TOTALTIMES, sReadTotalTimes);
            sEditor.putLong(CACHESTATISTICS_READ_COST, sReadTimeCostSum);
            sEditor.putLong(CACHESTATISTICS_READ_SIZE, sReadTotalSize);

            sEditor.putInt(CACHESTATISTICS__WRITE_TOTALTIMES, sWriteTotalTimes);
            sEditor.putLong(CACHESTATISTICS_WRITE_COST, sWriteTimeCostSum);
            sEditor.putLong(CACHESTATISTICS_WRITE_SIZE, sWriteTotalSize);

            sEditor.putInt(CACHESTATISTICS_STATDATE, sStatisticsDate);

            if (Build.VERSION.SDK_INT >= 9) {
                sEditor.apply();
            } else {
                sEditor.commit();
            }
        }
    }
}
