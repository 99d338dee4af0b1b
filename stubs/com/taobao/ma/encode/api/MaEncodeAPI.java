// Stand-in for the code-scanning (Ma) SDK: draws a QR code with zxing.
package com.taobao.ma.encode.api;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taobao.ma.encode.InputParameters.Gen0InputParameters;
import com.taobao.ma.encode.InputParameters.MaEncodeInputParameters;

import java.util.EnumMap;
import java.util.Map;

public class MaEncodeAPI {

    /** A qrSize x qrSize bitmap of the code; null when the parameters can't be encoded. */
    public static Bitmap encodeMa2(MaEncodeInputParameters params) {
        if (params == null || !params.isLegal()) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, params instanceof Gen0InputParameters ? ((Gen0InputParameters) params).margin : 0);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(params.publicData, BarcodeFormat.QR_CODE, params.qrSize, params.qrSize, hints);
        } catch (WriterException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
