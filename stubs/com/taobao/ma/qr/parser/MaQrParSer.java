// Stand-in for the code-scanning (Ma) SDK: the parser of QR codes.
package com.taobao.ma.qr.parser;

import com.taobao.ma.analyze.helper.MaAnalyzeHelper;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;
import com.taobao.ma.common.result.MaWapperResult;
import com.taobao.ma.parser.MaParSer;

public class MaQrParSer extends MaParSer {
    @Override
    public MaResult decode(MaWapperResult wapperResult) {
        if (wapperResult.type == MaAnalyzeHelper.TYPE_QR) {
            return new MaResult(MaType.QR, wapperResult.strCode);
        }
        return null;
    }
}
