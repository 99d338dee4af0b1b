/*
 * Serializable navigation parameters with an optional source tag and a numeric type that defaults
 * to 1. toString formats both values, and getTypeName turns the type into a display label.
 */
package com.taobao.guang.entity;

import java.io.Serializable;

public class NavEntity implements Serializable {

    @Desc(value = "可为空，这个from是其实是从哪来的。现在会传：album, group, 或者不传;")
    private String from;

    @Desc(value = "不能为空，通过type判断，1-搭配；2-攻略")
    private int type = 1;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "NavEntity{" +
                "type=" + type +
                ", from='" + from + '\'' +
                '}';
    }


    /**
     * Only type 1 gives 搭配; 2 and every other value, such as 0 or 3, give 攻略.
     */
    public String getTypeName() {
        return getType() == 1 ? "搭配" : getType() == 2 ? "攻略" : "攻略";
    }
}
