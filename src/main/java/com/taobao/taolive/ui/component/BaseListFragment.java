/*
 * An abstract list screen in which the subclass supplies the business, an optional header view and
 * the adapter. The business is restored from saved state or arguments, or else created, and this
 * fragment registers itself as its page listener. Its OnPage callbacks then notify the adapter,
 * finish the drag refresh, hide the loading view, and show or hide an error or empty footer. The
 * first load runs lazily, once the activity exists, the fragment is visible to the user and the
 * adapter is empty. A pull at the top reloads, a drag at the bottom loads more, and OnPageEnd
 * stops further load-more until the next reload.
 */
package com.taobao.taolive.ui.component;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.taolive.R;
import com.taobao.taolive.business.BaseListBusiness;
import com.taobao.taolive.business.common.Saveable;
import com.taobao.uikit.feature.features.DragToRefreshFeature;
import com.taobao.uikit.feature.view.TRecyclerView;

import mtopsdk.mtop.domain.BaseOutDo;

public abstract class BaseListFragment extends Fragment implements BaseListBusiness.PageListener, TRecyclerView.OnItemClickListener {

	protected TRecyclerView mRecyclerView;
	protected LinearLayoutManager mLayoutManager;

	protected BaseListBusiness mListBusiness;
	protected RecyclerView.Adapter mListAdapter;

	private DragToRefreshFeature mRefreshFeature;

	private View mLoadingView;

	private View mHeadView;

	private RecyclerView.OnScrollListener mOnScrollListener;
	private RecyclerView.OnScrollListener mInnerScrollListener;

	private static final String KEY_BUSINESS = "business";

	private View mErrorView;
	private ReloadListener mReloadListener;

	private static final int ERROR = 0;
	private static final int EMPTY = 1;
	private int mReason;

	private boolean mInited = false;

	public BaseListFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state takes priority over arguments, and both are read under KEY_BUSINESS;
		// onBusinessCreate runs only when neither bundle holds a business.
		Bundle bundle = savedInstanceState != null ? savedInstanceState : getArguments();
		if (bundle != null) {
			mListBusiness = (BaseListBusiness) bundle.getParcelable(KEY_BUSINESS);
		}
		if (mListBusiness == null) {
			mListBusiness = onBusinessCreate(bundle);
		}
		if (mListBusiness != null) {
			// A restored business needs this registration too, since the OnPage callbacks only
			// reach this fragment through it.
			mListBusiness.setPageListener(this);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		try {
			// Only a Saveable business is stored, and it is stored as its clone. If cloning
			// throws, the exception is only printed, so after recreation onCreate falls back to
			// onBusinessCreate.
			if (mListBusiness instanceof Saveable) {
				outState.putParcelable(KEY_BUSINESS, (Parcelable) mListBusiness.clone());
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		super.onSaveInstanceState(outState);
	}

	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.taolive_base_list_fragment, container, false);
		mLoadingView = contentView.findViewById(R.id.taolive_base_list_progress);
		mRecyclerView = (TRecyclerView) contentView.findViewById(R.id.taolive_base_list_recyclerview);

		mRecyclerView.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(mRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
		mRecyclerView.setLayoutManager(mLayoutManager);

		// A null header means no header is added; any header count is used as an offset in
		// OnPageReceived.
		mHeadView = onCreateHeadView();
		if (mHeadView != null) {
			mRecyclerView.addHeaderView(mHeadView);
		}

		mInnerScrollListener = new InnerScrollListener();
		// One inner listener first calls the overridable scroll hooks and then the external
		// listener, so setOnScrollListener can be called at any time.
		mRecyclerView.setOnScrollListener(mInnerScrollListener);

		mRecyclerView.setOnItemClickListener(this);
		mRefreshFeature = new DragToRefreshFeature(getActivity(), 1);
		// Positive drag (pull-to-refresh) follows enablePullToRefresh, while negative drag (load
		// more) is always enabled and set to auto.
		mRefreshFeature.enablePositiveDrag(enablePullToRefresh());
		mRefreshFeature.enableNegativeDrag(true);
		mRefreshFeature.setNegativeDragAuto(true);
		mRefreshFeature.setNegativeRefreshBackgroundColor(0xffeeeeee);
		mRefreshFeature.setPositiveRefreshBackgroundColor(0xffeeeeee);
		mRefreshFeature.setOnDragToRefreshListener(new DragToRefreshFeature.OnDragToRefreshListener() {
			@Override
			public void onDragPositive() {
				if (mRefreshFeature != null) {
					// Clears the end-of-list flag that OnPageEnd set, so load-more works again
					// after a refresh.
					mRefreshFeature.setNegativeRefreshFinish(false);
				}
				BaseListFragment.this.onReload();
			}

			@Override
			public void onDragNegative() {
				BaseListFragment.this.onLoadMore();
			}
		});
		mRecyclerView.addFeature(mRefreshFeature);

		// The adapter is requested once per view creation, and the callbacks read its item count
		// to choose between the empty footer and the list.
		mListAdapter = getAdapter();
		mRecyclerView.setAdapter(mListAdapter);

		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Calls to setUserVisibleHint that arrive before this point do nothing, because
		// lazyLoadData also needs mInited to be true.
		mInited = true;
		lazyLoadData();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		lazyLoadData();
	}

	protected boolean enablePullToRefresh() {
		return true;
	}

	private void lazyLoadData() {
		// Data is fetched only when the adapter is empty, so a fragment that becomes visible again
		// with data already loaded does not refetch.
		if (mInited && getUserVisibleHint() && mListAdapter != null
			&& mListAdapter.getItemCount() == 0) {
			forceReload();
		}
	}

	public void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
		mOnScrollListener = onScrollListener;
	}

