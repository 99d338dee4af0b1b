package com.taobao.ishopping.main.ui.frame;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

public enum TabResourceScheme {

    DRAWABLE_RES_NAME_ID("drawableId"),
    DRAWABLE_RES_ID("drawableResId"),
    HTTP("http"),
    HTTPS("https"),
    UNKNOWN("");

    private static final String SPLIT_SYMBOL = "://";

    private String uriPrefix;
    private String scheme;

    TabResourceScheme(String scheme) {
        this.scheme = scheme;
        uriPrefix = scheme + SPLIT_SYMBOL;
    }

    public static TabResourceScheme ofUri(String uri) {
        if (uri != null) {
            for (TabResourceScheme s : values()) {
                if (s.belongsTo(uri)) {
                    return s;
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

    /**
     * Throws IllegalArgumentException when the prefix is missing, so callers resolve the scheme
     * with ofUri first.
     */
    public String crop(String uri) {
        if (!belongsTo(uri)) {
            throw new IllegalArgumentException(String.format("URI [%1$s] doesn't have expected scheme [%2$s]", uri, scheme));
        }
        return uri.substring(uriPrefix.length());
    }

    /**
     * Handles only resource-name and http(s) URIs; a drawableResId URI is recognised but sets
     * nothing. getIdentifier returns 0 for an unknown name, and getDrawable(0) then throws
     * Resources.NotFoundException.
     */
    public static void displayImage(Context context, final TextView targetView, String imagePath) {
        TabResourceScheme scheme = TabResourceScheme.ofUri(imagePath);
        if (scheme != TabResourceScheme.UNKNOWN) {
            String path = scheme.crop(imagePath);
            if (scheme == TabResourceScheme.DRAWABLE_RES_NAME_ID) {
                int resId = context.getResources().getIdentifier(path, "drawable", context.getPackageName());
                Drawable topDrawable = context.getResources().getDrawable(resId);
                targetView.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
            } else if (scheme == TabResourceScheme.HTTP || scheme == TabResourceScheme.HTTPS) {
                // Phenix loads the full URI, not the cropped path; intermediate results are
                // ignored and only the final drawable is applied.
                Phenix.instance().with(context).load(imagePath).succListener(new IPhenixListener<SuccPhenixEvent>() {

                    @Override
                    public boolean onHappen(SuccPhenixEvent event) {
                        if (event.getDrawable() != null && !event.isIntermediate()) {
                            BitmapDrawable bd = event.getDrawable();
                            targetView.setCompoundDrawablesWithIntrinsicBounds(null, bd, null, null);
                        }

                        return true;
                    }
                }).fetch();
            }
        }
    }

    /**
     * Supports numeric ids, resource names and http(s) URIs. A non-numeric drawableResId path
     * makes parseInt throw NumberFormatException.
     */
    public static void displayImage(Context context, final String imagePath, final View targetView, final OnImageBindViewCallback callback) {
        TabResourceScheme scheme = TabResourceScheme.ofUri(imagePath);
        if (scheme != TabResourceScheme.UNKNOWN) {
            String path = scheme.crop(imagePath);
            if (scheme == TabResourceScheme.DRAWABLE_RES_ID) {
                int resId = Integer.parseInt(path);
                Drawable topDrawable = context.getResources().getDrawable(resId);
                callback.onBindView(targetView, topDrawable);
            } else if (scheme == TabResourceScheme.DRAWABLE_RES_NAME_ID) {
                int resId = context.getResources().getIdentifier(path, "drawable", context.getPackageName());
                Drawable topDrawable = context.getResources().getDrawable(resId);
                callback.onBindView(targetView, topDrawable);
            } else if (scheme == TabResourceScheme.HTTP || scheme == TabResourceScheme.HTTPS) {
                // Only a success listener is registered, so the callback runs once the fetch
                // succeeds, after this method has returned, and never on failure.
                Phenix.instance().with(context).load(imagePath).succListener(new IPhenixListener<SuccPhenixEvent>() {

                    @Override
                    public boolean onHappen(SuccPhenixEvent event) {
                        if (event.getDrawable() != null && !event.isIntermediate()) {
                            BitmapDrawable bd = event.getDrawable();
                            callback.onBindView(targetView, bd);
                        }

                        return true;
                    }
                }).fetch();
            }
        }
    }

    /**
     * Receives the view passed to displayImage; implementations cast it to the type they supplied.
     */
    public interface OnImageBindViewCallback {
        void onBindView(View view, Drawable drawable);
    }

}
