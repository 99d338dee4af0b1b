package com.tmall.stylekit.datatype;

/**
 * Style value object, filled from the style JSON by field name.
 */
public class GradientColorVO {
    public String topColor;
    public String bottomColor;
}
