// Stand-in for the code-scanning (Ma) SDK: what to encode and how large.
package com.taobao.ma.encode.InputParameters;

public abstract class MaEncodeInputParameters {
    public int type;
    public String publicData;
    public int qrSize;
    public int version;

    public boolean isLegal() {
        return publicData != null && publicData.length() > 0 && qrSize > 0;
    }
}
