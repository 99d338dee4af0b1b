/*
 * Static helpers for request code: argument checks, id generators and a list callback adapter.
 * Each check first reports any failure to the callback with an error code, then returns its
 * verdict so the caller can stop early.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.auth.AuthService;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestUtils {

    private final static Random random = new Random(System.currentTimeMillis());
    private static AtomicInteger midCounter = new AtomicInteger();

    /**
     * Failure reports 101004 NOT_LOGIN_ERR to the callback and is logged; success is silent.
     */
    public static boolean checkLogin(Callback<?> callback) {
        boolean isLogin = AuthService.getInstance().isLogin();
        if (!isLogin) {
            TraceLogger2.error("[TAG] Check login", "not login");
            CallbackUtils.onException(callback, "101004", "NOT_LOGIN_ERR");
        }
        return isLogin;
    }

    /**
     * A null or empty list fails with 101002; the elements themselves are not inspected.
     */
    public static boolean checkOpenIds(Callback<?> callback, List<Long> openIds) {
        boolean isOk = (null != openIds && !openIds.isEmpty());
        if (!isOk) {
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR openid is empty");
        }
        return isOk;
    }

    /**
     * @return
     * {@code true} if the message is ok, {@code false} otherwise.
     *
     */
    public static boolean checkMessage(Callback<?> callback, Message message) {
        // A null message passes; only a non-null message that is not a MessageImpl fails.
        boolean isOk = true;
        if (null != message && !(message instanceof MessageImpl)) {
            isOk = false;
        }
        if (!isOk) {
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR message must build from Conversation");
        }
        return isOk;
    }

    /**
     * Counter values run from 1 to 238328: at 238328 the counter is set back to 0 before the
     * increment, so the next suffix is 1. synchronized keeps the reset and the increment from
     * interleaving across threads.
     */
    public static synchronized String generateMid() {
        midCounter.compareAndSet(238328, 0);

        return NumberEncoder.encode(System.currentTimeMillis()) + NumberEncoder.encode(midCounter.incrementAndGet());
    }

    public static long generateNegativeId() {
        // Millisecond time is scaled by 1000, a random 0 to 999 is added, and the sum is negated;
        // e.g. time 5 and random 42 give -5042.
        long id = System.currentTimeMillis() * 1000 + random.nextInt(1000);
        return -id;
    }

    /**
     * Zero and every negative value count as invalid, which covers every id from
     * generateNegativeId.
     */
    public static boolean isInvalidMid(long cid) {
        return cid <= 0;
    }

    /**
     * Adapts a callback that expects a list to the raw Callback interface; onProgress and
     * onSuccess cast their data to List, so non-list data throws ClassCastException.
     */
    public static class ListCallbackWrapper<T> implements Callback {

        private Callback<List<? super T>> mCallback;
        private List<? super T> list;

        @SuppressWarnings("unchecked")
        public ListCallbackWrapper(Callback<? extends List<? super T>> callback) {
            mCallback = (Callback<List<? super T>>) (Callback<?>) callback;
        }

        public void deliverProgress(List<T> data, int progress) {
            if (mCallback != null) {
                if (list == null) {
                    list = new ArrayList<Object>();
                }
                // The same list object is cleared and refilled on every delivery, so a receiver
                // that keeps the reference sees the next call replace its contents; null data
                // delivers an empty list.
                list.clear();
                if (data != null) {
                    list.addAll(data);
                }
                mCallback.onProgress(list, progress);
            }
        }

        public void deliverSuccess(List<T> data) {
            if (mCallback != null) {
                if (list == null) {
                    list = new ArrayList<Object>();
                }
                list.clear();
                if (data != null) {
                    list.addAll(data);
                }
                mCallback.onSuccess(list);
            }
        }

        @Override
        public void onProgress(Object data, int progress) {
            deliverProgress((List) data, progress);
        }

        @Override
        public void onSuccess(Object data) {
            deliverSuccess((List) data);
        }

        @Override
        public void onException(String code, String reason) {
            if (mCallback != null) {
                mCallback.onException(code, reason);
            }
        }
    }
}
