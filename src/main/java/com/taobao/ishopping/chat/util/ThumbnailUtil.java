package com.taobao.ishopping.chat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.wukong.im.Member;

/**
 * The picture that a chat sends: scaled down to at most 1280 px on its long side, turned upright
 * by its EXIF orientation, saved as JPEG in the cache folder. And the members whose pictures make
 * a chat's icon.
 */
public class ThumbnailUtil {

    private static final int MAX_SIDE = 1280;

    /** The path of the thumbnail, or the original path when it can't be made. */
    public static String compressAndRotateToThumbFile(Context context, String path) {
        // The decoder and ExifInterface need a plain filesystem path, so the prefix is removed.
        // The fallback return still gives the caller's original string.
        String local = path.startsWith("file://") ? path.substring("file://".length()) : path;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(local, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles the sample size until the long side fits. For example, 4000x3000 gives 4000,
            // then 2000, then 1000, so the size is 4 and the bitmap decodes at 1000x750. Powers of
            // two can land well under 1280.
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(local, options);
            // An unreadable or non-image file decodes to null, and the original path is returned.
            if (bitmap == null) {
                return path;
            }
            int degrees = degrees(new ExifInterface(local).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL));
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                // For 90 and 270 degrees, the new bitmap's width and height are swapped.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            // The name comes from the current time in milliseconds, in the app's internal cache
            // directory.
            File out = new File(context.getCacheDir(), "chat_thumb_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream stream = new FileOutputStream(out);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            } finally {
                stream.close();
            }
            return out.getAbsolutePath();
        } catch (IOException e) {
            return path;
        }
    }

    private static int degrees(int orientation) {
        switch (orientation) {
            // Only the three pure rotations are handled. Mirrored and any other orientations give
            // 0 and are saved unrotated.
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    public static byte[] getBytesFromFile(File file) {
        try {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at end of file, which ends the loop.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // A missing or unreadable file gives null rather than an empty array.
            return null;
        }
    }

    private static final int ICON_MEMBERS = 3;

    /** The open ids of the first members (as many as a chat's icon shows). */
    public static List<Long> suppleMemberList(List<Member> members) {
        List<Long> openIds = new ArrayList<Long>();
        if (members != null) {
            for (Member member : members) {
                // Stops once three ids are collected. For example, [null, A, B, C, D] gives the
                // ids of A, B and C.
                if (openIds.size() == ICON_MEMBERS) {
                    break;
                }
                // Null members and members without a user are skipped and do not count toward the
                // three.
                if (member != null && member.user() != null) {
                    openIds.add(member.user().openId());
                }
            }
        }
        return openIds;
    }
}
