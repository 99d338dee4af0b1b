/*
 * Turns a type word into a small code and uses that code to convert attribute text into a typed
 * value.
 */
package com.alibaba.android.resourcelocator.datatype.impl;

import com.alibaba.android.resourcelocator.datatype.IAttributeType;

public class AttributeType implements IAttributeType {

    private int type;//数据类型

    @Override
    public boolean bindData(Object o) {
        return bindData((String) o);
    }

    /**
     * Matching ignores case. The codes are string 0, long 1, int 2, boolean 3, float 4 and double
     * 5, and null or any unknown word falls back to 0, so binding never fails.
     */
    private int getAttrType(String type) {
        int temp = 0;
        if (type != null) {
            if (type.equalsIgnoreCase("string")) {
                temp = 0;
            } else if (type.equalsIgnoreCase("long")) {
                temp = 1;
            } else if (type.equalsIgnoreCase("int")) {
                temp = 2;
            } else if (type.equalsIgnoreCase("boolean")) {
                temp = 3;
            } else if (type.equalsIgnoreCase("float")) {
                temp = 4;
            } else if (type.equalsIgnoreCase("double")) {
                temp = 5;
            }
        }
        return temp;
    }

    @Override
    public int getType() {
        return type;
    }

    public boolean bindData(String data) {
        this.type = getAttrType(data);
        return true;
    }

    @Override
    public Object getValue(String value) {
        // On a parse failure the stack trace is printed and the original text is returned. With
        // code 1, "12" gives Long 12 but "abc" stays "abc". Boolean parsing never throws, so "yes"
        // gives false.
        Object o = value;
        try {
            switch (type) {
                case 0:
                default:
                    o = value;
                    break;
                case 1:
                    o = Long.valueOf(value);
                    break;
                case 2:
                    o = Integer.valueOf(value);
                    break;
                case 3:
                    o = Boolean.valueOf(value);
                    break;
                case 4:
                    o = Float.valueOf(value);
                    break;
                case 5:
                    o = Double.valueOf(value);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }

}
