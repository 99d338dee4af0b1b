/*
 * Turns a string option map into section visibility flags and bottom-bar texts. Each show flag is
 * true unless its key maps to exactly "false". A missing key, a null value, or text such as
 * "FALSE" or "0" leaves the section visible. The text fields take the raw map value, which is null
 * when the key is absent. The three drawable fields are never set here and stay null until
 * assigned elsewhere.
 */
package com.taobao.tao.sku.entity.dto;

import android.graphics.drawable.Drawable;

import java.util.Map;

/**
 * sku 面板的展示选项，来自打开面板时的参数：各区块默认展示，参数为 "false" 时隐藏
 */
public class DisplayDTO {

    public static final String K_SHOW_AREA = "showArea";
    public static final String K_SHOW_SERVICE = "showService";
    public static final String K_SHOW_BUY_NUM = "showBuyNum";
    public static final String K_SHOW_BANNER = "showBanner";
    public static final String K_BOTTOM_BAR_STYLE = "bottom_bar_style";
    public static final String K_BUY_TEXT = "buyText";
    public static final String K_CART_TEXT = "cartText";
    public static final String K_CONFIRM_TEXT = "confirmText";

    public boolean showArea = true;
    public boolean showService = true;
    public boolean showBuyNum = true;
    public boolean showBanner = true;
    public String bottomBarStyle;
    public String buyText;
    public String cartText;
    public String confirmText;
    public Drawable buyBtnBg;
    public Drawable cartBtnBg;
    public Drawable confirmBtnBg;

    public DisplayDTO() {
    }

    public DisplayDTO(Map<String, String> options) {
        // A null map leaves every field at its declared default, the same as the no-argument
        // constructor.
        if (options == null) {
            return;
        }
        showArea = !"false".equals(options.get(K_SHOW_AREA));
        showService = !"false".equals(options.get(K_SHOW_SERVICE));
        showBuyNum = !"false".equals(options.get(K_SHOW_BUY_NUM));
        showBanner = !"false".equals(options.get(K_SHOW_BANNER));
        bottomBarStyle = options.get(K_BOTTOM_BAR_STYLE);
        buyText = options.get(K_BUY_TEXT);
        cartText = options.get(K_CART_TEXT);
        confirmText = options.get(K_CONFIRM_TEXT);
    }
}
