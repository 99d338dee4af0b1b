/*
 * Loads the sections of a detail page and the "dress same" (cc) block, and hands each result to a
 * View. Callers supply state through the three initData overloads and must call initialize first,
 * because it creates the service every request uses. requestData starts a batch of three requests
 * for goods or two for other types, and stores the batch size in mRequestCount. Every reply,
 * whether success, failure or error, goes through handleSuccessResult, which counts down and
 * finalizes the view at zero. requestCcData runs outside this counting.
 */
package com.taobao.ishopping.activity.detail.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.ishopping.R;
import com.taobao.ishopping.activity.detail.presenter.Presenter;
import com.taobao.ishopping.activity.detail.util.DetailTypeUtils;
import com.taobao.ishopping.adapter.model.detail.DressSameData;
import com.taobao.ishopping.adapter.model.detail.IDetailDataBlock;
import com.taobao.ishopping.biz.mtop.base.BaseInfo;
import com.taobao.ishopping.biz.mtop.callback.BaseUiCallback;
import com.taobao.ishopping.service.IDetailService;
import com.taobao.ishopping.service.IDetailService.DressSameVO;
import com.taobao.ishopping.service.IDetailService.GroupRecommendVO;
import com.taobao.ishopping.service.IDetailService.ItemRelateVO;
import com.taobao.ishopping.service.IDetailService.PictureRecommendVO;
import com.taobao.ishopping.service.IDetailService.PictureRelateVO;
import com.taobao.ishopping.service.impl.DetailServiceImpl;
import com.taobao.ishopping.service.pojo.MTItemVO;
import com.taobao.ishopping.service.pojo.MTSourceDetailVO;
import com.taobao.ishopping.util.DataManagerProxy;
import com.taobao.ishopping.common.util.DensityUtil;
import com.taobao.ishopping.util.EventHelper;
import com.taobao.ishopping.common.util.LogTimber;
import com.taobao.ishopping.common.util.SPHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailCcPresenterImpl extends Presenter {
  /**
   * Page size sent with item-related requests. A reply with fewer results than this is treated as
   * the last page.
   */
  private static final int PAGE_SIZE = 24;
  private final Activity mActivity;
  private IDetailService mDetailService;
  private String mUserId;
  private String mSourceId;
  private View mView;
  /**
   * Holds the goods type until initData(detailVO) overwrites it, so before that call requestData
   * takes the three-request branch.
   */
  private int mCurrentType = DetailTypeUtils.DetailType.GOODS.type;
  private MTSourceDetailVO detailVO;
  /**
   * Passed into the item-related block conversion.
   */
  private float mCcRate;
  /**
   * Comma-joined item ids from parseItemIds, sent with the group-recommend and picture-relate
   * requests.
   */
  private String mItemIds;
  /**
   * Starts at 1 and advances only after an item-related page succeeds, so after a failure the next
   * call asks for the same page again.
   */
  private int mCurrentPageNo = 1;
  /**
   * Number of replies still outstanding in the current batch.
   */
  private int mRequestCount;

  public DetailCcPresenterImpl(Activity activity, View view) {
    mActivity = activity;
    mView = view;
  }

  public Context getActivity() {
    return mActivity;
  }

  /**
   * 初始化数据
   */
  public void initData(MTSourceDetailVO detailVO) {
    // detailVO and its item list must be non-null, because parseItemIds iterates the list
    // directly.
    this.detailVO = detailVO;
    mItemIds = parseItemIds(detailVO);
    mCurrentType = detailVO.getType();
  }

  public void initData(float ccRate) {
    mCcRate = ccRate;
  }

  public void initData(String uid, String sid) {
    mUserId = uid;
    mSourceId = sid;
  }

  private String parseItemIds(MTSourceDetailVO detailVO) {
    StringBuilder itemsStr = new StringBuilder();
    List<MTItemVO> items = detailVO.getItems();
    // Items with ids 11 and 22 give "11,22," and then "11,22" after the trim. An empty list gives
    // "".
    for (MTItemVO item : items) {
      itemsStr.append(item.getItemId() + ",");
    }
    // drop the trailing comma, if any
    if (itemsStr.length() > 0) {
      itemsStr.deleteCharAt(itemsStr.length() - 1);
    }
    return itemsStr.toString();
  }

  @Override
  public void initialize() {
    // Every request method calls mDetailService, so this must run before any of them.
    mDetailService =
        DataManagerProxy.createProxy( IDetailService.class, DetailServiceImpl.class);
  }

  @Override
  public void destroy() {
  }

  public void requestNextPage() {
    // Only goods have paged item-related data. For other types this call does nothing.
    if (DetailTypeUtils.isGoods(mCurrentType)) {
      // A single reply closes this batch, and that reply also hides loading.
      mRequestCount = 1;
      requestItemRelateData(mSourceId, mUserId, mCurrentPageNo);
    }
  }

  public void requestData() {
    mView.showLoading();
    if (DetailTypeUtils.isGoods(mCurrentType)) {
      // Each reply renders its own block when it arrives, and only the third reply to come back
      // finalizes the view.
      mRequestCount = 3;
      requestPictureRecommendData(mSourceId, mUserId);
      requestGroupRecommendData(mUserId, mItemIds);
      requestItemRelateData(mSourceId, mUserId, mCurrentPageNo);
    } else {
      // For non-goods types, picture-relate and picture-recommend make up the batch of two.
      mRequestCount = 2;
      requestPictureRelateData(mSourceId, mUserId, mItemIds);
      requestPictureRecommendData(mSourceId, mUserId);
    }
  }

  public void requestCcData(MTSourceDetailVO mMTSourceDetailVO) {
    // Takes the first item's id, so the item list must not be empty.
    String id = "" + mMTSourceDetailVO.getItems().get(0).getItemId();
    String x = SPHelper.getString("longitude");
    String y = SPHelper.getString("latitude");
    String district = SPHelper.getString("adcode");
    // The check looks only at longitude. If it is empty, all three values are replaced with fixed
    // defaults, even when latitude or adcode were saved.
    if (TextUtils.isEmpty(x)) {
      x = "121.612366";
      y = "29.928066";
      district = "330211";
    }
    // A screen width of 1080 and a dimension of 300.7 px give "1080*300", because the cast
    // truncates.
    String size = DensityUtil.getScreenWidth(getActivity()) + "*"
        + (int) getActivity().getResources().getDimension(R.dimen.detail_cc_image_height);
    requestCcData(id, district, x, y, size);
  }

  /**
   * First block of the last successful cc reply. It stays null until then and is exposed by
   * getCCDataBlock.
   */
  private DressSameData dressSameData;

  public void requestCcData(String itemId, String district, String x, String y, String size) {
    Map<String, Object> parameter = new HashMap<>();
    parameter.put("itemId", itemId);
    parameter.put("district", district);
    parameter.put("x", x);
    parameter.put("y", y);
    parameter.put("size", size);
    mDetailService.queryDetailDressSame(parameter, new BaseUiCallback<DressSameVO>() {
      @Override
      public void onSuccess(DressSameVO info) {
        // A null reply is ignored. Failure and error only log, so the block and the button keep
        // their previous state. None of these paths touches mRequestCount.
        if (info != null) {
          LogTimber.d("requestCcData " + JSON.toJSONString(info));
          List<IDetailDataBlock> mCCDataBlock = info.convertToDataBlock();
          // The cast relies on the first converted block being a DressSameData.
          dressSameData = (DressSameData) mCCDataBlock.get(0);
          mView.renderAdapter(mCCDataBlock);
          // Refreshes position 0 only, then posts a refresh event tagged with this activity's hash
          // code.
          mView.notifyItemChanged(0);
          mView.updateCcBtn(true, info.getCcRate());
          EventHelper.getInstance().post(new EventHelper.DetailCCRefreshEvent(mActivity.hashCode()));
        }
      }

      @Override
      public void onFailed(DressSameVO info) {
        LogTimber.d("requestCcData" + JSON.toJSONString(info));
      }

      @Override
      public void onError(DressSameVO info) {
        LogTimber.d("requestCcData" + JSON.toJSONString(info));
      }
    });
  }

  private void requestPictureRecommendData(String sourceId, String userId) {
    Map<String, Object> parameter = new HashMap<>();
    parameter.put("sourceId", sourceId);
    parameter.put("userId", userId);

    mDetailService.queryPictureRecommend(parameter, new BaseUiCallback<PictureRecommendVO>() {
      @Override
      public void onSuccess(PictureRecommendVO info) {
        LogTimber.d("requestPictureRecommendData " + JSON.toJSONString(info));
        // The conversion depends on mCurrentType, so initData(detailVO) should come before the
        // request.
        handleSuccessResult(info.convertToDataBlock(mCurrentType));
      }

      @Override
      public void onFailed(PictureRecommendVO info) {
        LogTimber.d("requestPictureRecommendData " + JSON.toJSONString(info));
        // Failures pass null. Nothing is rendered, but the batch still counts down, so the loading
        // state can still end.
        handleSuccessResult(null);
      }

      @Override
      public void onError(PictureRecommendVO info) {
        LogTimber.d("requestPictureRecommendData " + JSON.toJSONString(info));
        handleSuccessResult(null);
      }
    });
  }

  private void requestItemRelateData(String sourceId, String userId, final int pageNo) {
    Map<String, Object> parameter = new HashMap<>();
    parameter.put("sourceId", sourceId);
    parameter.put("userId", userId);
    parameter.put("pageNo", pageNo);
    parameter.put("pageSize", PAGE_SIZE);
    mDetailService.queryItemRelate(parameter, new BaseUiCallback<ItemRelateVO>() {
      @Override
      public void onSuccess(ItemRelateVO info) {
        LogTimber.d("requestItemRelateData onSuccess" + JSON.toJSONString(info));
        mView.onDragRefreshComplete();
        // A full page of 24 keeps drag loading enabled. A page of 10 turns it off.
        if (info.getResult().size() < PAGE_SIZE)
          mView.enableNegativeDrag(false);
        // The first-page flag is read before the increment, so only the reply for page 1 passes
        // true.
        handleSuccessResult(info.convertToDataBlock(mCcRate, mCurrentPageNo == 1), false);
        mCurrentPageNo++;
      }

      @Override
      public void onFailed(ItemRelateVO info) {
        LogTimber.d("requestItemRelateData onFailed" + JSON.toJSONString(info));
        // Drag completion is reported on every outcome, so the pull gesture always ends.
        mView.onDragRefreshComplete();
        handleSuccessResult(null);
      }

      @Override
      public void onError(ItemRelateVO info) {
        LogTimber.d("requestItemRelateData onError" + JSON.toJSONString(info));
        mView.onDragRefreshComplete();
        handleSuccessResult(null);
      }
    });
  }

  private void requestGroupRecommendData(String userId, String items) {
    Map<String, Object> parameter = new HashMap<>();
    parameter.put("userId", userId);
    parameter.put("items", items);
    mDetailService.queryGroupRecommend(parameter, new BaseUiCallback<GroupRecommendVO>() {
      @Override
      public void onSuccess(GroupRecommendVO info) {
        LogTimber.d("requestGroupRecommendData " + JSON.toJSONString(info));
        handleSuccessResult(info.convertToDataBlock());
      }

      @Override
      public void onFailed(GroupRecommendVO info) {
        LogTimber.d("requestGroupRecommendData " + JSON.toJSONString(info));
        handleSuccessResult(null);
      }

      @Override
      public void onError(GroupRecommendVO info) {
        LogTimber.d("requestGroupRecommendData " + JSON.toJSONString(info));
        handleSuccessResult(null);
      }
    });
  }

  private void requestPictureRelateData(String sourceId, String userId, String itemIds) {
    Map<String, Object> parameter = new HashMap<>();
    parameter.put("sourceId", sourceId);
    parameter.put("userId", userId);
    parameter.put("itemIds", itemIds);
    mDetailService.queryPictureRelate(parameter, new BaseUiCallback<PictureRelateVO>() {
      @Override
      public void onSuccess(PictureRelateVO info) {
        LogTimber.d("requestPictureRelateData " + JSON.toJSONString(info));
        handleSuccessResult(info.convertToDataBlock());
      }

      @Override
      public void onFailed(PictureRelateVO info) {
        LogTimber.d("requestPictureRelateData " + JSON.toJSONString(info));
        handleSuccessResult(null);
      }

      @Override
      public void onError(PictureRelateVO info) {
        LogTimber.d("requestPictureRelateData " + JSON.toJSONString(info));
        handleSuccessResult(null);
      }
    });
  }

  private void handleSuccessResult(List<IDetailDataBlock> list) {
    handleSuccessResult(list, false);
  }

  private void handleSuccessResult(List<IDetailDataBlock> list, boolean needSort) {
    // A null list skips rendering but still counts as a reply.
    if (list != null)
      mView.renderAdapter(list);
    mRequestCount--;
    // The check uses <= so that a reply arriving after the count has already reached zero re-runs
    // the finishing steps instead of skipping them. For example, with a count of 3, the third
    // reply reaches 0 and finalizes the view.
    if (mRequestCount <= 0) {
      // Runs even when every request failed: the error views are hidden and showErrorFailed
      // receives false.
      mView.hideErrorView();
      mView.showErrorFailed(false);
      mView.notifyData(needSort);
      mView.hideLoading();
    }
  }

  public DressSameData getCCDataBlock() {
    return dressSameData;
  }

  /**
   * Screen callbacks that this presenter invokes from its request methods and reply handlers.
   */
  public static interface View {
    void renderAdapter(List<IDetailDataBlock> dataBlocks);

    void notifyData(boolean needSort);

    void notifyItemChanged(int position);

    void hideErrorView();

    void showErrorFailed(boolean needHideAllView);

    void hideLoading();

    void showLoading();

    void onDragRefreshComplete();

    void enableNegativeDrag(boolean enable);

    void updateCcBtn(boolean isShow, float ccRate);
  }
}
