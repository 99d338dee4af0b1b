/*
 * Drives the delivery-area picker of the SKU panel: it shows or hides the area row from the model
 * and the display flags, and serves nested area lists level by level. Lists are cached by the
 * query string of their parent item, with fixed keys for the full top-level list and the
 * common-address list; a level missing from the cache is fetched through a network request whose
 * listener stores and shows the result. A top-level reply whose first group has entries is split,
 * so the common addresses appear first with an extra entry leading to the full list. onBack steps
 * from the full list back to the common list before handing back to the view.
 */
package com.taobao.tao.sku.presenter.area;

import android.text.TextUtils;

import com.taobao.android.detail.protocol.utils.CommonUtils;
import com.taobao.android.detail.sdk.model.network.area.AreaInfoNewModel;
import com.taobao.android.detail.sdk.request.MtopRequestListener;
import com.taobao.android.detail.sdk.request.area.QueryCSupportedAreaListRequestClient;
import com.taobao.android.detail.sdk.request.area.QuerySupportedAreaListRequestClient;
import com.taobao.android.detail.sdk.request.area.QuerySupportedAreaListRequestParams;
import com.taobao.android.detail.sdk.utils.sku.CheckUtils;
import com.taobao.tao.sku.presenter.base.BasePresenter;
import com.taobao.tao.sku.uimodel.AreaNewItemVO;
import com.taobao.tao.sku.view.area.IAreaView;

import java.util.HashMap;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Presenter for the area section; the model, display DTO and context are held by BasePresenter.
 */
public class AreaPresenter extends BasePresenter implements IAreaPresenter {

    private IAreaView mView;
    private List<AreaNewItemVO> mSupportedAreas;
    /**
     * Cache key and query for the full top-level area list; the "select another address" entry
     * carries this query.
     */
    private final String root = "root";//选择其他地区用的标识
    /**
     * Cache key for the common-address list, also written into an item's query once a top-level
     * reply is split.
     */
    private final String normal_area = "0";//常用地址的标识。
    /**
     * Query string to area list; built lazily in getSupportAreaList, always before any request is
     * sent, so the listener can write to it.
     */
    private HashMap<String, List<AreaNewItemVO>> mSupportedAreasCache = null;
    private List<AreaNewItemVO> mNormalUsedAreas;
    /**
     * Area id of the model at the last getSupportAreaList call; empty before the first call.
     */
    private String normalAreaId = "";
    /**
     * One listener is reused for every request and keeps the index and item of the latest call
     * only.
     */
    private FetchSupportAreaRequestListener mSupportAreaRequestListener;

    /**
     * True while a list other than the common-address list is shown; it decides whether the view
     * shows its title.
     */
    private boolean isShowTitle = false;
    /**
     * Set once a non-empty common-address list has been found and never cleared, enabling onBack
     * to return to it.
     */
    private boolean hasNormalTitle = false;

