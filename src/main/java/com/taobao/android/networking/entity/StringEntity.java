/*
 * Holds a request body as a byte array, with a content type and encoding that default to
 * form-urlencoded and UTF-8; reads, writes and the length all come from that array.
 */
package com.taobao.android.networking.entity;

import com.taobao.android.networking.Request;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

public class StringEntity implements Request.Entity{

    private String contentType = "application/x-www-form-urlencoded";
    /**
     * Null only after the no-argument constructor and until setContent runs; the methods below
     * treat null as an empty body, except getContentLength.
     */
    private byte[] content;
    private String contentEncoding = "UTF-8";

    public StringEntity() {
    }

    public StringEntity(String content) {
        setContent(content);
    }

    public void setContent(String content) {
        if (content != null) {
            this.content = content.getBytes();
        } else {
            // A null string becomes an empty array, so the length is then 0, not -1.
            this.content = new byte[0];
        }
    }

    @Override
    public InputStream getBody() throws IOException {
        // Each call returns a new stream over the same array, so the body can be read more than
        // once.
        return new ByteArrayInputStream(content == null ? new byte[0] : content);
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        // A null stream is ignored without error.
        if (outputStream != null) {
            outputStream.write(content == null ? new byte[0] : content);
            outputStream.flush();
        }

    }





    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public String getContentEncoding() {
        return this.contentEncoding;
    }

    public void setContentEncoding(@NotNull String contentEncoding) {
        this.contentEncoding = contentEncoding;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public long getContentLength() {
        // -1 means content was never set; an empty string gives 0.
        return content == null ? -1 : content.length;
    }
}
