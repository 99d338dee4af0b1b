/*
 * Schedules Task objects against one RTC alarm and runs them on a single-thread pool, coordinating
 * three threads: callers change the task list under the instance lock, a daemon looper thread
 * computes the next alarm in doSchedule and picks due tasks in doCall, and the main looper
 * delivers the onRemove, onStop and onResume hooks. The alarm broadcast reaches onReceive, which
 * posts a call message; doCall marks due tasks running and hands them to the pool, whose runnables
 * post a done message that taskDone uses to finish, remove or reschedule the task. A network
 * receiver tracks connectivity for MUST_NETWORK tasks. destroy tears everything down.
 */
package android.taobao.taskmanager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.common.SDKConfig;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <pre>
 * 本模块是系统定时任务的管理类
 * </pre>
 */
public class TaskManager extends BroadcastReceiver implements Comparator<Task> {
    private static final String TAG = "TaskManager";
    private Context mContext;
    private AlarmManager mAM;
    private PendingIntent mPI;
    private List<Task> mTasks;
    
    private static String ACTION_START_TASK_MSG;
    private static final String ACTION_START_TASK_MSG_PREFIX = "action_start_task_msg";
    private static final long RANGE = 1000 * 60;
    /**
     * addTask rejects new tasks once the list holds 32, counting finished tasks that were not
     * auto-removed.
     */
    private static final int MAX_TASK_COUNT = 32;
    
   
    
    /**
     * Schedule, call, done and quit codes are handled on the loop thread; remove, stop and resume
     * codes go to the main-thread handler.
     */
    private static final int MSG_WHAT_SCHEDULE = 0x64;
    private static final int MSG_WHAT_CALL_TASK = MSG_WHAT_SCHEDULE+1;
    private static final int MSG_WHAT_REMOVE_TASK = MSG_WHAT_SCHEDULE+3;
    private static final int MSG_WHAT_STOP_TASK = MSG_WHAT_SCHEDULE+4;
    private static final int MSG_WHAT_RESUME_TASK = MSG_WHAT_SCHEDULE+5;
    private static final int MSG_WHAT_QUIT = MSG_WHAT_SCHEDULE+6;
    private static final int MSG_WHAT_TASK_DONE = MSG_WHAT_SCHEDULE+7;
    
    
    private Handler mMainHandler,mSchedulHandler;
    private Thread mLoopThread = null;
    /**
     * Records a schedule request made before the loop thread has created mSchedulHandler; run
     * consumes it once the handler exists.
     */
    private AtomicBoolean mInitSchule;
    private NetworkReceiver mNetworkReceiver;
    private ThreadPoolExecutor mThreadPage;
    /**
     * Time of the alarm last armed; doSchedule skips re-arming when it would set the same time,
     * and onReceive clears it so the following doSchedule always arms.
     */
    private long mNextTime;
    private static final int CALL_THREAD_MAX_COUNT=4;
    
    public static final int FLAG_UPDATE_CURRENT_TASK = 1;
    public static final int FLAG_NEW_TASK = 2;
    
    public static final int TASK_ILLEGAL_ARGUMENT = -1;
    public static final int TASK_OVER_MAX_COUNT = -2;
    public static final int TASK_NOT_EXIST = -3;
    public static final int TASK_ALREADY_EXIST = -4;
    
    /**
     * The instance is built on first access of the holder class, which class initialization does
     * once.
     */
    private static class TaskManagerHolder{
    	public static TaskManager sInstance = new TaskManager();
    }

