// Stand-in for the code-scanning (Ma) SDK: turns a decoded code into a result, or null if it isn't its kind.
package com.taobao.ma.parser;

import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaWapperResult;

public abstract class MaParSer {
    public abstract MaResult decode(MaWapperResult wapperResult);
}
