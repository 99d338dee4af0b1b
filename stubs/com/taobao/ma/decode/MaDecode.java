// Stand-in for the code-scanning (Ma) SDK's native decoder: its proprietary visual markers are not
// rebuilt, so no marker is ever found.
package com.taobao.ma.decode;

import com.taobao.ma.ar.ARInputParam;
import com.taobao.ma.ar.ARResult;

public class MaDecode {
    public static ARResult detectGen3Markers(ARInputParam param) {
        return null;
    }
}
