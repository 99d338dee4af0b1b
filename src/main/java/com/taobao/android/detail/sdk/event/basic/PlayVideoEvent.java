/*
 * Packs a video-play request into one VideoParam built in the constructor and exposes it under the
 * fixed play-video event id. The request holds the position, URL, host view and size, plus
 * optional spm and scm tags.
 */
package com.taobao.android.detail.sdk.event.basic;

import android.view.View;

import com.taobao.android.detail.sdk.event.EventDefs;
import com.taobao.android.trade.event.Event;

public class PlayVideoEvent implements Event {
    private VideoParam videoParam;

    public PlayVideoEvent(int position, String videoUrl, View parentView, float width, float height) {
        videoParam = new VideoParam(position, videoUrl, parentView, width, height);
    }

    /**
     * Writes into the same VideoParam object that getParam returns, so the tag is seen only by
     * readers that fetch the param after this call.
     */
    public void setSpm(String spm) {
        videoParam.spm = spm;
    }

    public void setScm(String scm) {
        videoParam.scm = scm;
    }

    @Override
    public int getEventId() {
        return EventDefs.EVENT_ID_PLAY_VIDEO;
    }

    @Override
    public Object getParam() {
        return videoParam;
    }

    /**
     * A non-static inner class, so each instance keeps a reference to the enclosing event.
     */
    public class VideoParam {
        public int position;
        public String videoUrl;
        public View parentView;
        public float width;
        public float height;
        public String spm;
        public String scm;

        public VideoParam(int position, String videoUrl, View parentView, float width, float height) {
            this.position = position;
            this.videoUrl = videoUrl;
            this.parentView = parentView;
            this.width = width;
            this.height = height;
        }
    }
}
