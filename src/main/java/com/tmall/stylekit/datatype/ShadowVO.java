package com.tmall.stylekit.datatype;

/**
 * Style value object, filled from the style JSON by field name.
 */
public class ShadowVO {
    public String shadowColor;
    public String shadowOffsetX;
    public String shadowOffsetY;
    public String shadowRadius;
}
