/*
 * Decides at class load whether WebP data can be decoded, and decodes it. The static block picks a
 * native library name from the CPU ABI and loads it, and onInstallWebPSoEnd turns the result into
 * two flags: whether the native library works, and whether WebP is supported at all.
 * decodeDataFirst reads these flags to choose between the native libwebp decoder, BitmapFactory or
 * an exception. The file, asset and raw-resource helpers read whole streams into byte arrays and
 * pass them through Bytes2Bimap into that same method.
 */
package com.taobao.phenix.decode;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.phenix.intf.Phenix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class WebPBitmapHelper {
    // 是否支持解码webp
    static boolean sIsSupportWebp = false;
    // webp so是否加载成功
    static boolean sIsSoLoadSuccess = false;
    /**
     * Cached ABI string; null means getCpuType has not looked it up yet.
     */
    static String sCpuType = null;

    static {
        // Runs once per class load, after the three field initializers above, so they do not reset
        // the flags it sets; a failed load is reported as false rather than thrown.
        try {
            System.loadLibrary(getInstallSoName());
            onInstallWebPSoEnd(true);
        } catch (UnsatisfiedLinkError e) {
            onInstallWebPSoEnd(false);
        }
    }

    private static String runCommands(String... command) {
        String cpuTypeString = null;
        BufferedReader in = null;
        Process process = null;
        try {
            ProcessBuilder pb = new ProcessBuilder(command);
            // Stderr is merged into stdout, so the single line read below may be an error message
            // rather than an ABI.
            pb.redirectErrorStream(true);
            process = pb.start();
            in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            cpuTypeString = in.readLine();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return cpuTypeString;
    }

    /**
     * Asks getprop first and falls back to Build.CPU_ABI when the output is null or empty, caching
     * whichever answer it gets.
     */
    private static String getCpuType() {
        if (sCpuType == null) {
            sCpuType = runCommands("getprop", "ro.product.cpu.abi");
            if (TextUtils.isEmpty(sCpuType)) {
                sCpuType = Build.CPU_ABI;
            }
        }
        return sCpuType;
    }

    /**
     * Only an exact match on armeabi-v7a picks webp-v7a; every other ABI string loads webp.
     */
    public static String getInstallSoName() {
        if ("armeabi-v7a".equals(getCpuType())) {
            return "webp-v7a";
        }
        return "webp";
    }

    public static final int SO_WEBP_LIBRARY_VERSION = 4;

    public static void onInstallWebPSoEnd(boolean isSuccess) {
        if (isSuccess) {
            // Both flags take the native self-test result, so a library that loads but fails
            // testLibraryLoaded counts as not loaded.
            sIsSoLoadSuccess = sIsSupportWebp = libwebp.testLibraryLoaded();
        }
        // Above API 17, support is set whatever the native result, which lets decodeDataFirst fall
        // back to BitmapFactory.
        if (Build.VERSION.SDK_INT > 17) {
            sIsSupportWebp = true;
        }
        Log.d(Phenix.NEW_TAG, "cpu:" + getCpuType() + " load webp.so result:" + sIsSoLoadSuccess + " support webp:" + sIsSupportWebp);
    }

    public static boolean isSoLoadSuccess() {
        return sIsSoLoadSuccess;
    }

    public static boolean isSupportWebp() {
        return sIsSupportWebp;
    }

    public static boolean isWebpFormat(final byte[] encodedData) {
        return ImageFormatChecker.isWebpHeader(encodedData, encodedData != null ? encodedData.length : 0);
    }

    public static boolean isWebpFormat(byte[] encodedData, String imageUrl) {
        return ImageFormatChecker.isWebpHeader(encodedData, encodedData != null ? encodedData.length : 0);
    }

    /** 获得的bitmap有可能是null */
    public static Bitmap decodeDataFirst(byte[] encodedData, long[] nativePtr) throws Throwable {
        // Data may be null only when nativePtr carries info that isNativeInfoCorrect accepts; with
        // support off, every call throws.
        if ((encodedData == null && !libwebp.isNativeInfoCorrect(nativePtr)) || !sIsSupportWebp) {
            throw new EmptyDataException();
        }
        if (sIsSoLoadSuccess) {
            Bitmap bitmap;
            int[] config = libwebp.getWebPInfo(encodedData, nativePtr);
            // With a pool, the target bitmap is taken from it using the first two info values,
            // with RGB_565 when the third is 0 and ARGB_8888 otherwise; without a pool, null is
            // passed as the target.
            if (Phenix.instance().getBitmapPool() != null) {
                bitmap = libwebp.WebPDecode(config, encodedData, nativePtr,
                        Phenix.instance().getBitmapPool().get(config[0], config[1], (config[2] == 0) ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888));
            } else {
                bitmap = libwebp.WebPDecode(config, encodedData, nativePtr, null);
            }
            return bitmap;
        } else if (Build.VERSION.SDK_INT > 17) {
            Log.d(Phenix.NEW_TAG, "decode webp with BitmapFactory");
            return decodeWithBitmapFactory(encodedData);
        }
        return null;
    }

    public static Bitmap decodeWithBitmapFactory(byte[] b) throws Throwable {
        Log.d(Phenix.NEW_TAG, "decode bitmap with BitmapFactory");
        Bitmap bitmap = null;
        if (b != null) {
            bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
        }
        return bitmap;
    }

    /**
     * Any failure, including EmptyDataException, is swallowed and reported as null.
     */
    public static Bitmap Bytes2Bimap(byte[] buffer) {
        Bitmap bp = null;
        try {
            bp = decodeDataFirst(buffer, null);
        } catch (Throwable th) {
        }
        return bp;
    }

    /**文件转为bitmap*/
    public static Bitmap File2Bitmap(String file) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            File filet = new File(file);
            // The buffer is sized from File.length, cast to int, and filled by a single read call.
            long filesize = filet.length();
            byte[] buffer = new byte[(int) filesize];
            in = new FileInputStream(filet);
            in.read(buffer);
            bitmap = Bytes2Bimap(buffer);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**解析Assets中的图片*/
    public static Bitmap getAssetWebp(Activity activity, String fileName) {
        Bitmap bm = null;
        // Only names containing .webp are opened; any other name returns null without touching the
        // assets.
        if (fileName != null && !fileName.equals("") && fileName.indexOf(".webp") >= 0) {
            try {
                AssetManager am = activity.getAssets();
                InputStream is = am.open(fileName);
                bm = webpStream2Bitmap(is);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bm;
    }

    /**解析raw中的资源*/
    public static Bitmap getRawWebp(Activity activity, int webp_id) {
        Bitmap bm = null;
        try {
            Resources r = activity.getResources();
            InputStream is = r.openRawResource(webp_id);
            bm = webpStream2Bitmap(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bm;
    }

    private static Bitmap webpStream2Bitmap(InputStream is) {
        Bitmap bm = null;
        try {
            // The byte array is sized by available() and filled by one read.
            int iLen = is.available();
            byte[] bs = new byte[iLen];
            is.read(bs);
            bm = Bytes2Bimap(bs);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bm;
    }
}