    private TaskManager() {  	
    	
        mContext = SDKConfig.getInstance().getGlobalContext();        
        if(TextUtils.isEmpty(SDKConfig.getInstance().getGlobalAppkey())){
        	// Without an app key a random suffix still gives a non-empty action that the filter
        	// and the intent share.
        	ACTION_START_TASK_MSG = ACTION_START_TASK_MSG_PREFIX+":"+new Random().nextInt();
        } else {
        	ACTION_START_TASK_MSG = ACTION_START_TASK_MSG_PREFIX+":"+SDKConfig.getInstance().getGlobalAppkey();
        }
        
        IntentFilter filter = new IntentFilter(ACTION_START_TASK_MSG);
        mContext.registerReceiver(this, filter);
        mAM = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ACTION_START_TASK_MSG);
        // Reusing one PendingIntent makes each AlarmManager.set replace the earlier alarm.
        mPI = PendingIntent.getBroadcast(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mTasks = new Vector<Task>();
        
        mInitSchule = new AtomicBoolean(false);        
        mLoopThread = new Thread(new Runnable() {			
			@Override
			public void run() {
				Looper.prepare();
				// Created after Looper.prepare on the loop thread, so every scheduling and
				// completion message runs there in order.
				mSchedulHandler = new Handler(){
					public void handleMessage(Message msg) {
						if(msg.what==MSG_WHAT_SCHEDULE){
							doSchedule();
						} else if(msg.what==MSG_WHAT_CALL_TASK) {
							doCall();
						} else if(msg.what==MSG_WHAT_QUIT){
							Looper.myLooper().quit();
						} else if(msg.what==MSG_WHAT_TASK_DONE){
							if(msg.obj!=null && msg.obj instanceof Task){
								taskDone((Task)msg.obj,msg.arg1>0);
							}
						}
					};
				};
				// Picks up a schedule request that arrived while mSchedulHandler was still null.
				if(mInitSchule.getAndSet(false)){
					schedule();
				}
				Looper.loop();
			}
		},"task_manager_thread");
        mLoopThread.setPriority(Thread.MIN_PRIORITY);
        mLoopThread.setDaemon(true);
        mLoopThread.start();        
         
        // Posts hook calls to the main thread; notifyTask is the only sender.
        mMainHandler = new Handler(mContext.getMainLooper()) {        	
			@Override
			public void handleMessage(Message msg) {
				 if(msg.what==MSG_WHAT_REMOVE_TASK){
                	if(msg.obj!=null && msg.obj instanceof Task){
                		((Task)msg.obj).onRemove();
                	}
                } else if(msg.what==MSG_WHAT_STOP_TASK){
                	if(msg.obj!=null && msg.obj instanceof Task){
                		((Task)msg.obj).onStop();
                	}
                } else if(msg.what==MSG_WHAT_RESUME_TASK){
                	if(msg.obj!=null && msg.obj instanceof Task){
                		((Task)msg.obj).onResume();
                	}
                }
			}
    	};
    	
    	mNetworkReceiver = new NetworkReceiver();
    	IntentFilter connFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    	mContext.registerReceiver(mNetworkReceiver, connFilter);
    	// One core and one maximum thread with an unbounded queue, so call bodies run one at a
    	// time in submission order.
    	mThreadPage = new ThreadPoolExecutor(1, 1, 0l,
				TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public static TaskManager getInstance() {
        return TaskManagerHolder.sInstance;
    }
    
    /**
     * 添加任务
     * @param task 任务对象
     * @param delay 第一次执行任务的时延
     * @return 成功返回0，错误则返回对应值
     */
    public int addTask(Task task, long delay) {
    	// Defaults to a one-shot task with no attributes, updating an existing task of the same
    	// class.
    	return addTask(task,delay,0);
    }    
    
    /**
     * 添加定时任务
     * @param task 任务对象
     * @param delay 第一次执行任务的时延
     * @param repeat 表示执行时间的间隔，小于1表示一次性任务；repeat>0定时重复执行
     * @return 成功返回0，错误则返回对应值
     */
    public int addTask(Task task, long delay, long repeat) {
    	return addTask(task,delay,repeat,0);
    }
    
    /**
     *
     * @param task 任务对象
     * @param delay 第一次执行任务的时延
     * <p>
     * @param repeat 表示执行时间的间隔，小于1表示一次性任务；repeat>0定时重复执行
     * @param attribut 任务属性，由Task的静态常属性
     *                 Task.PERMANENT 任务属性，指明任务是否为永久性任务
     *                 Task.MUST_NETWORK 任务属性，指明任务是否必须在网络环境下才能执行
     *                 Task.AUTO_REMOVED 任务属性，如果任务执行完成，就从任务队列中移除
     *                 Task.MUST_ACCURATE 任务属性，是否精确执行任务
     * <br>如果有多个属性，需要使用或运算符组合
     * @return 成功返回0，错误则返回对应值
     */
    public int addTask(Task task, long delay, long repeat, int attribut) {
    	return addTask(task,delay,repeat,attribut,FLAG_UPDATE_CURRENT_TASK);
    }
    
    /**
     *
     * @param task 任务对象
     * @param delay 第一次执行任务的时延
     * <p>
     * @param repeat 表示执行时间的间隔，小于1表示一次性任务；repeat>0定时重复执行
     * @param attribut 任务属性，由Task的静态常属性
     *                 Task.PERMANENT 任务属性，指明任务是否为永久性任务
     *                 Task.MUST_NETWORK 任务属性，指明任务是否必须在网络环境下才能执行
     *                 Task.AUTO_REMOVED 任务属性，如果任务执行完成，就从任务队列中移除
     *                 Task.MUST_ACCURATE 任务属性，是否精确执行任务
     * <br>如果有多个属性，需要使用或运算符组合
     * @param flag 任务处理标志，可选值有FLAG_UPDATE_CURRENT_TASK，FLAG_NEW_TASK
     * <br>FLAG_UPDATE_CURRENT_TASK 更新当前任务
     * <br>FLAG_NEW_TASK: 如果当前任务不存在则新增任务，否则放弃本次添加
     * @return 成功返回0，错误则返回对应值
     */
    public synchronized int addTask(Task task, long delay, long repeat, int attribut, int flag) {
    	int err = 0;
    	// The task is rejected before any state is touched if a value is negative, if the list
    	// already holds MAX_TASK_COUNT (32) tasks, or, unless flag is FLAG_UPDATE_CURRENT_TASK,
    	// if a task of the same class is present, since equals compares class names.
    	if(task==null || delay<0 || repeat<0 || attribut<0){
    		err = TASK_ILLEGAL_ARGUMENT;
    	} else if(mTasks.size() >= MAX_TASK_COUNT){
    		err = TASK_OVER_MAX_COUNT;
    	} else if(flag!=FLAG_UPDATE_CURRENT_TASK && mTasks.contains(task)){
    		err = TASK_ALREADY_EXIST;
    	} else {
    		// Values go on the passed instance first; doAddTask may then copy them into an equal
    		// stored task.
    		task.next = System.currentTimeMillis() + delay;
            task.repeat = repeat;
            task.delay = delay;
            task.attribut.set(attribut);
            err = doAddTask(task,flag);
    	}
    	return err;
    }
    
    private int doAddTask(Task task,int flag){
    	boolean add = true;
    	// Update path: the stored task keeps its place in the list but takes the new schedule and
    	// attribute object, returns to pending and has its run count reset to 0.
    	if(flag==FLAG_UPDATE_CURRENT_TASK){
    		Task oldTask = null;
    		Task[] tasks = new Task[mTasks.size()];
    		mTasks.toArray(tasks);
    		for(Task t:tasks){
    			if(t.equals(task)){
    				oldTask = t;
    				break;
    			}
    		}
    		if(oldTask!=null){
    			oldTask.next = task.next;
                oldTask.delay = task.delay;
                oldTask.repeat = task.repeat;
                oldTask.attribut = task.attribut;
                oldTask.state.set(Task.STATE_PENGDING);
                oldTask.count.set(0);
                task = oldTask;
                add = false;
    		}
    	} else if(flag==FLAG_NEW_TASK){
    		Task[] tasks = new Task[mTasks.size()];
    		mTasks.toArray(tasks);
    		// Matches only the same instance by reference.
    		for(Task t:tasks){
    			if(t==task){
    				return TASK_ALREADY_EXIST;
    			}
    		}    		
    	}
    	if(add){
    		mTasks.add(task);
    	}
    	schedule();
    	return 0;
    }
    
    /**
     * 移除任务
     * @param task 任务对象
     * @return 成功返回0，错误则返回对应值
     */
    public synchronized int removeTask(Task task) {
    	int err = _removeTask(task);
        if(err==0){
        	schedule();
        }
        return err;
    }
    
    private int _removeTask(Task task){
    	if(task!=null){
    		int i = 0;
    		Task[] tasks = new Task[mTasks.size()];
    		mTasks.toArray(tasks);
    		for(Task t :tasks){
    			if(t==task){
    				break;
    			}
    			i++;
    		}
    		// i reaching tasks.length means no element was the same instance.
    		if(i>=tasks.length){
    			return TASK_NOT_EXIST;
    		} else {
    			mTasks.remove(i);
    			task.state.set(Task.STATE_FINISHED);
    			// The state is set before onRemove is posted, so doSchedule and doCall skip the
    			// task even if the hook has not run yet.
    			notifyTask(task,MSG_WHAT_REMOVE_TASK);
    			if(mTasks.size()==0){
    				mAM.cancel(mPI);
    			}
    			return 0;
    		}
    	} else {
    		return TASK_ILLEGAL_ARGUMENT;
    	}
    }
    
    void notifyTask(Task task,int what){
    	if(mMainHandler!=null){
    		Message msg = Message.obtain();
    		msg.what = what;
            msg.obj = task;
    		mMainHandler.sendMessage(msg);
    	}
    }
    
    /**
     * 恢复已经停止的任务
     */
    public synchronized void resume(){
    	Task[] tasks = new Task[mTasks.size()];
		mTasks.toArray(tasks);
		for(Task t:tasks){
			if(t.state.get()==Task.STATE_STOP){
				t.state.set(Task.STATE_PENGDING);
				notifyTask(t,MSG_WHAT_RESUME_TASK);
			}
		}
		schedule();
    }
    
    /**
     * 停止所有的非永久任务
     */
    public synchronized void stop(){
    	Task[] tasks = new Task[mTasks.size()];
		mTasks.toArray(tasks);
		for(Task t:tasks){
			if(!t.isPermanent() && t.state.get()==Task.STATE_PENGDING){
				t.state.set(Task.STATE_STOP);
				notifyTask(t,MSG_WHAT_STOP_TASK);
			}
		}
		schedule();
    }
    
    /**
     * 销毁所有的任务，谨慎操作
     *
     */
    public synchronized void destroy(){
    	Task[] tasks = new Task[mTasks.size()];
		mTasks.toArray(tasks);
		for(Task t:tasks){
			t.state.set(Task.STATE_FINISHED);
			notifyTask(t,MSG_WHAT_REMOVE_TASK);
		}    	
		mTasks.clear();
		if(mSchedulHandler!=null){
			mSchedulHandler.sendEmptyMessage(MSG_WHAT_QUIT);
		}
		mContext.unregisterReceiver(mNetworkReceiver);
		mAM.cancel(mPI);
		mContext.unregisterReceiver(this);
		mThreadPage.shutdown();
		TaskManagerHolder.sInstance=null;
    }
    
    /**
     * Without a handler the request is kept in mInitSchule for the loop thread; the second check
     * sends it directly if the handler appeared between the two tests.
     */
    private void schedule(){
    	if(mSchedulHandler!=null){
            TaoLog.Logd(TAG, "send schedule");
    		mSchedulHandler.sendEmptyMessage(MSG_WHAT_SCHEDULE);
    	} else {   		
    		mInitSchule.getAndSet(true);
    		if(mSchedulHandler!=null && mInitSchule.compareAndSet(true,false)){
    			mSchedulHandler.sendEmptyMessage(MSG_WHAT_SCHEDULE);
    		}
    	}
    }
    
    private void doSchedule(){
        TaoLog.Logd(TAG, "doSchedule");
    	long first = 0;
        long next = 0;
    	synchronized (this) {    		
    		// Sorting under the lock keeps callers from changing the list mid-sort; the loop below
    		// then works on a snapshot.
    		Collections.sort(mTasks, this);
    	}
        long now = System.currentTimeMillis();
        Task[] tasks = new Task[mTasks.size()];        
        mTasks.toArray(tasks);
        for (Task t : tasks) {        			        	
            // Skipped: non-pending tasks, one-shot tasks that have already run, and network tasks
            // while disconnected.
            if (t == null 
            		|| t.state.get()!=Task.STATE_PENGDING
            		|| (t.repeat<=0&&t.count.get()>=1)
            		|| (t.isMustNetwork() && !mNetworkReceiver.mIsConnected)) {
                continue;
            }
            if (t.next <= now) {   
            	 TaoLog.Logd(TAG,"expire:"+t.next);            
                // Any eligible task already due makes the alarm fire 100 ms from now.
                next = now+100;
                break;
            }
            if (first == 0) {
                first = t.next;
                // A MUST_ACCURATE earliest task fixes the alarm at its own time; otherwise the
                // scan continues through the window.
                if(!t.isMustAccurate()){
                	continue;
                } else {
                	break;
                }
            }
            if (t.next >= first + RANGE) {
                break;
            }
            // Example: first 10,000 (not accurate) and an accurate task at 40,000 move the alarm
            // to 40,000; doCall then runs both, since 10,000 is within RANGE and 40,000 is due.
            if(t.isMustAccurate()){
            	first = t.next;
            	break;
            }
        }
        
        // 有过期任务时优先尽快触发
        if(next==0){
        	next = first;
        }
        // Cancel before set so only one alarm is pending for mPI.
        if(next!=0 && mNextTime!=next){
        	Date date = new Date();
   		 	date.setTime(next);
   		 	TaoLog.Logd(TAG,"next time:"+date.toLocaleString());
            mNextTime = next;
            mAM.cancel(mPI);
            mAM.set(AlarmManager.RTC, mNextTime, mPI);
        }
    }
    
    private void doCall(){
    	Task[] tasks = new Task[mTasks.size()];
		mTasks.toArray(tasks);
		for (final Task t : tasks) {
			long now = System.currentTimeMillis();
			if (t == null || t.state.get() != Task.STATE_PENGDING) {
				continue;
			}
			// Runs a pending task due within RANGE of now; an accurate one only once it is due, a
			// network one only while connected.
			if((t.next - now <= RANGE
							&& ((!t.isMustAccurate() || t.next<=now)
							&& (!t.isMustNetwork() || mNetworkReceiver.mIsConnected)))){
				t.state.set(Task.STATE_RUNNING);
				mThreadPage.execute(new Runnable() {
        			public void run() {
						// A one-shot task always counts as complete whatever call returns; the
						// result goes back through a done message so taskDone runs on the loop
						// thread.
						boolean f = t.call();
						if(t.repeat<=0){
							f=true;
						}
						t.count.getAndIncrement();
						if(mSchedulHandler!=null){
							Message msg = Message.obtain();
							msg.what = MSG_WHAT_TASK_DONE;
							msg.obj = t;
							msg.arg1 = f?1:0;
							mSchedulHandler.sendMessage(msg);	
						}
        			}
        		});
			}			
		}   
		schedule();
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Clearing mNextTime forces the doSchedule that follows doCall to arm the alarm even if
        // the time is unchanged.
        if (ACTION_START_TASK_MSG.equals(action)) {   // 本分命令已经到达
        	TaoLog.Logd(TAG, "onReceive "+ACTION_START_TASK_MSG);
        	if(mSchedulHandler!=null){
        		mNextTime=0;
        		mSchedulHandler.sendEmptyMessage(MSG_WHAT_CALL_TASK);
        	}
        } 
    }

    /**
     * A completed task becomes finished and leaves the list only with AUTO_REMOVED; an incomplete
     * repeating task is due again repeat ms from now and rescheduled.
     */
    private void taskDone(Task task,boolean f){
    	if(f){
    		task.state.set(Task.STATE_FINISHED);
    		if(task.isAutoRemoved()){
    			synchronized (this) {
    				_removeTask(task);
    			}
    		} 
    	} else {
    		task.state.set(Task.STATE_PENGDING);
    		if(task.repeat<=0){
    			task.state.set(Task.STATE_FINISHED);
    			task.next=0;
    		} else {
    			task.next = System.currentTimeMillis() + task.repeat;
    			task.state.set(Task.STATE_PENGDING);
    			schedule();
    		}    		
    	}
    }
    
    @Override
    public int compare(Task left, Task right) {
        // Ascending by next, used by doSchedule's sort.
        return left.next < right.next ? -1 : (left.next == right.next ? 0 : 1);
    }
    
    /**
     * Counts the device connected when either the Wi-Fi or the mobile network's detailed state is
     * CONNECTED.
     */
    private class NetworkReceiver extends BroadcastReceiver{
    	
    	boolean mIsConnected = false;    	
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String reason = intent.getStringExtra("reason");
			TaoLog.Logd(TAG,"NetworkChangeListener action:"+action+"---"+reason);
			
			
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo unknownNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				boolean devConnected = false;
				if (unknownNetworkInfo != null) {
						NetworkInfo.DetailedState type = unknownNetworkInfo.getDetailedState();
						if(NetworkInfo.DetailedState.CONNECTED==type){
							devConnected = true;
						}
				}
				unknownNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (unknownNetworkInfo != null) {
						NetworkInfo.DetailedState type = unknownNetworkInfo.getDetailedState();
						if(NetworkInfo.DetailedState.CONNECTED==type){
							devConnected = true;
						}
				}
				
				mIsConnected = devConnected;
				if (devConnected){					
					// Reconnecting reschedules so MUST_NETWORK tasks skipped while offline can get
					// an alarm.
					schedule();
				}
			}
		}
    	
    }
}
