/*
 * Binds a recommended-group card on the detail page: cover image, name, content and follower
 * counts, and a horizontal strip of source thumbnails. The constructor creates one
 * GroupDetailClickListener and attaches it to the strip; each bind also attaches it to the block,
 * icon, name and arrow. That listener reads the bound sourceItem at click time, so it follows the
 * latest bind. Each thumbnail gets a RedirectDetailClickListener that opens that source's detail
 * page, and the more tile opens the group page through a listener flagged as a more-click. Every
 * click records a tracking event and sets next-page properties.
 */
package com.taobao.ishopping.detail.ui.adapter.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.ishopping.common.ut.UserTracker;
import com.taobao.ishopping.common.util.MiniCommonUtil;
import com.taobao.ishopping.common.view.HorizontalGridLayout;
import com.taobao.ishopping.detail.core.R;
import com.taobao.ishopping.detail.mtop.model.TinySourceVO;
import com.taobao.ishopping.detail.ui.adapter.IDataBinder;
import com.taobao.ishopping.detail.ui.adapter.data.RecommendSourceItem;
import com.taobao.ishopping.nav.NavHelper;
import com.taobao.statistic.CT;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

/**
 * 详情页推荐群组
 */
public class RecommendSourceViewHolder extends BaseViewHolder implements IDataBinder {
    private Context mContext;

    private RecommendSourceItem sourceItem;

    private ViewGroup layoutGroupBlock;
    private TUrlImageView groupIconImg;
    private TextView groupNameTV;
    private TextView sourceCountTV;
    private TextView followerCountTV;
    private ImageView groupArrowImg;
    private HorizontalGridLayout horizontalGridSources;

    private final static int MAX_SOURCE_COUNT_TO_SHOW = 4;

    private View.OnClickListener groupDetailClickListener;

    public RecommendSourceViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        layoutGroupBlock = (ViewGroup) itemView.findViewById(R.id.layout_group_block);
        groupIconImg = (TUrlImageView) itemView.findViewById(R.id.recommend_sources_group_icon);
        groupNameTV = (TextView) itemView.findViewById(R.id.recommend_sources_group_name);
        sourceCountTV = (TextView) itemView.findViewById(R.id.group_source_count);
        followerCountTV = (TextView) itemView.findViewById(R.id.group_follower_count);
        groupArrowImg = (ImageView) itemView.findViewById(R.id.group_arrow);

        horizontalGridSources = (HorizontalGridLayout) itemView.findViewById(R.id.horizontal_grid_recommend_sources);

