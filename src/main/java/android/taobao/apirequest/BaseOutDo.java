/*
 * Abstract base for response data objects: keeps the api name, v and ret strings behind getters
 * and setters, and each subclass supplies its own payload through getData.
 */
package android.taobao.apirequest;

import android.taobao.common.i.IMTOPDataObject;

public abstract class BaseOutDo implements IMTOPDataObject {
	private String api;

	private String v;

	private String[] ret;

	public String getApi() {
		return api;
	}

	public void setApi(String api) {
		this.api = api;
	}

	public String getV() {
		return v;
	}

	public void setV(String v) {
		this.v = v;
	}

	public String[] getRet() {
		return ret;
	}

	public void setRet(String[] ret) {
		this.ret = ret;
	}

	public abstract Object getData();
}
