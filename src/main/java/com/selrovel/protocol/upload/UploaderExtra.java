package com.selrovel.protocol.upload;

import java.util.HashMap;
import java.util.Map;

/**
 * One upload: the file, its options (private, hd, media id, webp to jpg) and, once started, its
 * server upload id and the index of the next fragment, so that a later upload resumes.
 */
public class UploaderExtra {
    private String userAgent;
    private String token;
    private String filePath;
    private String upId;
    private int upIdx;
    private int upFrag;
    private long uip;
    private String mimeType;
    private boolean isPrivate;
    private boolean hd;
    private boolean mediaId;
    private boolean webpToJpg;
    private long pointsSet;
    private Map<String, String> parameters;

    public String getUserAgent() { return userAgent; }
    public void setUserAgent(String userAgent) { this.userAgent = userAgent; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    /** The server's id of the upload, null before the first fragment is accepted. */
    public String getUpId() { return upId; }
    public void setUpId(String upId) { this.upId = upId; }
    /** The index of the next fragment to send. */
    public int getUpIdx() { return upIdx; }
    public void setUpIdx(int upIdx) { this.upIdx = upIdx; }
    /** The fragment size in bytes; 0 for the default. */
    public int getUpFrag() { return upFrag; }
    public void setUpFrag(int upFrag) { this.upFrag = upFrag; }
    /** The user id the upload belongs to. */
    public long getUip() { return uip; }
    public void setUip(long uip) { this.uip = uip; }
    public String getMimeType() { return mimeType; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }
    public boolean isPrivate() { return isPrivate; }
    public void setPrivate(boolean isPrivate) { this.isPrivate = isPrivate; }
    public boolean isHd() { return hd; }
    public void setHd(boolean hd) { this.hd = hd; }
    public boolean isMediaId() { return mediaId; }
    public void setMediaId(boolean mediaId) { this.mediaId = mediaId; }
    public boolean isWebpToJpg() { return webpToJpg; }
    public void setWebpToJpg(boolean webpToJpg) { this.webpToJpg = webpToJpg; }
    public long getPointsSet() { return pointsSet; }
    public void setPointsSet(long pointsSet) { this.pointsSet = pointsSet; }
    public Map<String, String> getParameters() { return parameters; }

    public void putParameter(String key, String value) {
        if (parameters == null) {
            parameters = new HashMap<String, String>();
        }
        parameters.put(key, value);
    }
}
