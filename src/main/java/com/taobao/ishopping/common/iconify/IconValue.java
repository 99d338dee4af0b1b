/*
 * Maps icon names to glyph characters of an icon font. Each constant stores its glyph as one char
 * that character() exposes. formattedName wraps the constant's name in braces to build a
 * placeholder token, and parseIcon turns a name back into a constant through Utils.valueOf.
 */
package com.taobao.ishopping.common.iconify;

public enum  IconValue {

    icon_more ('\ue601') ,
    icon_guanzhu ('\ue625') ,
    icon_quanbu ('\ue626') ,
    icon_back ('\ue61b') ,
    icon_iconfontroundadd ('\ue624') ,
    icon_bianji ('\ue600') ,
    icon_shouye ('\ue602') ,
    icon_biaoqian ('\ue605') ,
    icon_biaoqianweikong ('\ue606') ,
    icon_biaoqingmoren ('\ue607') ,
    icon_biaoqingnanguo ('\ue608') ,
    icon_biaoqingqidai ('\ue609') ,
    icon_biaoqingshiluo ('\ue60a') ,
    icon_biaoqingxihuan ('\ue60b') ,
    icon_dapei ('\ue60c') ,
    icon_dapeida ('\ue60d') ,
    icon_gerenzhongxin ('\ue60e') ,
    icon_jiaruzhuanji ('\ue60f') ,
    icon_meirong ('\ue610') ,
    icon_pinglun ('\ue611') ,
    icon_qunzu ('\ue612') ,
    icon_shangpin ('\ue614') ,
    icon_shezhi ('\ue615') ,
    icon_shouye1 ('\ue616') ,
    icon_sousuo ('\ue617') ,
    icon_weizhi ('\ue618') ,
    icon_weixihuan ('\ue619') ,
    icon_yixihuan ('\ue61a') ,
    icon_xiala ('\ue61c') ,
    icon_yinhao ('\ue61d') ,
    icon_liulan ('\ue61e') ,
    icon_maikefeng ('\ue61f') ,
    icon_texiao ('\ue620') ,
    icon_bofang ('\ue621') ,
    icon_jia ('\ue622') ,
    icon_androidfanhui ('\ue623') ,
    icon_fenxiang ('\ue627') ,
    icon_xiaoxi ('\ue628') ,
    icon_shanchu_copy ('\ue629') ;


    /**
     * Set once by the constructor for each constant. Code outside the package reads it through
     * character().
     */
    char character;

    IconValue(char character) {
        this.character = character;
    }

    public String formattedName() {
        // Uses the constant's declared name, so icon_back gives {icon_back}.
        return "{" + this.name() + "}";
    }

    public char character() {
        return character;
    }

    public static IconValue parseIcon(String name) {
        // Resolves the name through Utils.valueOf rather than the enum's built-in valueOf.
        return Utils.valueOf(name);
    }
}