        // A non-more listener, shared by the thumbnail strip and the header views attached in
        // bind.
        groupDetailClickListener = new GroupDetailClickListener(false);
        horizontalGridSources.setOnClickListener(groupDetailClickListener);
    }

    @Override
    public void bindDataToBinder(Object data, int position) {
        bindDataToBinder((RecommendSourceItem) data, position);
    }

    public void bindDataToBinder(RecommendSourceItem data, int outsidePosition) {
        // A null item leaves the previous binding, including the sourceItem read by the shared
        // listener.
        if (data == null) {
            return;
        }
        sourceItem = data;
        groupIconImg.setPlaceHoldImageResId(R.drawable.guang_common_placeholder_400x400);
        groupIconImg.setErrorImageResId(R.drawable.guang_common_placeholder_400x400);
        groupIconImg.setImageUrl(MiniCommonUtil.urlAddHttp(data.getGroupCover()));
        groupNameTV.setText(data.getGroupName());
        // For example, 12 sources shows 12内容 and 340 followers shows 340关注.
        sourceCountTV.setText(String.format("%d内容", data.getSourceCount()));
        followerCountTV.setText(String.format("%d关注", data.getFollowerCount()));

        long groupId = data.getGroupId();
        // A new adapter is built on every bind; with no source list the whole strip is GONE.
        if (data.getSources() != null) {
            GroupSourceThumbnailGridAdapter adapter = new GroupSourceThumbnailGridAdapter(mContext, groupId, data.getSources());
            horizontalGridSources.setAdapter(adapter);
            horizontalGridSources.setVisibility(View.VISIBLE);
        } else {
            horizontalGridSources.setVisibility(View.GONE);
        }

        layoutGroupBlock.setOnClickListener(groupDetailClickListener);
        groupIconImg.setOnClickListener(groupDetailClickListener);
        groupNameTV.setOnClickListener(groupDetailClickListener);
        groupArrowImg.setOnClickListener(groupDetailClickListener);
    }

    /**
     * Positions below MAX_SOURCE_COUNT_TO_SHOW render a source image with its own click target,
     * and any later position renders the more tile.
     */
    public class GroupSourceThumbnailGridAdapter extends HorizontalGridLayout.AbsGridAdapter<TinySourceVO> {
        private long groupId;
        public GroupSourceThumbnailGridAdapter(Context context, long groupId, List<TinySourceVO> list) {
            super(context, list);
            this.groupId = groupId;
            // With exactly four sources, an empty TinySourceVO is appended to the list passed in,
            // so a fifth position, index 4, falls at MAX_SOURCE_COUNT_TO_SHOW and renders as the
            // more tile.
            if (getCount() == MAX_SOURCE_COUNT_TO_SHOW) {
                list.add(new TinySourceVO());
            }
        }

        @Override
        public View getView(int position, View convertView) {
            if(convertView == null) {
                // A passed-in view is reused; a new one is inflated only when convertView is null.
                convertView = inflater.inflate(R.layout.guang_detail_info_group_pic, null);
            }

            TUrlImageView tUrlImageView = (TUrlImageView) convertView.findViewById(R.id.iv_pic);
            View more = convertView.findViewById(R.id.iv_pic_more);
            // Both branches set the visibility of both views, because a reused view may come from
            // the other branch.
            if (position < MAX_SOURCE_COUNT_TO_SHOW) {
                tUrlImageView.setVisibility(View.VISIBLE);
                more.setVisibility(View.GONE);
                TinySourceVO tinySourceVO = list.get(position);
                // A null entry leaves whatever image and listener the reused view already had.
                if (tinySourceVO != null) {
                    tUrlImageView.setPlaceHoldImageResId(R.drawable.guang_common_placeholder_400x400);
                    tUrlImageView.setErrorImageResId(R.drawable.guang_common_placeholder_400x400);
                    tUrlImageView.setImageUrl(MiniCommonUtil.urlAddHttp(tinySourceVO.getImageUrl()));
                    // The position becomes the index in the tracking spm, from 0 to 3.
                    tUrlImageView.setOnClickListener(new RedirectDetailClickListener(groupId, tinySourceVO, position));
                }
            } else {
                tUrlImageView.setVisibility(View.GONE);
                more.setVisibility(View.VISIBLE);
                // A new listener is created per call, flagged so the click is tracked as a
                // more-click.
                more.setOnClickListener(new GroupDetailClickListener(true));
            }
            return convertView;
        }
    }

    class RedirectDetailClickListener implements View.OnClickListener {
        private long groupId;
        private TinySourceVO sourceVO;
        private int index;

        public RedirectDetailClickListener(long groupId, TinySourceVO sourceVO, int index) {
            this.groupId = groupId;
            this.sourceVO = sourceVO;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // Opens the source's detail page by source id and user id, then records the click.
            NavHelper.DetailPage.request(mContext, sourceVO.getSourceId(), sourceVO.getUserId()).start();

            String tbsArgs = String.format("GroupID=%s,SourceID=%s",groupId, sourceVO.getSourceId());
            UserTracker.ctrlClicked("Page_Guang_Detail", CT.Button, "GroupP", tbsArgs);
            // Thumbnail index 2, for example, yields an spm ending in qun.2.
            UserTracker.updateNextPageProperties(String.format("a310p.7403373.qun.%s", index), null);
        }
    }

    class GroupDetailClickListener implements View.OnClickListener {
        boolean isClickMore;
        GroupDetailClickListener(boolean isClickMore) {
            this.isClickMore = isClickMore;
        }

        @Override
        public void onClick(View v) {
            long groupId = sourceItem.getGroupId();
            // A group id of 0 skips navigation, but the click is still tracked below.
            if (groupId != 0) {
                // Forwards to the group web page, with the id appended as the gId parameter.
                NavHelper.forwardUrl(mContext, "https://h5.m.taobao.com/guang/group.html?hide=true&gId=" + groupId, false);
            }

            String tbsArgs = String.format("GroupID=%s", groupId);
            // The flag only chooses which tracking name and spm suffix are sent; navigation is the
            // same either way.
            if (isClickMore) {
                UserTracker.ctrlClicked("Page_Guang_Detail", CT.Button, "GroupMoreP", tbsArgs);
                UserTracker.updateNextPageProperties("a310p.7403373.qun.more", null);
            } else {
                UserTracker.ctrlClicked("Page_Guang_Detail", CT.Button, "GroupTitle", tbsArgs);
                UserTracker.updateNextPageProperties("a310p.7403373.qun.title", null);
            }
        }
    }
}
