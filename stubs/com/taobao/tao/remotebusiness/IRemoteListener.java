/*
 * Stand-in for RemoteBusiness's listener: onSuccess with the filled output object, onError with the
 * response that carries the ret code.
 */
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public interface IRemoteListener extends MtopListener {

    void onSuccess(int requestType, MtopResponse response, BaseOutDo pojo, Object context);

    void onError(int requestType, MtopResponse response, Object context);
}
