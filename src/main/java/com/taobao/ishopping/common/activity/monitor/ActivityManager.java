/*
 * Keeps an ordered list of live activities, oldest first, each paired with a name, behind a lazily
 * created singleton. ActivityLifecycle appends on creation and removes on destruction. Once more
 * than five are held, the second-oldest entry is finished and dropped so the root stays. Instances
 * of an optional excluded class are spared from that eviction. Lookups go by name or index, and
 * the last index is the top activity.
 */
package com.taobao.ishopping.common.activity.monitor;

import android.app.Activity;

import com.taobao.ishopping.common.IShoppingApplication;
import com.taobao.ishopping.common.util.LogTimber;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 用来保存当前的activity栈
 */
public class ActivityManager {

    /**
     * Cap on held entries; the sixth add triggers one eviction.
     */
    private static final short MAX_STACK_SIZE = 5;

    private static ActivityManager sInstance;

    private LinkedList<ActivityModel> mActivityMap;

    /**
     * Class whose instances eviction skips; null means none is excluded.
     */
    private Class mExcludeCls;

    @SuppressWarnings("unchecked")
    private ActivityManager() {
        mActivityMap = new LinkedList<ActivityManager.ActivityModel>();
        mExcludeCls = null;
    }

    public static ActivityManager getInstance() {
        if (null == sInstance)
            sInstance = new ActivityManager();

        return sInstance;
    }

    public void clear() {
        mActivityMap.clear();
    }

    /**
     * Example: with five entries, a sixth is appended, size becomes 6 > 5, and popActivity(1)
     * finishes and removes the entry at index 1, leaving five.
     */
    public void addActivity(String name, Activity act) {
        mActivityMap.addLast(new ActivityModel(name, act));
        if (mActivityMap.size() > MAX_STACK_SIZE) {
            popActivity(1);
        }
    }

    /**
     * Scans oldest to newest, so with repeated names the oldest match wins; returns null when
     * nothing matches.
     */
    public Activity getActivity(String name) {
        Activity act = null;
        for (ActivityModel pair : mActivityMap) {
            if (pair.getName().equals(name)) {
                act = pair.getActivity();
                break;
            }
        }
        return act;
    }

    /**
     * Finishes and removes the entry at index. If that entry is missing or excluded, the first
     * other non-null, non-excluded entry from the front goes instead, and nothing is removed when
     * none qualifies.
     */
    private void popActivity(int index) {
        Activity act = getActivityByIndex(index);

        if (act == null || isExcludeCls(act)) {
            int count = mActivityMap.size();
            for (int i = 0; i < count; i++) {
                if (i != index) {
                    act = mActivityMap.get(i).getActivity();

                    if (act != null && !isExcludeCls(act)) {
                        act.finish();
                        mActivityMap.remove(i);
                        break;
                    }
                }
            }
        } else {
            act.finish();
            mActivityMap.remove(index);
        }

    }

    public void printActivityList() {
        int i = 0;
        for (ActivityModel pair : mActivityMap) {
            LogTimber.e("index: " + i + " : " + pair.getActivity());
            i++;
        }
    }

    public Activity getActivityByIndex(int index) {
        int len = mActivityMap.size();
        return len > index ? mActivityMap.get(index).getActivity() : null;
    }

    /**
     * Removes only the first entry holding an equal activity; one already evicted is simply not
     * found. A null act throws NullPointerException.
     */
    public void removeActivity(Activity act) {
        for (Iterator<ActivityModel> iterator = mActivityMap.iterator(); iterator.hasNext(); ) {
            ActivityModel pair = iterator.next();
            if (act.equals(pair.getActivity())) {
                iterator.remove();
                break;
            }
        }

    }

    public Activity getTopActivity() {
        // On an empty list this asks for index -1, which yields null.
        return getActivity(size() - 1);
    }

    public Activity getActivity(int index) {
        if (index >= 0 && index < mActivityMap.size()) {

            return mActivityMap.get(index).getActivity();

        }
        return null;
    }

    /**
     * Entries are not removed here; each leaves the list when its activity is destroyed and
     * ActivityLifecycle calls removeActivity.
     */
    public void finishAllActivity() {
        for (ActivityModel pair : mActivityMap) {
            pair.getActivity().finish();
        }
        IShoppingApplication.getApplication().onFinishAllActivity();
    }

    public int size() {
        return mActivityMap.size();
    }

    /**
     * Returns the live list, so changes made by callers alter the manager's state.
     */
    public LinkedList<ActivityModel> getActivityMap() {
        return mActivityMap;
    }

    public void finishActivityByClass(Class<? extends Activity> activityClass) {
        for (ActivityModel pair : mActivityMap) {
            // Compares exact classes, so subclasses are not finished; entries stay listed until
            // destruction.
            if (pair.getActivity().getClass() == activityClass)
                pair.getActivity().finish();
        }
    }

    private boolean isExcludeCls(Object obj) {
        return mExcludeCls != null && obj.getClass().equals(mExcludeCls);
    }

    public void setExcludeCls(Class cls) {
        mExcludeCls = cls;
    }

    public static class ActivityModel {
        private String name;
        private Activity activity;

        public ActivityModel(String name, Activity act) {
            this.name = name;
            this.activity = act;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Activity getActivity() {
            return activity;
        }

        public void setActivity(Activity activity) {
            this.activity = activity;
        }
    }

}
