/*
 * Keeps running totals of cache reads, hits, writes, time costs and sizes in static fields,
 * mirrored into the default SharedPreferences so they survive a process restart. init loads the
 * saved totals and must run first, because both record methods write through the editor it
 * creates. Each record call first compares today's day of year with the stored date; on a change,
 * statistic reports the totals as one TBS event and zeroes them. Totals are flushed to preferences
 * on every tenth read or write. The public methods are synchronized on the class, and statistic
 * runs only from inside them.
 */
package com.taobao.tao.imagepool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.taobao.statistic.TBS;

import java.util.Calendar;

/**
 * 使用SharedPreferences记录新缓存的读写次数、耗时与大小，按天上报统计
 *
 */
@SuppressLint("NewApi")
public class ImageNewCacheStatistics {
	private final static String CACHESTATISTICS_READ_TOTALTIMES = "imagePool.READ_TOTAL_TIME";
	private final static String CACHESTATISTICS_HITTEDTIMES ="imagePool.HITTED_TIME";
	private final static String CACHESTATISTICS_READ_COST = "imagePool.READ_COST";
	private final static String CACHESTATISTICS_READ_SIZE = "imagePool.READ_SIZE";
	
	private final static String CACHESTATISTICS__WRITE_TOTALTIMES = "imagePool.WRITE_TOTAL_TIME";
	private final static String CACHESTATISTICS_WRITE_COST = "imagePool.WRITE_COST";
	private final static String CACHESTATISTICS_WRITE_SIZE = "imagePool.WRITE_SIZE";
	
	/**
	 * Holds the day of year (1 to 366) of the period whose totals are being collected.
	 */
	private final static String CACHESTATISTICS_STATDATE ="imagePool.STAT_DATE";
	
	private static long sReadTimeCostSum;
	private static long sReadTotalSize;
	private static long sWriteTimeCostSum;
	private static long sWriteTotalSize;
	private static int sReadTotalTimes;
	private static int sHittedTimes;
	private static int sWriteTotalTimes;
	private static int sStatisticsDate;
	private static SharedPreferences newCacheStatistics;
	private static SharedPreferences.Editor sEditor;
	
