/*
 * Turns a raw decode wrapper into a MaResult when its type and subtype identify a barcode, and
 * returns null otherwise.
 */
package com.taobao.ma.bar.parser;

import com.taobao.ma.analyze.helper.MaAnalyzeHelper;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaWapperResult;
import com.taobao.ma.parser.MaParSer;

public class MaBarParSer extends MaParSer {

	@Override
	public MaResult decode(MaWapperResult wapperResult) {
		if(MaAnalyzeHelper.isBarCode(wapperResult.type, wapperResult.subType)){
			return new MaResult(MaAnalyzeHelper.getMaType(wapperResult), wapperResult.strCode);
		}
		return null;
	}

}
