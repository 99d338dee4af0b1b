/*
 * Shows a horizontally scrolling list of recommendation records for a detail block. The
 * constructor sets up a horizontal LinearLayoutManager and a default item animator once.
 * bindDataToHolder then builds an RVRendererAdapter whose cells come from a VideoRendererBuilder,
 * set up with a detail type derived from the block's type. The holder keeps the last bound block
 * and adapter, so rebinding the same block instance keeps the existing adapter.
 */
package com.taobao.ishopping.adapter.viewholder.detail;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pedrogomez.renderers.ListAdapteeCollection;
import com.pedrogomez.renderers.RVRendererAdapter;
import com.taobao.ishopping.R;
import com.taobao.ishopping.activity.detail.builder.VideoRendererBuilder;
import com.taobao.ishopping.activity.detail.util.DetailTypeUtils;
import com.taobao.ishopping.adapter.model.IDataBlock;
import com.taobao.ishopping.adapter.model.detail.RelatedMatchData;
import com.taobao.ishopping.adapter.viewholder.IDataBinder;
import com.taobao.ishopping.service.pojo.MTRecommendSourceVO;
import com.taobao.uikit.feature.view.TRecyclerView;

import java.util.List;

public class RelatedMatchHolder extends RecyclerView.ViewHolder implements IDataBinder {

    @Bind(R.id.list)
    TRecyclerView mRecyclerView;

    /**
     * Keeps the adapter from the last non-empty bind; it is cleared together with mBoundData when
     * the list is empty.
     */
    private RVRendererAdapter<MTRecommendSourceVO> adapter;
    /**
     * Compared by reference, not by content, to decide whether the adapter must be rebuilt.
     */
    private RelatedMatchData mBoundData;
    public RelatedMatchHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        Context context = mRecyclerView.getContext();
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager lm = new LinearLayoutManager(context , LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(lm);
    }

    @Override
    public void bindDataToHolder(IDataBlock iDataBlock) {
        // Callers must pass a RelatedMatchData; any other IDataBlock fails this cast.
        bindDataToHolder((RelatedMatchData) iDataBlock);
    }

    public void bindDataToHolder(RelatedMatchData data) {
        List<MTRecommendSourceVO> list = data.getPictureRecommend();
        // A null or empty list detaches any adapter from an earlier bind and returns early.
        if (list == null || list.size() == 0) {
            mRecyclerView.setAdapter(null);
            adapter = null;
            mBoundData = null;
            return;
        }
        // the adapter is created whenever the bound data changes
        if (adapter == null || mBoundData != data) {
            mBoundData = data;
            DetailTypeUtils.DetailType detailType;
            // Goods blocks always render as COLLOCATION, and every other type is mapped by
            // getDetailType. The resulting type field sets up the renderer builder.
            if (DetailTypeUtils.isGoods(data.getType())) {
                detailType = DetailTypeUtils.DetailType.COLLOCATION;
            } else {
                detailType = DetailTypeUtils.getDetailType(data.getType());
            }

            Context context = mRecyclerView.getContext();
            VideoRendererBuilder videoRendererBuilder = new VideoRendererBuilder(context, detailType.type);
            // The adapter keeps this list until a bind with other data replaces it.
            ListAdapteeCollection<MTRecommendSourceVO> listAdaptee = new ListAdapteeCollection<MTRecommendSourceVO>(list);
            adapter = new RVRendererAdapter<>(LayoutInflater.from(context), videoRendererBuilder, listAdaptee);
            mRecyclerView.setAdapter(adapter);
        }

    }
}
