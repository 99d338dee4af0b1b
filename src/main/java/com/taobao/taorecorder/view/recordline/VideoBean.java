/*
 * Holds one recorded clip: its file, its length and its display state, which stays READY until
 * setState changes it.
 */
package com.taobao.taorecorder.view.recordline;

public class VideoBean {

    public enum State {
        CAPTURING, READY, SELECTED
    }

    public String videoFile;
    public long videoTimes;

    private State _State = State.READY;

    public State getState() {
        return _State;
    }

    public void setState(State state) {
        this._State = state;
    }

    @Override
    public String toString() {
        return "[videoFile:" + videoFile + ",videoTimes:" + videoTimes + "]";
    }

}
