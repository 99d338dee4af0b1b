package android.taobao.task;

import android.text.TextUtils;

public abstract class Task 
{
    long next;
    long delay;
    long repeat;
    
    // 用于判断两个任务是否相同
    protected String getIdentity() {
        // Example: class a.B gives "class a.B", so a new instance of a task class matches the
        // stored one whatever its delay and repeat.
        return this.getClass().toString();
    }
    
    void reset() {
        // The delay is counted from now, not from the previous run.
        next = System.currentTimeMillis() + delay;
    }
    
    public abstract void onTask();

    @Override
    public boolean equals(Object o) {
        if (o instanceof Task) {
            return TextUtils.equals(getIdentity(), ((Task) o).getIdentity());
        }
        return super.equals(o);
    }
}
