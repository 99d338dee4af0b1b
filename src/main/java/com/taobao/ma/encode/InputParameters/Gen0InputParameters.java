/*
 * Holds the encoding inputs for a first-generation code, namely the size, content, margin,
 * optional version and hidden data. The constructors set the type to 0 and fill the fields given;
 * the two shorter ones set the margin to 0.
 */
package com.taobao.ma.encode.InputParameters;

/** 
 * 一代码输入参数类封装
 */
public class Gen0InputParameters extends MaEncodeInputParameters {
	
	private static final int MAX_MARGIN = 20;
	
	/**
	 * 生成的二维码空白边距
	 */
	public int margin;
	
	/**
	 * 隐藏数据
	 */
	public String hiddenData;
	
	public Gen0InputParameters(int _qrSize,  int _margin, String content, int _version) {
		type = 0;
		publicData = content;
		qrSize = _qrSize;
		margin = _margin;
		version = _version;
		
	}
	
	public Gen0InputParameters(int _qrSize, String content) {
		type = 0;
		publicData = content;
		qrSize = _qrSize;
		margin = 0;
	}
	
	public Gen0InputParameters(int _qrSize, String content, String _hidden) {
		type = 0;
		hiddenData = _hidden;
		publicData = content;
		qrSize = _qrSize;
		margin = 0;
	}
	
	
	/**
	 * 计算生成二维码长度为qrSize，版本为 version 时边框尺寸margin。
	 * @param version   二维码版本
	 * @param _qrSize	二维码尺寸
	 * @return  计算成功的margin，失败返回-1
	 */
	private int calcMargin(int version,int _qrSize){
		// 模块数: 4 * version + 17
		int detailInforByVersion = 4 * version + 17;
		// Here x is computed but not read afterwards.
		int x = (_qrSize / detailInforByVersion);
		int y = _qrSize % detailInforByVersion;
		
		// If the size divides evenly into modules, no margin is needed; for example, version 1 has
		// 21 modules, and 210 % 21 is 0, so the margin is 0.
		if(y == 0){
			return 0;
		}
		
		// The loop tries margins 0 to 20 on each side until 2*i plus the module count divides the
		// size; for example, with 230 and 21 modules, i=1 gives 230 % 23 = 0, so the margin is 1.
		for(int i = 0; i <= MAX_MARGIN; i++){
			y = _qrSize % (2*i + detailInforByVersion );
			if(y == 0){
				return i;
			}
		}
		return -1;
		
	}
	
	@Override
	public boolean isLegal() {
		// The superclass result is discarded, so this method returns true whatever the superclass
		// check gives.
		super.isLegal();
		return true;
	}
}
