package com.tmall.stylekit.util;

/**
 * The view states of the selectors that styles build, in the order they are added.
 */
public class StateListConstact {
    public static final int[] DISABLESTATE = {-android.R.attr.state_enabled};
    public static final int[] PRESSEDSTATE = {android.R.attr.state_pressed, android.R.attr.state_enabled};
    public static final int[] SELECTEDSTATE = {android.R.attr.state_selected, android.R.attr.state_enabled};
    public static final int[] NORMALSTATE = {};
}
