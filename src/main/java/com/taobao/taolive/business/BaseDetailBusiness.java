/*
 * Sends one MTOP request at a time through RemoteBusiness. Each startRequest cancels the previous
 * request, then builds a new one with the listener from the constructor, this object as request
 * context and biz id 59. destroy unregisters the listener and drops its references without calling
 * cancelRequest.
 */
package com.taobao.taolive.business;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class BaseDetailBusiness {
	private RemoteBusiness mRemoteBusiness;

	private IMTOPDataObject mRequestDo;

	private IRemoteBaseListener mIRemoteListener;

	public BaseDetailBusiness(IRemoteBaseListener listener) {
		mIRemoteListener = listener;
		
	}
	
	public void startRequest(int actionTypeId, IMTOPDataObject requestDo, Class<?> clazz) {
		mRequestDo = requestDo;
		if (mRemoteBusiness != null) {
			mRemoteBusiness.cancelRequest();
		}
		mRemoteBusiness = (RemoteBusiness) RemoteBusiness.build(requestDo).registeListener(mIRemoteListener).reqContext(this).setBizId(59);
		mRemoteBusiness.startRequest(actionTypeId, clazz);
		
	}
	
	public IMTOPDataObject getRequest() {
		return mRequestDo;
	}
	
	public void destroy() {
		if (mRemoteBusiness != null) {
			mRemoteBusiness.registeListener(null);
			mRemoteBusiness = null;
		}
		mIRemoteListener = null;
		mRequestDo = null;
	}



}
