/*
 * Turns the encoded bytes a dispatcher passes to parseNetworkResponse into a Bitmap, shrunk by a
 * power-of-two sample when both a maximum width and height are set. The result goes to the
 * ImageLoader listener through deliverResponse. Missing bytes, bytes that don't decode and running
 * out of memory all come back as error responses rather than exceptions.
 */
package com.taobao.phenix.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.taobao.phenix.intf.UrlImageInfo;
import com.taobao.phenix.volley.NetworkResponse;
import com.taobao.phenix.volley.Response;
import com.taobao.phenix.volley.VolleyError;
import com.taobao.phenix.volley.requests.Request;

/**
 * Decodes the bytes of an image, no larger than the given size (0: no limit), and hands the
 * bitmap to its listener.
 */
public class ImageRequest extends Request<Bitmap> {

    private final ImageLoader.ImageListener mListener;
    private final int mMaxWidth;
    private final int mMaxHeight;

    public ImageRequest(UrlImageInfo urlImageInfo, UrlImageInfo urlInfo4PlaceHolder, boolean placeHolderFromCache,
                        ImageLoader.ImageListener listener, int maxWidth, int maxHeight) {
        // The listener is also handed to the base class as its error listener, so the same object
        // hears both results and errors.
        super(urlImageInfo, urlInfo4PlaceHolder, placeHolderFromCache, listener);
        mListener = listener;
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
    }

    @Override
    public Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        byte[] data = response == null ? null : response.data;
        // No bytes at all gives a 404 error at once, without calling the decoder.
        if (data == null || data.length == 0) {
            return Response.error(new VolleyError(404, "no image data: " + getUrl()));
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Shrinking happens only when both limits are above 0; with either at 0 the image decodes
        // at full size.
        if (mMaxWidth > 0 && mMaxHeight > 0) {
            // This first decode only fills outWidth and outHeight and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            // Doubles the sample until the rounded-up scaled size fits both limits. For a 1000x600
            // image and limits of 300x300: sample 1 gives 1000, sample 2 gives 500, and sample 4
            // gives 250x150, so 4 is used.
            while ((options.outWidth + sample - 1) / sample > mMaxWidth
                    || (options.outHeight + sample - 1) / sample > mMaxHeight) {
                sample *= 2;
            }
            // New options, so inJustDecodeBounds is off again and the second decode returns
            // pixels.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            // The decoder returns null for bytes it can't read, which becomes a 404 error. A
            // success carries the response's disk cache entry.
            return bitmap == null ? Response.<Bitmap>error(new VolleyError(404, "undecodable image: " + getUrl()))
                    : Response.success(bitmap, response.cacheEntry);
        } catch (OutOfMemoryError e) {
            // A bitmap too large for memory becomes an error with resultCode 0 instead of ending
            // the thread.
            return Response.error(new VolleyError(e));
        }
    }

    @Override
    public void deliverResponse(Response<Bitmap> response) {
        if (mListener != null) {
            // isImmediate is false because delivery always comes after get() has returned.
            mListener.onResponse(response, false);
        }
    }
}
