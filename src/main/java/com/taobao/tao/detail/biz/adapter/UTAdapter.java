/*
 * Holds a static Ut slot, null until some code sets it.
 */
package com.taobao.tao.detail.biz.adapter;

import java.io.Serializable;

public class UTAdapter {

	public interface Ut extends Serializable {
	}

	public static Ut ut;

}
