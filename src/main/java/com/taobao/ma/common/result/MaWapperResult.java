/*
 * Carries the raw output of a decode, namely the format codes, text, bytes and hidden data, into
 * the parser that builds a MaResult.
 */
package com.taobao.ma.common.result;

import java.util.Arrays;

/** 
 * MaSite解码出来的数据封装，解析容器接口接受此类的参数并解析成MaResult
 */
public class MaWapperResult {
	/**
	 * 码格式
	 */
	public int type;
	/**
	 * 条码子格式
	 */
	public int subType = 0;
	public String strCode;
	public byte[] decodeBytes;
	
	public String hiddenData;
	
	/**
	 * This field is left out of toString; the other fields are printed, with the byte array shown
	 * element by element.
	 */
	public MaType maType;
	
	@Override
	public String toString() {
		return "MaWapperResult [type=" + type + ", subType="
				+ subType + ", strCode=" + strCode + ", decodeBytes="
				+ Arrays.toString(decodeBytes) 
				+ ", hiddenData=" + hiddenData 
				+ "]";
	}
	
}
