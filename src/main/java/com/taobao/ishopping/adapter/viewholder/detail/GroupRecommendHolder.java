/*
 * Shows a recommended group as a RecyclerView row: a strip of its source photos, a combined avatar
 * view with the member count, the group name and an optional section title. bindDataToHolder hides
 * the whole row when there is no group data. Otherwise it fills photos, avatars and title, sets
 * the section title's visibility, attaches a click that opens the group page, and makes the row
 * visible again. GroupPhotoGridAdapter feeds the photo strip and turns a fifth cell into a "more"
 * marker.
 */
package com.taobao.ishopping.adapter.viewholder.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.taobao.ishopping.common.util.AppUtil;
import com.taobao.ishopping.R;
import com.taobao.ishopping.adapter.model.IDataBlock;
import com.taobao.ishopping.adapter.model.detail.GroupRecommendData;
import com.taobao.ishopping.adapter.viewholder.IDataBinder;
import com.taobao.ishopping.service.pojo.TinySourceVO;
import com.taobao.ishopping.service.pojo.group.MTGroupInfoVO;
import com.taobao.ishopping.util.HybridUtil;
import com.taobao.ishopping.util.ImageLoaderUtils;
import com.taobao.ishopping.view.ComboAvatarsView;
import com.taobao.ishopping.view.HorizontalGridLayout;

import java.util.List;

public class GroupRecommendHolder extends RecyclerView.ViewHolder implements IDataBinder {
    private Context mContext;

    @Bind(R.id.horizontal_grid)
    HorizontalGridLayout horizontalGrid;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.avatars_view)
    ComboAvatarsView comboAvatarsView;
    @Bind(R.id.group_title_tv)
    TextView groupTitleTv;

    public GroupRecommendHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        mContext = AppUtil.getAppGlobalContext();
    }

    /**
     * The block must be a GroupRecommendData; any other type makes the cast throw.
     */
    @Override
    public void bindDataToHolder(IDataBlock data) {
        bindDataToHolder((GroupRecommendData) data);
    }

    public void bindDataToHolder(final GroupRecommendData data) {

        // The row is hidden instead of being left with stale content from a previous binding.
        if (data == null || null == data.getGroupData()) {
            itemView.setVisibility(View.GONE);
            return;
        }

        final MTGroupInfoVO groupInfoVO = data.getGroupData();

        bindPhotos(groupInfoVO);
        bindAvatars(groupInfoVO);
        bindTitle(groupInfoVO);

        if (data.isShowTitle()) {
            groupTitleTv.setVisibility(View.VISIBLE);
        } else {
            groupTitleTv.setVisibility(View.GONE);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // go to group page
                HybridUtil.gotoHybridWVDefault(mContext, HybridUtil.getGroupPageUrl(groupInfoVO.getId()), true);

                String tbsControlName = data.getGroupType().tbsControlName;
            }
        });

        // Needed because a recycled holder may have been hidden by the early return for an earlier
        // empty group.
        itemView.setVisibility(View.VISIBLE);
    }

    private void bindTitle(MTGroupInfoVO data) {
        tvTitle.setText(data.getName());
    }

    private void bindPhotos(MTGroupInfoVO data) {
        // Null sources hide the strip; a non-null list, even an empty one, gets a fresh adapter on
        // each bind.
        if (data.getSources() != null) {
            GroupPhotoGridAdapter adapter = new GroupPhotoGridAdapter(mContext, data.getSources());
            horizontalGrid.setAdapter(adapter);
            horizontalGrid.setVisibility(View.VISIBLE);
        } else {
            horizontalGrid.setVisibility(View.GONE);
        }
    }

    private void bindAvatars(MTGroupInfoVO data) {
        List<Long> memebers = data.getDisplayMembers();
        comboAvatarsView.bindData(memebers);
        int memberCnt = data.getMemberCnt();
        // With memberCnt 12 the title reads "12成员".
        comboAvatarsView.setTitle(String.format("%d成员", memberCnt));
        comboAvatarsView.setBackgroundResource(R.drawable.shape_avatars_gray_bg);
        comboAvatarsView.setBorderColorResource(R.color.detail_gray_eb);

    }

    /**
     * Positions below 4 show the source image view, and position 4 and beyond show the "more" view
     * instead.
     */
    public class GroupPhotoGridAdapter extends HorizontalGridLayout.AbsGridAdapter<TinySourceVO> {

        public GroupPhotoGridAdapter(Context context, List<TinySourceVO> list) {
            super(context, list);
            // placeholder entry for the "more" cell
            if (getCount() == 4) {
                TinySourceVO sourceVO = new TinySourceVO();
                list.add(sourceVO);
            }
        }

        @Override
        public View getView(int position, View convertView) {
            // A recycled cell view is reused, so both the image view and the more view get their
            // visibility set on every call.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.detail_info_group_pic, null);
            }
            ImageView iv = ButterKnife.findById(convertView, R.id.iv_pic);
            View or = ButterKnife.findById(convertView, R.id.iv_pic_more);
            if (position < 4) {
                iv.setVisibility(View.VISIBLE);
                or.setVisibility(View.GONE);
                TinySourceVO data = list.get(position);
                // A null entry leaves the image view showing whatever it held before.
                if (data != null) {
                    ImageLoaderUtils.displayImage(data.getImageUrl(), iv);
                }
            } else {
                iv.setVisibility(View.GONE);
                or.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }
}
