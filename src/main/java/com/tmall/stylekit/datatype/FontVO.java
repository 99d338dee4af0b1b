package com.tmall.stylekit.datatype;

/**
 * Style value object, filled from the style JSON by field name.
 */
public class FontVO {
    public String familyName;
    public String fontSize;
    public int fontWeight;
}
