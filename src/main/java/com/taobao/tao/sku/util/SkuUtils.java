/*
 * String and colour helpers for the SKU UI. They trim trailing zeros from prices and map the
 * configured colour style to a base colour resource or style flag.
 */
package com.taobao.tao.sku.util;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.android.sku.R;
import com.taobao.tao.sku.config.SkuColorStyle;
import com.taobao.tao.sku.config.SkuConfigs;

public class SkuUtils {

    /**
     * 去除价格后面小数的0，如20.10变为20.1，20.00变为20
     *
     * @param money 格式-x.xx
     * @return 如20.1或20
     */
    public static String beautyMoney(String money){
        // Null or empty input, and input without a dot, is returned unchanged.
        if(!TextUtils.isEmpty(money)){
            int index = money.indexOf(".");
            if(index >= 0){
                StringBuilder sb = new StringBuilder();
                sb.append(money.substring(0, index));
                String decimal = money.substring(index+1, money.length());
                int i;
                // Walks back from the end of the decimal part past trailing zeros. For "20.10" the
                // decimal "10" stops at '1', giving "20.1"; for "20.00" the decimal becomes empty
                // and the dot is dropped, giving "20".
                for(i = decimal.length() - 1 ; i >= 0 && decimal.charAt(i) == '0' ; i--){
                }
                decimal = decimal.substring(0, i+1);
                if(!TextUtils.isEmpty(decimal.trim())){
                    sb.append(".").append(decimal);
                }
                money = sb.toString();
            }
        }

        return money;

    }

    /**
     * 获取当前电商类型对应的颜色值
     */
    public static int getCurrentStyleColor(Context context) {
        // The initial -1 is always replaced, since every branch below assigns a colour.
        int color = -1;
        SkuColorStyle colorStyle = SkuConfigs.getColorStyle();
        // A missing colour style uses the same resource as the default case.
        if (colorStyle == null) {
            color = context.getResources().getColor(R.color.taosku_taobao_basic_color);
        } else {
            // generalStyle 1 and 3 are the same codes tested by isTMallStyle and isJhsStyle below;
            // any other value uses the default colour.
            switch (colorStyle.generalStyle) {
                case 1://天猫
                    color = context.getResources().getColor(R.color.taosku_tmall_basic_color);
                    break;
                case 3:
                    color = context.getResources().getColor(R.color.taosku_jhs_basic_color);
                    break;
                default:
                    color = context.getResources().getColor(R.color.taosku_taobao_basic_color);
                    break;
            }
        }
        return color;
    }


    public static boolean isTMallStyle() {
        SkuColorStyle colorStyle = SkuConfigs.getColorStyle();
        // A null colour style counts as not matching, as in isJhsStyle.
        return colorStyle != null && colorStyle.generalStyle == 1;
    }

    public static boolean isJhsStyle() {
        SkuColorStyle colorStyle = SkuConfigs.getColorStyle();
        return colorStyle != null && colorStyle.generalStyle == 3;
    }
}
