/*
 * Wraps an InputStream as a request body and copies it to an output stream on writeTo, either to
 * end of stream or up to a declared byte count. writeTo closes the wrapped stream when it
 * finishes, so an entity can be written once. getBody hands out the same stream, and anything read
 * from it first is missing from the later write.
 */
package com.taobao.android.networking.entity;

import com.taobao.android.networking.Request;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

public class InputStreamEntity implements Request.Entity {
    protected static final int OUTPUT_BUFFER_SIZE = 4096;
    @NotNull
    private final InputStream content;
    /**
     * A negative length, the one-argument constructor's -1, means unknown; getContentLength
     * reports it unchanged.
     */
    private final long length;
    private String contentType = null;
    private String contentEncoding = "UTF-8";

    public InputStreamEntity(@NotNull InputStream inputStream, long length) {
        this.content = inputStream;
        this.length = length;
    }

    public InputStreamEntity(@NotNull InputStream inputStream) {
        this(inputStream, -1L);
    }

    @Override
    public InputStream getBody() throws IOException {
        return this.content;
    }

    @Override
    public void writeTo(OutputStream outStream) throws IOException {
        // With a null output stream nothing is read, flushed or closed.
        if (outStream != null) {
            InputStream instream = this.content;

            try {
                byte[] tmp = new byte[OUTPUT_BUFFER_SIZE];
                int l;
                if (this.length < 0L) {
                    // Unknown length: copy until end of stream
                    while ((l = instream.read(tmp)) != -1) {
                        outStream.write(tmp, 0, l);
                    }
                } else {
                    // Each read asks for at most the bytes still owed. For a length of 10000 the
                    // reads request 4096, 4096 and then 1808 bytes.
                    for (long remaining = this.length; remaining > 0L; remaining -= l) {
                        l = instream.read(tmp, 0, (int) Math.min(OUTPUT_BUFFER_SIZE, remaining));
                        // If the stream ends before the declared length is reached, copying stops
                        // quietly with fewer bytes written.
                        if (l == -1) {
                            break;
                        }

                        outStream.write(tmp, 0, l);
                    }
                }
            } finally {
                // The flush and close run even when a read or write throws, and close then also
                // ends the input for later callers.
                outStream.flush();
                instream.close();
            }
        }

    }


    @Override
    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public String getContentEncoding() {
        return contentEncoding;
    }

    public void setContentEncoding(String contentEncoding) {
        this.contentEncoding = contentEncoding;
    }

    @Override
    public long getContentLength() {
        return this.length;
    }

}
