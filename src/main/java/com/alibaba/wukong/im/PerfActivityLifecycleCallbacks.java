/*
 * Records wall-clock timestamps for each activity's lifecycle in a shared static map, keyed by the
 * activity's simple class name. Entries are added on create, but only while the static flag is on.
 * Names that the optional filter accepts are never recorded. Start, resume and pause only update
 * entries that already exist. On resume the entry is moved to the end of the map and compared with
 * the last other entry to report an activity switch. Destroy drops the entry.
 */
package com.alibaba.wukong.im;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat;
import com.alibaba.doraemon.statistics.AutoStatistics;

import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class PerfActivityLifecycleCallbacks extends ActivityLifecycleCallbacksCompat {

    private static boolean enabled = false;

    private static AutoStatistics.Filter filter;

    /**
     * Millisecond timestamps for one activity name; a zero means that stage has not been recorded
     * yet.
     */
    class ActivityPerfInfo {

        public String name = "";

        // ms
        public long createTime = 0;

        // ms
        public long start = 0;

        // ms
        public long resumeTime = 0;

        // ms
        public long pauseTime = 0;

        @Override
        public String toString() {

            return name + " create:" + createTime + " start:" + start + " resume:" + resumeTime + " pause:" + pauseTime;
        }
    }

    /**
     * Insertion order matters here, because resume compares against the last other entry. Two live
     * instances of the same class share one entry, since keys are simple class names.
     */
    static LinkedHashMap<String, ActivityPerfInfo> activityInfos =
            new LinkedHashMap<String, ActivityPerfInfo>();

    static ConcurrentHashMap<String, Long> activityTimestamps =
            new ConcurrentHashMap<String, Long>();

    private static ConcurrentHashMap<String, Object> extras =
            new ConcurrentHashMap<String, Object>(10);

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Only creation checks the flag, so while it is off no new entries appear and every other
        // callback finds nothing to update.
        if (!enabled) {
            return;
        }

        try {
            long createTime = System.currentTimeMillis();
            String actvityName = activity.getClass().getSimpleName();

            if (isFiltered(actvityName)) {
                return;
            }

            ActivityPerfInfo pi = new ActivityPerfInfo();
            pi.name = activity.getClass().getSimpleName();
            pi.createTime = createTime;
            // A LinkedHashMap keeps a key's old position when it is put again, so the entry is
            // removed first to move a re-created activity to the end.
            if (activityInfos.containsKey(actvityName)) {
                activityInfos.remove(actvityName);
            }
            activityInfos.put(actvityName, pi);
        } catch (Throwable err) {
            DoraemonLog.e("PerfActivityLifecycleCallbacks", "onActivityCreated failed", err);
        }
    }

    private boolean isFiltered(String activityName) {
        // A filter returning true means the name is excluded from tracking.
        return (filter != null && filter.doFilter(activityName)) ? true : false;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        try {
            long startupTime = System.currentTimeMillis();
            String actvityName = activity.getClass().getSimpleName();

            if (isFiltered(actvityName)) {
                return;
            }

            if (activityInfos.get(actvityName) != null) {
                activityInfos.get(actvityName).start = startupTime;
            }
        } catch (Throwable err) {
            DoraemonLog.e("PerfActivityLifecycleCallbacks", "onActivityStarted failed", err);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        try {
            long resumeTime = System.currentTimeMillis();
            String actvityName = activity.getClass().getSimpleName();

            if (isFiltered(actvityName)) {
                return;
            }

            if (activityInfos.containsKey(actvityName)) {
                // The entry is removed and put back to move it to the end of the insertion order,
                // after every other activity.
                ActivityPerfInfo pi = activityInfos.remove(actvityName);
                pi.resumeTime = resumeTime;
                activityInfos.put(actvityName, pi);

                // Last other activity in insertion order
                ActivityPerfInfo prepi = null;
                // The loop keeps overwriting prepi, so it ends holding the latest-inserted entry
                // with a different name.
                for (String key : activityInfos.keySet()) {
                    ActivityPerfInfo _pi = activityInfos.get(key);
                    if (!TextUtils.equals(_pi.name, pi.name)) {
                        prepi = _pi;
                    }
                }

                // A switch is reported only if this activity paused no later than the previous
                // one, for example a fresh activity whose pauseTime is still 0.
                if ((prepi != null) && (pi.pauseTime <= prepi.pauseTime)) {
                    // If the previous activity paused at 1000 and this one was created at 1050 and
                    // resumed at 1300, pushFront is true and offset is 300.
                    boolean pushFront = prepi.pauseTime < pi.createTime;
                    long offset = pi.resumeTime - prepi.pauseTime;

                    PerfStatistics.reportActivitySwitch(prepi.name, pi.name, offset, pushFront + "");
                }

                UTTracker.enter(actvityName);
            }

        } catch (Throwable err) {
            DoraemonLog.e("PerfActivityLifecycleCallbacks", "onActivityResumed failed", err);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        try {
            long pausTime = System.currentTimeMillis();
            String actvityName = activity.getClass().getSimpleName();

            if (isFiltered(actvityName)) {
                return;
            }

            ActivityPerfInfo pi = activityInfos.get(actvityName);
            if (pi != null) {
                // This pause time is compared against other entries' pause times when the next
                // activity resumes.
                pi.pauseTime = pausTime;

                UTTracker.leave(actvityName);
            }
        } catch (Throwable err) {
            DoraemonLog.d("PerfActivityLifecycleCallbacks", "onActivityPaused failed", err);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        try {
            String actvityName = activity.getClass().getSimpleName();
            // This removes by simple name, so destroying any instance drops the entry shared by
            // that class.
            activityInfos.remove(actvityName);
        } catch (Throwable err) {
            DoraemonLog.d("PerfActivityLifecycleCallbacks", "onActivityDestroyed failed", err);
        }
    }
}
