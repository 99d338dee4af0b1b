/*
 * Adapts an MTOP remote call to BaseCallback by filling the caller's response object in place with
 * a code, a message and, on success, the returned data, then invoking at most one of onSuccess,
 * onFailed or onError. onMtopReturn and onMtopFailed route through doSuccess, doFailed or doError.
 * Those post to the main queue for a BaseUiCallback and otherwise call the callback directly on
 * the current thread. Because the same mBaseInfo is mutated and handed out, reusing this object
 * for another request overwrites a response already delivered.
 */
package com.taobao.ishopping.biz.mtop.callback;

import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.android.remoteobject.mtop.MtopRemoteCallback;
import com.taobao.ishopping.biz.mtop.base.BaseInfo;
import com.taobao.ishopping.biz.mtop.base.BaseList;
import com.taobao.ishopping.biz.mtop.base.ExceptionCode;
import com.taobao.ishopping.biz.mtop.base.SingleUiTask;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * @ClassName: BaseMtopApiRemoteCallback
 * @PackageName: com.taobao.ishopping.biz.mtop.callback
 */

public class BaseMtopApiRemoteCallback<T extends BaseInfo> extends MtopRemoteCallback {

    /**
     * Matched case-insensitively against the first ret code to mark success.
     */
    public static final String MTOP_SUCCESS = "SUCCESS";
    public static final String FAIL = "FAIL";
    private BaseInfo mBaseInfo;
    private BaseCallback<T> mBaseCallBack;

    @SuppressWarnings("unused")
    private BaseMtopApiRemoteCallback() {
    }