	public BaseListBusiness getBusiness() {
		return mListBusiness;
	}

	@Override
	public void onDestroyView() {
		if (mRecyclerView != null) {
			mRecyclerView.setOnItemClickListener(null);
			mRecyclerView.removeOnScrollListener(mInnerScrollListener);
			mInnerScrollListener = null;
			mOnScrollListener = null;
			mRecyclerView.removeAllViews();
			mRecyclerView.clearFeatures();
			mRecyclerView.setAdapter(null);
		}

		// With the adapter nulled, any business callback that arrives after the view is gone skips
		// all adapter work.
		if (mListAdapter != null) {
			mListAdapter = null;
		}
		if (mRefreshFeature != null) {
			mRefreshFeature.setOnDragToRefreshListener(null);
			mRefreshFeature = null;
		}
		if (mErrorView != null) {
			mErrorView.findViewById(R.id.error_button).setOnClickListener(null);
			mErrorView = null;
		}
		mLoadingView = null;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// The business is destroyed here rather than in onDestroyView, so it survives when the
		// view is recreated.
		onBusinessDestroy();
		mReloadListener = null;
		super.onDestroy();
	}

	/**
	 * 强制刷新
	 */
	@Override
	public final void OnPageForceReload() {
		if (mListAdapter != null) {
			mListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 数据回调
	 */
	@Override
	public void OnPageReload(BaseOutDo response) {
		if (mListAdapter != null) {
			mListAdapter.notifyDataSetChanged();
			if (mListAdapter.getItemCount() == 0) {
				showErrorView(EMPTY);
			}
		}
		if (mRefreshFeature != null) {
			mRefreshFeature.onDragRefreshComplete();
		}
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.GONE);
		}
	}

