/*
 * Classifies icon path strings by their scheme prefix and loads the image they name. Each constant
 * stores its scheme plus "://" as a prefix. ofUri picks the constant whose prefix starts the
 * string, crop strips that prefix and wrap adds it. The displayImage methods use these to get a
 * drawable from a resource name, a numeric resource ID or an HTTP(S) URL, then set it on a view
 * directly or through a callback.
 */
package com.taobao.ishopping.activity.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.taobao.ishopping.util.ImageLoaderHelper;

public enum ModuleResourceScheme {

    // 资源名称
    DRAWABLE_RES_NAME_ID("drawableId"),

    // 资源ID
    DRAWABLE_RES_ID("drawableResId"),

    // HTTP URL
    HTTP("http"),

    // HTTPS URL
    HTTPS("https"),

    // Unknown
    UNKNOWN("");

    private static final String SPLIT_SYMBOL = "://";

    private String scheme;

    private String uriPrefix;

    private ModuleResourceScheme(String scheme) {
        this.scheme = scheme;
        this.uriPrefix = scheme + SPLIT_SYMBOL;
    }

    public static ModuleResourceScheme ofUri(String uri) {
        if (uri != null) {
            for (ModuleResourceScheme value : values()) {
                if (value.belongsTo(uri)) {
                    return value;
                }
            }
        }
        return UNKNOWN;
    }

    private boolean belongsTo(String uri) {
        return uri.startsWith(uriPrefix);
    }

    public String wrap(String path) {
        return uriPrefix + path;
    }

    public String wrap(int path) {
        return uriPrefix + path;
    }

    public String crop(String uri) {
        if (!belongsTo(uri)) {
            throw new IllegalArgumentException(String.format("URI [%1$s] doesn't have expected scheme [%2$s]", uri, scheme));
        }
        return uri.substring(uriPrefix.length());
    }

    /**
     * This overload handles only resource names and HTTP(S) URLs; for a DRAWABLE_RES_ID path it
     * crops the string but shows nothing. The image always becomes the top compound drawable of
     * the text view.
     */
    public static void displayImage(final Context context, final TextView targetView, String pageIconPath) {
        // 解析路径
        ModuleResourceScheme scheme = ofUri(pageIconPath);
        if (scheme != UNKNOWN) {
            String imageUri = scheme.crop(pageIconPath);
            if (scheme == ModuleResourceScheme.DRAWABLE_RES_NAME_ID) {
                // The name is looked up among this package's drawables; a name that isn't found
                // gives 0, and getDrawable then throws.
                int pageIconId = context.getResources().getIdentifier(imageUri, "drawable", context.getPackageName());
                Drawable drawable = context.getResources().getDrawable(pageIconId);
                targetView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            } else if (scheme == ModuleResourceScheme.HTTP || scheme == ModuleResourceScheme.HTTPS) {
                // 下载图片
                ImageLoaderHelper.getImageLoader().loadImage(pageIconPath, ImageLoaderHelper.mCommonOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        BitmapDrawable drawable = new BitmapDrawable(bitmap);
                        TextView menuView = targetView;
                        // 图标显示在文字上方
                        menuView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });
            }
        }
    }

    /**
     * 加载图片
     *
     * @param imageView      目标View
     * @param pageIconPath   图像路径
     * @param bindViewHandle 绑定图片的方法
     */
    public static void displayImage(final Context context, String pageIconPath, final View imageView, final OnImageBindViewCallback bindViewHandle) {
        // 解析路径
        ModuleResourceScheme scheme = ofUri(pageIconPath);
        // Supports all three resource schemes, and bindViewHandle decides how the drawable is
        // applied to the view.
        if (scheme != UNKNOWN) {
            String imageUri = scheme.crop(pageIconPath);
            if (scheme == DRAWABLE_RES_ID) {
                int pageIconId = Integer.parseInt(imageUri);
                Drawable drawable = context.getResources().getDrawable(pageIconId);
                bindViewHandle.onBindView(imageView, drawable);
            } else if (scheme == DRAWABLE_RES_NAME_ID) {
                int pageIconId = context.getResources().getIdentifier(imageUri, "drawable", context.getPackageName());
                Drawable drawable = context.getResources().getDrawable(pageIconId);
                bindViewHandle.onBindView(imageView, drawable);
            } else if (scheme == ModuleResourceScheme.HTTP || scheme == ModuleResourceScheme.HTTPS) {
                // 下载图片
                ImageLoaderHelper.getImageLoader().loadImage(pageIconPath, ImageLoaderHelper.mCommonOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        BitmapDrawable drawable = new BitmapDrawable(bitmap);
                        // The callback runs once the download finishes, not before displayImage
                        // returns.
                        bindViewHandle.onBindView(imageView, drawable);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });
            }
        }

    }


    /**
     * Applies a loaded drawable to the view given to displayImage.
     */
    public interface OnImageBindViewCallback {
        public void onBindView(View bindingView, Drawable drawable);
    }
}
