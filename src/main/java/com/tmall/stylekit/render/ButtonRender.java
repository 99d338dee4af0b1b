/*
 * Applies skin attributes to an Android Button. A style name is translated through the
 * StyleManager key map, and the matching attribute map is fetched from a resource group.
 * renderView applies the button's own "clickable" key, then hands the same map to the
 * TextViewRender parent for text and view attributes. The listener is told when rendering of a
 * button starts and when it finishes. Objects that are not Buttons are ignored.
 */
package com.tmall.stylekit.render;

import android.text.TextUtils;
import android.widget.Button;

import com.tmall.stylekit.listener.IRenderObjectListener;
import com.tmall.stylekit.manager.StyleManager;
import com.tmall.stylekit.util.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 自定义button属性换肤，只需要类型和name的字符串，类型是widgetname
 */
public class ButtonRender extends TextViewRender {

    /**
     * 是否可点击
     */
    protected final String clickable = "clickable";

    public ButtonRender(){

    }
    /**
     * 按照默认规则找到View对象，调用此方法来换肤
     * @param object  为Button类型的View
     * @param name    样式名称
     * @param listener 自定义换肤实现
     */
    public void render(Object object, String name,
            IRenderObjectListener listener) {
        // Passes an empty group name to the four-argument form, which does all of the lookup and
        // rendering work.
        render(object,"",name, listener);
    }

    /**
     * 按照默认规则找到View对象，调用此方法来换肤
     * 加载指定的样式资源时可以调用
     * @param object
     * @param groupName
     * @param name
     * @param listener
     */
    public void render(Object object, String groupName,String name,
            IRenderObjectListener listener) {
        if (object instanceof Button) {
            Button button = (Button) object;
            if (null != button) {
                // The key map acts as an alias table. If name has no entry, or maps to an empty
                // string, name itself becomes the resource key: "btn_primary" with no alias looks
                // up "btn_primary".
                String value = StyleManager.getInstance().getKeyMap().get(name);
                if (TextUtils.isEmpty(value)) {
                    value = name;
                }
                HashMap<String, Object> resource = StyleManager.getInstance()
                        .getGroupResourceMap(groupName).get(value);
                // A style with no attributes renders nothing, and the listener is never called.
                if (null != resource && resource.size() != 0)
                    renderView(button, resource, listener);
            }
        }
    }

    /**
     * Skips the name lookup and applies a caller-supplied attribute map directly, with the same
     * type and emptiness checks as render.
     */
    public void renderSpecilObject(Object object, HashMap<String, Object> resource,
            IRenderObjectListener listener) {
        if (object instanceof Button) {
            Button button = (Button) object;
            if (null != button && null != resource && resource.size() != 0){
                renderView(button, resource, listener);
            }
        }
    }

    protected void renderView(Button mButton, HashMap<String, Object> resource,
            IRenderObjectListener listener) {
        if (null != mButton && null != resource && resource.size() != 0) {
            if (null != listener) {
                listener.renderObjectStart(mButton);
            }
            // Each entry is handled inside its own try block, so one bad value is logged and the
            // remaining keys are still applied.
            Iterator<Map.Entry<String, Object>> iter = resource.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Object> entry = iter.next();
                String key = String.valueOf(entry.getKey());
                if(TextUtils.isEmpty(key)){
                    continue;
                }
                Object value = entry.getValue();
                try{
                    if (this.clickable.equals(key)) {
                        // Boolean.parseBoolean never throws: any text other than "true" (case
                        // ignored), such as "yes", makes the button unclickable. Only a null value
                        // throws, and the catch below logs it.
                        mButton.setClickable(Boolean.parseBoolean(value.toString()));
                    }
                }catch (Throwable e){
                    LogUtils.printStackTrace(e);
                }
            }
            // Runs after the button keys so the parent reads the same map for text attributes.
            // null is passed as the listener so the start and finish callbacks come only from this
            // method, around the whole render.
            super.renderView(mButton, resource, null);
            if (null != listener) {
                listener.renderObjectFinish(mButton);
            }
        }
    }

}
