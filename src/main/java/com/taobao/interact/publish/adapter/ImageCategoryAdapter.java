/*
 * Fills the rows of the album drawer from the adapter's ImageCategory items, inflating the layout
 * given to the constructor and reusing convertView when one is offered.
 */
package com.taobao.interact.publish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.taobao.guang.R;
import com.taobao.interact.publish.bean.ImageCategory;
import com.taobao.interact.publish.utils.ImageLoaderUtils;

/**
 * The album list of the picker's drawer: cover (the newest image), name and count of each album.
 */
public class ImageCategoryAdapter extends ArrayAdapter<ImageCategory> {

    /**
     * The row layout, stored so getView can inflate it itself.
     */
    private final int mResource;
    /**
     * Memory caching lets covers reappear without reloading as rows scroll back into view.
     */
    private final DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).build();

    public ImageCategoryAdapter(Context context, int resource) {
        super(context, resource);
        mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(mResource, parent, false);
        ImageCategory category = getItem(position);
        ((TextView) view.findViewById(R.id.category_name)).setText(category.getCategoryName());
        ((TextView) view.findViewById(R.id.category_count)).setText(String.valueOf(category.getImages().size()));
        // The cover is the first image of the list, loaded as a file URI. An album with no images
        // loads no cover, and its count shows as 0.
        if (!category.getImages().isEmpty()) {
            ImageView cover = (ImageView) view.findViewById(R.id.category_cover);
            String path = category.getImages().get(0).getPath();
            ImageLoaderUtils.displayImage(ImageDownloader.Scheme.FILE.wrap(path), new ImageViewAware(cover), mOptions);
        }
        return view;
    }
}
