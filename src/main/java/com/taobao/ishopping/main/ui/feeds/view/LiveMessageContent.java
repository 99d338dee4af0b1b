/*
 * Fills a feed cell with a live-stream thumbnail, an audience count and a status icon, and passes
 * taps on the cell to a registered listener. initContentView must run before onBindView, because
 * it builds the holder that binding writes into.
 */
package com.taobao.ishopping.main.ui.feeds.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.ishopping.main.R;
import com.taobao.ishopping.main.mtop.pojo.FeedsResponse;
import com.taobao.ishopping.main.ui.feeds.FeedsViewItem;
import com.taobao.ishopping.main.ui.feeds.IMessageContent;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class LiveMessageContent implements IMessageContent {
    private static final String TAG = LiveMessageContent.class.getSimpleName();
    private View liveView;
    private LiveHolder holder;
    private OnItemClickListener onItemClickListener;

    @Override
    public void initContentView(ViewGroup parent) {
        Context context = parent.getContext();
        // With a non-null root, inflate attaches the layout to parent and returns parent itself,
        // so liveView, the holder lookups and the click listener all act on parent.
        liveView = LayoutInflater.from(context).inflate(R.layout.frame_feeds_content_live_item, parent);
        holder = new LiveHolder(liveView);
    }

    @Override
    public void onBindView(FeedsViewItem viewItem) {
        holder.live_image.setPlaceHoldImageResId(R.drawable.guang_common_placeholder_400x400);
        holder.live_image.setErrorImageResId(R.drawable.guang_common_placeholder_400x400);
        holder.live_image.setImageUrl(viewItem.liveThumbUrl);
        holder.live_image.setTag(viewItem.liveThumbUrl);
        holder.live_online.setText(viewItem.audienceCount);
        // Only the live and ended statuses set the icon and duration; any other status leaves them
        // as the previous bind set them.
        int status = viewItem.status;
        switch (status) {
            case FeedsResponse.FEEDS_LIVE_GOING:// 直播中
                holder.live_icon.setImageResource(R.drawable.feeds_live_icon);
                holder.live_duration.setVisibility(View.GONE);
                break;
            case FeedsResponse.FEEDS_LIVE_END:// 回放
                holder.live_icon.setImageResource(R.drawable.feeds_replay_icon);
                holder.live_duration.setVisibility(View.VISIBLE);
                holder.live_duration.setText(viewItem.duration);
                break;
            default:
                break;
        }

        // A new listener is set on every bind; it always reports position 0 and does nothing while
        // no listener is registered.
        liveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, 0);
                }

            }
        });
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Finds the child views once at inflation so that each bind reuses them.
     */
    class LiveHolder {
        TUrlImageView live_image;
        ImageView live_play, live_icon;
        TextView live_online, live_duration;

        LiveHolder(View root) {
            live_image = (TUrlImageView) root.findViewById(R.id.live_image);
            live_play = (ImageView) root.findViewById(R.id.live_play);
            live_icon = (ImageView) root.findViewById(R.id.live_icon);
            live_online = (TextView) root.findViewById(R.id.live_audience);
            live_duration = (TextView) root.findViewById(R.id.live_duration);
        }
    }
}
