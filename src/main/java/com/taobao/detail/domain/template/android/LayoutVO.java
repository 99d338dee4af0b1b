/*
 * Describes a layout with a version, replacement data, a component list, and header and bottom
 * components, while getChild looks up one entry in the inherited children list.
 */
package com.taobao.detail.domain.template.android;

import java.util.ArrayList;
import java.util.HashMap;

public class LayoutVO extends ComponentVO {
    public String version;
    public HashMap<String, String> replaceDataset;
    public ArrayList<ComponentVO> components;

    public ComponentVO header;
    public ComponentVO bottom;

    /**
     * Returns the first child in list order whose key or ID equals the given key. A null or empty
     * key, a null or empty children list, or no match all give null.
     */
    public ComponentVO getChild(String key) {
        if (key == null || key.length() == 0) {
            return null;
        }

        if (children != null && !children.isEmpty()) {
            for (ComponentVO componentVO : children) {
                if (key.equals(componentVO.key)) {
                    return componentVO;
                }

                if (key.equals(componentVO.ID)) {
                    return componentVO;
                }
            }

            return null;
        } else {
            return null;
        }
    }
}
