/*
 * Binds a PicVO to a full-width picture and forwards taps to the page's event processor. It is not
 * a RecyclerView holder; it only wraps an item view and reads the processor from a keyed tag in
 * the constructor.
 */
package com.taobao.ishopping.detail.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.taobao.ishopping.R;
import com.taobao.ishopping.detail.activity.DetailViewModel;
import com.taobao.ishopping.detail.adapter.IDataBinder;
import com.taobao.ishopping.detail.model.PicVO;
import com.taobao.ishopping.util.CommonUtil;
import com.taobao.ishopping.util.ImageLoaderHelper;

public class DetailPictureHolder implements IDataBinder<PicVO> {
    Context mContext;
    ImageView imageView;
    DetailViewModel.IEventProcessor eventProcessor;

    public DetailPictureHolder(View itemView) {
        this.mContext = itemView.getContext();
        imageView = (ImageView) itemView.findViewById(R.id.detail_picture_img);
        // the event processor is attached to the item view as a keyed tag
        Object object = itemView.getTag(1744830464);
        if (object instanceof DetailViewModel.IEventProcessor) {
            this.eventProcessor = (DetailViewModel.IEventProcessor) object;
        }
    }

    @Override
    public void bindDataToBinder(PicVO data, int position) {
        if (!TextUtils.isEmpty(data.getPicUrl())) {
            // The image is requested as a square whose sides equal the screen width in pixels,
            // e.g. 1080 by 1080 on a 1080-pixel-wide screen.
            int imgSize = mContext.getResources().getDisplayMetrics().widthPixels;
            ImageLoaderHelper.displayDetailImage(CommonUtil.urlAddHttp(data.getPicUrl()), imageView, imgSize, imgSize);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends event code 10010 with no payload.
                eventProcessor.processEvent(10010, null);
            }
        });
    }
}
