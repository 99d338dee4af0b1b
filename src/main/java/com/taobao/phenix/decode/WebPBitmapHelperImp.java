/*
 * Turns raw image bytes into a Bitmap by wrapping them in an EncodedImage and choosing a decode
 * route. WebP content that needs the native library goes there only if the library loaded. Other
 * content goes to system decoding first, falling back to the native WebP decoder when that yields
 * null. Errors are logged rather than thrown.
 */
package com.taobao.phenix.decode;

import android.graphics.Bitmap;

import com.taobao.phenix.common.UnitedLog;
import com.taobao.phenix.entity.EncodedData;
import com.taobao.phenix.entity.EncodedImage;
import com.taobao.phenix.request.ImageUriInfo;
import com.taobao.tao.imagepool.utility.IBitmapHelper;

public class WebPBitmapHelperImp implements IBitmapHelper {
    @Override
    public Bitmap Bytes2Bimap(byte[] data,String url){
        {
            // Inputs shorter than EXTENDED_WEBP_HEADER_LENGTH (21 bytes) are rejected up front, so
            // a 20-byte array returns null without decoding.
            if (data == null || data.length < ImageFormatChecker.EXTENDED_WEBP_HEADER_LENGTH){
                return null;
            }
            Bitmap bitmap = null;
            ImageUriInfo imageUriInfo = new ImageUriInfo(url, null);
            EncodedImage encodedImage = new EncodedImage(url,new EncodedData(data,0,data.length),1,false,imageUriInfo.getImageExtend());
            final boolean needWebPSo = BitmapDecodeHelper.needWebPSoDecode(encodedImage);
            try {
                if (needWebPSo && BitmapDecodeHelper.isSoLoadSuccess()) {
                    bitmap = BitmapDecodeHelper.decodeWebP(encodedImage);
                } else if (!needWebPSo) {
                    bitmap = BitmapDecodeHelper.decode(encodedImage, null);
                    // The fallback runs only when system decoding produced nothing, the native
                    // library is loaded and the detected format is WEBP.
                    if (bitmap == null && BitmapDecodeHelper.isSoLoadSuccess() && ImageFormatChecker.ImageType.WEBP == encodedImage.getCompressFormat()) {
                        UnitedLog.wp("Decoder", url, " image-pool sys-decode webp failed, using so-decode");
                        bitmap = BitmapDecodeHelper.decodeWebP(encodedImage);
                    }
                } else {
                    UnitedLog.ep("Decoder", url, "image-pool decode requiring webp so but so install failed");
                }
            } catch (Throwable e) {
                UnitedLog.ep("Decoder", url, "image-pool decode error=%s", e);
            }
            return bitmap;
        }
    }

    @Override
    public boolean isSupport(byte[] data,String url) {
        {
            // Accepts every input regardless of data or url.
            return true;
        }
    }
}
