/*
 * Hosts the SKU selection screen: it reads request parameters from the launching intent, loads SKU
 * data for an item asynchronously, and shows either a web-based or a native SKU fragment built
 * from the result. The fragment reports user actions back through notify. Those actions add to
 * cart, buy now, return the chosen SKU, or reload with a new area. Cart and buy can first go
 * through a join request whose returned params are merged in. Every path ends in
 * finishAndSetResult, so the caller tells outcomes apart only by the result code.
 */
package com.taobao.tao.sku.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.detail.protocol.utils.CommonUtils;
import com.taobao.android.detail.protocol.utils.LogUtils;
import com.taobao.android.detail.protocol.utils.NavUtils;
import com.taobao.android.detail.sdk.model.node.NodeBundleWrapper;
import com.taobao.android.detail.sdk.request.MtopRequestListener;
import com.taobao.android.detail.sdk.request.cart.AddBagRequestClient;
import com.taobao.android.detail.sdk.request.cart.AddBagRequestParams;
import com.taobao.android.detail.sdk.request.jhs.JoinJhsRequestClient;
import com.taobao.android.detail.sdk.request.jhs.JoinJhsRequestParams;
import com.taobao.android.detail.sdk.request.sku.SkuRequestClient;
import com.taobao.android.detail.sdk.request.sku.SkuRequestParams;
import com.taobao.android.detail.sdk.utils.NetworkUtils;
import com.taobao.android.detail.sdk.utils.sku.CheckUtils;
import com.taobao.android.sku.R;
import com.taobao.tao.newsku.NewSkuModel;
import com.taobao.tao.sku.control.SkuOutsideNotifyListener;
import com.taobao.tao.sku.entity.dto.DisplayDTO;
import com.taobao.tao.sku.entity.dto.SkuTradeDTO;
import com.taobao.tao.sku.entity.model.ParameterModel;
import com.taobao.tao.sku.view.base.BaseSkuFragment;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.MtopConvert;

/**
 * sku选择界面宿主
 *
 */
public class MainSkuActivity extends FragmentActivity implements MtopRequestListener<NodeBundleWrapper>, SkuOutsideNotifyListener {

    /**
     * Created only once, on the first successful load; later loads just hand it the new model.
     */
    protected BaseSkuFragment  mSkuFragment;
    protected DisplayDTO mDisplayDTO;
    protected String mItemId;
    protected Map<String,String> mOptions;
    protected ParameterModel mParameterModel;
    /**
     * Latest SKU response; notify reads its seckill flag to short-circuit cart and buy.
     */
    protected NodeBundleWrapper mNodeBundleWrapper;
    /**
     * Built on the first successful load and reset in place on reloads, so the fragment keeps the
     * same model instance.
     */
    protected NewSkuModel mSkuModel;
    protected View mMask;
    /**
     * Holds each pending cart listener until its callback removes it, so the activity keeps a
     * reference for the whole request.
     */
    protected ArrayList<AddCartListener> mAddCartListenerList = new ArrayList<AddCartListener>(); 
    protected ArrayList<JhsJoinRequestListener> mJhsJoinRequestListenerList = new ArrayList<JhsJoinRequestListener>();

    //fragment tag
    private static final String SKU_FRAGMENT_TAG            =   "SKU_FRAGMENT";

    //hints
    public static final String UNKNOW_ERR                   =   "小二很忙，系统很累，请稍后重试";
    public static final String NETWORK_UNAVAILABLE          =   "网络连接不可用";
    public static final String ADD_CART_SUCCESS             =   "添加成功，在购物车等亲～";
    public static final String ADD_CART_FAILED              =   "加入购物车出错";

    //show mask
    private static final String SHOW_LOADING = "show_loading";

    /**
     * Keys read from the buy params and copied into the order map in doBuy.
     */
    public static final String K_BOOKING_DATE               =   "bookingDate";
    public static final String K_ENTRANCE_DATE              =   "entranceDate";

