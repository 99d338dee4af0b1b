/*
 * Serializable node of an area tree. Children sit in branches, an ArrayList, which is itself
 * serializable, and branches is null until assigned.
 */
package com.taobao.tao.sku.uimodel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 区域选择中的一项：text 为显示名，query 为查询下级时的参数（区域 id），leaf 表示没有下级
 */
public class AreaNewItemVO implements Serializable {
    public String text;
    public String query;
    public boolean leaf;
    public ArrayList<AreaNewItemVO> branches;
}
