/*
 * Nodes nest through children to form a tree; children stays null unless a list is set.
 */
package com.taobao.detail.domain.template.android;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 布局模板中的一个组件：ID 在模板内唯一，key 是组件的种类，children 是其中的子组件
 */
public class ComponentVO implements Serializable {
    public String ID;
    public String key;
    public ArrayList<ComponentVO> children;
}
