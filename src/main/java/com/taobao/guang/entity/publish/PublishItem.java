/*
 * Holds one post as a serializable bean: an int type, the text in descript, audio and album
 * strings, and the list of PublishImage pictures. Setters assign without checks, so unset strings
 * and the image list stay null and type stays 0.
 */
package com.taobao.guang.entity.publish;

import java.io.Serializable;
import java.util.List;

/**
 * A post as sent to publishItem: its type, text, voice, album and pictures.
 */
public class PublishItem implements Serializable {

    private int type;
    private String descript;
    private String audio;
    private String album;
    /**
     * Each PublishImage carries its own size and anchor list, so one post can hold pictures of
     * different sizes.
     */
    private List<PublishImage> image;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public List<PublishImage> getImage() {
        return image;
    }

    public void setImage(List<PublishImage> image) {
        this.image = image;
    }
}
