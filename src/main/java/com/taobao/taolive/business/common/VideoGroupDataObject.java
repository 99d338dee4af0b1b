package com.taobao.taolive.business.common;

import java.util.ArrayList;

/**
 * A group of the live list: its title, its tags and up to four of its videos.
 */
public class VideoGroupDataObject extends TypedObject {
    private static final long serialVersionUID = 1L;

    public String tagGroupName;
    public ArrayList<String> tagList;
    public ArrayList<VideoDataObject> videoList;

    public VideoGroupDataObject() {
        dataType = 1002;
    }
}
