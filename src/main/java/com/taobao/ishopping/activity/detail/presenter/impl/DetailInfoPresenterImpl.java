/*
 * Loads the detail data for one source through a proxied detail service, turns the response into
 * an ordered list of display blocks and hands that list to the View. initialize() must run before
 * fetchDataDetailInfo, because it creates the service and the application context; if it has not
 * run, the fetch does nothing. A successful query renders the blocks, clears the loading and error
 * states, and then posts a refresh event. A failed query shows the error view. The block list
 * holds the item header, an optional matched-items section whose extra groups appear only when the
 * "more" title is clicked, an optional group recommendation and a closing title.
 */
package com.taobao.ishopping.activity.detail.presenter.impl;

import android.app.Activity;
import android.content.Context;

import com.taobao.ishopping.common.util.AppUtil;
import com.taobao.ishopping.R;
import com.taobao.ishopping.activity.detail.presenter.Presenter;
import com.taobao.ishopping.activity.detail.util.DetailTypeUtils;
import com.taobao.ishopping.adapter.model.detail.GoodsInfoData;
import com.taobao.ishopping.adapter.model.detail.GroupRecommendData;
import com.taobao.ishopping.adapter.model.detail.IDetailDataBlock;
import com.taobao.ishopping.adapter.model.detail.MayBeLoveData;
import com.taobao.ishopping.adapter.model.detail.TitleData;
import com.taobao.ishopping.biz.mtop.callback.BaseUiCallback;
import com.taobao.ishopping.service.IDetailService;
import com.taobao.ishopping.service.impl.DetailServiceImpl;
import com.taobao.ishopping.service.pojo.MTItemVO;
import com.taobao.ishopping.service.pojo.MTSourceDetailVO;
import com.taobao.ishopping.util.ArrayUtils;
import com.taobao.ishopping.util.DataManagerProxy;
import com.taobao.ishopping.util.EventHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The constructor stores the activity and view, but the service and context stay null until
 * initialize() runs.
 */
public class DetailInfoPresenterImpl extends Presenter{

    private Context mContext;
    private View mView;
    private IDetailService mDetailService;
    private final Activity mActivity;

    public interface View{
        public void renderAdapter(List<IDetailDataBlock> dataBlocks);

        public void renderAdapterReplace(List<IDetailDataBlock> dataBlocks, IDetailDataBlock targetDataBlock);

        public void showLoading();

        public void hideLoading();

        public void showErrorFailed(boolean isNetworkError);

        public void hideErrorView();
    }

    public DetailInfoPresenterImpl(Activity activity,View view){
        this.mActivity = activity;
        mView = view;
    }

