package com.taobao.ishopping.chat.util;

/**
 * Sizes of the audio message bubble.
 */
public class AudioUtil {

    private static final int MIN_DIP = 70;
    private static final int MAX_DIP = 200;
    private static final int DIP_PER_SECOND = 4;

    /** The bubble grows with the clip's seconds, from a minimum width up to a maximum. */
    public static int getAudioViewLengthDip(int seconds) {
        return Math.min(MAX_DIP, MIN_DIP + Math.max(0, seconds) * DIP_PER_SECOND);
    }
}
