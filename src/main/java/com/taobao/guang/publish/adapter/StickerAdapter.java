/*
 * Shows the inherited data as a row of WaterMark stickers and keeps a single highlighted position.
 * When the TRecyclerView reports a tap, onItemClick stores that position, redraws every row, and
 * then hands the tapped view and position to the listener set through setOnItemClickListener.
 * Binding gives the selected state only to the row at the stored position. An entry with the
 * reserved id shows its title view and hides its picture.
 */
package com.taobao.guang.publish.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.guang.R;
import com.taobao.guang.entity.WaterMark;
import com.taobao.guang.publish.adapter.base.RVEasyAdapter;
import com.taobao.guang.publish.utils.ImageLoaderUtils;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.view.TRecyclerView;

public class StickerAdapter extends RVEasyAdapter implements TRecyclerView.OnItemClickListener{

    private OnItemClickListener onItemClickListener;
    /**
     * -1 means no sticker is selected, so no row is highlighted.
     */
    private int mCurPosition = -1;

    public StickerAdapter(Context context){
        super(context);
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent only
        // supplies layout params.
        return new StickerViewHolder(inflater.inflate(R.layout.guang_publish_sticker_item, viewGroup, false));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
    @Override
    public void onItemClick(TRecyclerView parent, View child, int position, long id) {
        // Any tap selects that position, and tapping it again keeps it selected. The full redraw
        // clears the highlight on the previous row.
        mCurPosition = position;
        notifyDataSetChanged();

        if (onItemClickListener != null){
            onItemClickListener.onItemClick(child,position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        // The RecyclerView calls this generic form; the cast holds because onCreateViewHolder only
        // ever makes StickerViewHolder.
        onBindViewHolder((StickerViewHolder) viewHolder, pos);
    }

    public void onBindViewHolder(StickerViewHolder viewHolder, int pos) {
        // Every entry must be a WaterMark or the cast throws; a null entry skips the picture and
        // text and only sets the selected state.
        WaterMark mWaterMark = (WaterMark) getData().get(pos);

        if(mWaterMark !=null){
            // Long.MAX_VALUE 表示"无水印"选项
            boolean isNoneWater = mWaterMark.getId() == Long.MAX_VALUE;
            viewHolder.mImageView.setVisibility(isNoneWater ? View.GONE : View.VISIBLE);
            viewHolder.mTextView.setVisibility(isNoneWater ? View.VISIBLE : View.GONE);
            // The picture is loaded even for the no-watermark entry, although its image view is
            // gone.
            if(viewHolder.mImageView != null){
                ImageLoaderUtils.displayImage(mWaterMark.getPicUrl(),viewHolder.mImageView);
            }
        }

        // The selection is tracked by position, so it stays on the slot, not on the item, if the
        // data changes.
        viewHolder.mView.setSelected(pos== mCurPosition ? true : false);
    }


    /**
     * Looks up the row's picture and title once per created row, so binding does not search the
     * view tree again.
     */
    static class StickerViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        public TUrlImageView mImageView;
        public TextView mTextView;

        public StickerViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mImageView= (TUrlImageView) itemView.findViewById(R.id.sticker_imageView);
            mTextView= (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Called after the highlight has moved, with the tapped row view and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View childView,int pos);
    }
}