    @Override
    public void initialize() {
        mDetailService =  DataManagerProxy.createProxy(IDetailService.class, DetailServiceImpl.class);
        mContext = AppUtil.getAppGlobalContext();
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {

    }

    /**
     * All three ids go into the query map unchanged, so null ids are passed through to the
     * service. The loading view is shown after the request is dispatched.
     */
    public void fetchDataDetailInfo(Long sid,Long userid,Long groupId){
        if (mDetailService!=null){
            Map<String, Object> parameter = new HashMap<>();
            parameter.put("sourceId", sid);
            parameter.put("userId",userid);
            parameter.put("groupId",groupId);
            mDetailService.queryDetailInfo(parameter,new BaseUiCallback<MTSourceDetailVO>() {
                @Override
                public void onSuccess(MTSourceDetailVO mtSourceDetailVO) {
                    List<IDetailDataBlock> iDetailDataBlocks = convertToDataBlocks(mtSourceDetailVO);
                    mView.renderAdapter(iDetailDataBlocks);
                    mView.hideLoading();
                    mView.hideErrorView();

                    // The activity's hash code goes into the event so listeners can tell which
                    // detail screen the data belongs to.
                    EventHelper.getInstance().post(new EventHelper.DetailInfoRefreshEvent(mActivity.hashCode(),mtSourceDetailVO));
                }

                @Override
                public void onFailed(MTSourceDetailVO mtSourceDetailVO) {
                    // A failed query is handled the same way as an error, so both end in the error
                    // view with loading hidden.
                    onError(mtSourceDetailVO);
                }

                @Override
                public void onError(MTSourceDetailVO mtSourceDetailVO) {
                    mView.showErrorFailed(mtSourceDetailVO.isNetworkError());
                    mView.hideLoading();
                }
            });
            mView.showLoading();
        }
    }

    /**
     * Sort indexes place the blocks in order. The tips title gets 1999, the first item group 2000,
     * and each further group 2001, 2002 and so on. The read-more title gets 2100, the group
     * recommendation 3000 and the closing title 3001. For example, if the split gives three
     * groups, the extra groups get 2001 and 2002.
     */
    private List<IDetailDataBlock> convertToDataBlocks(MTSourceDetailVO mtSourceDetailVO) {
        List<IDetailDataBlock> dataBlocks = new ArrayList<>(4);
        //创建头部信息的dataBlock
        GoodsInfoData infoData = new GoodsInfoData(mtSourceDetailVO);
        dataBlocks.add(infoData);
        // Only non-goods types show a matched-items section, and only when they have at least one
        // item.
        if (!DetailTypeUtils.isGoods(mtSourceDetailVO.getType())){
            //匹配文案
            List<MTItemVO> itemVOs = mtSourceDetailVO.getItems();
            //没有匹配的单品时不显示匹配拼图
            if (itemVOs != null && !itemVOs.isEmpty()){
                infoData.setIsShowBottomDivider(true);
                int sortIndex = 2000;
                DetailTypeUtils.DetailType detailType = DetailTypeUtils.getDetailType(mtSourceDetailVO.getType());
                TitleData tips = new TitleData(detailType.desc+"单品",sortIndex-1);
                tips.setBackgroudColorRes(R.color.white);
                dataBlocks.add(tips);
                //分离list
                List<List<MTItemVO>> splitList = ArrayUtils.splitArray(itemVOs, 3);
                List<MTItemVO> firstItemVOs = splitList.get(0);
                MayBeLoveData dataBlock = new MayBeLoveData(firstItemVOs,sortIndex++,3,false);
                dataBlocks.add(dataBlock);

                if (splitList.size()>1){
                    //更多
                    final int size = splitList.size();
                    final ArrayList<IDetailDataBlock> mMatchMoreCacheData = new ArrayList<>(size);
                    for (int i=1;i<size;i++){
                        List<MTItemVO> moreItemVOs = splitList.get(i);
                        MayBeLoveData moreDataBlock = new MayBeLoveData(moreItemVOs,sortIndex++,3);
                        mMatchMoreCacheData.add(moreDataBlock);
                    }
                    // The count in the title is the full item count, including the items in the
                    // first group that is already shown.
                    final TitleData mReadMoreTitle = new TitleData(String.format(mContext.getString(R.string.detail_info_more_count), itemVOs.size()),2100);
                    mReadMoreTitle.setIsShowTopDivider(true);
                    mReadMoreTitle.setTitleListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(android.view.View v) {
                            // The click gives the View the cached extra groups together with this
                            // title block, so the View can swap them in.
                            mView.renderAdapterReplace(mMatchMoreCacheData, mReadMoreTitle);
                        }
                    });
                    mReadMoreTitle.setBackgroudColorRes(R.color.white);
                    dataBlocks.add(mReadMoreTitle);
                }
            }
        }

        //推荐段子
        if (mtSourceDetailVO.getGroup()!=null){
            GroupRecommendData groupRecommendData = new GroupRecommendData(mtSourceDetailVO.getGroup(),3000,true);
            dataBlocks.add(groupRecommendData);
        }
        // The closing title is added on every path, including when no items or group are present.
        int sortIndex = 3001;
        TitleData tips = new TitleData(mContext.getString(R.string.detail_info_more),sortIndex);
        tips.setTitleSize(14);
        dataBlocks.add(tips);
        return dataBlocks;
    }

}
