/*
 * Stand-in for RemoteBusiness's listener that also hears of system errors (network, gateway down).
 */
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.domain.MtopResponse;

public interface IRemoteBaseListener extends IRemoteListener {

    void onSystemError(int requestType, MtopResponse response, Object context);
}
