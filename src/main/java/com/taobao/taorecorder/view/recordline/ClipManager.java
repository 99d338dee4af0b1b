package com.taobao.taorecorder.view.recordline;

import java.util.ArrayList;
import java.util.List;

/**
 * The clips of one recording session: their durations add up to the recorded time, which runs
 * from the minimum needed to publish up to the maximum allowed.
 */
public class ClipManager {

    /** A clip shorter than this (ms) is dropped when it stops. */
    public static final int MIN_CLIP_DURATION = 300;

    /** Within this many ms of the maximum, the session counts as full. */
    public static final int JUMP_MARGIN = 200;

    public interface Listener {
        void onClipCreate(ClipManager manager, VideoBean clip);

        void onClipDelete(ClipManager manager, VideoBean clip);

        void onClipListChange(ClipManager manager);
    }

    public interface OnClipChangeListener {
        void onClipChange(ClipManager manager, VideoBean clip);
    }

    private final List<VideoBean> mClips = new ArrayList<VideoBean>();
    private final List<Listener> mListeners = new ArrayList<Listener>();
    private final List<OnClipChangeListener> mClipChangeListeners = new ArrayList<OnClipChangeListener>();
    private int mMaxDuration;
    private int mMinDuration;

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    public void addClipChangeListener(OnClipChangeListener listener) {
        mClipChangeListeners.add(listener);
    }

    public void setMaxDuration(int maxDuration) {
        mMaxDuration = maxDuration;
    }

    public int getMaxDuration() {
        return mMaxDuration;
    }

    public void setMinDuration(int minDuration) {
        mMinDuration = minDuration;
    }

    public int getMinDuration() {
        return mMinDuration;
    }

    public int getClipCount() {
        return mClips.size();
    }

    public VideoBean getClip(int index) {
        return mClips.get(index);
    }

    public boolean isEmpty() {
        return mClips.isEmpty();
    }

    public boolean isUnEmpty() {
        return !mClips.isEmpty();
    }

    /** The recorded time of all clips, in ms. */
    public long getDuration() {
        long duration = 0;
        for (VideoBean clip : mClips) {
            duration += clip.videoTimes;
        }
        return duration;
    }

    public long getRemainingDuration() {
        return mMaxDuration - getDuration();
    }

    public boolean isMinDurationReached() {
        return getDuration() >= mMinDuration;
    }

    public boolean isMaxDurationReached() {
        return getDuration() >= mMaxDuration;
    }

    /** True when the session is full, so no further clip can start. */
    public boolean isReachJumpTime() {
        return getRemainingDuration() <= JUMP_MARGIN;
    }

    /** True when the last clip is too short to keep. */
    public boolean isLastClipMinTime() {
        return !mClips.isEmpty() && mClips.get(mClips.size() - 1).videoTimes < MIN_CLIP_DURATION;
    }

    public void onRecordStarted(VideoBean clip) {
        clip.videoTimes = 0;
        clip.setState(VideoBean.State.CAPTURING);
        mClips.add(clip);
        for (Listener listener : mListeners) {
            listener.onClipCreate(this, clip);
        }
    }

    /** The current clip has recorded duration ms so far; the session never passes the maximum. */
    public void onRecordFrame(long duration) {
        VideoBean clip = getCapturingClip();
        if (clip == null) {
            return;
        }
        clip.videoTimes = Math.max(0, Math.min(duration, clip.videoTimes + getRemainingDuration()));
        notifyClipChange(clip);
    }

    public void onRecordPaused() {
        VideoBean clip = getCapturingClip();
        if (clip != null) {
            clip.setState(VideoBean.State.READY);
            notifyClipChange(clip);
        }
    }

    public void setLastClipSelected(boolean selected) {
        if (mClips.isEmpty()) {
            return;
        }
        VideoBean clip = mClips.get(mClips.size() - 1);
        if (clip.getState() == VideoBean.State.CAPTURING) {
            return;
        }
        clip.setState(selected ? VideoBean.State.SELECTED : VideoBean.State.READY);
        notifyClipChange(clip);
    }

    public void removeLastClip() {
        if (mClips.isEmpty()) {
            return;
        }
        VideoBean clip = mClips.remove(mClips.size() - 1);
        for (Listener listener : mListeners) {
            listener.onClipDelete(this, clip);
            listener.onClipListChange(this);
        }
    }

    private VideoBean getCapturingClip() {
        if (mClips.isEmpty()) {
            return null;
        }
        VideoBean clip = mClips.get(mClips.size() - 1);
        return clip.getState() == VideoBean.State.CAPTURING ? clip : null;
    }

    private void notifyClipChange(VideoBean clip) {
        for (OnClipChangeListener listener : mClipChangeListeners) {
            listener.onClipChange(this, clip);
        }
    }
}
