/*
 * Shows a vertical list of detail data blocks and acts as the view that DetailCcPresenterImpl
 * drives. onCreate creates the presenter and seeds it with the user and source ids from the
 * arguments, and the list and toolbar are built once the view exists. The presenter then calls
 * back through renderAdapter, notifyData and the loading and error toggles, which the fragment
 * forwards to DetailPageAdapter and its views. Data is first requested once through
 * checkIfNeedRequestData. A DetailInfoRefreshEvent re-seeds the presenter, and for goods a pull-up
 * at the end of the list asks for the next page.
 */
package com.taobao.ishopping.activity.detail;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.taobao.ishopping.common.util.AppUtil;
import com.taobao.ishopping.R;
import com.taobao.ishopping.activity.BaseLazyFragment;
import com.taobao.ishopping.activity.detail.presenter.impl.DetailCcPresenterImpl;
import com.taobao.ishopping.activity.detail.util.DetailTypeUtils;
import com.taobao.ishopping.adapter.DetailPageAdapter;
import com.taobao.ishopping.adapter.model.detail.DressSameData;
import com.taobao.ishopping.adapter.model.detail.IDetailDataBlock;
import com.taobao.ishopping.base.ActivityMonitor;
import com.taobao.ishopping.service.pojo.MTSourceDetailVO;
import com.taobao.ishopping.util.EventHelper;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.view.ISErrorView;
import com.taobao.ishopping.common.iconify.IconDrawable;
import com.taobao.ishopping.view.iconify.IconValue;
import com.taobao.uikit.extend.feature.features.SmoothRecyclerScrollFeature;
import com.taobao.uikit.feature.features.DragToRefreshFeature;
import com.taobao.uikit.feature.view.TRecyclerView;

import java.util.List;

public class DetailSecondFragment extends BaseLazyFragment implements DetailCcPresenterImpl.View {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    public static final String ARG_SOURCE_ID = "sourceId";
    public static final String ARG_USER_ID = "userId";

    @Bind(R.id.list)
    TRecyclerView mRecyclerView;
    @Bind(R.id.request_progress_bar)
    ProgressBar mProgressBar;
    @Bind(R.id.title)
    TextView toolbarTitle;
    @Bind(R.id.toolbar)
    Toolbar mToolbarView;
    @Bind(R.id.error_view)
    ISErrorView mISErrorView;


    /**
     * Set by updateCcBtn and false until then; while it is false, startCCAnimation returns at
     * once.
     */
    private boolean ccRateEnable;

    private DetailPageAdapter mAdapter;
    private DetailCcPresenterImpl mDetailCcPresenterImpl;

    /**
     * Makes checkIfNeedRequestData issue requestData at most once per fragment instance, since
     * nothing resets it.
     */
    private boolean mIsRequested;

    /**
     * Must be set through setMainFragment before updateCcBtn is called with enable true, because
     * that path calls it with no null check.
     */
    private DetailMainFragment mMainFragment;

    private DragToRefreshFeature mDTRFeature;

    /**
     * Starts as GOODS and is replaced by the type carried in each matching DetailInfoRefreshEvent.
     */
    private int mCurrentType = DetailTypeUtils.DetailType.GOODS.type;

    /**
     * Cleared after the first animation is triggered, so later calls to startCCAnimation do
     * nothing.
     */
    private boolean isNeedAnimation = true;

