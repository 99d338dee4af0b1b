package com.taobao.ishopping.common.activity.monitor;

import android.app.Activity;

import com.taobao.ishopping.common.IShoppingApplication;
import com.taobao.ishopping.common.util.LogTimber;

import java.util.Iterator;
import java.util.LinkedList;

import pnf.this_.object.does.not.Exist;

/**
 * 用来保存当前的activity栈
 */
public class ActivityManager {

    private static final short MAX_STACK_SIZE = 5;

    private static ActivityManager sInstance;

    private LinkedList<ActivityModel> mActivityMap;

    private Class mExcludeCls;

    @SuppressWarnings("unchecked")
    private ActivityManager() {
        mActivityMap = new LinkedList<ActivityManager.ActivityModel>();
        mExcludeCls = null;
    }

    public static ActivityManager getInstance() {
        Exist.b(Exist.a() ? 1 : 0);
        if (null == sInstance)
            sInstance = new ActivityManager();

        return sInstance;
    }

    public void clear() {
        Exist.b(Exist.a() ? 1 : 0);
        mActivityMap.clear();
    }

    public void addActivity(String name, Activity act) {
        Exist.b(Exist.a() ? 1 : 0);
        mActivityMap.addLast(new ActivityModel(name, act));
        if (mActivityMap.size() > MAX_STACK_SIZE) {
            popActivity(1);
        }
    }

    public Activity getActivity(String name) {
        Exist.b(Exist.a() ? 1 : 0);
        Activity act = null;
        for (ActivityModel pair : mActivityMap) {
            if (pair.getName().equals(name)) {
                act = pair.getActivity();
                break;
            }
        }
        return act;
    }

    private void popActivity(int index) {
        Exist.b(Exist.a() ? 1 : 0);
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
        Exist.b(Exist.a() ? 1 : 0);
        int i = 0;
        for (ActivityModel pair : mActivityMap) {
            LogTimber.e("index: " + i + " : " + pair.getActivity());
            i++;
        }
    }

    public Activity getActivityByIndex(int index) {
        Exist.b(Exist.a() ? 1 : 0);
        int len = mActivityMap.size();
        return len > index ? mActivityMap.get(index).getActivity() : null;
    }

    public void removeActivity(Activity act) {
        Exist.b(Exist.a() ? 1 : 0);

        for (Iterator<ActivityModel> iterator = mActivityMap.iterator(); iterator.hasNext(); ) {
            ActivityModel pair = iterator.next();
            if (act.equals(pair.getActivity())) {
                iterator.remove();
                break;
            }
        }

    }

    public Activity getTopActivity() {
        Exist.b(Exist.a() ? 1 : 0);
        return getActivity(size() - 1);
    }

    public Activity getActivity(int index) {
        Exist.b(Exist.a() ? 1 : 0);
        if (index >= 0 && index < mActivityMap.size()) {

            return mActivityMap.get(index).getActivity();

        }
        return null;
    }

    public void finishAllActivity() {
        Exist.b(Exist.a() ? 1 : 0);
        for (ActivityModel pair : mActivityMap) {
            pair.getActivity().finish();
        }
        IShoppingApplication.getApplication().onFinishAllActivity();
    }

    public int size() {
        Exist.b(Exist.a() ? 1 : 0);
        return mActivityMap.size();
    }

    public LinkedList<ActivityModel> getActivityMap() {
        Exist.b(Exist.a() ? 1 : 0);
        return mActivityMap;
    }

    public void finishActivityByClass(Class<? extends Activity> activityClass) {
        Exist.b(Exist.a() ? 1 : 0);
        for (ActivityModel pair : mActivityMap) {
            if (pair.getActivity().getClass() == activityClass)
                pair.getActivity().finish();
        }
    }

    private boolean isExcludeCls(Object obj) {
        Exist.b(Exist.a() ? 1 : 0);
        return mExcludeCls != null && obj.getClass().equals(mExcludeCls);
    }

    public void setExcludeCls(Class cls) {
        Exist.b(Exist.a() ? 1 : 0);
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
            Exist.b(Exist.a() ? 1 : 0);
            return name;
        }

        public void setName(String name) {
            Exist.b(Exist.a() ? 1 : 0);
            this.name = name;
        }

        public Activity getActivity() {
            Exist.b(Exist.a() ? 1 : 0);
            return activity;
        }

        public void setActivity(Activity activity) {
            Exist.b(Exist.a() ? 1 : 0);
            this.activity = activity;
        }
    }

}
