/*
 * Shows one detail picture from a PicVO and asks the shared event processor to open a preview when
 * it is tapped.
 */
package com.taobao.ishopping.detail.ui.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.taobao.ishopping.common.util.MiniCommonUtil;
import com.taobao.ishopping.detail.core.R;
import com.taobao.ishopping.detail.mtop.model.PicVO;
import com.taobao.ishopping.detail.ui.adapter.DetailViewModel;
import com.taobao.ishopping.detail.ui.adapter.IDataBinder;
import com.taobao.ishopping.detail.util.DetailConstants;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * 详情图片的viewholder, 点击时交给事件处理器处理
 */
public class DetailPictureHolder implements IDataBinder {
    Context mContext;

    TUrlImageView imageView;
    DetailViewModel.IEventProcessor eventProcessor;

    @Override
    public void bindDataToBinder(Object data, int dataPosition) {
        bindDataToBinder((PicVO) data, dataPosition);
    }

    /**
     * Not a RecyclerView.ViewHolder; it only keeps references to the image view and to the event
     * processor found in the view tag.
     */
    public DetailPictureHolder(View itemView) {
        mContext = itemView.getContext();
        imageView = (TUrlImageView)itemView.findViewById(R.id.detail_picture_img);

        //事件处理器通过tag传入
        Object tag = itemView.getTag(1744830464);
        if (tag instanceof DetailViewModel.IEventProcessor) {
            eventProcessor = (DetailViewModel.IEventProcessor) tag;
        }
    }

    public void bindDataToBinder(PicVO data, int dataPosition) {

        // An empty picture URL leaves whatever image the view already showed.
        if(!TextUtils.isEmpty(data.getPicUrl())){
            imageView.setImageUrl(MiniCommonUtil.urlAddHttp(data.getPicUrl()));

        }

        // A new listener is created on each bind; the event carries no position or picture, so the
        // processor decides what to preview.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventProcessor.processEvent(DetailConstants.EVENT_SHOW_PREVIEW, null, null);
            }
        });

    }
}
