/*
 * Decodes encoded image bytes into Android Bitmaps, either through BitmapFactory or through a
 * native WebP library that a static initializer loads for the current CPU type. The load result
 * sets static flags, which isSoLoadSuccess, isSupportWebp and needWebPSoDecode expose to callers
 * choosing a decoder. The native WebP path first reads width, height and alpha, then validates the
 * size. createFillingBitmap then picks where pixels land: a pinned ashmem address, the bitmap's
 * own array reached by reflection, or a separate array copied in afterwards. The BitmapFactory
 * path tries a pinned purgeable bitmap first and retries with an ordinary one, and repeated
 * successful retries switch ashmem off for the rest of the process.
 */
package com.taobao.phenix.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.taobao.phenix.common.NdkCore;
import com.taobao.phenix.common.UnitedLog;
import com.taobao.phenix.entity.EncodedImage;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class BitmapDecodeHelper {

    public static final int SO_WEBP_LIBRARY_VERSION = 0x06;
    /**
     * Becomes true when the native library passes its load test, or whenever the API level is
     * above 17, even if the library failed to load.
     */
    private static boolean sIsSupportWebp = false;
    private static boolean sIsSoLoadSuccess = false;
    /**
     * Starts true and is only ever cleared, by the public decode after ten successful
     * ordinary-memory retries; nothing sets it back.
     */
    private static boolean sEnabledAshmemSupport = true;
    /**
     * Counts decodes that returned null on the ashmem path but then succeeded in ordinary memory.
     */
    private static int sRetrySuccessCount = 0;
    /**
     * Cached by ensureBitmapBufferField so the reflective lookup runs at most once while it
     * succeeds.
     */
    private static Field sBitmapBufferField;

    static {
        // Runs once when the class is first used, so the support flags are settled before any
        // decode method reads them.
        try {
            System.loadLibrary(getInstallSoName());
            onInstallWebPSoEnd(true);
        } catch (UnsatisfiedLinkError e) {
            onInstallWebPSoEnd(false);
        }
    }

    public static String getInstallSoName() {
        return "armeabi-v7a".equals(NdkCore.getCpuType()) ? "phxwebp-v7a" : "phxwebp";
    }

    public static void onInstallWebPSoEnd(final boolean bSuccess) {
        if (bSuccess) {
            // The native self-test result, not the load call alone, decides success.
            sIsSoLoadSuccess = nativeTestLibraryLoaded();
            sIsSupportWebp = sIsSoLoadSuccess;
        }
        // for API level > 17, support webp.
        if (Build.VERSION.SDK_INT > 17) {
            sIsSupportWebp = true;
        }
        UnitedLog.d("Decoder", "CPU(%s) load phxwebp.so, result=%b, support webp=%b", NdkCore.getCpuType(), sIsSoLoadSuccess, sIsSupportWebp);
    }

    public static boolean isSoLoadSuccess() {
        return sIsSoLoadSuccess;
    }

    public static boolean isSupportWebp() {
        return sIsSupportWebp;
    }

    public static boolean isWebpFormat(final byte[] bytes) {
        // A null array is passed on with length 0 instead of being rejected here.
        final int length = bytes != null ? bytes.length : 0;
        return ImageFormatChecker.isWebpHeader(bytes, length);
    }

    public static native boolean nativeTestLibraryLoaded();

    public static native int nativeGetWebPDecoderVersion();

    private static native int nativeGetWebPFeatures(final byte[] webPData, long dataLen, final int[] widthReturn, final int[] heightReturn, final int[] hasAlphaReturn)
            throws Exception;

    private static native int nativeGetWebPFeaturesWithInputAddr(long webpInputAddr, long dataLen, final int[] widthReturn, final int[] heightReturn, final int[] hasAlphaReturn)
            throws Exception;


    /**
     * Describes the decode target chosen by createFillingBitmap. purgeable is true only when an
     * ashmem bitmap was pinned and pixelsAddr is non-zero. invalidOutput is true when neither a
     * pixel address nor the bitmap's own array could be obtained.
     */
    public static class FillingBitmap {
        public Bitmap bitmap;
        public boolean purgeable;
        public byte[] backBuffer;
        public boolean invalidOutput;
        public long pixelsAddr;
    }

    /**
     * Returns false only when the field does not exist. A failed lookup leaves the cache null, so
     * the next call tries again.
     */
    private static boolean ensureBitmapBufferField() {
        boolean result = true;
        if (null == sBitmapBufferField) {
            try {
                sBitmapBufferField = Bitmap.class.getDeclaredField("mBuffer");
                sBitmapBufferField.setAccessible(true);
            } catch (NoSuchFieldException ne) {
                ne.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    /**
     * Returns null when the field cannot be found or read, and callers treat null as "no direct
     * buffer".
     */
    public static byte[] getBitmapBuffer(final Bitmap bmp) {
        try {
            if (ensureBitmapBufferField()) {
                return  (byte [])sBitmapBufferField.get(bmp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static native int nativeDecodeARGBWebP(final byte[] webPData, long dataLen, final int[] widthReturn, final int[] heightReturn, final byte[] argbOut)
            throws Exception;

    /**
     * dataLen is passed to the native reader separately from the array, so the array may be longer
     * than the image. Returns null for a null or short array, and throws WebPFormatException when
     * the reported size fails isValidDimension.
     */
    public static Bitmap decodeWebP(final byte[] webPData, int dataLen, final boolean purgeable) throws Exception {
        Bitmap destBitmap = null;
        // Arrays under 20 bytes are skipped without any native call.
        if (null != webPData && webPData.length >= 20) {
            int[] width = {0};
            int[] height = {0};
            int[] hasAlpha = {0};
            nativeGetWebPFeatures(webPData, dataLen, width, height, hasAlpha);
            if (isValidDimension(width[0], height[0])) {
                FillingBitmap fillingBitmap = createFillingBitmap(width[0], height[0], hasAlpha[0] == 1, purgeable);

                if (fillingBitmap.invalidOutput) {
                    // Size the buffer for 4 bytes per pixel. For example, 100 x 50 gives 20000
                    // bytes, and isValidDimension has already ensured this product fits in an int.
                    fillingBitmap.backBuffer = new byte[width[0] * height[0] * 4];
                }

                // A purgeable target has a pinned pixel address, so the decoder writes straight
                // into the bitmap's memory.
                if (fillingBitmap.purgeable) {
                    nativeDecodeARGBWebPWithOutputAddr(webPData, dataLen, width, height, fillingBitmap.pixelsAddr);
                } else {
                    // In the other case, backBuffer is either the bitmap's own array or the buffer
                    // just allocated above.
                    nativeDecodeARGBWebP(webPData, dataLen, width, height, fillingBitmap.backBuffer);
                }

                if (fillingBitmap.invalidOutput) {
                    // The pixels only need copying when the decoder wrote into a separately
                    // allocated array.
                    fillingBitmap.bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(fillingBitmap.backBuffer));
                }
                destBitmap = fillingBitmap.bitmap;
            } else {
                throw new WebPFormatException();
            }
        }
        return destBitmap;
    }

    private static native int nativeDecodeRGBWebP(final byte[] webPData, long dataLen, final int[] widthReturn, final int[] heightReturn, final byte[] rgbOut)
            throws Exception;

    private static native int nativeDecodeARGBWebPWithInputAddr(long webPAddr, long dataLen, final int[] widthReturn, final int[] heightReturn, final byte[] argbOut)
            throws Exception;

    private static native int nativeDecodeRGBWebPWithInputAddr(long webPAddr, long dataLen, final int[] widthReturn, final int[] heightReturn, final byte[] argbOut)
            throws Exception;

    private static native int nativeDecodeARGBWebPWithOutputAddr(final byte[] webPData, long dataLen, final int[] widthReturn, final int[] heightReturn, long pixelsAddr)
            throws Exception;

    private static native int nativeDecodeRGBWebPWithOutputAddr(final byte[] webPData, long dataLen, final int[] widthReturn, final int[] heightReturn, long pixelsAddr)
            throws Exception;

    private static native int nativeDecodeARGBWebPWithInAndOutAddr(long webPAddr, long dataLen, final int[] widthReturn, final int[] heightReturn, long pixelsAddr)
            throws Exception;

    private static native int nativeDecodeRGBWebPWithInAndOutAddr(long webPAddr, long dataLen, final int[] widthReturn, final int[] heightReturn, long pixelsAddr)
            throws Exception;


    /**
     * Works the same as the byte-array variant, except the encoded data is read from a native
     * address. A zero address or fewer than 20 bytes returns null.
     */
    public static Bitmap decodeWebP(long webPAddr, int dataLen, final boolean purgeable) throws Exception {
        Bitmap destBitmap = null;
        if (0 != webPAddr && dataLen >= 20) {
            int[] width = {0};
            int[] height = {0};
            int[] hasAlpha = {0};
            nativeGetWebPFeaturesWithInputAddr(webPAddr, dataLen, width, height, hasAlpha);
            if (isValidDimension(width[0], height[0])) {
                FillingBitmap fillingBitmap = createFillingBitmap(width[0], height[0], hasAlpha[0] == 1, purgeable);

                if (fillingBitmap.invalidOutput) {
                    fillingBitmap.backBuffer = new byte[width[0] * height[0] * 4];
                }

                if (fillingBitmap.purgeable) {
                    nativeDecodeARGBWebPWithInAndOutAddr(webPAddr, dataLen, width, height, fillingBitmap.pixelsAddr);
                } else {
                    nativeDecodeARGBWebPWithInputAddr(webPAddr, dataLen, width, height, fillingBitmap.backBuffer);
                }

                if (fillingBitmap.invalidOutput) {
                    fillingBitmap.bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(fillingBitmap.backBuffer));
                }
                destBitmap = fillingBitmap.bitmap;
            } else {
                throw new WebPFormatException();
            }
        }
        return destBitmap;
    }

    private static boolean isValidDimension(int width, int height) {
        // The long cast keeps the product from overflowing. For example, 20000 x 20000 x 4 = 1.6e9
        // passes, while 30000 x 30000 x 4 = 3.6e9 exceeds Integer.MAX_VALUE and is rejected.
        return width > 0 && height > 0 && (long) width * height * 4 <= Integer.MAX_VALUE;
    }

    /**
     * Returns 0 when the bitmap is null or pinning throws, and createFillingBitmap treats 0 as "no
     * ashmem target".
     */
    private static long getBitmapPixelsAddr(Bitmap bitmap) {
        long[] pixelsAddr = {0};
        if (null != bitmap) {
            try {
                NdkCore.nativePinBitmapWithAddr(bitmap, pixelsAddr);
            } catch (Throwable ex) {
                UnitedLog.e("Decoder", "native pin bitmap error when getBitmapPixelsAddr, throwable=%s", ex);
            }
        }
        return pixelsAddr[0];
    }

    private static FillingBitmap resetFillingBitmap(final FillingBitmap fillingBitmap, final boolean hasAlpha) {
        if (null != fillingBitmap) {
            fillingBitmap.bitmap.setHasAlpha(hasAlpha);
            // Recomputed after setHasAlpha so it reflects whichever target createFillingBitmap
            // ended up with.
            fillingBitmap.invalidOutput = (0 == fillingBitmap.pixelsAddr) && (null == fillingBitmap.backBuffer);
        }
        return fillingBitmap;
    }

    /**
     * Even when purgeable is requested, a failed ashmem allocation or pin falls back to an
     * ordinary bitmap whose purgeable flag is false.
     */
    private static FillingBitmap createFillingBitmap(int destWidth, int height, boolean hasAlpha, boolean purgeable) {
        FillingBitmap fillingBitmap = new FillingBitmap();

        if (purgeable) {
            fillingBitmap.bitmap = AshmemBitmapFactory.instance().newBitmap(destWidth, height, getBitmapConfig(hasAlpha));
            fillingBitmap.purgeable = true;
            fillingBitmap.pixelsAddr = getBitmapPixelsAddr(fillingBitmap.bitmap);
        }

        // Delete ashmem bitmap when 'pixelsAddr' is NUlL
        if (0 == fillingBitmap.pixelsAddr) {
            fillingBitmap.bitmap = null;
        }

        // dalvik bitmap
        if (null == fillingBitmap.bitmap) {
            fillingBitmap.bitmap = Bitmap.createBitmap(destWidth, height, getBitmapConfig(hasAlpha));
            fillingBitmap.purgeable = false;
            // use the bitmap's own pixel buffer as back buffer when it can be reached
            fillingBitmap.backBuffer = getBitmapBuffer(fillingBitmap.bitmap);
        }
        return resetFillingBitmap(fillingBitmap, hasAlpha);
    }

    public static void updateBitmapOptions(final BitmapFactory.Options options, final boolean hasAlpha, final boolean purgeable) {
        // inMutable is set on every call, whereas the purge flags are written only for a full
        // decode, not for a bounds-only pass.
        options.inMutable = true;
        options.inPreferredConfig = getBitmapConfig(hasAlpha);
        if (!options.inJustDecodeBounds) {
            options.inPurgeable = purgeable;
            options.inInputShareable = purgeable;
        }
    }

    private static Bitmap.Config getBitmapConfig(final boolean hasAlpha) {
        // Every decode therefore uses 4 bytes per pixel, matching the width * height * 4 buffer
        // sizes above.
        return Bitmap.Config.ARGB_8888;
    }

    public static boolean needWebPSoDecode(final EncodedImage encodedImage) {
        // Only WebP images with alpha on API 17 or lower are routed to the native decoder.
        return encodedImage != null && encodedImage.isWebpWithAlpha() && Build.VERSION.SDK_INT <= 17;
    }

    public static boolean isSupportAshmem() {
        // Requires the NdkCore library for pinning and an API level below 21, besides the runtime
        // switch.
        return sEnabledAshmemSupport && NdkCore.isLoadedSuccess() && Build.VERSION.SDK_INT < 21;
    }

    public static Bitmap decodeWebP(final EncodedImage encodedImage) throws Exception {
        Bitmap bitmap = null;
        if (encodedImage != null && encodedImage.isAvailable()) {
            final int offset = encodedImage.getOffset();
            // The native decoder reads from index 0, so an array with a non-zero offset is copied
            // to a new array holding only the image bytes.
            final byte[] data = offset == 0 ? encodedImage.getData()
                    : Arrays.copyOfRange(encodedImage.getData(), offset, offset + encodedImage.getLength());
            bitmap = BitmapDecodeHelper.decodeWebP(data, encodedImage.getLength(), BitmapDecodeHelper.isSupportAshmem());
            UnitedLog.dp("Decoder", encodedImage.path, "decode so-webp with byte array, result=%b, length=%d", bitmap != null, encodedImage.getLength());
        }
        return bitmap;
    }

    public static Bitmap decode(final EncodedImage encodedImage, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        if (encodedImage != null && encodedImage.isAvailable()) {
            if (options == null) {
                options = new BitmapFactory.Options();
            }
            bitmap = decode(encodedImage, options, isSupportAshmem());
            // The retry happens only for full decodes whose first attempt used ashmem, and it
            // always uses ordinary memory.
            if (bitmap == null && !options.inJustDecodeBounds && isSupportAshmem()) {
                bitmap = decode(encodedImage, options, false);
                UnitedLog.dp("Decoder", encodedImage.path, "decode ashmem bitmap failed, try dalvik bitmap, result=%B", bitmap != null);

                // 降到普通内存后重试成功时累加
                if (null != bitmap) {
                    sRetrySuccessCount++;
                }

                // 当ashmem分配失败超过10次，则永久禁用ashmem分配支持，后续都只是用dalvik
                if (sRetrySuccessCount >= 10) {
                    sEnabledAshmemSupport = false;
                    UnitedLog.ep("Decoder", encodedImage.path, "ashmem bitmap failed more than 10 times, downgrade to dalvik bitmap always");
                }
            }
        }
        return bitmap;
    }

    /**
     * Mutates the caller's options. When purgeable, the result must also be pinned, or null is
     * returned.
     */
    private static Bitmap decode(final EncodedImage encodedImage, final BitmapFactory.Options options, boolean purgeable) {
        updateBitmapOptions(options, encodedImage.isWebpWithAlpha(), purgeable);
        // The offset and length let BitmapFactory read the image in place without copying the
        // array.
        Bitmap bitmap = BitmapFactory.decodeByteArray(encodedImage.getData(), encodedImage.getOffset(), encodedImage.getLength(), options);
        UnitedLog.dp("Decoder", encodedImage.path, "decode image with byte array, result=%b, justDecodeBounds=%b, purgeable=%b, extend=%s, length=%d",
                bitmap != null, options.inJustDecodeBounds, options.inPurgeable, encodedImage.extend, encodedImage.getLength());


        if (null != bitmap && purgeable) {
            try {
                NdkCore.nativePinBitmap(bitmap);
                UnitedLog.dp("Decoder", encodedImage.path, "NdkCore nativePinBitmap success");
            } catch (Throwable throwable) {
                // Dropping the unpinned bitmap makes the public decode fall back to an
                // ordinary-memory retry.
                bitmap = null;
                UnitedLog.ep("Decoder", encodedImage.path, "NdkCore nativePinBitmap error=%s", throwable);
            }
        }
        return bitmap;
    }
}
