/*
 * Shows a list of AmapPoiItem places in a RecyclerView, one row per item with its title and
 * address, and reports row taps. Each row view gets the adapter itself as click listener;
 * onBindViewHolder stores the bound item as the row view's tag, and onClick reads that tag back
 * and hands it to the listener set through setmOnItemClickListener. The constructor keeps the list
 * reference it is given, so getItemCount follows that list's current size.
 */
package com.taobao.ishopping.publish.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.ishopping.publish.R;
import com.taobao.ishopping.publish.amap.AmapPoiItem;

import java.util.ArrayList;
import java.util.List;

public class  LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationViewHolder> implements View.OnClickListener{

    private  Context mContext;
    private String selectedPoiId;

    /**
     * Null until setmOnItemClickListener is called, and onClick drops taps while it is null.
     */
    private OnRecyclerViewItemaClickListener mOnItemClickListener = null;

    private LayoutInflater mLayoutInflater;
    /**
     * The constructor replaces this empty list with its argument, so a null argument makes
     * getItemCount throw.
     */
    private List<AmapPoiItem> amapPoiItemList=new ArrayList<>();

    public interface OnRecyclerViewItemaClickListener {
        void onItemClick(View view, AmapPoiItem data);

    }

    public void setmOnItemClickListener(OnRecyclerViewItemaClickListener listener) {
        this.mOnItemClickListener=listener;
    }



    public LocationAdapter(Context context, List<AmapPoiItem> poiItemList, String selectedPoiId) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.amapPoiItemList = poiItemList;
        this.selectedPoiId=selectedPoiId;
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The click listener is set once per created view here and is kept when the holder is
        // later rebound to other positions.
        View view = mLayoutInflater.inflate(R.layout.ishopping_publish_location_item, null);
        LocationViewHolder vh = new LocationViewHolder(view);
        view.setOnClickListener(this);

        return vh;
    }


    @Override
    public void onBindViewHolder(LocationViewHolder locationViewHolder, int i) {
        AmapPoiItem amapPoiItem=amapPoiItemList.get(i);
        if(null!=amapPoiItem){
            locationViewHolder.locationTitleTV.setText(amapPoiItem.getTitle());
            locationViewHolder.locationAddrTV.setText(amapPoiItem.getAddress());
            // The tag ties the row view to the item it currently shows; onClick reads it back, so
            // a recycled row reports the item it was last bound to.
            locationViewHolder.itemView.setTag(amapPoiItemList.get(i));
            if(i==getItemCount()-1){
                
            }
        }

    }

    @Override
    public int getItemCount() {
        return amapPoiItemList.size();
    }


    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The cast relies on onBindViewHolder having set an AmapPoiItem as the tag of every
            // row view.
            mOnItemClickListener.onItemClick(v, (AmapPoiItem) v.getTag());
        }

    }

    /**
     * Looks up the row's child views once, so rebinding to another position only sets text.
     */
    public static class LocationViewHolder extends RecyclerView.ViewHolder {

        TextView locationTitleTV;
        TextView locationAddrTV;
        ImageView itemSelectedImg;

        public LocationViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }


        private void bindViews(View itemView) {
            locationTitleTV=(TextView) itemView.findViewById(R.id.publish_location_title_tv);
            locationAddrTV=(TextView) itemView.findViewById(R.id.publish_location_addr_tv);
            itemSelectedImg=(ImageView)itemView.findViewById(R.id.publish_location_item_selected);
        }

    }
}
