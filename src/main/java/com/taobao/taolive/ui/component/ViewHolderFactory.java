/*
 * Maps an adapter view type to a holder by inflating the matching layout against the parent
 * without attaching it, then passing the host activity along. Unknown view types fall back to the
 * single video holder, so createViewHolder never returns null.
 */
package com.taobao.taolive.ui.component;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.taobao.tao.Globals;
import com.taobao.taolive.R;

public class ViewHolderFactory {

    public static BaseViewHolder createViewHolder(ViewGroup parent, int viewType, Activity hostActivity) {
    	 BaseViewHolder holder;
        switch (viewType) {
            // banner
            case 1000:
                holder = new BannerHolder(LayoutInflater.from(Globals.getApplication()).inflate(R.layout.taolive_banner_list_item, parent, false), hostActivity);
                break;
            // single video
            case 1001:
                holder = new VideoItemHolder(LayoutInflater.from(Globals.getApplication()).inflate(R.layout.taolive_video_list_item, parent, false), hostActivity);
                break;
            // video group
            case 1002:
                holder = new VideoGroupItemHolder(LayoutInflater.from(Globals.getApplication()).inflate(R.layout.taolive_video_group_list_item, parent, false), hostActivity);
                break;
            default:
                // Any unrecognised type is built the same way as case 1001.
                holder = new VideoItemHolder(LayoutInflater.from(Globals.getApplication()).inflate(R.layout.taolive_video_list_item, parent, false), hostActivity);
                break;
        }
        return holder;
    }
}
