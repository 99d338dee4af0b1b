// Stand-in for the code-scanning (Ma) SDK: decodes a camera frame with zxing and hands the code to
// the registered result parsers.
package com.taobao.ma.analyze.api;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.taobao.ma.analyze.helper.MaAnalyzeHelper;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;
import com.taobao.ma.common.result.MaWapperResult;
import com.taobao.ma.parser.MaParSer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MaAnalyzeAPI {
    private static final List<MaParSer> sParsers = new CopyOnWriteArrayList<MaParSer>();

    public static void registerResultParser(MaParSer parser) {
        for (MaParSer registered : sParsers) {
            if (registered.getClass() == parser.getClass()) {
                return;
            }
        }
        sParsers.add(parser);
    }

    /**
     * Decodes the region of an NV21 frame, given as its caller builds it: left, top, then width and
     * height in the right and bottom places; null when no code of the given kinds is found.
     */
    public static MaResult decode(YuvImage yuv, Rect region, MaType... types) {
        if (yuv == null || yuv.getYuvFormat() != ImageFormat.NV21) {
            return null;
        }
        if (region == null) {
            region = new Rect(0, 0, yuv.getWidth(), yuv.getHeight());
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv.getYuvData(), yuv.getWidth(), yuv.getHeight(),
                region.left, region.top, region.right, region.bottom, false);
        MultiFormatReader reader = new MultiFormatReader();
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formatsOf(types));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        Result result;
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (NotFoundException e) {
            return null;
        }
        MaWapperResult wapper = new MaWapperResult();
        wapper.type = result.getBarcodeFormat() == BarcodeFormat.QR_CODE ? MaAnalyzeHelper.TYPE_QR : MaAnalyzeHelper.TYPE_BAR;
        wapper.subType = MaAnalyzeHelper.subTypeOf(result.getBarcodeFormat());
        wapper.strCode = result.getText();
        wapper.decodeBytes = result.getRawBytes();
        for (MaParSer parser : sParsers) {
            MaResult maResult = parser.decode(wapper);
            if (maResult != null) {
                return maResult;
            }
        }
        return null;
    }

    private static List<BarcodeFormat> formatsOf(MaType... types) {
        List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
        if (types == null || types.length == 0) {
            types = MaType.values();
        }
        for (MaType type : types) {
            if (type == MaType.QR) {
                formats.add(BarcodeFormat.QR_CODE);
            } else if (!formats.contains(BarcodeFormat.EAN_13)) {
                formats.add(BarcodeFormat.EAN_13);
                formats.add(BarcodeFormat.EAN_8);
                formats.add(BarcodeFormat.UPC_A);
                formats.add(BarcodeFormat.UPC_E);
                formats.add(BarcodeFormat.CODE_128);
                formats.add(BarcodeFormat.CODE_39);
            }
        }
        return formats;
    }
}
