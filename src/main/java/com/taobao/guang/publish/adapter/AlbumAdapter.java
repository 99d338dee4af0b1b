/*
 * RecyclerView adapter that lists albums with a title, an optional group subtitle and a check box,
 * and keeps at most one album selected. Clicks arrive through the TRecyclerView item-click
 * callback. It selects the album, redraws every row so the check boxes match, then notifies the
 * optional OnItemClickListener. The selection lives in a map keyed by album id, so it survives
 * scrolling and rebinding, and getSelectedAlbum reads it back.
 */
package com.taobao.guang.publish.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taobao.guang.R;
import com.taobao.guang.entity.Album;
import com.taobao.guang.publish.adapter.base.RVEasyAdapter;
import com.taobao.guang.publish.utils.Logger;
import com.taobao.uikit.feature.view.TRecyclerView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class AlbumAdapter extends RVEasyAdapter implements TRecyclerView.OnItemClickListener{

    private OnItemClickListener onItemClickListener;

    /**
     * Keyed by aid. toggleChecked clears the map before each insert, so it holds zero or one
     * entry.
     */
    private HashMap<String,Album> selectedAlbums = new LinkedHashMap<String,Album>();

    public AlbumAdapter(Context context){
        super(context);
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SimpleViewHolder(inflater.inflate(R.layout.guang_album_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Forwards to the typed overload; the cast holds because onCreateViewHolder only creates
        // SimpleViewHolder.
        onBindViewHolder((SimpleViewHolder) holder, position);
    }

    public void onBindViewHolder(SimpleViewHolder holder, final int position) {
        Album album = (Album) getData().get(position);
        if (album != null){
            holder.title.setText(album.getTitle());
            String streetName = album.getStreetName();

            // A null or empty street name hides the subtitle, and GONE also resets a recycled row
            // that showed one. For example, street name X shows "X群".
            if (!TextUtils.isEmpty(streetName)) {
                holder.subTitle.setVisibility(View.VISIBLE);
                holder.subTitle.setText(streetName + "群");
            } else {
                holder.subTitle.setVisibility(View.GONE);
            }

            // The checked state comes from the selection map, not from the view, so recycled
            // holders show the correct state.
            Album selected = selectedAlbums.get(album.getAid());
            holder.checkBox.setChecked(selected!=null);
        }
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView subTitle;
        public final CheckBox checkBox;

        public SimpleViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_title);
            subTitle = (TextView) view.findViewById(R.id.tv_title_sub);
            checkBox = (CheckBox) view.findViewById(R.id.cb_check_icon);
        }
    }

    @Override
    public void onItemClick(TRecyclerView parent, View view, int position, long id) {
        toggleChecked(position);
        // A full refresh is needed because selecting one row must also uncheck the previously
        // selected row, which may be anywhere in the list.
        notifyDataSetChanged();

        if (onItemClickListener != null){
            onItemClickListener.onItemClick(view,position);
        }
    }

    /**
     * 单选：选中未选中的专辑，已选中的专辑保持选中
     */
    public void toggleChecked(int position) {
        Album album = (Album) getData().get(position);
        if (album != null) {
            String aid = album.getAid();
            Album selected = selectedAlbums.get(aid);
            // Only a different album replaces the selection. Clicking the selected album again
            // leaves it checked, so nothing here ever deselects.
            if (selected == null) {
                Logger.d("AlbumAdapter put postion=" + position);
                selectedAlbums.clear();
                selectedAlbums.put(aid, album);
            } else {
                Logger.d("AlbumAdapter selectedAlbums=null " + position);
            }
        }

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View childView,int pos);
    }

    public Album getSelectedAlbum() {
        // Returns the first entry, which is the only one because toggleChecked keeps at most one.
        // Returns null when nothing has been selected.
        if (selectedAlbums != null && selectedAlbums.size() > 0){
            Iterator<Map.Entry<String, Album>> iter = selectedAlbums.entrySet().iterator();
            if (iter.hasNext()) {
                Map.Entry<String, Album> entry = iter.next();
                return entry.getValue();
            }
        }
        return null;
    }
}
