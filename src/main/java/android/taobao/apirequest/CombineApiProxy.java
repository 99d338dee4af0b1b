package android.taobao.apirequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends several API calls as one batch: each call's result reaches the listener with the batch's
 * context, and the batch is cancelled or resent as a whole through its CombineApiID.
 */
public class CombineApiProxy implements IApiProxy {

    private static final class Call {
        final Object apiTask;
        final Class<?> outClass;

        Call(Object apiTask, Class<?> outClass) {
            this.apiTask = apiTask;
            this.outClass = outClass;
        }
    }

    private final List<Call> calls = new ArrayList<Call>();
    private final MultiTaskAsyncDataListener listener;
    private Object context;

    public CombineApiProxy(Object context, MultiTaskAsyncDataListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Adds a call of the batch: the request object and the class its answer is read into. */
    public void addApiCall(Object apiTask, Class<?> outClass) {
        calls.add(new Call(apiTask, outClass));
    }

    public Object getContext() {
        return context;
    }

    public void setContext(Object context) {
        this.context = context;
    }

    public ApiID asyncApiCall(String ttid) {
        CombineApiID combined = new CombineApiID(null, null);
        for (Call call : calls) {
            ApiProxy proxy = new ApiProxy(context);
            ApiID id = proxy.asyncApiCall(call.apiTask, call.outClass, listener, new ApiProperty(), ttid);
            if (id != null) {
                combined.add(id);
            }
        }
        return combined;
    }

    @Override
    public ApiID asyncRetryApiCall(ApiID id) {
        return asyncApiCall(null);
    }

    @Override
    public boolean cancelApiCall(ApiID id) {
        return ApiRequestMgr.getInstance().cancelConnect(id);
    }
}
