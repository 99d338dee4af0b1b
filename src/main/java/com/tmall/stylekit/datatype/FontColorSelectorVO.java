package com.tmall.stylekit.datatype;

/**
 * Style value object, filled from the style JSON by field name.
 */
public class FontColorSelectorVO {
    public String titleNormalColor;
    public String titleHighlightedColor;
    public String titleSelectedColor;
    public String titleDisabledColor;
}
