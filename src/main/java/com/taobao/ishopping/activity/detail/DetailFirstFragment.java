/*
 * Shows the first detail page for an item given by sid, uid and gid: the ids travel in the
 * arguments bundle, a DetailInfoPresenterImpl fetches the data and calls back into the View
 * methods, and returned blocks are added, sorted and shown in a recycler list. After rendering, a
 * transparent header is inserted at the top of the list, its height is handed to the sliding-up
 * panel, and the panel is expanded. Scrolling of the list, and of a surrounding pager while on its
 * first page, fades the toolbar colors through ToolBarListener. The host must set the toolbar,
 * sliding-up and error listeners before data or scroll events arrive, since they are used without
 * null checks.
 */
package com.taobao.ishopping.activity.detail;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.taobao.ishopping.R;
import com.taobao.ishopping.activity.BaseFragment;
import com.taobao.ishopping.activity.detail.listener.ErrorViewListener;
import com.taobao.ishopping.activity.detail.presenter.impl.DetailInfoPresenterImpl;
import com.taobao.ishopping.adapter.DetailPageAdapter;
import com.taobao.ishopping.adapter.model.detail.IDetailDataBlock;
import com.taobao.ishopping.util.ProgressDialogUtils;
import com.taobao.ishopping.view.detail.DetailDraggerBar;
import com.taobao.ishopping.widget.observablescrollview.ObservableTRecyclerView;
import com.taobao.ishopping.widget.slidinguppanel.SlidingUpPanelLayout;
import com.taobao.uikit.feature.view.TRecyclerView;

import java.util.List;

public class DetailFirstFragment extends BaseFragment implements DetailInfoPresenterImpl.View {
	private static final String TAG = DetailFirstFragment.class.getSimpleName();
	private Long                mUid;
	private Long                mSid;
	private Long                mGid;
	/**
	 * Scroll distance over which the toolbar fades in; starts as the parallax image dimension and
	 * is replaced by the translate header height once that header is built.
	 */
	private int                 mParallaxImageHeight;
	private int                 baseColor;
	private DetailPageAdapter   mAdapter;
	@Bind(R.id.list) ObservableTRecyclerView mRecyclerView;
	private ToolBarListener     mToolBarListener;
	private SlidingUpListener   mSlidingUpListener;
	/**
	 * Last offset reported by the list, kept so onPageScrolled can add the pager offset to it.
	 */
	private int                 mObservableScrollY;
	private ErrorViewListener mErrorViewListener;
	private ProgressDialogUtils mProgressDialogUtils = new ProgressDialogUtils();
	private LinearLayout mTranslateHeaderView;
	private DetailInfoPresenterImpl mDetailInfoPresenterImpl;

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param sid sid.
	 * @param uid uid.
	 * @param gid gid.
	 * @return A new instance of fragment DetailFirstFragment.
	 */
	public static DetailFirstFragment newInstance(Long sid, Long uid, Long gid) {
		DetailFirstFragment fragment = new DetailFirstFragment();
		Bundle args = new Bundle();
		// putLong takes a primitive, so a null id here throws a NullPointerException when unboxed.
		args.putLong("sid", sid);
		args.putLong("uid", uid);
		args.putLong("gid", gid);
		fragment.setArguments(args);
		return fragment;
	}

	public DetailFirstFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keys missing from the bundle read back as 0.
		if (getArguments() != null) {
			mSid = getArguments().getLong("sid");
			mUid = getArguments().getLong("uid");
			mGid = getArguments().getLong("gid");
		}

