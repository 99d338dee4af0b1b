/*
 * Applies skin attributes to an ImageView and is the parent of ImageButtonRender. A style name is
 * mapped through the StyleManager key map to an attribute map in a resource group, or a map is
 * passed in through renderSpecilObject. renderView walks the map and applies the image keys
 * (bounds, size limits, scale type, image source, tint, content description). It then gives the
 * same map to the ViewRender parent for general view attributes. Colors, dimensions and drawables
 * are resolved through HackResourceUtils, and image sources that are neither colors nor drawables
 * are handed to the StyleManager's listener.
 */
package com.tmall.stylekit.render;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tmall.stylekit.listener.IRenderObjectListener;
import com.tmall.stylekit.manager.StyleManager;
import com.tmall.stylekit.util.HackResourceUtils;
import com.tmall.stylekit.util.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ImageViewRender extends ViewRender {

    /**
     * 是否 使ImageView按住其可绘制的尺寸。 如果真，ImageView会调整自己的大小来保持宽高适应 drawable的纵横比。
     * 如果假，ImageView会调整其drawable大小以保持maxWidth/maxHeight以及设置minWidth/minHeight的设置
     */
    protected final String adjustViewBounds = "adjustViewBounds";
    /**
     * view可以有最大的高度
     */
    protected final String maxHeight = "maxHeight";
    /**
     * view可以有最大的宽度
     */
    protected final String maxWidth = "maxWidth";
    /**
     * 图像缩放类型：1 fitXY、2 fitStart、3 fitCenter、4 fitEnd、5 center、6 centerCrop，其它非负值为centerInside
     */
    protected final String scaleType = "scaleType";
    /**
     * 要使用的可绘制资源
     */
    protected final String imageSource = "imageSource";
    /**
     * 要使用的可绘制资源，同imageSource
     */
    protected final String image = "image";
    /**
     * 将此图像着色为应用的颜色
     */
    protected final String tint = "tint";
    /**
     *ImageView的Drawable的内容描述
     */
    protected final String contentDescription = "contentDescription";

    public ImageViewRender(){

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
        if (object instanceof ImageView) {
            ImageView mImageView = (ImageView) object;
            if (null != mImageView) {
                // Falls back to name itself as the resource key when the key map has no non-empty
                // alias for it.
                String value = StyleManager.getInstance().getKeyMap().get(name);
                if (TextUtils.isEmpty(value)) {
                    value = name;
                }
                HashMap<String, Object> resource = StyleManager.getInstance()
                        .getGroupResourceMap(groupName).get(value);
                // An empty or missing style renders nothing and skips the listener.
                if (null != resource && resource.size() != 0)
                    renderView(mImageView, resource, listener);
            }
        }
    }

    @Override
    public void renderSpecilObject(Object object, HashMap<String, Object> resource,
            IRenderObjectListener listener) {
        if (object instanceof ImageView) {
            ImageView mImageView = (ImageView) object;
            if (null != mImageView && null != resource && resource.size() != 0){
                renderView(mImageView, resource, listener);
            }
        }
    }

    protected void renderView(ImageView mImageView, HashMap<String, Object> resource,
            IRenderObjectListener listener) {
        if (null != mImageView && null != resource && resource.size() != 0) {
            if (null != listener) {
                listener.renderObjectStart(mImageView);
            }
            // Each entry has its own try block, so a malformed value is logged and the other keys
            // are still applied.
            Iterator<Map.Entry<String, Object>> iter = resource.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Object> entry = iter.next();
                String key = String.valueOf(entry.getKey());
                if(TextUtils.isEmpty(key)){
                    continue;
                }

                Object value = entry.getValue();
                try{
                    if (this.adjustViewBounds.equals(key)) {
                        // parseBoolean yields false for anything but "true" (case ignored), so an
                        // unexpected value turns bounds adjustment off.
                        mImageView.setAdjustViewBounds(Boolean.parseBoolean(value.toString()));
                    } else if (this.maxHeight.equals(key)) {
                        // The string is turned into a pixel size by HackResourceUtils. ImageView
                        // honours this maximum only while adjustViewBounds is true.
                        mImageView.setMaxHeight(HackResourceUtils.getDimensionPixelSize(value.toString()));
                    } else if (this.maxWidth.equals(key)) {
                        mImageView.setMaxWidth(HackResourceUtils.getDimensionPixelSize(value.toString()));
                    } else if (this.scaleType.equals(key)) {
                        // Non-numeric text makes parseInt throw; the catch logs it and the scale
                        // type stays unchanged.
                        setScaleType(mImageView, Integer.parseInt(value.toString()));
                    } else if (this.imageSource.equals(key) || this.image.equals(key)) {
                        String url = value.toString();
                        // The prefix decides how the value is read. "#FF0000" or "@color/..."
                        // becomes a solid ColorDrawable, "@drawable/..." is loaded as a resource,
                        // and anything else, such as a URL, goes to the StyleManager listener.
                        if(url.startsWith("#") || url.startsWith("@color/")){
                            mImageView.setImageDrawable(new ColorDrawable(HackResourceUtils.getColor(url)));
                        }else if(url.startsWith("@drawable/")){
                            Drawable drawable = HackResourceUtils.getDrawable(url);
                            mImageView.setImageDrawable(drawable);
                        }else{
                            // With no listener registered, such a value is skipped and the current
                            // image stays.
                            if (null != StyleManager.getInstance().getListener()) {
                                StyleManager.getInstance().getListener()
                                        .setImageDrawable(mImageView, url);
                            }
                        }
                    } else if (this.tint.equals(key)) {
                        // setColorFilter with a plain color uses SRC_ATOP, so the color is drawn
                        // over the image's opaque pixels.
                        mImageView.setColorFilter(HackResourceUtils.getColor(value.toString()));
                    } else if (this.contentDescription.equals(key)) {
                        mImageView.setContentDescription(value.toString());
                    }
                }catch (Throwable e){
                    LogUtils.printStackTrace(e);
                }

            }
            // The image keys are applied first; then the parent applies general view attributes
            // from the same map. null is passed as the listener so the callbacks come only from
            // this method.
            super.renderView(mImageView, resource, null);
            if (null != listener) {
                listener.renderObjectFinish(mImageView);
            }
        }
    }

    /**
     * Negative values leave the current scale type in place, while 0 and every value above 6 fall
     * to CENTER_INSIDE. For example, 3 gives FIT_CENTER, 0 gives CENTER_INSIDE, and -1 changes
     * nothing.
     */
    private void setScaleType(ImageView mImageView, int scale_type_value) {
        if (scale_type_value >= 0) {
            switch (scale_type_value) {
                case 1:
                    mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    break;
                case 2:
                    mImageView.setScaleType(ImageView.ScaleType.FIT_START);
                    break;
                case 3:
                    mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    break;
                case 4:
                    mImageView.setScaleType(ImageView.ScaleType.FIT_END);
                    break;
                case 5:
                    mImageView.setScaleType(ImageView.ScaleType.CENTER);
                    break;
                case 6:
                    mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    break;
                default:
                    mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    break;
            }
        }
    }

}
