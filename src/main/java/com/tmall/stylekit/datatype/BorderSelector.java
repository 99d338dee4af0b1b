package com.tmall.stylekit.datatype;

/**
 * Style value object, filled from the style JSON by field name.
 */
public class BorderSelector {
    public String borderNormalColor;
    public String borderHighlightedColor;
    public String borderSelectedColor;
    public String borderDisabledColor;
}
