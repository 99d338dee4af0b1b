/*
 * Stand-in for RemoteBusiness's progress listener: headers and received bytes.
 */
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.common.MtopHeaderEvent;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.common.MtopProgressEvent;

public interface IRemoteProcessListener extends MtopListener {

    void onDataReceived(MtopProgressEvent event, Object context);

    void onHeader(MtopHeaderEvent event, Object context);
}
