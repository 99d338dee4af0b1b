/*
 * Holds a static DetailProfiler slot, null until some code sets it.
 */
package com.taobao.tao.detail.biz.adapter;

import java.io.Serializable;

public class DetailProfilerAdapter {

	public interface DetailProfiler extends Serializable {
	}

	public static DetailProfiler detailProfiler;

}