	public synchronized static void init(Context context){
		newCacheStatistics = PreferenceManager.getDefaultSharedPreferences(context);
		if(newCacheStatistics!=null){
			sEditor = newCacheStatistics.edit();
			sReadTotalTimes = newCacheStatistics.getInt(CACHESTATISTICS_READ_TOTALTIMES, 0);
			sHittedTimes = newCacheStatistics.getInt(CACHESTATISTICS_HITTEDTIMES, 0);
			sReadTimeCostSum = newCacheStatistics.getLong(CACHESTATISTICS_READ_COST, 0);
			sReadTotalSize = newCacheStatistics.getLong(CACHESTATISTICS_READ_SIZE, 0);
			sWriteTotalTimes = newCacheStatistics.getInt(CACHESTATISTICS__WRITE_TOTALTIMES, 0);
			sWriteTotalSize = newCacheStatistics.getLong(CACHESTATISTICS_WRITE_SIZE, 0);
			sWriteTimeCostSum = newCacheStatistics.getLong(CACHESTATISTICS_WRITE_COST, 0);
			// With no saved date, today is used, so a fresh install does not report empty totals
			// on its first call.
			sStatisticsDate = newCacheStatistics.getInt(CACHESTATISTICS_STATDATE, Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
		}
	}
	
	/**
	 * 新缓存读取数据的统计，一天一统计
	 * @param hitted，是否命中
	 * @param costTime，耗时
	 * @param size，耗内存大小
	 */
	public synchronized static void readStatistic(boolean hitted,long costTime,long size){
		
		// Any change in the day number triggers a report before this read is counted, so the read
		// falls into the new day's totals.
		if(Calendar.getInstance().get(Calendar.DAY_OF_YEAR)!=sStatisticsDate){//过了一天统计下。
			statistic();
		}
		
		sReadTotalTimes++;
		// A miss only raises the read count; cost and size are summed over hits alone, so average
		// hit cost is sReadTimeCostSum / sHittedTimes.
		if(hitted){
			sHittedTimes++;
			sReadTimeCostSum+=costTime;
			sReadTotalSize+=size;
		}
		// Reads 1 to 9 stay in memory only and the 10th writes all four read fields; up to nine
		// reads can be lost if the process dies between flushes.
		if(sReadTotalTimes%10==0){
			sEditor.putInt(CACHESTATISTICS_READ_TOTALTIMES, sReadTotalTimes);
			sEditor.putInt(CACHESTATISTICS_HITTEDTIMES, sHittedTimes);
			sEditor.putLong(CACHESTATISTICS_READ_COST, sReadTimeCostSum);
			sEditor.putLong(CACHESTATISTICS_READ_SIZE, sReadTotalSize);
			// apply, available from API 9, writes asynchronously; older versions fall back to the
			// blocking commit.
			if(android.os.Build.VERSION.SDK_INT>=9){
				sEditor.apply();
			}else{
				sEditor.commit();
			}
		}
	}
	
	/**
	 * 写时，一天统计一次
	 * @param costTime，写耗时
	 * @param size，数据大小
	 */
	public synchronized static void writeStatistics(long costTime,long size){
		
		if(Calendar.getInstance().get(Calendar.DAY_OF_YEAR)!=sStatisticsDate){//过了一天统计下。
			statistic();
		}
		
		sWriteTotalTimes++;
		sWriteTimeCostSum += costTime;
		sWriteTotalSize +=size;
		// The write count is batched the same way, independently of the read count, so each kind
		// flushes on its own tenth call.
		if(sWriteTotalTimes%10==0){
			
			sEditor.putInt(CACHESTATISTICS__WRITE_TOTALTIMES, sWriteTotalTimes);
			sEditor.putLong(CACHESTATISTICS_WRITE_COST, sWriteTimeCostSum);
			sEditor.putLong(CACHESTATISTICS_WRITE_SIZE, sWriteTotalSize);
			
			if(android.os.Build.VERSION.SDK_INT>=9){
				sEditor.apply();
			}else{
				sEditor.commit();
			}
		}
	}
	
	private static void statistic(){
		//这里进行读写次数统计上报
		String[] args = new String[] {Integer.toString(sReadTotalTimes),
				Long.toString(sReadTimeCostSum),
				Long.toString(sReadTotalSize),
				Integer.toString(sWriteTotalTimes),
				Long.toString(sWriteTimeCostSum),
				Long.toString(sWriteTotalSize)};
		
		// The hit count goes out as its own argument, and the array carries the read count, read
		// cost, read size, write count, write cost and write size, in that order.
		String arg2 = Integer.toString(sHittedTimes);
		TBS.Ext.commitEvent(0xfe6c, "newCache",arg2,null,args);
		
		
		// Resetting the date to today makes later calls match it until the day changes again.
		sStatisticsDate = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		
		sHittedTimes =0;
		sReadTimeCostSum = 0;
		sReadTotalTimes = 0;
		sReadTotalSize = 0;
		sWriteTimeCostSum = 0;
		sWriteTotalSize = 0;
		sWriteTotalTimes = 0;
		
		// The zeroed totals and the new date are stored together, so a restart after a report does
		// not send the old totals a second time.
		if(newCacheStatistics!=null){
			sEditor.putInt(CACHESTATISTICS_HITTEDTIMES, sHittedTimes);
			sEditor.putInt(CACHESTATISTICS_READ_TOTALTIMES, sReadTotalTimes);
			sEditor.putLong(CACHESTATISTICS_READ_COST, sReadTimeCostSum);
			sEditor.putLong(CACHESTATISTICS_READ_SIZE, sReadTotalSize);
			sEditor.putInt(CACHESTATISTICS__WRITE_TOTALTIMES, sWriteTotalTimes);
			sEditor.putLong(CACHESTATISTICS_WRITE_COST, sWriteTimeCostSum);
			sEditor.putLong(CACHESTATISTICS_WRITE_SIZE, sWriteTotalSize);
			sEditor.putInt(CACHESTATISTICS_STATDATE, sStatisticsDate);
			if(android.os.Build.VERSION.SDK_INT>=9){
				sEditor.apply();
			}else{
				sEditor.commit();
			}
		}
	}
}
