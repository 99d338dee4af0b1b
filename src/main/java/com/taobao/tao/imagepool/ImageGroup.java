package com.taobao.tao.imagepool;

import java.util.ArrayList;

/**
 * A named set of images that the pool loads together (one screen, one list), at the group's
 * priority; the pool asks it for the next image to load.
 */
public interface ImageGroup {

    String getGroupName();

    int getCachePolicy();

    void setURIList(ArrayList array);

    void appendList(ArrayList array);

    void appendURIList(ArrayList array);

    void deleteImage(String uri);

    void setHandlerList(ArrayList array);

    boolean setActiveWindow(int start, int end);

    /** The next image to load, or null if there is none now. */
    ScheduleInfo scheduleNext();

    void clear();

    void pause();

    void resume();

    void destroy();
}
