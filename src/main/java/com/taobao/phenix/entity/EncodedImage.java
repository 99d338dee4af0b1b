package com.taobao.phenix.entity;

import com.taobao.phenix.decode.ImageFormatChecker;

/**
 * Encoded bytes of one image with where they came from: path (URL or file), fromType, whether
 * they came from the disk cache, and the URL's image extension.
 */
public class EncodedImage extends EncodedData {

    public final String path;
    public final int fromType;
    public final boolean fromDisk;
    public final String extend;
    private ImageFormatChecker.ImageType mType;

    public EncodedImage(String path, EncodedData data, int fromType, boolean fromDisk, String extend) {
        super(data == null ? null : data.data, data == null ? 0 : data.offset, data == null ? 0 : data.length);
        this.path = path;
        this.fromType = fromType;
        this.fromDisk = fromDisk;
        this.extend = extend;
    }

    public boolean isAvailable() {
        return data != null && length > 0;
    }

    public byte[] getData() {
        return data;
    }

    public int getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }

    /** The format that the bytes' header tells. */
    public ImageFormatChecker.ImageType getCompressFormat() {
        if (mType == null && isAvailable()) {
            byte[] bytes = data;
            if (offset != 0 || length != data.length) {
                bytes = new byte[length];
                System.arraycopy(data, offset, bytes, 0, length);
            }
            mType = ImageFormatChecker.getType(bytes);
        }
        return mType;
    }

    public boolean isWebpWithAlpha() {
        return getCompressFormat() == ImageFormatChecker.ImageType.WEBP && offset == 0
                && ImageFormatChecker.isExtendedWebpHeaderWithAlpha(data, length);
    }
}
