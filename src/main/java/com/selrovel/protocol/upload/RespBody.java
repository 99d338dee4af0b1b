/*
 * Mutable holder of four string fields, uri, thumb, hd and mediaId, each with a getter and a
 * setter that do no checks; every field is null until its setter is called.
 */
package com.selrovel.protocol.upload;

public class RespBody {
    private String uri;
    private String thumb;
    private String hd;
    private String mediaId;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getHd() {
        return hd;
    }

    public void setHd(String hd) {
        this.hd = hd;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }
}