    public AreaPresenter(IAreaView view) {
        mView = view;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mView != null) {
            // The area row is hidden when the DTO turns the area off, when no model is set, or
            // when the item is sold by area on neither Taobao nor Tmall; a null DTO does not hide
            // it.
            if (mDisplayDTO != null && !mDisplayDTO.showArea) {
                mView.hideView(true);
            } else if (mSkuModel == null) {
                mView.hideView(true);
            } else if (!mSkuModel.isAreaSaleTaobao() && !mSkuModel.isAreaSaleTMall()) {
                mView.hideView(true);
            } else {
                mView.hideView(false);
                // Only Tmall area sales get the next-day delivery tip, and only when the model
                // carries that info.
                if (mSkuModel.isAreaSaleTMall()) {
                    if (mSkuModel.getDevivery() != null && mSkuModel.getDevivery().nextDayArriveInfo != null) {
                        String deliverTipInfo = mSkuModel.getDevivery().nextDayArriveInfo.text;
                        mView.setDeliverTipInfo(deliverTipInfo);
                    }
                }
                mView.setSelectedArea(mSkuModel.getCurrentAreaFullName());
            }
        }
    }

    @Override
    public void onChoseAreaBtnClicked() {
        getSupportAreaList(null, 0);
    }

    /**
     * Shows the areas under areaNewItemVO at the given index, from cache or, failing that, from
     * the network; a null item means the top level.
     */
    public void getSupportAreaList(AreaNewItemVO areaNewItemVO, int index) {
        if (mSkuModel == null) {
            return;
        }
        normalAreaId = mSkuModel.getCurrentAreaId();
        if (areaNewItemVO == null) {
            areaNewItemVO = new AreaNewItemVO();
            areaNewItemVO.query = "";
            areaNewItemVO.text = "";
            areaNewItemVO.leaf = true;
        }
        if (mSupportedAreasCache == null) {
            mSupportedAreasCache = new HashMap<String, List<AreaNewItemVO>>();
        }

        isShowTitle = true;

        // At the top level a non-empty cached common list wins and hides the title; otherwise the
        // cached root list is used, which may still be missing.
        if (TextUtils.isEmpty(areaNewItemVO.query)) {
            mNormalUsedAreas = mSupportedAreasCache.get(normal_area);
            if (mNormalUsedAreas == null || mNormalUsedAreas.size() == 0) {
                mSupportedAreas = mSupportedAreasCache.get(root);
            } else {
                mSupportedAreas = mNormalUsedAreas;
                isShowTitle = false;
                hasNormalTitle = true;
            }
        } else if (root.equals(areaNewItemVO.query)) {
            // For the "select another address" item, an uncached root list is taken from the
            // item's own branches and cached; with no branches an error is shown, and the fetch
            // below still runs.
            mSupportedAreas = mSupportedAreasCache.get(areaNewItemVO.query);
            if (mSupportedAreas == null || mSupportedAreas.size() == 0) {
                if (areaNewItemVO.branches == null || areaNewItemVO.branches.size() == 0) {
                    if (mView != null) {
                        mView.showGetAllAreaError("获取地址信息失败");
                    }
                } else {
                    mSupportedAreas = areaNewItemVO.branches;
                    mSupportedAreasCache.put(areaNewItemVO.query, mSupportedAreas);
                }
            }
        } else {
            // Any other item is looked up purely by its query; a miss leads to a request.
            mSupportedAreas = mSupportedAreasCache.get(areaNewItemVO.query);
        }

        // Still nothing to show, so the listener is armed with this call's index and item before
        // the request goes out.
        if (mSupportedAreas == null || mSupportedAreas.isEmpty()) {
            if (mSupportAreaRequestListener == null) {
                mSupportAreaRequestListener = new FetchSupportAreaRequestListener();
            }
            mSupportAreaRequestListener.setIndex(index);
            mSupportAreaRequestListener.setAreaNewItemVO(areaNewItemVO);

            // The request carries the item id and the parent's query; an empty query asks for the
            // top level.
            QuerySupportedAreaListRequestParams rp = new QuerySupportedAreaListRequestParams(mSkuModel.getItemId(), areaNewItemVO.query);
            // Taobao area sales use the C request client; Tmall and any other case use the plain
            // one.
            if (mSkuModel.isAreaSaleTaobao()) {
                QueryCSupportedAreaListRequestClient rc = new QueryCSupportedAreaListRequestClient(rp, CommonUtils.getTTID(), mSupportAreaRequestListener);
                rc.execute();
            } else {
                QuerySupportedAreaListRequestClient rc = new QuerySupportedAreaListRequestClient(rp, CommonUtils.getTTID(), mSupportAreaRequestListener);
                rc.execute();
            }
        } else {
            setSupportedAreas(index, areaNewItemVO);
        }
    }

    @Override
    public boolean onBack() {
        // From a titled list once common addresses exist, going back reloads the top level, which
        // comes from cache as the common list; otherwise the view decides.
        if (isShowTitle && hasNormalTitle) {
            getSupportAreaList(null, 0);
            return true;
        } else {
            return mView != null && mView.back();
        }
    }

    /**
     * Receives area lists from the network, splits top-level replies and fills the cache under the
     * query that was asked for.
     */
    private class FetchSupportAreaRequestListener implements MtopRequestListener<AreaInfoNewModel> {

        private int index;
        private AreaNewItemVO areaNewItemVO;

        public void setIndex(int index) {
            this.index = index;
        }

        public void setAreaNewItemVO(AreaNewItemVO areaNewItemVO) {
            this.areaNewItemVO = areaNewItemVO;
        }
        @Override
        public void onSuccess(AreaInfoNewModel areaInfoNewModel) {

            // A null reply counts as a failure and leaves the cache untouched.
            if (areaInfoNewModel == null) {
                if (mView != null) {
                    mView.showGetAllAreaError("获取地址信息失败");
                }
                return;
            }

            mSupportedAreas = areaInfoNewModel.branches;
            // A top-level reply: the item's query is changed to the common key and the reply's
            // first entry is treated as the common-address group.
            if (areaNewItemVO != null && TextUtils.isEmpty(areaNewItemVO.query)) {
                areaNewItemVO.query = normal_area;
                // 首项为常用地址分组
                AreaNewItemVO tempItem = CheckUtils.isEmpty(mSupportedAreas) ? null : mSupportedAreas.get(0);
                if (null == tempItem) {
                    if (mView != null) {
                        mView.showGetAllAreaError("获取地址信息失败");
                    }
                    return;
                }
                mNormalUsedAreas = tempItem.branches;
                // Example: branches [common{A, B}, X, Y] gives root cache [X, Y], common cache [A,
                // B, select another address] and shows A, B and that entry without the title.
                if (null != mNormalUsedAreas && mNormalUsedAreas.size() != 0) {
                    areaNewItemVO = tempItem;
                    areaNewItemVO.query = normal_area;
                    // The common group is taken out of the root list so it is not offered twice.
                    mSupportedAreas.remove(areaNewItemVO);
                    mSupportedAreasCache.put(root, mSupportedAreas);
                    AreaNewItemVO areaNewItemVOForOthers = new AreaNewItemVO();
                    areaNewItemVOForOthers.leaf = false;
                    areaNewItemVOForOthers.query = root;
                    areaNewItemVOForOthers.text = "选择其他地址";
                    mNormalUsedAreas.add(areaNewItemVOForOthers);
                    mSupportedAreasCache.put(normal_area, mNormalUsedAreas);
                    mSupportedAreas = mNormalUsedAreas;
                    isShowTitle = false;
                    hasNormalTitle = true;
                } else {
                    // With no common addresses the whole reply becomes the root list and the title
                    // stays shown.
                    areaNewItemVO.query = root;
                    mSupportedAreasCache.put(root, mSupportedAreas);
                }
            }

            // The list is cached under the item's query only after it is shown; an empty list
            // shows an error instead.
            if (!CheckUtils.isEmpty(mSupportedAreas)) {
                setSupportedAreas(index, areaNewItemVO);
                if (areaNewItemVO != null && !TextUtils.isEmpty(areaNewItemVO.query)) {
                    mSupportedAreasCache.put(areaNewItemVO.query, mSupportedAreas);
                }
            } else {
                if (mView != null) {
                    mView.showGetAllAreaError("获取地址信息失败");
                }
            }
        }

        @Override
        public void onFailure(MtopResponse response) {
            if (mView != null) {
                mView.showGetAllAreaError("获取地址信息失败");
            }
        }
    }


    /**
     * Passes the current list to the view and sets the title from isShowTitle; nothing happens
     * without a view or an item.
     */
    private void setSupportedAreas(int index, AreaNewItemVO areaNewItemVO) {
        if (mView == null || areaNewItemVO == null) {
            return;
        }

        String areaId = areaNewItemVO.query;
        // The root list always opens at index 0, whatever index the caller gave.
        if (root.equals(areaId)) {
            index = 0;
        }

        // The title is still updated when the list is empty, though no choices are shown.
        if (!CheckUtils.isEmpty(mSupportedAreas)) {
            mView.showAreasChoice(mSupportedAreas, index, areaNewItemVO);
        }

        if (isShowTitle) {
            showTitle();
        } else {
            dismissTitle();
        }

    }

    @Override
    public void onInvisible() {
        // Leaving the page first closes the area list through the view before the base handling
        // runs.
        if (mView != null) {
            mView.back();
        }
        super.onInvisible();
    }

    /**
     * The area id captured when the picker was last opened or navigated.
     */
    public String getNormalAreaId() {
        return normalAreaId;
    }

    private void dismissTitle() {
        if (mView != null) {
            mView.dismissTitle();
        }
    }

    private void showTitle() {
        if (mView != null) {
            mView.showTitle();
        }
    }
}
