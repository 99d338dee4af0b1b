/*
 * Finishes an audio stream, optionally with duration and volumes, or cancels it.
 */
package com.alibaba.wukong.im;

import java.util.List;

public interface AudioStreamController {
    void finish();

    void finish(long duration, List<Integer> volumns);

    void cancel();
}
