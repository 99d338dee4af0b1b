package com.tmall.stylekit.listener;

import android.view.View;
import android.widget.ImageView;

/**
 * Sets a background or an image that a style names by URL (the app loads the image).
 */
public interface ILoadImageListener {
    void setBackgroundDrawable(View view, String url);

    void setImageDrawable(ImageView imageView, String url);
}
