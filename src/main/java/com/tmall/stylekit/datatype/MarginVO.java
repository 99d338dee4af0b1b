package com.tmall.stylekit.datatype;

/**
 * Style value object, filled from the style JSON by field name.
 */
public class MarginVO {
    public String marginLeft;
    public String marginTop;
    public String marginRight;
    public String marginBottom;
}
