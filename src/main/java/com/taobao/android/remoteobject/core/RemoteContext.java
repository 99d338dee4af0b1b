/*
 * Per-request state shared by a handler and its callback: info, parameters, callback, cancel key,
 * a copy of the client info, free-form maps and collected errors. request() hands the context to
 * the handler that the info supplies, and handlers fill in the internal fields.
 */
package com.taobao.android.remoteobject.core;

import com.taobao.android.remoteobject.exception.RemoteObjectException;
import com.taobao.android.remoteobject.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteContext<I, P, C extends RemoteCallback> {

	private String cancelKey;

	private C callback;

	private ClientInfo clientInfo;

	private I info;

	private P parameter;

	private Map<String, Object> extraParameter = new HashMap<String, Object>();

	/**
	 * Handler-side objects live here; for example, HttpHandler keeps its operation here so cancel
	 * can find it.
	 */
	private Map<String, Object> userInfo = new HashMap<String, Object>();

	protected BaseHandler internalHandler;

	protected Object internalRequest;
	
	private List<RemoteObjectException> errors = new ArrayList<RemoteObjectException>(1);

	
	/**
	 * Each context takes its own copy of the client identifiers, so later setters on the singleton
	 * don't reach it.
	 */
	public RemoteContext() {
		clientInfo = ClientInfo.getInstance().copy();
	}

	public void addErrorMessage(String errorMessage){
		if(!StringUtil.isBlank(errorMessage)){
			errors.add(new RemoteObjectException(errorMessage));
		}
	}
	public void addErrorMessage(Exception exception){
		if(exception!=null){
			// RemoteObjectExceptions are kept as they are, and any other exception is wrapped in
			// one.
			if(exception instanceof RemoteObjectException){
				errors.add((RemoteObjectException)exception);
			}else{
				errors.add(new RemoteObjectException(exception));
			}
		}
	}
	public boolean hasError(){
		return !errors.isEmpty();
	}
	
	
	public void request() {
		// Does nothing, and no callback fires, when info is null, doesn't implement HasHandler, or
		// supplies no handler.
		if(info !=null && info instanceof HasHandler){
			BaseHandler handler = ((HasHandler)info).requestHandler() ;
			if(handler !=null){
				handler.request(this);	
			}
		}
	}

	public C getCallback() {
		return callback;
	}

	public String getCancelKey() {
		return cancelKey;
	}

	public ClientInfo getClientInfo() {
		return clientInfo;
	}

	public List<RemoteObjectException> getErrors() {
		return errors;
	}

	public Map<String, Object> getExtraParameter() {
		return extraParameter;
	}

	public I getInfo() {
		return info;
	}

	public BaseHandler getInternalHandler() {
		return internalHandler;
	}

	public Object getInternalRequest() {
		return internalRequest;
	}

	public P getParameter() {
		return parameter;
	}

	public Map<String, Object> getUserInfo() {
		return userInfo;
	}

	public void setCallback(C callback) {
		this.callback = callback;
	}

	public void setCancelKey(String cancelKey) {
		this.cancelKey = cancelKey;
	}

	public void setClientInfo(ClientInfo clientInfo) {
		this.clientInfo = clientInfo;
	}

	public void setInfo(I info) {
		this.info = info;
	}

	public void setInternalRequest(Object internalRequest) {
		this.internalRequest = internalRequest;
	}

	public void setParameter(P parameter) {
		this.parameter = parameter;
	}
}