    /**
     * Keys of the order Bundle and map that doBuy builds for the buy page.
     */
    private static final String K_FROM                      =   "purchase_from";
    private static final String K_DATA                      =   "buildOrderParams";
    private static final String K_BUY_NOW                   =   "buyNow";
    private static final String K_ITEM_ID                   =   "itemId";
    private static final String K_SKU_ID                    =   "skuId";
    private static final String K_SERVICE_ID                =   "serviceId";
    private static final String K_QUANTITY                  =   "quantity";
    private static final String K_TG_KEY                    =   "tgKey";
    private static final String K_EX_PARAMS                 =   "exParams";

    private static final String V_BUY_NOW                   =   "true";

    /**
     * Join actions; joinJhs maps the cart action to trade type 1 and anything else to 2.
     */
    private static final String CART_JOIN_JHS_ACTION        =   "add2Cart";
    private static final String BUY_JOIN_JHS_ACTION         =   "toBuy";

    /**
     * Stored under K_FROM in the order Bundle.
     */
    private static final int V_FROM                         =   2;

    /**
     * Last tgKey seen in a successful join response, kept as received, before URL-decoding.
     */
    private String mTgKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taosku_activity_main);

        //获得查询参数实体
        Intent intent = getIntent();

        try {
            // A parse exception is only logged and leaves the model null, which the check below
            // turns into result 9.
            mParameterModel = ParameterModel.newInstance(intent);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }

        // The mask is inflated unless show_loading is exactly "false"; a missing value counts as
        // show. With no options map, no mask is made.
        if (mParameterModel != null && mParameterModel.getOptions() != null) {
            String showLoading = mParameterModel.getOptions().get(SHOW_LOADING);
            if (!"false".equals(showLoading)) {
                LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                mMask = inflater.inflate(R.layout.taosku_loading_mask, null);
            }
        }

        //如果参数不全做处理并返回
        if (mParameterModel == null) {
            finishAndSetResult(9, null);
            return;
        }

        //请求网络
        mItemId = mParameterModel.getItemId();
        mOptions = mParameterModel.getOptions();
        mDisplayDTO = new DisplayDTO(mOptions);
        // The request gets its own copy, so later changes to it do not touch mOptions.
        HashMap<String, String> optionsHashMap = new HashMap<String, String>(mOptions);
        requestSkuDataAsync(mItemId,optionsHashMap);
    }

    /**
     * 请求服务器获得sku数据
     * @param itemId
     * @param options
     */
    private void requestSkuDataAsync(String itemId,HashMap<String, String> options){
        // An empty or null item id ends the screen with result 9 before any request is sent.
        if(TextUtils.isEmpty(itemId)){
            finishAndSetResult(9, null);
            return;
        }

        /*
         * 发起MTOP请求
         */
        SkuRequestParams requestParams = new SkuRequestParams(itemId, options);
        // Passes this activity as the listener, so the response arrives in onSuccess or onFailure.
        SkuRequestClient requestClient =
                new SkuRequestClient(requestParams, CommonUtils.getTTID(), this);
        requestClient.execute();
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the back press first; the activity handles it only when there is no
        // fragment or the fragment returns false.
        if (mSkuFragment == null || !mSkuFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }


    /**
     * action notify
     * */

    @Override
    public void notify(int what, Object data) {
        // Action codes: 2 is add to cart, 1 is buy now, 3 closes with result 7, 4 returns the
        // selection with result 5, and 6 reloads for a new area.
        switch (what) {
            case 2:
                // Seckill items skip the normal flow and close with result 6.
                if (mNodeBundleWrapper != null && mNodeBundleWrapper.isSeckill()) {
                    finishAndSetResult(6, null);
                    return;
                }

                // Adding to cart requires every attribute to be chosen; otherwise a toast is shown
                // and the screen stays open.
                if (!mSkuModel.isAllComplete()) {
                    CommonUtils.showToast("请选择商品属性");
                    return;
                }
                NewSkuModel.SkuTradeVO skuTradeVO = mSkuModel.getTradeVO();

                Map<String, String> exParams = mSkuModel.getCartParams();

                // When a join is needed, the cart call is deferred until the join request
                // succeeds.
                if (mSkuModel.isJhsJoin()) {
                    joinJhs(skuTradeVO, exParams, CART_JOIN_JHS_ACTION);
                } else {
                    addCart(skuTradeVO, exParams);
                }
                break;

            case 1:
                if (mNodeBundleWrapper != null && mNodeBundleWrapper.isSeckill()) {
                    finishAndSetResult(6, null);
                    return;
                }

                // Buy has no completeness check here; it goes straight to the join or to doBuy
                // with the model's buy params.
                NewSkuModel.SkuTradeVO skuTrade = mSkuModel.getTradeVO();
                Map<String, String> params = mSkuModel.getBuyParams();

                if (mSkuModel.isJhsJoin()) {
                    joinJhs(skuTrade, params, BUY_JOIN_JHS_ACTION);
                } else {
                    doBuy(skuTrade, params);
                }

                break;

            case 3:
                finishAndSetResult(7, null);
                break;

            case 4:
                Intent returnIntent = new Intent();
                // Extras are filled only for a SkuTradeDTO; any other data still finishes with
                // result 5 and an empty intent.
                if(data instanceof SkuTradeDTO){
                    SkuTradeDTO tradeVO         =   (SkuTradeDTO)data;
                    returnIntent.putExtra("id",tradeVO.itemId);
                    returnIntent.putExtra(K_SKU_ID, tradeVO.skuId);
                    returnIntent.putExtra("sku_quantity", tradeVO.buyNum);
                }
                finishAndSetResult(5,returnIntent);
                break;

            case 6:
                if(data instanceof Bundle){
                    Bundle bundle           =   (Bundle)data;
                    if(bundle.containsKey("areaId")){

                        String areaId       =   bundle.getString("areaId");
                        // Merges the current options with the new areaId, which wins on a clash.
                        // For example, options {areaId=1, x=y} and new area 2 give {areaId=2,
                        // x=y}.
                        HashMap<String, String> optionsHashMap = new HashMap<String, String>();
                        if(!CheckUtils.isEmpty(mOptions)){
                            optionsHashMap.putAll(mOptions);
                        }
                        optionsHashMap.put("areaId", areaId);

                        requestSkuDataAsync(mItemId,optionsHashMap);
                    }
                }
                break;

            default:
                break;
        }
    }


    private void joinJhs(final NewSkuModel.SkuTradeVO baseTradeParams, Map<String, String> exParams, String action) {
        // The trade type tells the listener whether to continue with addCart (1) or doBuy (2), and
        // which error code to use.
        int tradeType = CART_JOIN_JHS_ACTION.equals(action) ? 1 : 2;

        JhsJoinRequestListener listener = new JhsJoinRequestListener(baseTradeParams, exParams, tradeType);
        // Kept in the list until the listener's own callback removes it.
        mJhsJoinRequestListenerList.add(listener);

        JoinJhsRequestParams joinJhsRequestParams = new JoinJhsRequestParams(mItemId, action);
        JoinJhsRequestClient client = new JoinJhsRequestClient(joinJhsRequestParams, CommonUtils.getTTID(), listener);
        client.execute();
    }


    /*
     * 去购买
     */
    protected void doBuy(NewSkuModel.SkuTradeVO skuTradeVO, Map<String, String> params) {
        // With a login service present and an invalid session, only a login is started; nothing is
        // sent and the screen stays open.
        if (CommonUtils.getLogin() != null && !CommonUtils.getLogin().checkSessionValid()) {
            CommonUtils.getLogin().login(true);
        } else {
            String itemId       =   skuTradeVO.itemId;
            String quantity     =   String.valueOf(skuTradeVO.buyNum);
            String skuId        =   skuTradeVO.skuId;
            String serviceID    =   skuTradeVO.serviceId;
            // The full params map is also passed as a JSON string, or an empty string when the map
            // is null or empty.
            String exParams     =   !CheckUtils.isEmpty(params) ? JSONObject.toJSONString(params) : "";
            String tgKey        =   null;
            String bookingDate  =   null;
            String entranceDate  =   null;
            // With null params, tgKey and both dates stay null and are stored as null values in
            // the map.
            if(params != null){
                tgKey           =   params.get(K_TG_KEY);
                bookingDate     =   params.get(K_BOOKING_DATE);
                entranceDate    =   params.get(K_ENTRANCE_DATE);
            }

            HashMap<String, String> hashMap = new HashMap<String, String>();

            hashMap.put(K_BUY_NOW, V_BUY_NOW);
            hashMap.put(K_ITEM_ID, itemId);
            hashMap.put(K_SKU_ID, skuId);
            hashMap.put(K_QUANTITY, quantity);
            hashMap.put(K_SERVICE_ID, serviceID);
            hashMap.put(K_TG_KEY, tgKey);
            hashMap.put(K_BOOKING_DATE, bookingDate);
            hashMap.put(K_ENTRANCE_DATE, entranceDate);
            hashMap.put(K_EX_PARAMS, exParams);

            Bundle b = new Bundle();
            b.putInt(K_FROM, V_FROM);
            // The map goes into the Bundle as a Serializable, so the buy page receives it as one
            // value under K_DATA.
            b.putSerializable(K_DATA, hashMap);

            String url = "http://h5.m.taobao.com/awp/base/buy.htm";
            NavUtils.navigateTo(this, url , b);

            // Closes with result 3 right after starting navigation.
            finishAndSetResult(3, null);
        }
    }

    @Override
    public void onSuccess(NodeBundleWrapper nodeBundleWrapper) {
        mNodeBundleWrapper = nodeBundleWrapper;

        //基本校验
        if(mNodeBundleWrapper == null || mNodeBundleWrapper.nodeBundle == null){
            finishAndSetResult(8, null);
            return ;
        }

        //初始化，生成model
        if(mSkuModel == null){
            mSkuModel = new NewSkuModel(mNodeBundleWrapper.nodeBundle);
        } else {
            mSkuModel.reset(mNodeBundleWrapper.nodeBundle);
        }

        //生成fragment
        if(mSkuFragment == null){
            // The fragment type is picked once, from the first response; a later reload never
            // switches between web and native.
            if (mSkuModel.isH5Sku()) {
                mSkuFragment = new H5SkuFragment();
            } else {
                mSkuFragment = new MainSkuFragment();
            }
            mSkuFragment.setDisplayDTO(mDisplayDTO);
            mSkuFragment.setSkuModel(mSkuModel);
            mSkuFragment.setSkuOutsideNotifyListener(this);
        } else {
            mSkuFragment.setSkuModel(mSkuModel);
        }

        // On API 17 and above, a destroyed activity stops here before any fragment transaction.
        if(Build.VERSION.SDK_INT >= 17 && isDestroyed()) {
            return;
        }

        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // commitAllowingStateLoss lets the commit go through after state is saved; an
            // IllegalStateException from the transaction returns early and skips SKU preselection.
            transaction.add(R.id.taosku_main_container, mSkuFragment, SKU_FRAGMENT_TAG).commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            return;
        }

        // Preselects the SKU passed in the launch parameters, after the fragment has been added.
        if(mParameterModel != null && !TextUtils.isEmpty(mParameterModel.getSkuId())){
            mSkuModel.checkSkuId(mParameterModel.getSkuId());
        }

    }

    @Override
    public void onFailure(MtopResponse mtopResponse) {
        if (mMask != null) {
            mMask.setVisibility(View.GONE);
        }
        // A failed sku request hides the mask and ends with result 8 unless the activity is
        // already finishing.
        if (!isFinishing()) {
            finishAndSetResult(8, null);
        }
    }

    /*
     * 完成淘系内部activity结果回传动作
     */
    private void finishAndSetResult(int resultCode, Intent intent) {
        // Result codes: 1 cart ok, 2 cart failed, 3 buy started, 4 buy-side join failed, 5
        // selection returned, 6 seckill, 7 action 3, 8 SKU load failed, 9 missing parameters.
        setResult(resultCode, intent);
        finish();
    }

    /*
     * 加入购物车
     */
    protected void addCart(NewSkuModel.SkuTradeVO skuTradeVO, Map<String, String> params) {
        // Copies params into a fresh HashMap, so a null or empty params still yields an empty map
        // for the request.
        HashMap<String, String> mHashMap = new HashMap<String, String>();
        if(!CheckUtils.isEmpty(params)){
            mHashMap.putAll(params);
        }

        // The quantity is sent as text; buyNum 3 becomes "3".
        AddBagRequestParams addBagRequestParams = new AddBagRequestParams(skuTradeVO.itemId, skuTradeVO.skuId, skuTradeVO.buyNum + "",
                skuTradeVO.serviceId, skuTradeVO.areaId ,mHashMap);
        AddCartListener listener = new AddCartListener(addBagRequestParams);
        mAddCartListenerList.add(listener);
        AddBagRequestClient mCartClient = new AddBagRequestClient(addBagRequestParams, CommonUtils.getTTID(), listener);
        mCartClient.execute();
    }

    /**
     * Removes itself from the pending list, then hands the response and the original request
     * params to the overridable success or failure hook.
     */
    private class AddCartListener implements MtopRequestListener<MtopResponse> {
        public AddBagRequestParams mAddBagRequestParams;

        public AddCartListener(AddBagRequestParams addBagRequestParams) {
            mAddBagRequestParams = addBagRequestParams;
        }

        @Override
        public void onSuccess(MtopResponse mtopResponse) {
            if (mAddCartListenerList != null) {
                mAddCartListenerList.remove(this);
            }

            onAddCartSuccess(mtopResponse, mAddBagRequestParams);
        }

        @Override
        public void onFailure(MtopResponse mtopResponse) {
            if (mAddCartListenerList != null) {
                mAddCartListenerList.remove(this);
            }

            onAddCartFailed(mtopResponse, mAddBagRequestParams);
        }
    }

    /**
     * Runs the join request, then continues the chosen trade with the returned params. Every
     * failure finishes the activity with the error code for its trade type.
     */
    public class JhsJoinRequestListener implements MtopRequestListener<MtopResponse> {
        private NewSkuModel.SkuTradeVO mBaseTradeParams;

        /**
         * 1为加入购物车，2为购买
         */
        int mTradeType;

        private Map<String, String> mExParams;

        public JhsJoinRequestListener(NewSkuModel.SkuTradeVO baseTradeParams, Map<String, String> exParams, int tradeType) {
            mBaseTradeParams = baseTradeParams;
            mTradeType = tradeType;
            mExParams = exParams;
        }

        @Override
        public void onSuccess(MtopResponse mtopResponse) {
            if (mJhsJoinRequestListenerList != null) {
                mJhsJoinRequestListenerList.remove(this);
            }

            // Buy-side failures use code 4 and cart-side failures use code 2; for example,
            // mTradeType 1 gives 2.
            int errorCode = mTradeType > 1 ? 4 : 2;
            if (mtopResponse == null) {
                CommonUtils.showToast(UNKNOW_ERR);
                finishAndSetResult(errorCode, null);
                return;
            }


            // An API-level failure shows the server message and finishes with the error code.
            if (!mtopResponse.isApiSuccess()) {
                CommonUtils.showToast(mtopResponse.getRetMsg());
                finishAndSetResult(errorCode, null);
                return;
            }


            try {
                // Parses the raw bytes into JoinJhsResult; any exception from parsing, the cast or
                // the follow-up call is caught below and finishes with the error code.
                BaseOutDo result = MtopConvert.jsonToOutputDO(mtopResponse.getBytedata(), JoinJhsResult.class);
                JoinJhsResponseData data = (JoinJhsResponseData) result.getData();

                // Only an explicit isSuccess false fails here; a null data object falls through
                // with no returned params.
                if (data != null && !data.isSuccess) {
                    if (!TextUtils.isEmpty(data.errorMessage)) {
                        CommonUtils.showToast(data.errorMessage);
                    }
                    finishAndSetResult(errorCode, null);
                    return;
                }

                if (data != null && data.params != null) {
                    mTgKey = data.params.get(K_TG_KEY);
                    if (!TextUtils.isEmpty(mTgKey)) {
                        try {
                            // Replaces the stored tgKey with its UTF-8 URL-decoded form; a decode
                            // error is ignored and the encoded value is kept.
                            String decodedTgKey = URLDecoder.decode(mTgKey, "utf-8");
                            data.params.put(K_TG_KEY, decodedTgKey);
                        } catch (Throwable e) {
                        }
                    }
                }

                HashMap<String, String> params = new HashMap<String, String>();
                if (data != null && data.params != null) {
                    params.putAll(data.params);
                }
                // The caller's params are added last, so on a shared key they override the join
                // response. For example, tgKey in both keeps the caller's value.
                if (mExParams != null) {
                    params.putAll(mExParams);
                }


                // Type 1 continues with addCart; type 2 continues with doBuy, which may only start
                // a login.
                switch (mTradeType) {
                    case 1:
                        addCart(mBaseTradeParams, params);
                        break;

                    case 2:
                        doBuy(mBaseTradeParams, params);
                        break;
                }

            } catch (Exception e) {
                finishAndSetResult(errorCode, null);
            }
        }

        @Override
        public void onFailure(MtopResponse mtopResponse) {
            if (mJhsJoinRequestListenerList != null) {
                mJhsJoinRequestListenerList.remove(this);
            }

            int errorCode = mTradeType > 1 ? 4 : 2;
            // With no response, the toast tells a network outage apart from other errors.
            if (mtopResponse == null) {
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    CommonUtils.showToast(NETWORK_UNAVAILABLE);
                } else {
                    CommonUtils.showToast(UNKNOW_ERR);
                }
                finishAndSetResult(errorCode, null);
                return;
            }

            // With a response, its message is shown as is.
            CommonUtils.showToast(mtopResponse.getRetMsg());
            finishAndSetResult(errorCode, null);
        }
    }

    /*
     * 加购成功
     */
    protected void onAddCartSuccess(MtopResponse mtopResponse, AddBagRequestParams addBagRequestParams) {
        // Only an API-success response counts as added: it shows the success toast and closes with
        // result 1. Anything else, including null, goes to the shared error path.
        if (mtopResponse != null && mtopResponse.isApiSuccess()) {
            CommonUtils.showToast(ADD_CART_SUCCESS);
            finishAndSetResult(1, null);
        } else {
            handleAddCartError(mtopResponse, addBagRequestParams);
        }
    }

    /*
     * 加购失败
     */
    protected void onAddCartFailed(MtopResponse mtopResponse, AddBagRequestParams addBagRequestParams) {
        handleAddCartError(mtopResponse, addBagRequestParams);
    }

    /*
     * 处理加购异常结果回传
     */
    private void handleAddCartError(MtopResponse mtopResponse, AddBagRequestParams addBagRequestParams) {
        // Null and 41X responses keep the generic message; other responses use their own message,
        // or ADD_CART_FAILED when that message is empty.
        String retMesg = UNKNOW_ERR;

        if (mtopResponse == null || mtopResponse.is41XResult()) {

        } else {
            String msg = mtopResponse.getRetMsg();
            if (TextUtils.isEmpty(msg)) {
                msg = ADD_CART_FAILED;
            }
            retMesg = msg;
        }

        // No toast is shown when the session is invalid; the result is 2 either way.
        if (mtopResponse != null ? mtopResponse.isSessionInvalid(): false) {

        } else {
            CommonUtils.showToast(retMesg);
        }

        finishAndSetResult(2, null);
    }

    /**
     * 加入jhs的mtop返回类型
     */
    public static class JoinJhsResult extends BaseOutDo {
        /**
         * Set during parsing and returned by getData for the cast in the join listener.
         */
        private JoinJhsResponseData data;

        @Override
        public Object getData() {
            return data;
        }

        public void setData(JoinJhsResponseData data) {
            this.data = data;
        }
    }

    /**
     * Join response payload: isSuccess false means the join failed and errorMessage may explain
     * why; params is merged into the trade params and may carry an encoded tgKey.
     */
    public static class JoinJhsResponseData implements Serializable {
        /**
         * false表示加入失败
         */
        public boolean isSuccess;
        public String errorMessage;
        public Map<String, String> params;
    }
}
