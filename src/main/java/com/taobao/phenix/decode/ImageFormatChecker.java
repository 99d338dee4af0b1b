package com.taobao.phenix.decode;

import com.taobao.phenix.common.UnitedLog;

import java.nio.charset.Charset;

/**
 * Helper class for determining the format of an image and some features related to suitability for adding alpha.
 */
public class ImageFormatChecker {
    private static final String JPEG_EXIF_SEGMENT_PREAMBLE = "";
    private static final int EXIF_MAGIC_NUMBER = 0xffd8;
    private static final int GIF_HEADER_LENGTH = 6;
    public static final int MINIMUM_HEADER_LENGTH = 4;
    public static final int SIMPLE_WEBP_HEADER_LENGTH = 20;
    public static final int EXTENDED_WEBP_HEADER_LENGTH = 21;

    private static final int PNG_HEADER = 0x89504e47;

    private static final byte[] WEBP_RIFF_BYTES = asciiBytes("RIFF");
    private static final byte[] WEBP_NAME_BYTES = asciiBytes("");
    private static final byte[] WEBP_VP8_BYTES = asciiBytes("");
    private static final byte[] WEBP_VP8L_BYTES = asciiBytes("");
    private static final byte[] WEBP_VP8X_BYTES = asciiBytes("");

    private static final byte[] GIF_HEADER_87A = asciiBytes("");
    private static final byte[] GIF_HEADER_89A = asciiBytes("");

    private static final byte[] JPEG_EXIF_SEGMENT_PREAMBLE_BYTES
            = JPEG_EXIF_SEGMENT_PREAMBLE.getBytes(Charset.forName("UTF-8"));

    /**
     * Image Types.
     * This enum contains encoded image types and the related meta information attached to them.
     */
    public enum ImageType {
        GIF(true), JPEG(false), PNG_A(true), PNG(false), UNKNOWN(false), WEBP(false);

        private final boolean hasAlpha;

        /**
         * Image Type constructor.
         * @param hasAlpha Whether the type contains alpha information in itself or if it naturally
         *                 supports it in the purposed Android platform.
         *                 This is used to know when adding alpha information is safe.
         */
        ImageType(boolean hasAlpha) {
            this.hasAlpha = hasAlpha;
        }

        /**
         * Checks whether the image contains alpha or is capable of containing it in the current
         * purposed Android platform.
         * @return Whether the image can have alpha.
         */
        public boolean hasAlpha() {
            {
                return hasAlpha;
            }
        }
    }

    public static boolean isWebpHeader(
            final byte[] imageHeaderBytes,
            final int headerSize) {
        {
            return headerSize >= SIMPLE_WEBP_HEADER_LENGTH &&
                    matchBytePattern(imageHeaderBytes, 0, WEBP_RIFF_BYTES) &&
                    matchBytePattern(imageHeaderBytes, 8, WEBP_NAME_BYTES);
        }
    }

    public static boolean isSimpleWebpHeader(
            final byte[] imageHeaderBytes,
            final int headerSize) {
        {
            return headerSize >= SIMPLE_WEBP_HEADER_LENGTH && matchBytePattern(imageHeaderBytes, 12, WEBP_VP8_BYTES);
        }
    }

    public static boolean isLosslessWebpHeader(
            final byte[] imageHeaderBytes,
            final int headerSize) {
        {
            return headerSize >= SIMPLE_WEBP_HEADER_LENGTH && matchBytePattern(imageHeaderBytes, 12, WEBP_VP8L_BYTES);
        }
    }

    public static boolean isExtendedWebpHeaderWithAlpha(
            final byte[] imageHeaderBytes,
            final int headerSize) {
        {
            return headerSize >= EXTENDED_WEBP_HEADER_LENGTH &&
                    matchBytePattern(imageHeaderBytes, 12, WEBP_VP8X_BYTES) &&
            // Is the ALPHA flag (bit 0x10 of the VP8X flags byte) set?
                    ((imageHeaderBytes[20] & 0x10) == 0x10);
        }
    }

    public static boolean isGifHeader(
            final byte[] imageHeaderBytes,
            final int headerSize) {
        {
            return headerSize >= GIF_HEADER_LENGTH &&
                    (matchBytePattern(imageHeaderBytes, 0, GIF_HEADER_87A) ||
                            matchBytePattern(imageHeaderBytes, 0, GIF_HEADER_89A));
        }
    }

    private static boolean matchBytePattern(
            final byte[] byteArray,
            final int offset,
            final byte[] pattern) {
        {
            if (byteArray == null || pattern == null || offset < 0 || pattern.length + offset > byteArray.length) {
                return false;
            }

            for (int i = 0; i < pattern.length; i++) {
                if (byteArray[i + offset] != pattern[i]) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Encodes the given string as ASCII.
     *
     * @param name String to encode.
     * @return The ASCII bytes, or null if encoding fails.
     */
    private static byte[] asciiBytes(String name) {
        {
            try {
                return name.getBytes("ASCII");
            } catch (Exception e) {
                UnitedLog.d("Decoder", "check image format asciiBytes error=%s", e);
                return null;
            }
        }
    }

    public static  ImageType getType(byte[] data) {
        {
            if (data == null || data.length <= MINIMUM_HEADER_LENGTH) {
                return ImageType.UNKNOWN;
            }

            int offset = 0;
            final int first = ((data[offset++] << 8) & 0xff00) | (data[offset++] & 0xff);
            if (first == EXIF_MAGIC_NUMBER) {
                return ImageType.JPEG;
            }
            final int second = ((data[offset++] << 8) & 0xff00) | (data[offset++] & 0xff);
            if ((((first << 16) & 0xffff0000) | (second & 0x0000ffff)) == PNG_HEADER) {
                offset += 21;
                if (offset < data.length) {
                    return data[offset] >= 3 ?
                            ImageType.PNG_A :
                            ImageType.PNG;
                }
            }
            if (isGifHeader(data, data.length)) {
                return ImageType.GIF;
            } else if (isWebpHeader(data, data.length)) {
                return ImageType.WEBP;
            } else {
                return ImageType.UNKNOWN;
            }
        }
    }
}
