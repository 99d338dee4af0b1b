package com.taobao.android.dexposed;

/*
 * Stand-in for the dexposed ART method hook engine's callback: what runs before and after a
 * hooked method, and the call's state.
 */
public abstract class XC_MethodHook {

    public static class MethodHookParam {
        public Object thisObject;
        public Object[] args;
        private Object result;

        public Object getResult() {
            return result;
        }

        public void setResult(Object result) {
            this.result = result;
        }
    }

    protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
    }

    protected void afterHookedMethod(MethodHookParam param) throws Throwable {
    }
}
