package com.alibaba.android.resourcelocator.datatype;

/**
 * Result of a lookup: whether it succeeded, and what it produced (e.g. the page Intent).
 */
public class LocateResult {

    public static final LocateResult SUCCESS_RESULT = new LocateResult(true, null);
    public static final LocateResult FAIL_RESULT = new LocateResult(false, null);

    private final boolean success;
    private final Object result;

    public LocateResult(boolean success, Object result) {
        this.success = success;
        this.result = result;
    }

    public boolean isSuccess() {
        return success;
    }

    public Object getResult() {
        return result;
    }
}
