/*
 * Applies skin attributes to a LinearLayout. render looks a style name up through the StyleManager
 * key map and a resource group, and renderSpecilObject accepts an attribute map directly. Both
 * reach renderView, which sets the layout's weight, its gravity within its parent and its
 * orientation, then passes the map to the ViewRender parent for general view attributes. The
 * weight and gravity keys change this layout's own layout parameters, so they describe how it sits
 * in its parent, not how it arranges its children. Objects that are not LinearLayouts are ignored.
 */
package com.tmall.stylekit.render;

import android.text.TextUtils;
import android.widget.LinearLayout;

import com.tmall.stylekit.listener.IRenderObjectListener;
import com.tmall.stylekit.manager.StyleManager;
import com.tmall.stylekit.util.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LinearLayoutRender extends ViewRender {

    /**
     * 特定子元素的权重
     */
    protected final String layout_weight = "layoutWeight";
    /**
     * 特定子元素的位置重力
     */
    protected final String layout_gravity = "layoutGravity";
    /**
     * 在实施时要使用的呈现方向。0代表水平，其它为垂直
     */
    protected final String orientation = "orientation";

    public LinearLayoutRender(){

    }

    @Override
    public void render(Object object, String name,
            IRenderObjectListener listener) {
        // Delegates with an empty group name to the four-argument form.
        render(object,"",name,listener);
    }

    @Override
    public void render(Object object, String groupName,String name,
            IRenderObjectListener listener) {
        if (object instanceof LinearLayout) {
            LinearLayout mLinearLayout = (LinearLayout) object;
            if (null != mLinearLayout) {
                // Falls back to name itself as the resource key when the key map has no non-empty
                // alias for it.
                String value = StyleManager.getInstance().getKeyMap().get(name);
                if (TextUtils.isEmpty(value)) {
                    value = name;
                }
                HashMap<String, Object> resource = StyleManager.getInstance()
                        .getGroupResourceMap(groupName).get(value);
                // An empty or missing style skips rendering and the listener.
                if (null != resource && resource.size() != 0)
                    renderView(mLinearLayout, resource, listener);
            }
        }
    }

    @Override
    public void renderSpecilObject(Object object, HashMap<String, Object> resource,
            IRenderObjectListener listener) {
        if (object instanceof LinearLayout) {
            LinearLayout mLinearLayout = (LinearLayout) object;
            if (null != mLinearLayout && null != resource && resource.size() != 0){
                renderView(mLinearLayout, resource, listener);
            }
        }
    }

    protected void renderView(LinearLayout mLinearLayout, HashMap<String, Object> resource,
            IRenderObjectListener listener){
        if (null != mLinearLayout && null != resource && resource.size() != 0) {
            if (null != listener) {
                listener.renderObjectStart(mLinearLayout);
            }
            // HashMap order is arbitrary, and each entry has its own try block, so one failing key
            // does not stop the rest.
            Iterator<Map.Entry<String, Object>> iter = resource.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Object> entry = iter.next();
                String key = String.valueOf(entry.getKey());
                if(TextUtils.isEmpty(key)){
                    continue;
                }
                Object value = entry.getValue();
                try{
                    if (this.layout_weight.equals(key)) {
                        // The weight is parsed as a float, so a fractional value such as "0.5"
                        // is accepted as well as a whole number.
                        float t_value = Float.parseFloat(value.toString());
                        // The cast only succeeds when the layout sits in a LinearLayout parent. In
                        // any other parent, or before any params are set, the cast or the field
                        // write throws; the catch logs it and the loop moves on.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLinearLayout
                                .getLayoutParams();
                        params.weight = t_value;
                        // Setting the params again is what makes the layout re-measure with the
                        // new weight; changing the field alone would not trigger that.
                        mLinearLayout.setLayoutParams(params);
                    }else if (this.layout_gravity.equals(key)) {
                        // The value is a raw Gravity flag set, for example 17 for Gravity.CENTER,
                        // written into the params the same way as the weight.
                        int t_value = Integer.parseInt(value.toString());
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLinearLayout
                                .getLayoutParams();
                        params.gravity = t_value;
                        mLinearLayout.setLayoutParams(params);
                    }else if (this.orientation.equals(key)) {
                        // Only 0 means horizontal: "1" or "2" both give vertical, and non-numeric
                        // text throws and is logged, leaving the orientation as it was.
                        int t_value = Integer.parseInt(value.toString());
                        if (t_value == 0) {
                            mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        } else {
                            mLinearLayout.setOrientation(LinearLayout.VERTICAL);
                        }
                    }
                }catch (Throwable e){
                    LogUtils.printStackTrace(e);
                }

            }
            // The LinearLayout keys are applied first; then the parent applies general view
            // attributes from the same map. null is passed as the listener so the callbacks come
            // only from this method.
            super.renderView(mLinearLayout, resource, null);
            if (null != listener) {
                listener.renderObjectFinish(mLinearLayout);
            }
        }
    }

}
