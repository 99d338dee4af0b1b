/*
 * Concrete factory that creates an ANetHttpOperation on the given callback queue.
 */
package com.taobao.android.networking.anet;

import com.taobao.android.dispatchqueue.Queue;
import com.taobao.android.networking.HttpOperation;
import com.taobao.android.networking.HttpOperationFactory;

public class ANetHttpOperationFactory extends HttpOperationFactory {

    @Override
    public HttpOperation createHttpOperation(Queue callbackQueue) {
        return new ANetHttpOperation(callbackQueue);
    }

}
