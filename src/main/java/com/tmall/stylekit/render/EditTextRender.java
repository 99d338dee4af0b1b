/*
 * Applies skin attributes to an Android EditText. render resolves a style name through the
 * StyleManager key map and a resource group, while renderSpecilObject takes an attribute map
 * directly. Both feed renderView, which handles the "password" and "editable" keys before passing
 * the map to the TextViewRender parent for text attributes. Editability is switched by installing
 * an input filter rather than by disabling the view. The listener brackets each render with start
 * and finish calls, and objects that are not EditTexts are ignored.
 */
package com.tmall.stylekit.render;

import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import com.tmall.stylekit.listener.IRenderObjectListener;
import com.tmall.stylekit.manager.StyleManager;
import com.tmall.stylekit.util.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * edittext换肤渲染
 */
public class EditTextRender extends TextViewRender {

    /**
     * 是否为密码输入
     */
    protected final String password = "password";
    /**
     * 首字母是否大写
     */
    protected final String capitalize = "capitalize";
    /**
     * EditText是否可编辑
     */
    protected final String editable = "editable";

    public EditTextRender(){

    }

    @Override
    public void render(Object object, String name,
            IRenderObjectListener listener) {
        // Delegates with an empty group name to the four-argument form.
        render(object,"",name, listener);
    }

    @Override
    public void render(Object object, String groupName,String name,
            IRenderObjectListener listener) {
        if (object instanceof EditText) {
            EditText editText = (EditText) object;
            if (null != editText) {
                // If name has no alias in the key map, or its alias is empty, name itself is used
                // as the resource key.
                String value = StyleManager.getInstance().getKeyMap().get(name);
                if (TextUtils.isEmpty(value)) {
                    value = name;
                }
                HashMap<String, Object> resource = StyleManager.getInstance()
                        .getGroupResourceMap(groupName).get(value);
                // An empty or missing style renders nothing and leaves the listener uncalled.
                if (null != resource && resource.size() != 0)
                    renderView(editText, resource, listener);
            }
        }
    }

    @Override
    public void renderSpecilObject(Object object, HashMap<String, Object> resource,
            IRenderObjectListener listener) {
        if (object instanceof EditText) {
            EditText editText = (EditText) object;
            if (null != editText && null != resource && resource.size() != 0){
                renderView(editText, resource, listener);
            }
        }
    }

    protected void renderView(EditText mEditText, HashMap<String, Object> resource,
            IRenderObjectListener listener) {
        if (null != mEditText && null != resource && resource.size() != 0) {
            if (null != listener) {
                listener.renderObjectStart(mEditText);
            }
            // HashMap gives no fixed order, so keys are applied in arbitrary order. Each entry has
            // its own try block, so one failure does not stop the others.
            Iterator<Map.Entry<String, Object>> iter = resource.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Object> entry = iter.next();
                String key = String.valueOf(entry.getKey());
                if(TextUtils.isEmpty(key)){
                    continue;
                }
                Object value = entry.getValue();
                try{
                    // The entry's value is never read; the key's presence alone switches the field
                    // to masked text input.
                    if (this.password.equals(key)) {
                        mEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                                | InputType.TYPE_CLASS_TEXT);
                    } else if (this.editable.equals(key)) {
                        // Only "true" (case ignored) keeps the field editable; any other text
                        // locks it, and a null value throws and is logged.
                        setEditable(mEditText, Boolean.parseBoolean(value.toString()));
                    }
                }catch (Throwable e){
                    LogUtils.printStackTrace(e);
                }
            }
            // The EditText keys are applied first; then the parent applies text attributes from
            // the same map. null is passed as the listener so the callbacks come only from this
            // method.
            super.renderView(mEditText, resource, null);
            if (null != listener) {
                listener.renderObjectFinish(mEditText);
            }
        }
    }

    /**
     * setFilters replaces the view's whole filter array on each call, so any filters set earlier,
     * such as a length limit, no longer apply.
     */
    private void setEditable(EditText editText, boolean value) {
        if (!value) {
            editText.setFilters(new InputFilter[] {
                new InputFilter() {
                    public CharSequence filter(CharSequence source, int start, int end,
                            android.text.Spanned dest, int dstart, int dend) {
                        // Blocks every edit. An insertion (non-empty source) is replaced with "".
                        // A deletion (empty source) returns the removed text so it stays: deleting
                        // "c" from "abc" gives dstart 2 and dend 3, and "c" is put back.
                        return source.length() < 1 ? dest.subSequence(dstart, dend) : "";
                    }
                }
            });
        } else {
            editText.setFilters(new InputFilter[] {
                new InputFilter() {
                    public CharSequence filter(CharSequence source, int start, int end,
                            android.text.Spanned dest, int dstart, int dend) {
                        // Returning null tells the framework to accept the change as typed, which
                        // lifts the lock set by the other branch.
                        return null;
                    }
                }
            });
        }
    }

}
