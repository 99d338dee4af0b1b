package android.taobao.task;

import android.text.TextUtils;

public abstract class Task 
{
    long next;
    long delay;
    long repeat;
    
    // 用于判断两个任务是否相同
    protected String getIdentity() {
        // Example: class a.B with repeat 0 and delay 5000 gives "class a.B05000".
        return this.getClass().toString() + repeat + delay;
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
