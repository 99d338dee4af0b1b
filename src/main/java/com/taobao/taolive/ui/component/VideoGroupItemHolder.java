/*
 * Binds a grouped feed entry: a title, a row of clickable tag chips and up to four child video
 * cells inside one inflated view. The constructor wires four VideoItemHolder instances to fixed
 * child views and puts each one in group mode with its own tag label hidden, so the group's tag
 * row replaces per-video tags. bindData rebuilds the tag row from scratch on every call, then
 * fills the cells in list order and hides the ones left over. The image pause and resume calls are
 * passed on to every child holder.
 */
package com.taobao.taolive.ui.component;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.Globals;
import com.taobao.taolive.R;
import com.taobao.taolive.business.common.TypedObject;
import com.taobao.taolive.business.common.VideoDataObject;
import com.taobao.taolive.business.common.VideoGroupDataObject;
import com.taobao.taolive.ui.view.AutoTagLayout;
import com.taobao.taolive.utils.ActionUtils;

import java.util.ArrayList;

public class VideoGroupItemHolder extends BaseViewHolder {

    private TextView mGroupTitle;
    private AutoTagLayout mTagContainer;
    /**
     * Holds exactly four entries, one per child cell, in item0 to item3 order; bindData indexes
     * into it by list position, so its size caps how many videos can show.
     */
    private ArrayList<VideoItemHolder> mVideoItemHolders;

    public VideoGroupItemHolder(View itemView, Activity activity) {
        super(itemView, activity);
        mGroupTitle = (TextView) itemView.findViewById(R.id.taolive_video_group_title);
        mTagContainer = (AutoTagLayout) itemView.findViewById(R.id.taolive_video_group_tag_container);
        mVideoItemHolders = new ArrayList<>();
        // Each cell is looked up by id inside this item's own view, so the group layout must
        // contain all four cell ids.
        mVideoItemHolders.add(new VideoItemHolder(itemView.findViewById(R.id.taolive_video_group_item0), activity));
        mVideoItemHolders.add(new VideoItemHolder(itemView.findViewById(R.id.taolive_video_group_item1), activity));
        mVideoItemHolders.add(new VideoItemHolder(itemView.findViewById(R.id.taolive_video_group_item2), activity));
        mVideoItemHolders.add(new VideoItemHolder(itemView.findViewById(R.id.taolive_video_group_item3), activity));
        // Group cells hide their own tag label and log cover clicks under the group event name in
        // VideoItemHolder.
        for (VideoItemHolder holder : mVideoItemHolders) {
            holder.enableShowTag(false);
            holder.setInGroup(true);
        }
    }

    @Override
    public void bindData(TypedObject obj) {
        // Any other object type is ignored, and the previous binding stays on screen.
        if (obj instanceof VideoGroupDataObject) {
            VideoGroupDataObject groupDataObject = (VideoGroupDataObject) obj;
            mGroupTitle.setText(groupDataObject.tagGroupName);
            // Holders are reused, so clearing first is needed; without it, tags from an earlier
            // group would pile up.
            mTagContainer.removeAllViews();
            if (groupDataObject.tagList != null && groupDataObject.tagList.size() > 0) {
                for (String tag : groupDataObject.tagList) {
                    // Inflated with attachToRoot false so the chip gets layout params from the
                    // container; it is added explicitly further down.
                    TextView tagView = (TextView) LayoutInflater.from(Globals.getApplication()).inflate(R.layout.taolive_video_group_tag, mTagContainer, false);
                    tagView.setText(tag);
                    tagView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        	TBS.Adv.ctrlClicked(CT.Button, "LiveTag");
                            // The tag sent to navigation is read back from the clicked chip's
                            // text.
                            String tag = ((TextView)v).getText().toString();
                            ActionUtils.gotoTagActivity(mHostActivity, tag);
                        }
                    });
                    mTagContainer.addView(tagView);
                }
            }
            if (groupDataObject.videoList != null && groupDataObject.videoList.size() > 0) {
                // maxSize is the smaller of the list size and 4. For example, 6 videos bind cells
                // 0 to 3, while 2 videos bind cells 0 and 1 and hide cells 2 and 3.
                int maxSize = 0;
                if (groupDataObject.videoList.size() > 4) {
                    maxSize = 4;
                } else {
                    maxSize = groupDataObject.videoList.size();
                }
                for (int i = 0; i < maxSize; i++) {
                    VideoDataObject dataObject = groupDataObject.videoList.get(i);
                    mVideoItemHolders.get(i).bindData(dataObject);
                    mVideoItemHolders.get(i).setVisibity(View.VISIBLE);
                }
                // INVISIBLE rather than GONE keeps the unused cells' space in the layout.
                for (int i = maxSize; i < mVideoItemHolders.size(); i++) {
                    mVideoItemHolders.get(i).setVisibity(View.INVISIBLE);
                }
            } else {
                // A null or empty video list hides all four cells.
                for (VideoItemHolder holder : mVideoItemHolders) {
                    holder.setVisibity(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void resumeBmpLoading() {
        // Forwards to each child, hidden ones included.
        for (int i = 0; i < mVideoItemHolders.size(); i++) {
            mVideoItemHolders.get(i).resumeBmpLoading();
        }
    }

    @Override
    public void pauseBmpLoading() {
        for (int i = 0; i < mVideoItemHolders.size(); i++) {
            mVideoItemHolders.get(i).pauseBmpLoading();
        }
    }
}
