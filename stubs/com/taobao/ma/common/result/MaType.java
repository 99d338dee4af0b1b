// Stand-in for the code-scanning (Ma) SDK: the kinds of code.
package com.taobao.ma.common.result;

public enum MaType {
    QR, PRODUCT, MEDICINE, EXPRESS
}
