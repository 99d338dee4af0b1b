/*
 * Binds a recommended street card. The card has a rounded icon, a nick, content and focus counts
 * formatted from string resources, an optional horizontal photo grid fed by the inner adapter, and
 * a tap that opens the group's H5 page. The groupId field is written on each bind and read by the
 * click listener at tap time.
 */
package com.taobao.ishopping.detail.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.ishopping.R;
import com.taobao.ishopping.detail.adapter.IDataBinder;
import com.taobao.ishopping.detail.adapter.data.RecommandStreetItem;
import com.taobao.ishopping.detail.model.TinySourceVO;
import com.taobao.ishopping.util.CommonUtil;
import com.taobao.ishopping.util.Constants;
import com.taobao.ishopping.util.HybridUtil;
import com.taobao.ishopping.util.ImageLoaderHelper;
import com.taobao.ishopping.util.ImageLoaderUtils;
import com.taobao.ishopping.view.HorizontalGridLayout;
import com.taobao.uikit.feature.features.RoundRectFeature;
import com.taobao.uikit.feature.view.TImageView;

import java.util.List;

public class RecommandStreetViewHolder extends BaseViewHolder implements IDataBinder<RecommandStreetItem> {

    TImageView streetIconImg;
    TextView streetUsernickTV;
    TextView contentCountTV;
    TextView focusCountTV;
    HorizontalGridLayout horizontalGrid;
    View recommandItemLy;
    private Context mContext;
    private long groupId;
    
    public RecommandStreetViewHolder(View parent) {
        super(parent);
        mContext = parent.getContext();
        
        streetIconImg = (TImageView) parent.findViewById(R.id.street_icon);
        // The corner rounding is set once here, so each later rebind of the recycled holder keeps
        // it.
        RoundRectFeature feature = new RoundRectFeature();
        feature.setRadiusX(8);
        feature.setRadiusY(8);
        streetIconImg.addFeature(feature);

        streetUsernickTV = (TextView) parent.findViewById(R.id.street_usernick);
        contentCountTV = (TextView) parent.findViewById(R.id.content_count);
        focusCountTV = (TextView) parent.findViewById(R.id.focus_count);
        horizontalGrid = (HorizontalGridLayout) parent.findViewById(R.id.horizontal_grid);
        recommandItemLy = parent.findViewById(R.id.recommand_item_ly);
        
    }

    @Override
    public void bindDataToBinder(RecommandStreetItem data, int position) {
        if(data!=null){
        	
            // The background URL is passed through urlAddHttp first and requested at 72x72.
            ImageLoaderHelper.displayImage(CommonUtil.urlAddHttp(data.getBackgroup()), streetIconImg, 72, 72);
            
            streetUsernickTV.setText(data.getStreetNick());
            // The content count is placed into the format string loaded from resources for the
            // current context.
            contentCountTV.setText(String.format(mContext.getString(R.string.recommand_street_content_cnt), data.getContentCnt()));
            focusCountTV.setText(String.format(mContext.getString(R.string.recommand_street_focus_cnt), data.getFocusCnt()));
            // A null list hides the grid. Any other list, even an empty one, gets a fresh adapter
            // on every bind.
            if(data.getSourceVOList()!=null){
                GroupPhotoGridAdapter adapter = new GroupPhotoGridAdapter(mContext,data.getSourceVOList());
                horizontalGrid.setAdapter(adapter);
                horizontalGrid.setVisibility(View.VISIBLE);
            }
            else{
                horizontalGrid.setVisibility(View.GONE);
            }
            // The listener reads this field when tapped, not when created, so it always uses the
            // most recent bind's group.
            groupId=data.getGroupId();
            recommandItemLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A group id of 0 makes the tap do nothing.
                    if(groupId!=0)
                    HybridUtil.gotoHybridWVDefault(mContext, Constants.H5_PAGE_GROUP+groupId);
                }
            });
        }
        
    }
    
    /**
     * Positions 0 to 3 show photos, and every later position shows the "more" cell instead.
     */
    public class GroupPhotoGridAdapter extends HorizontalGridLayout.AbsGridAdapter<TinySourceVO> {

        public GroupPhotoGridAdapter(Context context, List<TinySourceVO> list) {
            super(context, list);
            // a fifth placeholder entry shows the "more" cell
            if(getCount()==4){
                // This adds to the caller's list object, the item's own source list here. On a
                // later bind, getCount() would report 5, so no second placeholder is added.
                list.add(new TinySourceVO());
            }
        }

        @Override
        public View getView(int position, View convertView) {
            if (convertView == null) {
                // A recycled convertView is reused as it is. Only a fresh view is inflated, with
                // no parent.
                convertView = inflater.inflate(R.layout.detail_info_group_pic, null);
            }
            ImageView ivInfoImage = (ImageView) convertView.findViewById(R.id.iv_pic);
            View moreView = convertView.findViewById(R.id.iv_pic_more);
            if(position<4){
                ivInfoImage.setVisibility(View.VISIBLE);
                moreView.setVisibility(View.GONE);
                TinySourceVO model = list.get(position);
                // A null entry leaves the image view untouched, so a recycled view keeps its
                // earlier picture.
                if (model != null) {
                    ImageLoaderUtils.displayImage(model.getImageUrl(), ivInfoImage);
                }
            }
            else{
                ivInfoImage.setVisibility(View.GONE);
                moreView.setVisibility(View.VISIBLE);
            }
            
            return convertView;
        }

    }

}
