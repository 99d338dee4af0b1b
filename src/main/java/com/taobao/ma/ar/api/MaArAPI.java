/*
 * Exposes third-generation marker detection by passing the input parameters straight to MaDecode
 * and returning its result.
 */
package com.taobao.ma.ar.api;

import com.taobao.ma.ar.ARInputParam;
import com.taobao.ma.ar.ARResult;
import com.taobao.ma.decode.MaDecode;

/**
 *  视觉识别能力对外API
 */
public class MaArAPI {
	
	public static ARResult detectGen3Markers(ARInputParam param){
		return MaDecode.detectGen3Markers(param);
	}

}
