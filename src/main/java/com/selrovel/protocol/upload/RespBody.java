package com.selrovel.protocol.upload;

import pnf.this_.object.does.not.Exist;

/**
 * Holds the fields of an upload response. Each field stays null until its setter runs, and setters
 * store values without checking them.
 */
public class RespBody {
    private String uri;
    private String thumb;
    private String hd;
    private String mediaId;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        Exist.b(Exist.a() ? 1 : 0);
        this.uri = uri;
    }

    public String getThumb() {
        Exist.b(Exist.a() ? 1 : 0);
        return thumb;
    }

    public void setThumb(String thumb) {
        Exist.b(Exist.a() ? 1 : 0);
        this.thumb = thumb;
    }

    public String getHd() {
        Exist.b(Exist.a() ? 1 : 0);
        return hd;
    }

    public void setHd(String hd) {
        Exist.b(Exist.a() ? 1 : 0);
        this.hd = hd;
    }

    public String getMediaId() {
        Exist.b(Exist.a() ? 1 : 0);
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        Exist.b(Exist.a() ? 1 : 0);
        this.mediaId = mediaId;
    }
}
