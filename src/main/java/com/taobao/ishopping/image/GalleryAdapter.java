/*
 * Feeds a list of image URL strings to a Gallery, building a new full-size image view for each
 * requested position. setData swaps the list and refreshes the gallery. getView remembers the last
 * position it built, which getCurpos returns.
 */
package com.taobao.ishopping.image;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.taobao.ishopping.util.CommonUtil;
import com.taobao.ishopping.util.ImageLoaderHelper;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {
    private List<String> mItems;
    
    private Context context;
    
    public GalleryAdapter(Context context){
        this.context=context;
    }
    
    public void setData(List<String> appVipData) {
        this.mItems = appVipData;
        notifyDataSetChanged();
    }
    
    
    @Override
    public int getCount() {
        // A null list counts as empty, so the gallery shows nothing before setData is called.
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    private int CurPos;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomImageView imgView=new CustomImageView(context);
        imgView.setLayoutParams(new Gallery.LayoutParams(-1, -1));
        String url=mItems.get(position);
        if (url != null) {
            // The screen height in pixels is passed as both size arguments; for example, a height
            // of 1920 requests 1920 by 1920.
            int size=context.getResources().getDisplayMetrics().heightPixels;
            ImageLoaderHelper.displayDetailImage(CommonUtil.urlAddHttp(url), imgView,size, size);
        }
        // Records the position of the most recent getView call; getCurpos reports this value, not
        // a user selection.
        CurPos=position;
        return imgView;
    }
    
    public int getCurpos(){
        return CurPos;
    }
    
    
}
