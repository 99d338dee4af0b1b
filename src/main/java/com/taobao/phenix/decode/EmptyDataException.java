package com.taobao.phenix.decode;

/**
 * Nothing to decode: no data, or no decoder for it.
 */
public class EmptyDataException extends Exception {
    public EmptyDataException() {
        super("empty data or webp not supported");
    }
}
