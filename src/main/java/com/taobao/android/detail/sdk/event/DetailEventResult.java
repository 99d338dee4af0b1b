/*
 * Holds the integer outcome of a handled event. isSuccess is true only when result equals
 * RESULT_SUCCESS (0), so any other value, not just RESULT_FAILURE, counts as failure.
 */
package com.taobao.android.detail.sdk.event;

import com.taobao.android.trade.event.EventResult;

public class DetailEventResult implements EventResult {

    /**
     * 执行成功
     */
    public static final int RESULT_SUCCESS = 0;

    /**
     * 执行失败
     */
    public static final int RESULT_FAILURE = 1;

    /**
     * Shared instances for the two standard outcomes, so handlers can return them without creating
     * a new result each time.
     */
    public static final DetailEventResult SUCCESS = new DetailEventResult(DetailEventResult.RESULT_SUCCESS);

    public static final DetailEventResult FAILURE = new DetailEventResult(DetailEventResult.RESULT_FAILURE);

    /**
     * 执行结果
     */
    public int result;

    public DetailEventResult(int result) {
        this.result = result;
    }

    @Override
    public boolean isSuccess() {
        return this.result == DetailEventResult.RESULT_SUCCESS;
    }
}
