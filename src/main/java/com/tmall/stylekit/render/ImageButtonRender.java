/*
 * Applies skin attributes to an ImageButton. It resolves a style name to an attribute map through
 * StyleManager and hands that map to the ImageViewRender parent, which covers image, scale and
 * general view attributes. It adds no keys of its own; its renderView only wraps the parent call
 * in the listener's start and finish callbacks. Objects that are not ImageButtons are ignored.
 */
package com.tmall.stylekit.render;

import android.text.TextUtils;
import android.widget.ImageButton;

import com.tmall.stylekit.listener.IRenderObjectListener;
import com.tmall.stylekit.manager.StyleManager;

import java.util.HashMap;

public class ImageButtonRender extends ImageViewRender {

    public ImageButtonRender(){

    }

    public void render(Object object, String name,
            IRenderObjectListener listener) {
        // Delegates with an empty group name to the four-argument form.
        render(object, "",name, listener);
    }

    @Override
    public void render(Object object, String groupName,String name,
            IRenderObjectListener listener) {
        if (object instanceof ImageButton) {
            ImageButton mImageButton = (ImageButton) object;
            if (null != mImageButton) {
                // Falls back to name itself when the key map has no non-empty alias for it.
                String value = StyleManager.getInstance().getKeyMap().get(name);
                if (TextUtils.isEmpty(value)) {
                    value = name;
                }
                HashMap<String, Object> resource = StyleManager.getInstance()
                        .getGroupResourceMap(groupName).get(value);
                // An empty or missing style skips rendering and the listener.
                if (null != resource && resource.size() != 0)
                    renderView(mImageButton, resource, listener);
            }
        }
    }

    @Override
    public void renderSpecilObject(Object object, HashMap<String, Object> resource,
            IRenderObjectListener listener) {
        if (object instanceof ImageButton) {
            ImageButton mImageButton = (ImageButton) object;
            if (null != mImageButton && null != resource && resource.size() != 0){
                renderView(mImageButton, resource, listener);
            }
        }
    }

    protected void renderView(ImageButton mImageButton, HashMap<String, Object> resource,
            IRenderObjectListener listener) {
        if (null != mImageButton && null != resource && resource.size() != 0) {
            if (null != listener) {
                listener.renderObjectStart(mImageButton);
            }
            // An ImageButton is an ImageView, so this call resolves to ImageViewRender.renderView.
            // Passing null stops that method from firing callbacks of its own, so the listener
            // sees a single start/finish pair.
            super.renderView(mImageButton, resource, null);
            if (null != listener) {
                listener.renderObjectFinish(mImageButton);
            }
        }
    }

}
