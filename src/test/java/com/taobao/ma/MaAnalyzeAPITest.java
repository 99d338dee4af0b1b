/*
 * Round-trips a QR code. The encoder draws a URL into a 178-pixel bitmap, toNv21 turns that bitmap
 * into a camera-style NV21 frame, and the analyzer, with the QR parser registered, must decode the
 * same URL. The second test covers empty input: a uniform frame decodes to null, and empty text
 * encodes to no bitmap.
 */
package com.taobao.ma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.taobao.ma.analyze.api.MaAnalyzeAPI;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;
import com.taobao.ma.encode.InputParameters.Gen0InputParameters;
import com.taobao.ma.encode.api.MaEncodeAPI;
import com.taobao.ma.qr.parser.MaQrParSer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MaAnalyzeAPITest {

    /** An NV21 frame whose luminance is the bitmap's (black or white) pixels. */
    private static YuvImage toNv21(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // NV21 holds a full-size Y plane followed by interleaved chroma at quarter resolution, so
        // the size is w*h*3/2, e.g. 178*178 = 31684 luma bytes plus 15842 chroma bytes; chroma 128
        // is neutral, so the frame has no color.
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int i = 0; i < pixels.length; i++) {
            // The blue byte of each ARGB pixel serves as luminance and is thresholded at 127;
            // (byte)255 is -1 in Java, but its bits are 0xFF.
            nv21[i] = (byte) ((pixels[i] & 0xff) > 127 ? 255 : 0);
        }
        return new YuvImage(nv21, ImageFormat.NV21, width, height, null);
    }

    @Test
    public void decodesTheQrCodeThatTheEncoderDrew() {
        String url = "http://h5.m.taobao.com/guang/item.html?sid=42&uid=7";
        Bitmap code = MaEncodeAPI.encodeMa2(new Gen0InputParameters(178, 0, url, 1));
        assertNotNull(code);
        assertEquals(178, code.getWidth());

        // Each test registers the parser itself instead of relying on the other test having done
        // it.
        MaAnalyzeAPI.registerResultParser(new MaQrParSer());
        YuvImage frame = toNv21(code);
        MaResult result = MaAnalyzeAPI.decode(frame, new Rect(0, 0, frame.getWidth(), frame.getHeight()), MaType.QR);

        assertNotNull(result);
        assertEquals(MaType.QR, result.getType());
        assertEquals(url, result.getText());
    }

    @Test
    public void aFrameWithoutACodeGivesNoResult() {
        MaAnalyzeAPI.registerResultParser(new MaQrParSer());
        byte[] blank = new byte[64 * 64 * 3 / 2];
        Arrays.fill(blank, (byte) 200);
        // Here a null region is passed, unlike the full-frame rect above.
        assertNull(MaAnalyzeAPI.decode(new YuvImage(blank, ImageFormat.NV21, 64, 64, null), null, MaType.QR));
        assertNull(MaEncodeAPI.encodeMa2(new Gen0InputParameters(178, 0, "", 1)));
    }
}