	@Override
	public void OnPageReceived(int receivedCount, BaseOutDo response) {
		if (mListAdapter != null) {
			// The business has already added the new items, so they start at the count minus the
			// received count, shifted by the header count. For example, 25 items, 10 received and
			// 1 header give an insert at 16 for 10 items.
			mListAdapter.notifyItemRangeInserted(mListAdapter.getItemCount() - receivedCount + mRecyclerView.getHeaderViewsCount(), receivedCount);
			if (mListAdapter.getItemCount() == 0) {
				showErrorView(EMPTY);
			} else {
				hideErrorView();
			}
		}
		if (mRefreshFeature != null) {
			mRefreshFeature.onDragRefreshComplete();
		}
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.GONE);
		}
	}

	@Override
	public void OnPageError(String msg) {
		if (mRefreshFeature != null) {
			mRefreshFeature.onDragRefreshComplete();
		}
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.GONE);
		}
		// The error footer appears only when nothing is listed; a failed load-more with items on
		// screen just ends the refresh.
		if (mListAdapter != null && mListAdapter.getItemCount() == 0) {
			showErrorView(ERROR);
		}
	}

	@Override
	public void OnPageEnd() {
		if (mRefreshFeature != null) {
			mRefreshFeature.setNegativeRefreshFinish(true);
		}
	}

	/**
	 * First the end-of-list flag is reset, then the business reloads, the spinner is shown and the
	 * footer is hidden.
	 */
	protected void forceReload() {
		if (mRefreshFeature != null) {
			mRefreshFeature.setNegativeRefreshFinish(false);
		}
		onForceReload();
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.VISIBLE);
		}
		hideErrorView();
	}

	private void showErrorView(int reason) {
		// The reason is stored in a field because the click handler is created only once and must
		// read the latest reason.
		mReason = reason;
		if (mErrorView == null) {
			// The footer is inflated and added only once; later calls reuse it.
			mErrorView = LayoutInflater.from(getActivity()).inflate(R.layout.taolive_error_for_stub, null);
			mRecyclerView.addFooterView(mErrorView);
			View btn = mErrorView.findViewById(R.id.error_button);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both reasons call forceReload, but only a network error also notifies the
					// external ReloadListener. In the empty case the button is hidden anyway.
					if (mReason == ERROR && mReloadListener != null) { //错误原因是网络请求失败，增加用户触发重新加载功能
						mReloadListener.onReload();
					}
					forceReload();
				}
			});

			btn.setVisibility(View.VISIBLE);

		}

		// The empty state hides the icon and button and shows the subclass's hint text, while the
		// error state shows the wifi icon and the network error text.
		if (EMPTY == reason) {
			((TextView) mErrorView.findViewById(R.id.error_icon)).setVisibility(View.GONE);
			((TextView) mErrorView.findViewById(R.id.error_button)).setVisibility(View.GONE);
			((TextView) mErrorView.findViewById(R.id.error_subTitle)).setText(emptyHintResId());
		} else {
			((TextView) mErrorView.findViewById(R.id.error_icon)).setVisibility(View.VISIBLE);
			((TextView) mErrorView.findViewById(R.id.error_button)).setVisibility(View.VISIBLE);
			((TextView) mErrorView.findViewById(R.id.error_icon)).setText(R.string.uik_icon_wifi);
			((TextView) mErrorView.findViewById(R.id.error_subTitle)).setText(R.string.taolive_network_error);
		}

		mErrorView.setVisibility(View.VISIBLE);
		// Both drags stay disabled while the footer shows, and hideErrorView turns them back on.
		mRefreshFeature.enableNegativeDrag(false);
		mRefreshFeature.enablePositiveDrag(false);
	}

	private void hideErrorView() {
		if (mErrorView != null) {
			mErrorView.setVisibility(View.GONE);
			mRefreshFeature.enableNegativeDrag(true);
			// Pull-to-refresh is restored according to enablePullToRefresh rather than forced on.
			mRefreshFeature.enablePositiveDrag(enablePullToRefresh());
		}
	}

	public final void setReloadListener(ReloadListener reloadListener) {
		mReloadListener = reloadListener;
	}

	public interface ReloadListener {
		void onReload();
	}

	protected int emptyHintResId() {
		return R.string.taolive_feed_list_empty;
	}

	protected void onRecyclerViewScrollStateChanged(RecyclerView recyclerView, int newState) {
		// Image loading is resumed only once scrolling stops.
		if (newState == RecyclerView.SCROLL_STATE_IDLE) {
			resumeBmpLoading();
		}
	}

	private void resumeBmpLoading() {
		int firstVisiblePos = mLayoutManager.findFirstVisibleItemPosition();
		int lastVisisblePos = mLayoutManager.findLastVisibleItemPosition();
		for (int i = firstVisiblePos; i <= lastVisisblePos; i++) {
			// A visible position without a bound holder returns null and is skipped, and only
			// BaseViewHolder items are resumed.
			RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(i);
			if (holder != null && holder instanceof BaseViewHolder) {
				((BaseViewHolder) holder).resumeBmpLoading();
			}
		}
	}

	protected void onRecyclerViewScrolled(RecyclerView recyclerView, int dx, int dy) {
	}

	protected abstract BaseListBusiness onBusinessCreate(Bundle bundle);

	protected abstract View onCreateHeadView();

	protected abstract RecyclerView.Adapter getAdapter();

	/**
	 * A subclass overriding this method must still release the business, which is destroyed and
	 * dropped here.
	 */
	protected void onBusinessDestroy() {
		if (mListBusiness != null) {
			mListBusiness.destroy();
			mListBusiness = null;
		}
	}

	protected void onLoadMore() {
		if (mListBusiness != null) {
			mListBusiness.loadMore();
		}
	}

	protected void onReload() {
		if (mListBusiness != null) {
			mListBusiness.reload();
		}
	}

	protected void onForceReload() {
		if (mListBusiness != null) {
			mListBusiness.forceReload();
		}
	}

	public TRecyclerView getRecyclerView() {
		return mRecyclerView;
	}

	public View getHeadView() {
		return mHeadView;
	}

	class InnerScrollListener extends RecyclerView.OnScrollListener {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			onRecyclerViewScrollStateChanged(recyclerView, newState);
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(recyclerView, newState);
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			onRecyclerViewScrolled(recyclerView, dx, dy);
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrolled(recyclerView, dx, dy);
			}
		}
	}
}
