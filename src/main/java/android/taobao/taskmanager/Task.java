/*
 * Base class for tasks run by the taskmanager TaskManager: subclasses implement call, whose
 * boolean result tells whether the task is complete, and may override the onRemove, onStop and
 * onResume hooks, which the manager posts to the main thread. The manager keeps the schedule in
 * the package-private next, delay and repeat fields and tracks lifecycle in the atomic state,
 * attribute-bit and run-count fields. Equality and hash code use only the class name, so two
 * instances of one subclass count as the same task.
 */
package android.taobao.taskmanager;

import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 系统定时任务的基类
 * 可通过TaskManager 添加定时任务 ,请将耗时的处理放在后台线程中;
 * TaskManager会根据Task的属性，在合适的时机执行Task
 * Task属性设置了AUTO_REMOVED属性，系统会从队列中丢弃任务，否则，任务处于STATE_FINISHED状态
 *
 */
public abstract class Task {
	
	long repeat = 0; //repeat>0时定时重复执行
	long next = 0;
	long delay = 0;
	/**
	 * Starts pending; the manager moves it among the four STATE values, and only pending tasks are
	 * scheduled or called.
	 */
	AtomicInteger state = new AtomicInteger(STATE_PENGDING);
	AtomicInteger attribut = new AtomicInteger(0);
	/**
	 * Incremented after each call; the manager skips one-shot tasks whose count is already 1 or
	 * more.
	 */
	AtomicInteger count = new AtomicInteger(0);
    /**
     * 任务属性，指明任务是否为永久性任务，永久性任务不会被stop()停止
     */
    public static final int PERMANENT = 1;
    /**
     * 任务属性，指明任务是否必须在网络环境下才能执行
     */
    public static final int MUST_NETWORK = 2;
    /**
     * 任务属性，如果任务执行完成，就从任务队列中移除
     */
    public static final int AUTO_REMOVED = 4;
    /**
     * 任务属性，是否精确执行任务
     */
    public static final int MUST_ACCURATE = 8;
    
    static final int STATE_PENGDING = 0;
    static final int STATE_RUNNING = 1;
    static final int STATE_STOP = 2;
    static final int STATE_FINISHED = 3;


    /**
     * 任务执行体，无需手动调用，TaskManager会根据Task属性在合适的时机调用
     * @return 返回true代表任务已完成，TaskManager不再执行此Task;返回false代表任务未执行完成，下次还需要执行
     */
    public abstract boolean call();
    
    protected void onRemove(){
    }
    
    protected void onStop(){
    }
    
    protected void onResume(){
    }

    @Override
    public boolean equals(Object o) {
        if(o != null){            
          return TextUtils.equals(getClass().getName(), o.getClass().getName());
        }
        return super.equals(o);
    }

	@Override
	public int hashCode() {
		return this.getClass().getName().hashCode();
	}
	
	boolean isPermanent(){
		// Each attribute test masks one bit: attribut 5 (PERMANENT | AUTO_REMOVED) makes
		// isPermanent and isAutoRemoved true and the other two false.
		return (this.attribut.get()&PERMANENT)>0;
	}
	
	boolean isMustNetwork(){
		return (this.attribut.get()&MUST_NETWORK)>0;
	}
	
	boolean isAutoRemoved(){
		return (this.attribut.get()&AUTO_REMOVED)>0;
	}
	
	boolean isMustAccurate(){
		return (this.attribut.get()&MUST_ACCURATE)>0;
	}
}
