/*
 * Runs Task objects at wall-clock times using one alarm. addTask stores or updates a task's due
 * time in next, scheduleAlarm sorts the Vector by that time and arms a single RTC alarm, and
 * onReceive, triggered by that alarm's broadcast, starts each task due within 30 seconds on its
 * own new thread. One-shot tasks (repeat 0) are dropped once started; repeating ones move next
 * forward by repeat, and the alarm is re-armed. Tasks match through getIdentity, so adding another
 * instance of a stored task class updates the stored one rather than adding a second.
 */
package android.taobao.task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.taobao.common.SDKConfig;
import android.taobao.util.TaoLog;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

/**
 * compare orders tasks by ascending next, the order scheduleAlarm's sort relies on when it stops
 * at the first task outside the window.
 */
public class TaskManager extends BroadcastReceiver implements Comparator<Task> {
    private static final String TAG = "TaskManager";
    private Context mContext;
    private AlarmManager mAM;
    private PendingIntent mPI;
    private Vector<Task> mTasks;
    private static TaskManager sInstance;
    /**
     * Assigned in the constructor, so onReceive matches against the action built by whichever
     * construction ran.
     */
    private static String ACTION_START_TASK_MSG;
    private static final String ACTION_START_TASK_MSG_PREFIX ="action_start_task_msg";
    /**
     * One-minute window: due times within RANGE of the earliest future task share one alarm.
     */
    private static final long RANGE = 1000 * 60;

    private TaskManager(Context context) {
        mContext = context;        
        // The filter and the PendingIntent's intent use this same string, so the alarm's broadcast
        // is delivered back to this receiver.
        ACTION_START_TASK_MSG = ACTION_START_TASK_MSG_PREFIX+SDKConfig.getInstance().getGlobalAppkey();
        IntentFilter filter = new IntentFilter(ACTION_START_TASK_MSG);
        mContext.registerReceiver(this, filter);
        mAM = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ACTION_START_TASK_MSG);
        // One PendingIntent with request code 0 is reused, so each AlarmManager.set replaces the
        // previous alarm instead of adding another.
        mPI = PendingIntent.getBroadcast(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mTasks = new Vector<Task>();
    }

    /**
     * The context from the first call is kept; later calls ignore their argument.
     */
    public static TaskManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TaskManager(context);
        }
        return sInstance;
    }

    /**
     * When an equal task is stored, only its next and delay change and the passed instance is not
     * kept; repeat stays as it was, so a new task stays one-shot (0).
     */
    public void addTask(Task task, long delay) {
        if (task != null) {
            Task oldTask = null;
            for (Task t : mTasks) { 
                if (t.equals(task)) {
                    oldTask = t;
                    break;
                }
            }
            if (oldTask == null) {
                oldTask = task;
                mTasks.add(task);
            } 
            // Example: delay 5000 at now 1,000,000 gives next 1,005,000.
            oldTask.next = System.currentTimeMillis() + delay;
            oldTask.delay = delay;
            scheduleAlarm();
            
        }
    }

    public void addTask(Task task, long delay, long repeat) {
        if (task != null) {
        	Task oldTask = null;
        	for (Task t : mTasks) { 
                if (t.equals(task)) {
                	oldTask = t;
                    break;
                }
            }
        	if (oldTask == null) {
        		oldTask = task;
        		mTasks.add(task);
        	}
            oldTask.next = System.currentTimeMillis() + delay;
            // Overwrites any repeat set earlier on the stored task.
            oldTask.repeat = repeat;
            oldTask.delay = delay;
            scheduleAlarm();
        }
    }

    /**
     * Removal uses equals, so any instance of the same task class removes the stored one; the
     * alarm is cancelled only when the list becomes empty.
     */
    public void removeTask(Task task) {
        mTasks.remove(task);
        if (mTasks.size() == 0) {
            mAM.cancel(mPI);
        }
    }

    // 将RANGE范围内的任务合并到同一个闹钟
    private void scheduleAlarm() {
        Collections.sort(mTasks, this);
        Task t;
        long first = 0;
        long next = 0;
        boolean expire = false;
        long now = System.currentTimeMillis();
        for (Iterator<Task> iterator = mTasks.iterator(); iterator.hasNext();) {
            t = iterator.next();
            if (t == null) {
                continue;
            }
            // Tasks already due only set expire and never become first.
            if (t.next <= now) {
                expire = true;
                continue;
            }
            if (first == 0) {
                first = t.next;
                continue;
            }
            // Example: future tasks at 10,000, 30,000, 50,000 and 80,000 give first 10,000, next
            // 50,000, then a break at 80,000 (not below 70,000); the alarm goes at (10,000 +
            // 50,000) / 2 = 30,000.
            if (t.next >= first + RANGE) {
                break;
            }
            next = t.next;
        }
        if (first != 0) {
            if (next == 0) {
                mAM.set(AlarmManager.RTC, first, mPI);
            } else {
                // Because next - first stays under RANGE, both ends lie within 30 seconds of the
                // midpoint, the threshold onReceive uses.
                mAM.set(AlarmManager.RTC, (first + next) / 2, mPI);
            }
        } else if (expire) {
            mAM.set(AlarmManager.RTC, 100, mPI);             // 已过期的任务立即触发
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_START_TASK_MSG.equals(action)) {
        	TaoLog.Logd(TAG, "onReceive "+ACTION_START_TASK_MSG);
            Task[] tasks = new Task[mTasks.size()];
            mTasks.toArray(tasks);
            for (final Task t : tasks) {
                if (t == null) {
                    continue;
                }
                long now = System.currentTimeMillis();
                // 30 seconds is half of RANGE, matching the midpoint alarm.
                if (t.next - now <= 30 * 1000) {
                    
                    // A new thread per due task keeps onTask off the receiver's thread; exceptions
                    // from onTask are caught and printed.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                t.onTask();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    if (t.repeat == 0) {
                        removeTask(t);
                    } else {
                        // The next run counts from now, not from the previous due time.
                        t.next = System.currentTimeMillis() + t.repeat;
                    }
                    
                }
            }
            // Re-arms for the remaining tasks after removals and reschedules.
            scheduleAlarm();
        } 
    }

    @Override
    public int compare(Task left, Task right) {
        return left.next < right.next ? -1 : (left.next == right.next ? 0 : 1);
    }
}
