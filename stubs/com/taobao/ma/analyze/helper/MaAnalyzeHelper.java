// Stand-in for the code-scanning (Ma) SDK: code type numbers and checks.
package com.taobao.ma.analyze.helper;

import com.google.zxing.BarcodeFormat;
import com.taobao.ma.common.result.MaType;
import com.taobao.ma.common.result.MaWapperResult;

public class MaAnalyzeHelper {
    public static final int TYPE_QR = 0;
    public static final int TYPE_BAR = 1;
    public static final int SUBTYPE_EAN13 = 1;
    public static final int SUBTYPE_EAN8 = 2;
    public static final int SUBTYPE_UPC_A = 3;
    public static final int SUBTYPE_UPC_E = 4;
    public static final int SUBTYPE_CODE128 = 5;
    public static final int SUBTYPE_CODE39 = 6;

    public static int subTypeOf(BarcodeFormat format) {
        switch (format) {
            case EAN_13: return SUBTYPE_EAN13;
            case EAN_8: return SUBTYPE_EAN8;
            case UPC_A: return SUBTYPE_UPC_A;
            case UPC_E: return SUBTYPE_UPC_E;
            case CODE_128: return SUBTYPE_CODE128;
            case CODE_39: return SUBTYPE_CODE39;
            default: return 0;
        }
    }

    public static boolean isBarCode(int type, int subType) {
        return type == TYPE_BAR && subType > 0;
    }

    /** Drug codes in this market are 20-digit numbers starting with 8. */
    public static boolean isMedicineCode(String code) {
        return code != null && code.length() == 20 && code.startsWith("8") && code.matches("\\d+");
    }

    public static MaType getMaType(MaWapperResult wapperResult) {
        if (wapperResult.type == TYPE_QR) {
            return MaType.QR;
        }
        if (wapperResult.subType == SUBTYPE_CODE128 || wapperResult.subType == SUBTYPE_CODE39) {
            return isMedicineCode(wapperResult.strCode) ? MaType.MEDICINE : MaType.EXPRESS;
        }
        return MaType.PRODUCT;
    }
}
