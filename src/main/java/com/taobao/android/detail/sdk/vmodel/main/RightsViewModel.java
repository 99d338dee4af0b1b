/*
 * Builds the view model for the rights component from the bundle's rights node. It copies the
 * rights list, strength and pass value, and derives a comma-joined string of the right ids. Two
 * predicates compare the stored strings to fixed literals.
 */
package com.taobao.android.detail.sdk.vmodel.main;

import com.taobao.android.detail.sdk.model.node.NodeBundle;
import com.taobao.android.detail.sdk.model.node.RightsNode;
import com.taobao.android.detail.sdk.model.template.ComponentModel;
import com.taobao.android.detail.sdk.vmodel.ViewModelType;

import java.util.ArrayList;
import java.util.Iterator;

public class RightsViewModel extends MainViewModel {
    public ArrayList<RightsNode.RightItem> rights;
    public String serviceIds;
    public String strength;
    public String passValue;

    public RightsViewModel(ComponentModel module, NodeBundle nodeBundle) {
        super(module, nodeBundle);
        this.rights = nodeBundle.rightsNode.rights;
        // Must run after rights is assigned, because initServiceIds iterates this.rights.
        this.serviceIds = initServiceIds();
        this.strength = nodeBundle.rightsNode.strength;
        this.passValue = nodeBundle.rightsNode.passValue;
    }

    // Joins the ids of all rights with commas.
    private String initServiceIds() {
        int i = 0;
        StringBuilder builder = new StringBuilder();
        Iterator it = this.rights.iterator();
        while (true) {
            // index holds the position of the item about to be read, and i is advanced before the
            // read.
            int index = i;
            if (!it.hasNext()) {
                return builder.toString();
            }
            i = index + 1;
            RightsNode.RightItem rightItem = (RightsNode.RightItem) it.next();
            // Only the first item gets no leading comma, so ids 7, 9 and 12 yield "7,9,12", and an
            // empty list yields an empty string.
            if (index != 0) {
                builder.append(",");
            }
            builder.append(rightItem.id);
        }
    }

    public boolean isStrong() {
        // Calling equals on the literal means a null strength gives false rather than throwing;
        // isPassValue uses the same pattern.
        return "strong".equals(this.strength);
    }

    public boolean isPassValue() {
        return "all".equals(this.passValue);
    }

    @Override
    public int getViewModelType() {
        return ViewModelType.T_RIGHTS;
    }
}
