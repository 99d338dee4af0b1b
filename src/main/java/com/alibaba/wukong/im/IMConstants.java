package com.alibaba.wukong.im;

/**
 * Switches of the IM SDK that the app sets (IMEngine.setUserAvailable).
 */
public final class IMConstants {
    /** Whether the user services may be used; off until the app turns it on. */
    public static volatile boolean USER_AVAILABLE = false;

    private IMConstants() {
    }
}
