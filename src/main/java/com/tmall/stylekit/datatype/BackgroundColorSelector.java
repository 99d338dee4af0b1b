package com.tmall.stylekit.datatype;

/**
 * Style value object, filled from the style JSON by field name.
 */
public class BackgroundColorSelector {
    public String backgroundNormalColor;
    public String backgroundHighlightedColor;
    public String backgroundSelectedColor;
    public String backgroundDisabledColor;
}
