package com.alibaba.doraemon.audio;

/**
 * Maps a recorded peak amplitude to the value kept for the volume curve.
 */
public interface SampleConverter {
    int convertTo(int sample);
}
