/*
 * Callback base carrying an identity string that RequestManager uses to group duplicate requests.
 */
package com.taobao.tao.amp.core.requestmanager;

public class  IAmpCallbackListener   {
    
	private String mIdentity;
    
    public String getIdentity() {
		return mIdentity;
	}
    public void setIdentity(String mIdentity) {
		this.mIdentity = mIdentity;
	}
}