		baseColor = getResources().getColor(R.color.white);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_detail_frist, container, false);
		ButterKnife.bind(this, view);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		// The presenter is created here, after the views exist, and onResume and onPause rely on
		// it already being set.
		initPresenter();
	}

	private void initPresenter() {
		mDetailInfoPresenterImpl = new DetailInfoPresenterImpl(getActivity(),this);
		mDetailInfoPresenterImpl.initialize();
		mDetailInfoPresenterImpl.fetchDataDetailInfo(mSid,mUid,mGid);
	}

	public void fetchDataDetailInfo() {
		mDetailInfoPresenterImpl.fetchDataDetailInfo(mSid,mUid,mGid);
	}

	private void initView(View view) {
		mRecyclerView.setLongClickable(true);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		LinearLayoutManager lm = new LinearLayoutManager(mRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
		mRecyclerView.setLayoutManager(lm);

		DetailDraggerBar detailDraggerBar = new DetailDraggerBar(getActivity());
		mRecyclerView.addHeaderView(detailDraggerBar);
		detailDraggerBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSlidingUpListener.togglePanelDragView();
			}
		});

		mAdapter = new DetailPageAdapter(getActivity());
		mRecyclerView.setAdapter(mAdapter);
		mParallaxImageHeight = getResources().getDimensionPixelSize(R.dimen.detail_parallax_image_height);
		mRecyclerView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
			@Override
			public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
				mObservableScrollY = scrollY;
				setToolBarColorWithScroll(scrollY);
			}

			@Override
			public void onDownMotionEvent() {

			}

			@Override
			public void onUpOrCancelMotionEvent(ScrollState scrollState) {

			}
		});
	}

	/**
	 * Measures how far the view at position childCount - 1 stops short of the layout bottom, but
	 * never less than maxPercent of the layout height; with height 1000 and maxPercent 0.5, a
	 * bottom of 700 gives max(500, 300) = 500 and a bottom of 200 gives 800.
	 */
	private int getTranslateViewHeight(float maxPercent, TRecyclerView recyclerView) {
		LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
		int count = linearLayoutManager.getChildCount();
		View lastChild = linearLayoutManager.findViewByPosition(count - 1);
		int translateHeight = (linearLayoutManager.getHeight() - lastChild.getBottom());
		return (int) Math.max(linearLayoutManager.getHeight() * maxPercent, translateHeight);
	}

	@Override
	public void onResume() {
		super.onResume();
		mDetailInfoPresenterImpl.resume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mDetailInfoPresenterImpl.pause();
	}

	@Override
	public void renderAdapter(List<IDetailDataBlock> list) {
		mAdapter.addDataBlock(list);
		mAdapter.sortDataBlocks();
		mAdapter.notifyDataSetChanged();
		// Header setup is posted so it runs after the list has laid out the new data and child
		// bottoms can be measured.
		setupTranslateHeaderView();
		mSlidingUpListener.setPanelStatue(SlidingUpPanelLayout.PanelState.EXPANDED);
	}

	private void setupTranslateHeaderView() {
		mRecyclerView.post(new Runnable() {
			@Override
			public void run() {
				// The Boolean tag marks that the header was already added, so later renders,
				// including those from renderAdapterReplace, do not insert another one.
				if (mRecyclerView != null && (mRecyclerView.getTag() == null || !(Boolean) mRecyclerView.getTag())) {
					int height = getTranslateViewHeight(0.5f, mRecyclerView);
					mParallaxImageHeight = height;
					mTranslateHeaderView = new LinearLayout(getActivity());
					mTranslateHeaderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
					mTranslateHeaderView.setBackgroundResource(R.color.transparent_0);
					mTranslateHeaderView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mSlidingUpListener.togglePanelDragView();
						}
					});
					mRecyclerView.addHeaderView(0, mTranslateHeaderView);
					mRecyclerView.setTag(true);
					// The panel height is the header height plus the drag bar dimension, e.g. a
					// 500-pixel header and a 48-pixel bar give 548.
					mSlidingUpListener.setPanelHeight(height + getResources().getDimensionPixelOffset(R.dimen.detail_info_dragbar_height));
				}
			}
		});
	}

	@Override
	public void renderAdapterReplace(List<IDetailDataBlock> newData, IDetailDataBlock removeUnit) {
		// The old block is removed before the new ones are added, then the whole render path runs
		// again.
		mAdapter.removeDataBlock(removeUnit);
		renderAdapter(newData);
	}

	@Override
	public void showLoading() {
		mProgressDialogUtils.showProgressDialog(getActivity());
	}

	@Override
	public void hideLoading() {
		mProgressDialogUtils.dismissProgressDialog();
	}

	@Override
	public void showErrorFailed(boolean netWorkError) {
		mErrorViewListener.showNetWorkError(netWorkError);
	}

	@Override
	public void hideErrorView() {
		mErrorViewListener.hideNetWorkError();
	}

	public void setErrorViewListener(ErrorViewListener errorViewListener) {
		mErrorViewListener = errorViewListener;
	}

	public void setDragHeaderViewListener(SlidingUpListener slidingUpListener) {
		mSlidingUpListener = slidingUpListener;
	}

	public void setToolBarListener(ToolBarListener toolBarListener) {
		mToolBarListener = toolBarListener;
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Only while the pager is on its first page is its pixel offset added to the list scroll,
		// so the toolbar keeps fading as that page slides away; a list scroll of 100 plus an
		// offset of 300 acts as scroll 400.
		if (position == 0) {
			int scrollY = mObservableScrollY + positionOffsetPixels;
			setToolBarColorWithScroll(scrollY);
		}
	}

	private void setToolBarColorWithScroll(float scrollY) {

		// scrollY is a float, so the division is not truncated: with a fade distance of 500, a
		// scroll of 250 gives alpha 0.5 and any scroll of 500 or more gives 1.
		float alpha = Math.min(1, scrollY / mParallaxImageHeight);
		mToolBarListener.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
		//按钮颜色渐变
		mToolBarListener.setHomeAsUpIndicatorColor(ScrollUtils.mixColors(Color.WHITE,
				getResources().getColor(R.color.text_color_light_black), alpha));
		mToolBarListener.setMenuItemColor(ScrollUtils.mixColors(Color.WHITE,
				getResources().getColor(R.color.dimgrey), alpha));
	}

	/**
	 * Implemented by the host to recolor its toolbar as this fragment scrolls.
	 */
	public interface ToolBarListener {
		void setBackgroundColor(int color);

		void setHomeAsUpIndicatorColor(int color);

		void setMenuItemColor(int color);

		void setCustomTitle(String title);
	}

	/**
	 * Implemented by the host to control the sliding-up panel that holds this list.
	 */
	public interface SlidingUpListener {
		void togglePanelDragView();

		void setPanelStatue(SlidingUpPanelLayout.PanelState expanded);

		void setPanelHeight(int height);
	}
}
