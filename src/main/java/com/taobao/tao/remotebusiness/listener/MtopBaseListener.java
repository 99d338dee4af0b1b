package com.taobao.tao.remotebusiness.listener;

import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.common.MtopListener;

/**
 * The base of RemoteBusiness's inner listeners: the business whose request it serves and the
 * listener the business registered.
 */
abstract class MtopBaseListener implements MtopListener {

    protected final RemoteBusiness remoteBusiness;
    protected final MtopListener listener;

    protected MtopBaseListener(RemoteBusiness remoteBusiness, MtopListener listener) {
        this.remoteBusiness = remoteBusiness;
        this.listener = listener;
    }
}
