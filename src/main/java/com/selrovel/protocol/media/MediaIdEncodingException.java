package com.selrovel.protocol.media;

/**
 * A media id or URL that can not be encoded or decoded.
 */
public class MediaIdEncodingException extends Exception {
    public MediaIdEncodingException(String message) {
        super(message);
    }

    public MediaIdEncodingException(Throwable cause) {
        super(cause);
    }
}
