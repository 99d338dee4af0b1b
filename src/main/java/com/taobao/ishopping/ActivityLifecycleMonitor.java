/*
 * Keeps a rolling log of the most recent Activity lifecycle events as page-name and callback-name
 * pairs. The application adds an entry from each lifecycle callback; once the log passes its cap,
 * the oldest entry is dropped so only the newest 14 remain.
 */
package com.taobao.ishopping;

import java.util.LinkedList;

/**
 * 记录Activity生命周期
 */
public class ActivityLifecycleMonitor  {

    //最多记录数
    private static final short MAX_STACK_SIZE = 14 ;
    //生命周期队列
    private LinkedList<LifecycleModelModel> mLifecycleLinked = new LinkedList<LifecycleModelModel>();


    /**
     * New entries go on the tail and at most one is removed from the head, so the size never
     * exceeds MAX_STACK_SIZE; the fifteenth call evicts the first entry.
     */
    public void addLifecycle(String pageName,String methodName) {
        mLifecycleLinked.addLast(new LifecycleModelModel(pageName,methodName));
        if(mLifecycleLinked.size() > MAX_STACK_SIZE) {
            mLifecycleLinked.removeFirst();
        }
    }

    /**
     * Hands out the live list itself, so callers read the log in oldest-to-newest order and see
     * later additions as they happen.
     */
    public LinkedList<LifecycleModelModel> getmLifecycleLinked() {
        return mLifecycleLinked;
    }

    /**
     * One log entry: the Activity's local class name and the label of the callback that fired.
     */
    public class LifecycleModelModel {

        private String activityName;
        private String lifecycleName;

        public LifecycleModelModel(String activityName,String lifecycleName) {
            this.activityName = activityName;
            this.lifecycleName = lifecycleName;
        }



        public String getLifecycleName() {
            return lifecycleName;
        }

        public void setLifecycleName(String lifecycleName) {
            this.lifecycleName = lifecycleName;
        }

        public String getActivityName() {
            return activityName;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }
    }


}