    public BaseMtopApiRemoteCallback(BaseInfo baseInfo, BaseCallback<T> baseCallBack) {
        this.mBaseInfo = baseInfo;
        this.mBaseCallBack = baseCallBack;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onMtopReturn(RemoteContext paramRemoteContext, Map<String, Object> paramMap,
            MtopBaseReturn paramMtopReturn) {

        if (paramMtopReturn != null) {

            // Resets code and message to success first, so each branch only overwrites what
            // differs; the what value is set only on the ret-code failure branch and in
            // onMtopFailed.
            mBaseInfo.setCode(ExceptionCode.SUCCESS.code);
            mBaseInfo.setMsg(ExceptionCode.SUCCESS.msg);

            // Only the first ret code decides. For example, retCount 2 with ret[0] "success"
            // counts as success whatever ret[1] holds, and retCount 0 is also treated as success.
            if (paramMtopReturn.retCount() >= 1
                    && !MTOP_SUCCESS.equalsIgnoreCase(paramMtopReturn.getRetCodeAtIndex(0))) {
                mBaseInfo.setWhat(ExceptionCode.UNKNOWN_ERROR.code);
                mBaseInfo.setCode(paramMtopReturn.getRetCodeAtIndex(0));
                mBaseInfo.setMsg(paramMtopReturn.getMsg());
                doFailed();
            } else {

                try {
                    // Null data still reaches doSuccess, leaving only the success code and message
                    // on the response.
                    if (paramMtopReturn.getData() != null) {

                        // The branch is chosen by the target's type; if the target is a BaseList
                        // but the data is not, the cast throws ClassCastException and the catch
                        // below reports onError.
                        if (mBaseInfo instanceof BaseList) {
                            copyBaseList((BaseList) mBaseInfo, (BaseList) paramMtopReturn.getData());
                        } else {
                            copyPropertiesSuper((T) mBaseInfo, (T) paramMtopReturn.getData(),
                                    paramMtopReturn.getData().getClass());
                        }
                    }
                } catch (Exception e) {
                    // A copy failure is printed and reported through onError.
                    e.printStackTrace();
                    mBaseInfo.setCode(ExceptionCode.UNKNOWN_ERROR.code);
                    mBaseInfo.setMsg(ExceptionCode.UNKNOWN_ERROR.msg);
                    doError();
                    return;
                }
                doSuccess();
            }
        } else {

            // A null return is reported through onError with the generic unknown-error code and
            // message.
            mBaseInfo.setCode(ExceptionCode.UNKNOWN_ERROR.code);
            mBaseInfo.setMsg(ExceptionCode.UNKNOWN_ERROR.msg);
            doError();
        }

    }

    @Override
    public void onMtopFailed(RemoteContext paramRemoteContext,
            Map<String, Object> paramMap, Exception paramException) {

        mBaseInfo.setWhat(ExceptionCode.UNKNOWN_ERROR.code);
        // Code and message both take the exception's message, which may be null.
        mBaseInfo.setCode(paramException.getMessage());
        mBaseInfo.setMsg(paramException.getMessage());
        doError();
    }

    @SuppressWarnings("unchecked")
    private void doSuccess() {
        if (mBaseCallBack != null) {
            // The anonymous Runnable is not a NotUiRunnable, so SingleUiTask posts it to the main
            // queue and the callback runs after this method has returned.
            if (mBaseCallBack instanceof BaseUiCallback) {
                new SingleUiTask(new Runnable() {
                    @Override
                    public void run() {
                        ((BaseCallback) mBaseCallBack).onSuccess(mBaseInfo);
                    }
                }).start();
            } else {
                ((BaseCallback) mBaseCallBack).onSuccess(mBaseInfo);
            }

        }
    }

    @SuppressWarnings("unchecked")
    private void doFailed() {
        // isSystemError, decided by the response object, diverts a non-success ret code to onError
        // instead of onFailed.
        if (mBaseInfo.isSystemError()) {
            doError();
        } else {
            if (mBaseCallBack != null) {
                if (mBaseCallBack instanceof BaseUiCallback) {
                    new SingleUiTask(new Runnable() {
                        @Override
                        public void run() {
                            ((BaseCallback) mBaseCallBack).onFailed(mBaseInfo);
                        }
                    }).start();
                } else {
                    ((BaseCallback) mBaseCallBack).onFailed(mBaseInfo);
                }

            }
        }
    }

    @SuppressWarnings("unchecked")
    private void doError() {
        if (mBaseCallBack != null) {
            if (mBaseCallBack instanceof BaseUiCallback) {
                new SingleUiTask(new Runnable() {
                    @Override
                    public void run() {
                        ((BaseCallback) mBaseCallBack).onError(mBaseInfo);
                    }
                }).start();
            } else {
                ((BaseCallback) mBaseCallBack).onError(mBaseInfo);
            }
        }
    }

    private void copyProperties(T newBaseinfo, T baseinfo) throws Exception {
        Class cls = baseinfo.getClass();
        Field[] fields = cls.getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            Object obj = field.get(baseinfo);
            if (obj != null) {
                field.set(newBaseinfo, obj);
            }
        }
    }

    // Copies non-null fields of cls, then of each superclass up to and including BaseInfo
    private void copyPropertiesSuper(T newBaseinfo, T baseinfo, Class cls) throws Exception {

        // Each Field is read from the source and written to the target; if the target is not an
        // instance of cls, set throws IllegalArgumentException, which onMtopReturn turns into
        // onError. Null source values leave the target untouched, but primitives box to non-null,
        // so an int 0 always overwrites.
        Field[] fields = cls.getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            Object obj = field.get(baseinfo);
            if (obj != null) {
                field.set(newBaseinfo, obj);
            }
        }

        // Climbs while the superclass is BaseInfo or one of its subclasses; ResponseParameter
        // fields are never copied.
        if (cls.getSuperclass() != null && BaseInfo.class.isAssignableFrom(cls.getSuperclass())) {
            copyPropertiesSuper(newBaseinfo, baseinfo, cls.getSuperclass());
        }

    }

    private void copyBaseList(BaseList newBaseList, BaseList baseList) throws Exception {
        // Only these four values move across and the id is left as constructed; the list is
        // assigned by reference, so later changes to it show in both objects.
        newBaseList.setNextPage(baseList.isNextPage());
        newBaseList.setServerTime(baseList.getServerTime());
        newBaseList.setTotalCount(baseList.getTotalCount());
        newBaseList.setList(baseList.getList());
    }

}