    public static DetailSecondFragment newInstance(String sourceId, String userId) {
        DetailSecondFragment fragment = new DetailSecondFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SOURCE_ID, sourceId);
        args.putString(ARG_USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created even with no arguments; in that case it is simply not seeded
        // with ids.
        initPresenter();
        Bundle args = getArguments();
        if (args != null) {
            String uid = args.getString(ARG_USER_ID);
            String sid = args.getString(ARG_SOURCE_ID);
            getDetailCcPresenterImpl().initData(uid, sid);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_second, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both setup steps use the bound views, so they must run after onCreateView has called
        // ButterKnife.bind.
        initRecyclerView();
        initToolbar();
    }

    @Override
    protected void onLazyProcess() {
        LogTimber.d("onLazyProcess");
    }

    public void startCCAnimation() {
        if (!isCcRateEnable()) {
            return;
        }
        if(isNeedAnimation){
            DressSameData mCCDataBlock = getDetailCcPresenterImpl().getCCDataBlock();
            int position = mAdapter.getDataBlocks().indexOf(mCCDataBlock);
            // The flag on the block also blocks a repeat: the block is marked as shown before the
            // adapter is told to rebind its row.
            if (mCCDataBlock != null && !mCCDataBlock.isShowCcRateAnim) {
                mCCDataBlock.isShowCcRateAnim = true;
                mAdapter.notifyItemChanged(position);
                LogTimber.d("startCCAnimation position="+position);
                isNeedAnimation = false;
            }
        }

    }

    private void initPresenter() {
        mDetailCcPresenterImpl = new DetailCcPresenterImpl(getActivity(), this);
        mDetailCcPresenterImpl.initialize();
    }

    private void initRecyclerView() {
        mRecyclerView.setLongClickable(true);
        // With no item animator, the notifyItemChanged calls in this class rebind rows without
        // change animations.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager lm = new LinearLayoutManager(mRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(lm);
        SmoothRecyclerScrollFeature smoothScrollFeature = new SmoothRecyclerScrollFeature();
        mRecyclerView.addFeature(smoothScrollFeature);
        mDTRFeature = new DragToRefreshFeature(mRecyclerView.getContext(), mRecyclerView.getOrientation());
        // Only the end-of-list (negative) drag is used. onDragNegative asks the presenter for the
        // next page, and the presenter later ends the drag state through onDragRefreshComplete.
        mDTRFeature.enablePositiveDrag(false);
        mDTRFeature.enableNegativeDrag(true);
        mDTRFeature.setNegativeDragAuto(true);
        mDTRFeature.setOnDragToRefreshListener(new DragToRefreshFeature.OnDragToRefreshListener() {
            @Override
            public void onDragPositive() {

            }

            @Override
            public void onDragNegative() {
                getDetailCcPresenterImpl().requestNextPage();
            }
        });
        mRecyclerView.addFeature(mDTRFeature);
        mAdapter = new DetailPageAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initToolbar() {
        // Hidden until showToolBar(true) is called; the title and back icon are set now, so it is
        // ready when shown.
        mToolbarView.setVisibility(View.GONE);
        TextView textView = (TextView) mToolbarView.findViewById(R.id.title);
        textView.setText(R.string.detail_cc_qingbao);
        IconDrawable mIconDrawable = new IconDrawable(AppUtil.getAppGlobalContext(),
                IconValue.parseIcon("{icon_androidfanhui}"))
                .actionBarSize()
                .color(getResources().getColor(R.color.detail_black_38));
        mToolbarView.setNavigationIcon(mIconDrawable);
        mToolbarView.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Back is not handled here. An event is posted for another listener, and true is returned
        // so the press counts as consumed.
        EventHelper.getInstance().post(new EventHelper.DetailLeftFragmentBackEvent());
        return true;
    }

    public void setMainFragment(DetailMainFragment mainFragment) {
        mMainFragment = mainFragment;
    }

    @Subscribe
    public void onGetBaoBeiItemIdEvent(EventHelper.DetailInfoRefreshEvent event) {
        // The event is acted on only when its key equals this fragment's activity's hash code, so
        // events keyed to other activities are ignored.
        if (event.key == getActivity().hashCode()) {
            MTSourceDetailVO detailVO = event.data;
            mCurrentType = detailVO.getType();
            getDetailCcPresenterImpl().initData(detailVO);

            //在宝贝情况下才进行推荐数据请求
            if (DetailTypeUtils.isGoods(mCurrentType)) {
                // For goods, the extra data is requested with the same detail object that was just
                // passed to initData.
                getDetailCcPresenterImpl().requestCcData(detailVO);
            } else {
                //隐藏抓住往上滑动的UI,并禁止再去监听
                mDTRFeature.enableNegativeDrag(false);
                mDTRFeature.setNegativeDragAuto(false);
            }
        }

    }

    public void showToolBar(boolean isShow) {
        mToolbarView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void checkIfNeedRequestData() {
        // Guarded by mIsRequested, so repeated calls, for example on each page switch, trigger a
        // single request.
        if (!mIsRequested) {
            getDetailCcPresenterImpl().requestData();
            mIsRequested = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void renderAdapter(List<IDetailDataBlock> dataBlockList) {
        mAdapter.addDataBlock(dataBlockList);
    }

    @Override
    public void notifyItemChanged(int position) {
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void showLoading() {
        // Views are null after onDestroyView unbinds them, so a presenter callback arriving later
        // changes nothing.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }


    @Override
    public void updateCcBtn(boolean enable, float ccRate) {
        // The flag is stored even when enable is false, but only an enabled rate reaches the main
        // fragment and the presenter. A later false leaves the main fragment's button unchanged.
        ccRateEnable = enable;
        if (ccRateEnable) {
            mMainFragment.updateCcBtn(enable, ccRate);
            getDetailCcPresenterImpl().initData(ccRate);
        }
    }

    @Override
    public void showErrorFailed(boolean isError) {
        // Whatever isError holds, the message appears only when the adapter has no rows, so a
        // failure after content has loaded leaves the list in view.
        if (mISErrorView != null && mAdapter.getItemCount() == 0) {
            mISErrorView.setMessage(R.string.error_detail_no_recommend);
            mISErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideErrorView() {
        if (mISErrorView != null) {
            mISErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDragRefreshComplete() {
        mDTRFeature.onDragRefreshComplete();
    }

    @Override
    public void enableNegativeDrag(boolean isEnable) {
        mDTRFeature.enableNegativeDrag(isEnable);
    }

    @Override
    public void notifyData(boolean needSortDataList) {
        if (needSortDataList) {
            // Sorting happens before notifying, so the refreshed rows reflect the new order.
            mAdapter.sortDataBlocks();
        }
        // when the first block is a DressSameData, leave it untouched and refresh only the rest
        if (mAdapter.getItemCount() > 0 && mAdapter.getDataBlocks().get(0) instanceof DressSameData) {
            LogTimber.d("notifyItemRangeChanged 1");
            // For example, with 5 rows and a DressSameData at index 0, the range starts at 1 with
            // a count of 4, so rows 1 to 4 are rebound.
            mAdapter.notifyItemRangeChanged(1, mAdapter.getItemCount() - 1);
        } else {
            LogTimber.d("notifyDataSetChanged");
            mAdapter.notifyDataSetChanged();
        }
    }

    public boolean isCcRateEnable() {
        return ccRateEnable;
    }

    private DetailCcPresenterImpl getDetailCcPresenterImpl() {
        // Recreates the presenter if a caller gets here before onCreate has run or after it was
        // dropped.
        if (mDetailCcPresenterImpl == null) {
            initPresenter();
        }
        return mDetailCcPresenterImpl;
    }

    public void recyleImage(){
        // Releases image bitmaps held under the list. resumeImage later rebinds every row through
        // notifyDataSetChanged.
        ActivityMonitor.releaseImageBitmap(mRecyclerView);
    }

    public void resumeImage(){
        // The adapter exists only after onViewCreated, so calls made before then are skipped.
        if(mAdapter!=null){
            mAdapter.notifyDataSetChanged();
        }
    }


}
