/*
 * Shows a product detail page as a RecyclerView of data blocks, each drawn by a holder chosen by
 * the block's view-type enum. getItemViewType returns the enum ordinal, and onCreateViewHolder
 * uses that ordinal to pick both a layout and a holder class from two parallel arrays. Binding
 * goes through IDataBinder. The add, remove and sort methods change only the list and never notify
 * the RecyclerView, so changes appear only after a notify call made elsewhere.
 */
package com.taobao.ishopping.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.ishopping.R;
import com.taobao.ishopping.adapter.model.detail.IDetailDataBlock;
import com.taobao.ishopping.adapter.viewholder.IDataBinder;
import com.taobao.ishopping.adapter.viewholder.detail.DressSameHolder;
import com.taobao.ishopping.adapter.viewholder.detail.ErrorViewHolder;
import com.taobao.ishopping.adapter.viewholder.detail.GoodsInfoHolder;
import com.taobao.ishopping.adapter.viewholder.detail.GroupRecommendHolder;
import com.taobao.ishopping.adapter.viewholder.detail.MatchSingleProductHolder;
import com.taobao.ishopping.adapter.viewholder.detail.MayBeLoveHolder;
import com.taobao.ishopping.adapter.viewholder.detail.RelatedMatchHolder;
import com.taobao.ishopping.adapter.viewholder.detail.TitleHolder;
import com.taobao.ishopping.im.CrashHandler;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DetailPageAdapter extends RecyclerView.Adapter {

	private Context mContext;
	private List<IDetailDataBlock> mFirstPageData;

	/**
	 * Indexed by view-type ordinal: entry i must match mViewTypeResIds[i] and the enum's i-th
	 * constant, so a new type has to be added to both arrays in enum order.
	 */
	private Class<?>[] mViewHolderClasses = { GoodsInfoHolder.class, DressSameHolder.class,
			MatchSingleProductHolder.class, GroupRecommendHolder.class, RelatedMatchHolder.class,
			MayBeLoveHolder.class, TitleHolder.class };

	private int[] mViewTypeResIds = { R.layout.recyclerview_item_detail_info, R.layout.recyclerview_item_dress_same,
			R.layout.recyclerview_item_match_single, R.layout.recyclerview_item_group_recommend,
			R.layout.recyclerview_item_related_match, R.layout.detail_related_recommond_item, R.layout.detail_title_item, };

	public DetailPageAdapter(Context context) {
		mContext = context;
		mFirstPageData = new ArrayList<IDetailDataBlock>(10);
	}

	public void addDataBlock(IDetailDataBlock block) {
		mFirstPageData.add(block);
	}

	public void removeDataBlock(IDetailDataBlock block) {
		mFirstPageData.remove(block);
	}

	public void addDataBlock(List<IDetailDataBlock> blocks) {
		mFirstPageData.addAll(blocks);
	}

	public List<IDetailDataBlock> getDataBlocks() {
		return mFirstPageData;
	}

	public void sortDataBlocks() {
		Collections.sort(mFirstPageData, new Comparator<IDetailDataBlock>() {

			@Override
			public int compare(IDetailDataBlock lhs, IDetailDataBlock rhs) {
				// Subtraction gives ascending order, e.g. sort indices 3 and 1 compare as 2, so
				// the block with 1 comes first; equal indices compare as 0.
				return lhs.getSortIndex() - rhs.getSortIndex();
			}
		});
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		try {
			// An ordinal beyond either array's length throws here and is handled by the catch
			// below.
			View view = LayoutInflater.from(mContext).inflate(mViewTypeResIds[viewType], parent, false);
			// getConstructor finds only public constructors, so each holder class needs a public
			// one taking a single View.
			Constructor<?> ctor = mViewHolderClasses[viewType].getConstructor(View.class);
			ctor.setAccessible(true);
			holder = (RecyclerView.ViewHolder) ctor.newInstance(view);
		} catch (Exception e) {
			// Any failure is recorded and answered with an ErrorViewHolder around a blank View, so
			// a holder is still returned instead of the exception reaching RecyclerView.
			CrashHandler.getInstance().recordException(e);
			e.printStackTrace();
			View emptyview = new View(mContext);
			holder = new ErrorViewHolder(emptyview);
		}

		return holder;
	}

	@Override
	public int getItemViewType(int position) {
		IDetailDataBlock blockProperty = mFirstPageData.get(position);
		return blockProperty.getViewType().ordinal();
	}

	@Override
	public int getItemCount() {
		return mFirstPageData != null ? mFirstPageData.size() : 0;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
		IDetailDataBlock blockProperty = mFirstPageData.get(position);
		// Every holder returned by onCreateViewHolder must implement IDataBinder, or this cast
		// throws ClassCastException.
		IDataBinder databinder = (IDataBinder) viewholder;
		databinder.bindDataToHolder(blockProperty);
	}

}
