/*
 * Turns one item-detail result (the base class's detailVO) into the view objects an item page
 * shows: item, price, seller, reviews, delivery, SKU, buy action, promotions, description and
 * per-feature objects. Most getters read detailVO again on each call and build a new object, but
 * getSeller and getDesc cache their first result, and the SKU model is made once and then reused.
 * Callers write entries into the public otherMap ("quantity", "buySupport", "cartSupport",
 * "skuOtherInfo"), and these override or extend what getControl and getMainSku return.
 * getBuyAction chains getControl, isSkuSelected and getSkuModel, so the SKU selection state and
 * isConfirmed decide whether buying is enabled.
 */
package com.taobao.tao.detail.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.android.detail.sdk.utils.ConvertUtils;
import com.taobao.detail.clientDomain.TBDetailResultVO;
import com.taobao.detail.domain.DetailVO;
import com.taobao.detail.domain.base.PriceUnit;
import com.taobao.detail.domain.base.TipDO;
import com.taobao.detail.domain.base.Unit;
import com.taobao.detail.domain.component.BaseComponent;
import com.taobao.detail.domain.control.WaitingControl;
import com.taobao.detail.domain.feature.EbookInfo;
import com.taobao.detail.domain.feature.JHSItemInfo;
import com.taobao.detail.domain.feature.PreSale;
import com.taobao.detail.domain.meal.ComboInfo;
import com.taobao.detail.domain.rate.RateDetail;
import com.taobao.tao.detail.biz.DetailBizConfig;
import com.taobao.tao.detail.biz.adapter.DetailSwitcherAdapter;
import com.taobao.tao.detail.component.LinkComponent;
import com.taobao.tao.detail.component.TextComponent;
import com.taobao.tao.detail.uimodel.AdsVO;
import com.taobao.tao.detail.uimodel.BuyActionVO;
import com.taobao.tao.detail.uimodel.CommentVO;
import com.taobao.tao.detail.uimodel.ControlVO;
import com.taobao.tao.detail.uimodel.DeliveryVO;
import com.taobao.tao.detail.uimodel.EvaluateItemVO;
import com.taobao.tao.detail.uimodel.GuaranteeItemVO;
import com.taobao.tao.detail.uimodel.IdsVO;
import com.taobao.tao.detail.uimodel.ItemDescribePageVO;
import com.taobao.tao.detail.uimodel.ItemPriceVO;
import com.taobao.tao.detail.uimodel.ItemVO;
import com.taobao.tao.detail.uimodel.MainDescVO;
import com.taobao.tao.detail.uimodel.MainSkuVO;
import com.taobao.tao.detail.uimodel.MoreServiceFragementVO;
import com.taobao.tao.detail.uimodel.SellerVO;
import com.taobao.tao.detail.uimodel.ShopPromotionVO;
import com.taobao.tao.detail.uimodel.SpecVO;
import com.taobao.tao.detail.uimodel.TitleVO;
import com.taobao.tao.detail.uimodel.WanrentuanVO;
import com.taobao.tao.detail.uimodel.YellowDiamondCommentVO;
import com.taobao.tao.detail.uimodel.ebook.EbookVO;
import com.taobao.tao.detail.uimodel.presale.PreSaleVO;
import com.taobao.wireless.detail.model.BaseDetailModel;
import com.taobao.wireless.lang.CheckUtils;
import com.taobao.wireless.lang.Convert;
import com.taobao.wireless.lang.UrlBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DetailModel extends BaseDetailModel {

    /**
     * Prefix ("Select ") that getMainSku puts before prompts asking the user to pick SKU
     * properties, a delivery area or a service type.
     */
    public static final String TOSHOSE = "选择 ";
    public static final String HAS_QUANTITY = "库存: ";

    /**
     * Built in the constructor only for SKU items, otherwise built lazily by getSkuModel;
     * resetData resets it in place rather than replacing it.
     */
    private SkuModel skuModel;

    /**
     * Caller-supplied overrides: getControl reads "quantity", "buySupport" and "cartSupport", and
     * getMainSku reads "skuOtherInfo". The field is public and can be reassigned; getControl
     * tolerates null here, but getMainSku calls containsKey without a null check.
     */
    public Map<String, String> otherMap = new HashMap<String, String>();
    /**
     * Only matters for hybrid SKUs (skuModel.h5Url set): isSkuSelected then also needs this flag
     * to be true, on top of the SKU model's own selection.
     */
    public boolean isConfirmed = false;
    /**
     * Cache filled by getSeller and cleared by resetData, so seller data is rebuilt after new
     * result data arrives.
     */
    private SellerVO _sellerVO;
    /**
     * Cache for getDesc; the arguments of the first call decide the stored URLs for all later
     * calls.
     */
    private MainDescVO _mainDescVO;

    public DetailModel(TBDetailResultVO data, Map<String, String> options) {
        super(data, options);

        // In debug builds, an "_sku_url" option injects an h5Url unit into the SKU model (creating
        // the model if absent), which makes isSkuHybrid true and routes SKU selection through the
        // hybrid path.
        if (DetailBizConfig.debugLog) {
            if (detailVO != null && options.containsKey("_sku_url")) {
                if (detailVO.skuModel == null) {
                    detailVO.skuModel = new TBDetailResultVO.SkuModel();
                }
                detailVO.skuModel.h5Url = new Unit();
                detailVO.skuModel.h5Url.name = "http";
                detailVO.skuModel.h5Url.value = options.get("_sku_url");
            }
        }

        // isSkuItem reads detailVO fields directly, so the data held by the base class must be
        // non-null by this point.
        if(isSkuItem()){
            skuModel = new SkuModel(detailVO,options);
        }
    }

    @Override
    public SkuModel getSkuModel() {
        if (skuModel != null) {
            return skuModel;
        }
        skuModel = new SkuModel(detailVO, options);
        return skuModel;
    }

    public TBDetailResultVO getDetailVO() {
        return this.detailVO;
    }

    /**
     * Swaps in new result data. The SKU model is reset rather than recreated, so references held
     * elsewhere stay valid; the seller cache is dropped so the next getSeller rebuilds it.
     */
    public void resetData(TBDetailResultVO newData) {
        this.detailVO = newData;
        if (skuModel != null) {
            skuModel.reset(detailVO);
        }
        this._sellerVO = null;
    }

    @Override
    public ControlVO getControl() {
        // Starts from the server control for the currently selected skuId, then applies otherMap
        // overrides on top of it.
        ControlVO control = DetailModelHelper.getControl(detailVO, getSkuModel().skuId);
        if (null != otherMap) {
            String quantity = otherMap.get("quantity");
            if (null != quantity) {
                // Non-null quantity text is converted with 1 as the fallback value passed to
                // Convert.asInt.
                control.quantity = Convert.asInt(quantity, 1);
            }

            // Overrides only when the "buySupport" key exists. Any value other than the exact
            // string "false" enables an action. A missing "cartSupport" entry therefore enables
            // the cart: {buySupport:"true"} gives buy=true and cart=true.
            if(otherMap.containsKey("buySupport")){
                control.buySupport = !"false".equals(otherMap.get("buySupport"));
                control.cartSupport = !("false".equals(otherMap.get("cartSupport")));
            }

            // Once either action is enabled, the blocking message is cleared so it is not shown
            // next to a usable button.
            if(control.buySupport || control.cartSupport){
                control.msgTip = null;
            }
        }
        return control;
    }

    public boolean isSkuSelected() {
        // True when the SKU model reports a full selection and, for hybrid SKUs only, the caller
        // has also set isConfirmed.
        return getSkuModel().isSkuSelected() && (!isSkuHybrid() || isConfirmed);
    }

    public ItemVO getItemVO() {
        ItemVO item = new ItemVO();

        // Requires itemInfoModel to be non-null. Empty picture or video lists leave the ItemVO
        // arrays at their defaults instead of setting empty arrays.
        TBDetailResultVO.ItemInfoModel itemInfo = detailVO.itemInfoModel;
        item.favcount = Convert.asString(itemInfo.favcount);
        item.itemNumId = itemInfo.itemId;
        item.stuffStatus = itemInfo.stuffStatus;
        item.location = itemInfo.location;
        if (itemInfo.picsPath != null && !itemInfo.picsPath.isEmpty()) {
            item.picsPath = itemInfo.picsPath.toArray(new String[0]);
        }
        if (itemInfo.videosPath != null && !itemInfo.videosPath.isEmpty()) {
            item.videoPath = itemInfo.videosPath.toArray(new String[0]);
        }
        item.quantity = Convert.asString(itemInfo.quantity);
        item.quantityText = itemInfo.quantityText;
        // A null Boolean sku flag is treated as false.
        item.sku = itemInfo.sku == null ? false : itemInfo.sku;
        item.title = itemInfo.title;
        item.totalSoldQuantity = Convert.asString(itemInfo.totalSoldQuantity);
        return item;
    }

    public List<GuaranteeItemVO> getGuarantees() {
        DetailVO.StaticItem.GuaranteeInfo guaranteeInfo = detailVO.guaranteeInfo;
        if (guaranteeInfo == null) {
            return null;
        }
        List<DetailVO.StaticItem.GuaranteeInfo.Guarantee> guarantees = guaranteeInfo.list();
        List<GuaranteeItemVO> guaranteeVOs = new ArrayList<GuaranteeItemVO>();
        addGuarantee(guarantees, guaranteeVOs);

        // An empty result is reported as null, the same as missing guarantee info, so callers only
        // need a null check.
        return guaranteeVOs.isEmpty() ? null : guaranteeVOs;
    }

    private void addGuarantee(List<DetailVO.StaticItem.GuaranteeInfo.Guarantee> guarantees, List<GuaranteeItemVO> guaranteeVOs) {
        if (guarantees != null) {
            for (DetailVO.StaticItem.GuaranteeInfo.Guarantee guarantee : guarantees) {
                GuaranteeItemVO guaranteeItemVO = new GuaranteeItemVO();
                guaranteeItemVO.title = guarantee.title;
                guaranteeItemVO.icon = guarantee.icon;
                guaranteeVOs.add(guaranteeItemVO);
            }
        }
    }

    public List<SpecVO> getSpec() {
        // Returns null when there are no props, and an empty list when props exists but has no
        // entries.
        List<SpecVO> specs = null;
        if (detailVO != null && detailVO.props != null) {
            specs = new ArrayList<SpecVO>();
            for (Unit unit : detailVO.props) {
                specs.add(new SpecVO(unit.name, unit.value));
            }
        }

        return specs;
    }

    public List<TBDetailResultVO.WeAppItemModel> getWeappList() {
        if(detailVO == null){
            return null;
        }

        return detailVO.weappList;
    }

    public DeliveryVO getDelivery() {
        DetailVO.DynamicItem.Delivery delivery = detailVO.delivery;
        if (delivery == null) {
            return null;
        }

        DeliveryVO vo = new DeliveryVO();
        vo.destination = delivery.destination;
        vo.areaId = delivery.areaId;
        // Keeps at most the first two fee strings, with colons removed. For example ["快递: 10",
        // "EMS: 20", "平邮: 5"] gives ["快递 10", "EMS 20"]. firstFee keeps the first string as
        // received, colon included.
        if (delivery.deliveryFees != null && !delivery.deliveryFees.isEmpty()) {
            vo.deliveryFees = new ArrayList<String>();
            final int len = delivery.deliveryFees.size();
            final int num = 2;
            for (int i = 0; (i < num) && (i < len); i++) {
                vo.deliveryFees.add(delivery.deliveryFees.get(i).replace(":", ""));
            }
            vo.firstFee = delivery.deliveryFees.get(0);
        }
        return vo;
    }

    public SellerVO getSeller() {
        // Returns the cached object from an earlier call; resetData clears it.
        if (_sellerVO != null) {
            return _sellerVO;
        }
        DetailVO.StaticItem.Seller seller = detailVO.seller;
        if (seller == null) {
            return null;
        }

        SellerVO sellerVO = new SellerVO();

        // 设置店铺公开状态
        sellerVO.visuable = TextUtils.isEmpty(seller.hide);

        sellerVO.userNumId = Convert.asString(seller.userNumId);
        sellerVO.nick = seller.nick;
        sellerVO.shopTitle = seller.shopTitle;
        sellerVO.type = seller.type;
        sellerVO.shopId = Convert.asString(seller.shopId);
        sellerVO.certify = seller.certify;
        // A missing credit level defaults to 1.
        sellerVO.level = seller.creditLevel == null ? 1 : seller.creditLevel.intValue();

        List<DetailVO.StaticItem.Seller.EvaluateInfoVO> evaluateInfoVOList = seller.evaluateInfo;
    
        // 店铺DSR公开时才设置
        if (TextUtils.isEmpty(seller.hideDsr)) {
            // 设置evaluateInfo字段
            if (evaluateInfoVOList != null && !evaluateInfoVOList.isEmpty()) {
                EvaluateItemVO[] evaluateInfo = new EvaluateItemVO[evaluateInfoVOList.size()];
                for (int i = 0; i < evaluateInfoVOList.size(); i++) {
                    EvaluateItemVO eiv = new EvaluateItemVO();
                    DetailVO.StaticItem.Seller.EvaluateInfoVO ei = evaluateInfoVOList.get(i);
                    eiv.highGap = ei.highGap;
                    eiv.score = ei.score;
                    eiv.title = ei.title;
                    eiv.name = ei.name;
                    evaluateInfo[i] = eiv;
                }
                sellerVO.evaluateInfo = evaluateInfo;
            }
        }

        sellerVO.goodRatePercentage = seller.goodRatePercentage;
        sellerVO.userRegDate = seller.starts;
        sellerVO.bailAmount = seller.bailAmount;
        sellerVO.counts = seller.actionUnits;
        sellerVO.logo = detailVO.seller.shopIcon;
        // Needs itemInfoModel to be non-null, unlike most other seller fields.
        sellerVO.itemId = detailVO.itemInfoModel.itemId;
        sellerVO.headUrl = seller.picUrl;
        sellerVO.goldSellerLogo = detailVO.seller.certificateLogo;
        sellerVO.hideWangwang = Convert.asString(seller.hideWangwang);
        sellerVO.shopType = seller.shopType;
        sellerVO.fansCountText = seller.fansCountText;
        sellerVO.shopLocation = seller.shopLocation;
        sellerVO.distance = seller.distance;
        sellerVO.o2oMapUrl = seller.o2oMapUrl;
        _sellerVO = sellerVO;

        return sellerVO;
    }

    /**
     * 宝贝评价
     */
    public CommentVO getComment() {
        // Returns null when rate info is missing or its hide field is non-empty. When rateCounts
        // is null, commentNum becomes "". Only the first review in rateDetailList is converted,
        // and a missing star defaults to 1.
        CommentVO commentVO = null;
        DetailVO.StaticItem.RateInfo rateInfo = detailVO.rateInfo;
        if (rateInfo != null && TextUtils.isEmpty(rateInfo.hide)) {
            // 这里需要根据hide进行判断是否显示,如果hide为空,说明可以显示，否则不显示
            commentVO = new CommentVO();
            commentVO.commentNum = rateInfo.rateCounts != null ? String.valueOf(rateInfo.rateCounts)
                    : "";
            if (rateInfo.rateDetailList != null && !rateInfo.rateDetailList.isEmpty()) {
                commentVO.rateList = new ArrayList<YellowDiamondCommentVO>();
                RateDetail rd = rateInfo.rateDetailList.get(0);
                YellowDiamondCommentVO c = new YellowDiamondCommentVO();
                c.userNick = rd.nick;
                c.feedback = rd.feedback;
                c.userHeadPicUrl = rd.headPic;
                c.userStar = rd.star == null ? 1 : rd.star;
                c.sku = rd.subInfo;
                commentVO.rateList.add(c);
            }
            commentVO.tagList = rateInfo.tagList;
        }
        return commentVO;
    }

    public List<ItemPriceVO> getItemPrice() {
        // Returns null for missing or empty price units, so callers cannot tell "no price" apart
        // from "no data".
        if (detailVO.itemInfoModel == null || detailVO.itemInfoModel.priceUnits == null) {
            return null;
        }
        List<PriceUnit> list = detailVO.itemInfoModel.priceUnits;
        if (null == list || list.size() == 0) {
            return null;
        }
        int len = list.size();
        List<ItemPriceVO> priceList = new ArrayList<ItemPriceVO>(list.size());
        for (int i = 0, n = list.size(); i < n; i++) {
            ItemPriceVO price = new ItemPriceVO();
            PriceUnit unit = list.get(i);
            // The first unit fills promoName and every later unit fills name, so the list's first
            // entry is always the promotional slot.
            setName(len, i, price, unit);
            // A missing display type defaults to 2. A non-empty range price and range CSS take
            // priority over the single price fields.
            price.displayType = unit.display == null ? 2 : unit.display;
            price.price = CheckUtils.isEmpty(unit.rangePrice) ? unit.price : unit.rangePrice;
            price.priceCss = CheckUtils.isEmpty(unit.rangePriceCss) ? unit.priceCss : unit.rangePriceCss;
            price.tips = unit.tips;
            price.tips2 = unit.tips2;
            priceList.add(price);
        }
        return priceList;
    }

    private void setName(int len, int i, ItemPriceVO price, PriceUnit unit) {
        if (i == 0) {
            // A first unit named "价格" (plain "price") gets an empty promo name, so no promotion
            // label appears for an ordinary price.
            price.promoName = "价格".equals(unit.name) ? "" : unit.name;
        } else {
            price.name = unit.name;
        }
    }

    public double getPrice() {
        final boolean validPrice = detailVO.itemInfoModel != null
                && detailVO.itemInfoModel.priceUnits != null
                && detailVO.itemInfoModel.priceUnits.size() != 0;
        // Uses only the first price unit. A range such as "99.00-199.00" gives its lower bound
        // 99.0, and no price units gives 0. Any exception, for example from a null price string,
        // is swallowed and 0 is returned.
        String price = validPrice ? detailVO.itemInfoModel.priceUnits.get(0).price : null;
        try {
            // 区间价格取下限
            return validPrice ? Convert.asDouble(price.split("-")[0], 0.0) : 0;
        } catch (Exception e) {

        }
        return 0;
    }

    public MainSkuVO getMainSku() {
        MainSkuVO mainSkuVO = new MainSkuVO();
        // Texts are chosen by precedence: the SKU model's selected prop text; else a "Select ..."
        // prompt with the SKU titles; else area and service prompts. skuOtherInfo entries are
        // appended after that.
        SkuModel skuM = getSkuModel();
        mainSkuVO.city = skuM.cityName;
        mainSkuVO.texts = new ArrayList<String>();

        if (skuM != null && !TextUtils.isEmpty(skuM.propTexts)) {
            mainSkuVO.texts.add(skuM.propTexts);
        } else if (isSkuItem() && detailVO.skuModel.skuProps != null) {
            mainSkuVO.texts.add(TOSHOSE + DetailModelHelper.getSkuTitles(detailVO));
        } else {
            // The area prompt appears only when the item is sold by region and no city has been
            // chosen yet.
            if (TextUtils.isEmpty(mainSkuVO.city) && isAreaSold()) {
                mainSkuVO.texts.add(TOSHOSE + "配送区域");
            }

            // With services, the prompt shows until service ids are chosen; after that the chosen
            // service names are shown, if any.
            if (hasService() && TextUtils.isEmpty(skuM.serviceIdValues)) {
                mainSkuVO.texts.add(TOSHOSE + "服务类型");
            } else if (hasService() && !TextUtils.isEmpty(skuM.serviceNames)) {
                mainSkuVO.texts.add(skuM.serviceNames);
            }
        }

        if (otherMap.containsKey("skuOtherInfo")) {
            String skuOtherInfo = otherMap.get("skuOtherInfo");
            if (!CheckUtils.isEmpty(skuOtherInfo)) {
                // Entries are separated by "||"; for example "包邮||七天退换" adds two texts, "包邮" and
                // "七天退换".
                String[] infos = skuOtherInfo.split("\\|\\|");
                for (String text : infos) {
                    mainSkuVO.texts.add(text);
                }
            }
        }

        // The server's skuTitle is a last-resort fallback, used only when no other text was added.
        if (mainSkuVO.texts.isEmpty() && detailVO.skuModel != null
                && !TextUtils.isEmpty(detailVO.skuModel.skuTitle)) {
            mainSkuVO.texts.add(detailVO.skuModel.skuTitle);
        }

        return mainSkuVO;
    }

    @Override
    public BuyActionVO getBuyAction() {
        BuyActionVO buyAction = new BuyActionVO();
        // The same control object is stored in the result and then changed below, so callers see
        // the disabled state through buyAction.controlVO.
        ControlVO control = getControl();
        buyAction.controlVO = control;

        // Without a complete selection, both buttons are disabled with the message "please select
        // item attributes first", and no ids or params are filled in.
        if (!isSkuSelected()) {
            control.msgTip = "请先选择商品属性";
            control.buySupport = false;
            control.cartSupport = false;
            return buyAction;
        }

        // itemControl must be non-null here, because buyUrl is read from it unconditionally below.
        DetailVO.DynamicItem.ItemControl unit = detailVO.itemControl;

        SkuModel skuM = getSkuModel();
        buyAction.itemId = getItemNumId();
        buyAction.skuId = skuM.skuId;
        buyAction.serviceIdValues = skuM.serviceIdValues;
        buyAction.areaId = skuM.areaId;
        buyAction.quantity = skuM.quantity;
        // The multiplier is at least 1: a limitMultiCount of 0 gives 1, and 3 gives 3.
        buyAction.multiplyCoefficient = control.limitMultiCount >= 1 ? control.limitMultiCount : 1;
        buyAction.options = options;

        if (detailVO.paramInfo != null) {
            buyAction.buyParams = detailVO.paramInfo.buyParam;
            buyAction.cartParams = detailVO.paramInfo.cartParam;
        }
        // The V3 trade flow is used only when buyUrl equals exactly "buildOrderVersion=3.0".
        buyAction.useV3Trade = "buildOrderVersion=3.0".equals(unit.buyUrl);
        buyAction.buyUrl = unit.buyUrl;
        return buyAction;
    }

    /**
     * 是否有规格片段：有sku、有服务、使用区域、hybrid sku或sku组件。
     */
    public boolean hasSkuFragment() {
        return isSkuItem() || isAreaSold() || hasService() || isSkuHybrid() || hasSkuComponents();
    }

    public boolean isSkuItem() {
        // True whenever skuProps is non-null, even if the list is empty.
        return detailVO.skuModel != null && detailVO.skuModel.skuProps != null;
    }

    public boolean isAreaSold() {
        return detailVO.delivery != null && detailVO.delivery.saleRegionInfo != null;
    }

    public boolean hasService() {
        return detailVO.serviceInfo != null && detailVO.serviceInfo.serIdMap != null;
    }

    public boolean hasSkuComponents() {
        return detailVO.skuModel != null && detailVO.skuModel.components != null && !detailVO.skuModel.components.isEmpty();
    }

    @Deprecated
    public String getItemTitle() {
        return detailVO.itemInfoModel.title;
    }

    public TitleVO getTitle(){
        TitleVO titleVO = new TitleVO();
        titleVO.itemTitle = detailVO.itemInfoModel.title;
        titleVO.sellPoint = detailVO.itemInfoModel.subTitle;
        titleVO.logo = detailVO.itemInfoModel.itemIcon;
        return titleVO;
    }

    public String getItemNumId() {
        // Returns "" rather than null when item info is missing; getParams and getIds depend on
        // this.
        return detailVO.itemInfoModel == null ? "" : detailVO.itemInfoModel.itemId;
    }

    public List<AdsVO> getAdsVO() {
        List<TipDO> tips;
        // Ads come from the tips bucket keyed "1"; a missing bucket gives null, and an empty
        // bucket gives an empty list.
        if (detailVO.tips != null && detailVO.tips.get("1") != null) {
            tips = detailVO.tips.get("1");
        } else {
            return null;
        }

        List<AdsVO> ads = new ArrayList<AdsVO>(tips.size());
        for (TipDO tipDO : tips) {
            AdsVO vo = new AdsVO();
            vo.img = tipDO.logo;
            vo.url = tipDO.url;
            ads.add(vo);
        }

        return ads;
    }

    public ItemDescribePageVO getItemDescribePageVO() {
        // When seller is missing, an empty object is returned, and the props, item id and rate
        // count are not filled even if they exist.
        ItemDescribePageVO vo = new ItemDescribePageVO();
        DetailVO.StaticItem.Seller seller = detailVO.seller;
        if (seller == null) {
            return vo;
        }
        vo.sellerUserNumId = String.valueOf(seller.userNumId);
        vo.sellerType = seller.type;
        vo.propsList = detailVO.props;
        TBDetailResultVO.ItemInfoModel itemInfo = detailVO.itemInfoModel;
        if (itemInfo != null) {
            vo.itemNumId = itemInfo.itemId;
        }

        DetailVO.StaticItem.RateInfo rateInfo = detailVO.rateInfo;
        if (rateInfo != null) {
            vo.evaluateCount = Convert.asString(rateInfo.rateCounts);
        }
        return vo;
    }
    
    public String getPicsPath0(){
        return DetailModelHelper.getMainPic(detailVO);
    }

    public MoreServiceFragementVO getMoreServiceFragementVO() {
        MoreServiceFragementVO vo = new MoreServiceFragementVO();
        // Delivery and guarantees may be null; itemInfoModel must be non-null.
        vo.delivery = getDelivery();
        TBDetailResultVO.ItemInfoModel itemInfo = detailVO.itemInfoModel;
        vo.favcount = Convert.asString(itemInfo.favcount);
        vo.stuffStatus = itemInfo.stuffStatus;
        vo.quantity = Convert.asString(itemInfo.quantity);
        vo.title = itemInfo.title;
        vo.guaranteeItem = getGuarantees();
        DetailVO.DynamicItem.ShopPromotion decoratePromotion = detailVO.shopPromotion;
        if (decoratePromotion != null) {
            vo.promotionName = decoratePromotion.title;
            vo.promotionList = decoratePromotion.descriptions;
        }

        return vo;
    }

    public List<String> getSubInfos() {
        if (detailVO == null) {
            return null;
        }
        // A server-provided subInfos list is returned as is, the same list instance, and nothing
        // is built locally.
        if (detailVO.subInfos != null) {
            return detailVO.subInfos;
        }

        List<String> subInfos = new ArrayList<String>();
        if (detailVO.delivery != null && detailVO.delivery.deliveryFees != null
                && detailVO.delivery.deliveryFees.size() != 0) {
            // Colons are removed first, then a yuan unit is added only when the fee splits on
            // spaces into exactly two parts and the second is numeric. For example "快递: 10"
            // becomes "快递 10", then "快递 10元"; "快递 免运费" stays unchanged.
            String fee = detailVO.delivery.deliveryFees.get(0).replace(":", "");
            String[] parts = fee.split(" ");
            // 运费为纯数字时补上单位
            if (2 == parts.length && ConvertUtils.isNumeric(parts[1])) {
                fee = fee + "元";
            }
            if (!TextUtils.isEmpty(fee)) {
                subInfos.add(fee);
            }
        }

        TBDetailResultVO.ItemInfoModel itemInfo = detailVO.itemInfoModel;
        if (itemInfo != null && !TextUtils.isEmpty(itemInfo.soldQuantityText)) {
            subInfos.add(itemInfo.soldQuantityText);
        }
        if (itemInfo != null && !TextUtils.isEmpty(itemInfo.location)) {
            subInfos.add(itemInfo.location);
        }
        return subInfos;
    }

    @Override
    public JHSItemInfo getJhsItemInfo() {
        // The JHS feature object is read only for items tagged "jhs" or "jhs_new".
        if (isJHSProd()) {
            return getFeatureObj("jhs", JHSItemInfo.class);
        } else {
            return null;
        }
    }

    public boolean isJHSProd() {
        return isThisType("jhs") || isThisType("jhs_new");
    }

    @Override
    public boolean isEbook() {
        return isThisType("ebook");
    }

    @Override
    public boolean isPreSale() {
        return isThisType("presale");
    }

    @Override
    public boolean isSecKill() {
        return isThisType("seckill");
    }

    @Override
    public boolean isWRTuan() {
        // A pre-pay price on the first price unit marks the item on its own; otherwise the
        // "wanrentuan" feature type decides.
        boolean validPrice = detailVO.itemInfoModel != null
                && detailVO.itemInfoModel.priceUnits != null
                && detailVO.itemInfoModel.priceUnits.size() != 0;
        if (validPrice && !TextUtils.isEmpty(detailVO.itemInfoModel.priceUnits.get(0).prePayPrice)) {
            return true;
        } else {
            return isThisType("wanrentuan");
        }
    }

    @Override
    public boolean isSuperMarket() {
        return isThisType("supermarket");
    }

    @Override
    public boolean isThisType(String type) {
        // Delegates to the helper's feature-type lookup on the current detailVO.
        if (DetailModelHelper.hasFeatureType(detailVO, type)) {
            return true;
        }
        return false;
    }

    public EbookVO getEbook() {
        // Returns null when the item is not an ebook or the "ebook" feature object is missing.
        if (!isEbook()) {
            return null;
        }
        EbookInfo ebookInfo = getFeatureObj("ebook", EbookInfo.class);
        if (ebookInfo == null) {
            return null;
        }
        EbookVO ebookVO = new EbookVO();
        ebookVO.author = ebookInfo.author;
        ebookVO.setSize(ebookInfo.fileSize);
        ebookVO.isSupported = ebookInfo.supportAndroid;
        ebookVO.hasBuy = ebookInfo.isBuy;
        return ebookVO;
    }

    public PreSaleVO getPreSale() {
        // Non-presale items get null, but a presale item with no feature object gets an empty
        // PreSaleVO. Start and end times come from the last presale step, and only when showTime
        // is non-empty.
        if (!isPreSale()) {
            return null;
        }
        PreSale preSale = getFeatureObj("presale", PreSale.class);
        PreSaleVO preSaleVO = new PreSaleVO();
        if (preSale == null) {
            return preSaleVO;
        }
        List<PreSale.PreSaleStepInfo> infoList = preSale.getPreSaleStepInfoList();
        if (!TextUtils.isEmpty(preSale.showTime) && infoList != null && !infoList.isEmpty()) {
            PreSale.PreSaleStepInfo info = infoList.get(infoList.size() - 1);
            preSaleVO.endTime = TextUtils.isEmpty(info.getEndTime()) ? null : ConvertUtils.strToDateLong(info.getEndTime());
            preSaleVO.startTime = TextUtils.isEmpty(info.getStartTime()) ? null : ConvertUtils.strToDateLong(info.getStartTime());
        }

        // Formatting uses Locale.US so the string always has a "." decimal that Double.valueOf can
        // parse back. Example: price 199.5 gives "199.50"; with a ratio of 0.2 the deposit is
        // 39.9, shown as "39.90".
        preSaleVO.price = String.format(Locale.US, "%.2f", getPrice());
        Double price = Double.valueOf(preSaleVO.price) * preSale.getDepositPriceRatio();
        preSaleVO.depositPrice = String.format("%.2f", price);
        return preSaleVO;
    }

    public WanrentuanVO getWrtuan() {
        if (!isWRTuan()) {
            return null;
        }

        WanrentuanVO wrtuan = new WanrentuanVO();
        // The WRTuan object shares the detail's priceUnits list.
        wrtuan.priceUnits = detailVO.itemInfoModel.priceUnits;
        return wrtuan;
    }

    public DetailVO.StaticItem.DescInfo getDescInfo() {
        return detailVO.descInfo;
    }

    public MainDescVO getDesc(boolean fromWapi,String buyerId) {
        // The object is cached before its fields are filled. Later calls return it regardless of
        // fromWapi or buyerId.
        if (_mainDescVO != null) {
            return _mainDescVO;
        }
        MainDescVO vo = new MainDescVO();
        _mainDescVO = vo;
        vo.itemNumId = getItemNumId();
        DetailVO.StaticItem.DescInfo descInfo = detailVO.descInfo;
        if (descInfo != null) {
            // From the wapi path the raw h5DescUrl is used unchanged; otherwise the URL is built
            // from h5DescUrl2 with shop, seller and buyer parameters.
            if(fromWapi){
                // 直接用原来的url,不要拼接参数
                vo.fullDescUrl = descInfo.h5DescUrl;
            }else {
                vo.fullDescUrl = getH5DescUrl(buyerId);
            }
            vo.mBriefDescUrl = descInfo.wapDescUrl;
            vo.moduleDescUrl = descInfo.moduleDescUrl;
            vo.moduleDescUrl2 = descInfo.moduleDescUrl2;
        }

        return vo;
    }

    private String getH5DescUrl(String buyerId) {
        // Appends shopId and sellerId only when seller info exists, and buyerId only when it is
        // non-null.
        UrlBuilder urlBuilder = new UrlBuilder(detailVO.descInfo.h5DescUrl2);
        if (detailVO.seller != null) {
            urlBuilder.appendQuery("shopId", Convert.asString(detailVO.seller.shopId));
            urlBuilder.appendQuery("sellerId", Convert.asString(detailVO.seller.userNumId));
        }
        if (buyerId != null) {
            urlBuilder.appendQuery("buyerId", buyerId);
        }

        // 添加shopRec和relatedRec
        if (DetailSwitcherAdapter.isFalse("show_shop_rec")
                && !detailVO.descInfo.h5DescUrl2.contains("shopRec")) {
            urlBuilder.appendQuery("shopRec", "false");
        }
        if (DetailSwitcherAdapter.isFalse("show_related_rec")
                && !detailVO.descInfo.h5DescUrl2.contains("relatedRec")) {
            urlBuilder.appendQuery("relatedRec", "false");
        }

        return urlBuilder.toString();
    }

    public boolean isTmallItem() {
        // True only when seller info exists and its type is exactly "B".
        return detailVO.seller != null && "B".equals(detailVO.seller.type);
    }

    @Deprecated
    public List<TipDO> getTips() {
        return null;
    }

    public TipDO getBigSaleTip() {
        // The tips bucket keyed "5"; returns its first entry or null.
        return getTipByKey("5");
    }

    public ShopPromotionVO getPromotion() {
        // Always returns a non-null object with a non-null component list. Components are added in
        // this order: shop promotion text (subType "mjs", descriptions joined by newlines), a link
        // when freeUrl is non-empty, then stage info text (subType "fqg").
        DetailVO.DynamicItem.ShopPromotion decoratePromotion = detailVO.shopPromotion;
        ShopPromotionVO vo = new ShopPromotionVO();
        List<BaseComponent> components = new ArrayList<BaseComponent>();
        if (decoratePromotion != null) {
            vo.title = decoratePromotion.title;
            vo.descriptions = decoratePromotion.descriptions;
            if (!CheckUtils.isEmpty(decoratePromotion.descriptions)) {
                TextComponent c1 = new TextComponent();
                c1.subType = "mjs";
                c1.text = TextUtils.join("\n", decoratePromotion.descriptions);
                components.add(c1);
            }

            if (!TextUtils.isEmpty(decoratePromotion.freeUrl)) {
                LinkComponent c2 = new LinkComponent();
                c2.text = decoratePromotion.freeText;
                c2.url = decoratePromotion.freeUrl;
                components.add(c2);
            }
        }
        if (detailVO.stageInfo != null && !CheckUtils.isEmpty(detailVO.stageInfo.descriptions)) {
            TextComponent c3 = new TextComponent();
            c3.subType = "fqg";
            c3.text = TextUtils.join("\n", detailVO.stageInfo.descriptions);
            components.add(c3);
        }
        vo.components = components;
        return vo;
    }

    public TipDO getTipByKey(String key) {
        // Returns the first tip in the bucket for key, or null when tips, the bucket or its
        // entries are missing.
        TipDO tdo = null;
        if (detailVO.tips != null) {
            List<TipDO> tips = detailVO.tips.get(key);
            if (tips != null && !tips.isEmpty()) {
                tdo = tips.get(0);
            }
        }
        return tdo;
    }

    public int getCategoryId() {
        // Requires itemInfoModel; a missing or unparsable categoryId gives the fallback value 0.
        return Convert.asInt(detailVO.itemInfoModel.categoryId, 0);
    }

    public boolean isDataValid() {
        // Requires item info, price units and item control with unit control. An item flagged
        // sku=true must also have a skuModel; a null or false sku flag passes without one.
        boolean dataValid = detailVO != null
                && detailVO.itemInfoModel != null
                && detailVO.itemInfoModel.priceUnits != null
                && detailVO.itemControl != null
                && detailVO.itemControl.unitControl != null
                && (detailVO.itemInfoModel.sku == null || !detailVO.itemInfoModel.sku
                || detailVO.skuModel != null);
        return dataValid;
    }

    public boolean isGoH5() {
        // Requires itemControl; true when a degraded item URL is present.
        return !CheckUtils.isEmpty(detailVO.itemControl.degradedItemUrl);
    }

    public boolean isFeatureNotSupport() {

        String[] displayType = detailVO.displayType;

        // No display types means nothing unsupported, so the result is false.
        if (null == displayType || displayType.length == 0) {
            return false;
        }

        for (String type : displayType) {

            // A single type outside the supported set is enough: ["normal","x"] returns true when
            // "x" is not in SUPPORTED_BIZ_SET.
            if (!DetailBizConfig.SUPPORTED_BIZ_SET.contains(type)) {
                return true;
            }

        }

        return false;
    }

    public boolean isSkuHybrid() {
        // Hybrid means the SKU model carries an h5Url, which the debug "_sku_url" option in the
        // constructor can also inject.
        return detailVO.skuModel != null && detailVO.skuModel.h5Url != null;
    }
    
    public boolean isHybrid(){
        return isSkuHybrid();
    }

    public WaitingControl getWaitingControl() {
        return detailVO.itemControl != null ? detailVO.itemControl.waitingControl : null;
    }

    public ComboInfo getComboInfo() {
        // When the "show_combo" switch is off, null is returned even if combo data exists.
        if (DetailSwitcherAdapter.isFalse("show_combo")) {
            return null;
        } else {
            // An empty comboH5Url is filled from tmalAppH5Url on detailVO itself, so the change
            // stays for later calls and other readers.
            if (detailVO.comboInfo != null && detailVO.comboInfo.currentCombo != null
                    && TextUtils.isEmpty(detailVO.comboInfo.currentCombo.comboH5Url)) {
                detailVO.comboInfo.currentCombo.comboH5Url = detailVO.comboInfo.currentCombo.tmalAppH5Url;
            }
            return detailVO.comboInfo;
        }
    }

    public Map<String, String> getParams() {
        Map<String, String> queryParams = null;
        // The "queryParams" extra is parsed as a JSON map; a parse failure is swallowed and an
        // empty map is used instead.
        if (detailVO.extras != null && detailVO.extras.get("queryParams") != null) {
            try {
                queryParams = JSON.parseObject(detailVO.extras.get("queryParams").toString(),
                        Map.class);
            } catch (Throwable t) {
            }
        }
        if (queryParams == null) {
            queryParams = new HashMap<String, String>();
        }
        // itemNumId is always put last, so it overwrites any value of the same key from the parsed
        // params.
        queryParams.put("itemNumId", getItemNumId());
        return queryParams;
    }

    public Map<String, String> getOptions() {
        return options;
    }
    
    public IdsVO getIds(){
        IdsVO ids = new IdsVO();
        ids.itemId = getItemNumId();
        // Goes through getSeller, so this call also fills the seller cache.
        SellerVO seller = getSeller();
        if (seller != null) {
            ids.shopId = seller.shopId;
            ids.sellerId = seller.userNumId;
        }
        return ids;
    }
    
    public Map<String, String> getABTestInfo(){
        return detailVO.abTestInfo;
    }
}
