package com.alibaba.doraemon.image;

import java.io.InputStream;

/**
 * The bytes of an image: a stream that also knows its length and can be read whole.
 */
public abstract class ImageInputStream extends InputStream {

    /** The whole image in one array; null when it can't be had in one. */
    public abstract byte[] read2Bytes();

    /** True when the image is too large to be read into one array. */
    public abstract boolean isTooLarge2Bytes();

    /** The number of bytes of the whole image. */
    public abstract int length();
}
