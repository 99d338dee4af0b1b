/*
 * Tracks one shopper's choices on an item's sku panel, backed by a NodeBundle that supplies the
 * properties, the sku paths, stock and price per sku, the services and the input components.
 * Checking or unchecking a property value rebuilds the checked list. Once every property has a
 * value, that list is matched against the sku paths to find skuId. A change of skuId clears the
 * chosen services, pulls the buy count back under the new stock or limit, and fires the sku
 * listeners before the property listeners. Buy count moves in whole units, services are replaced
 * per parent service, and component values live in a key-to-value map; getTradeVO, getCartParams
 * and getBuyParams read this state, while updateH5SkuParams writes an H5 panel's result straight
 * into it.
 */
package com.taobao.tao.newsku;

import android.text.TextUtils;

import com.taobao.android.detail.sdk.model.node.InstallmentNode;
import com.taobao.android.detail.sdk.model.node.ItemNode;
import com.taobao.android.detail.sdk.model.node.NodeBundle;
import com.taobao.android.detail.sdk.model.node.ServiceNode;
import com.taobao.android.detail.sdk.model.node.ShippingNode;
import com.taobao.android.detail.sdk.model.node.SkuBaseNode;
import com.taobao.android.detail.sdk.model.node.SkuCoreNode;
import com.taobao.android.detail.sdk.model.node.TradeNode;
import com.taobao.android.detail.sdk.model.sku.BaseSkuInputComponent;
import com.taobao.android.detail.sdk.model.sku.ExtSkuComponentModel;
import com.taobao.android.detail.sdk.model.sku.ServiceItemVO;
import com.taobao.android.detail.sdk.utils.sku.PpathUtils;
import com.taobao.android.detail.sdk.utils.sku.ServiceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * sku 面板的数据模型：已选属性（ppath "属性id:值id"）决定 skuId，
 * 由 skuId 得到库存、限购和价格；另外记录购买数量、已选服务、附加组件和分期。
 * 每项变化通知对应的监听者。
 */
public class NewSkuModel {

    /**
     * Key of the item-level entry in sku2info and sku2price, used when no specific sku is chosen
     * or the chosen one has no entry of its own; findSkuIdByPath also returns it for an item with
     * neither properties nor sku paths.
     */
    private static final String DEFAULT_SKU_ID = "0";
    /**
     * Keys that getBuyParams adds only when an installment plan above zero has been set.
     */
    private static final String K_INSTALLMENT_PLAN = "installmentPlan";
    private static final String K_INSTALLMENT_RATE = "installmentRate";

    /**
     * Fired after every change to the checked property values, whether or not the sku changed,
     * with a copy of the checked list in selection order.
     */
    public interface PropValueChangedListener {
        void onPropValueIdChanged(List<String> checkedPropValueIdList);
    }

    /**
     * Fired only when the resolved skuId differs from the previous one, including changes to or
     * from null; by then the services are already cleared and the buy count already clamped.
     */
    public interface SkuIdChangedListener {
        void onSkuIdChanged(String skuId, List<String> checkedPropValues);
    }

    public interface ServiceIdChangedListener {
        void onServiceIdChanged(List<String> checkedServiceIdList);
    }

    public interface BuyNumChangedListener {
        void onBuyNumChanged(long buyNum);
    }

    public interface ExtComponentChangedListener {
        void onExtComponentChanged(ExtSkuComponentModel extSkuComponentModel);
    }

    /**
     * 下单或加入购物车所需的数据
     */
    public static class SkuTradeVO {
        public String itemId;
        public String skuId;
        public long buyNum;
        public String serviceId;
        public String areaId;
    }

    /**
     * 当前的 sku 选择
     */
    public static class SkuChoiceVO {
        public String skuId;
        public List<String> checkedPropValueIds;
    }

    /**
     * H5 sku 面板的状态和它传回的参数
     */
    public static class H5SkuModel {
        public boolean isConfirmed;
        public final Map<String, String> params = new HashMap<String, String>();
    }

    /**
     * Source of every node read below; only init replaces it, so each getter reflects the bundle
     * last given to the constructor or to reset.
     */
    private NodeBundle mNodeBundle;
    /**
     * 属性 id -> 已选的 ppath，保持选择顺序
     */
    private final LinkedHashMap<String, String> mCheckedPropValues = new LinkedHashMap<String, String>();
    /**
     * Checked service ids in the form built by ServiceUtils.joinServiceId; checkSkuService keeps
     * at most one per parent service, while updateH5SkuParams stores whatever ids it is given.
     */
    private final List<String> mCheckedServiceIds = new ArrayList<String>();
    /**
     * Component key mapped to its chosen value, and in the next map to whether that component
     * finished; both maps are written together, and getCartParams copies the first.
     */
    private final Map<String, String> mExtParams = new HashMap<String, String>();
    private final Map<String, Boolean> mExtComplete = new HashMap<String, Boolean>();
    /**
     * Null until every property has a value and the values match a sku path, except for an item
     * with no properties, where init resolves it at once.
     */
    private String mSkuId;
    /**
     * Starts at one unit of sale and changes in whole units through increment and decrement; it is
     * also clamped on a sku change or set directly from the H5 panel.
     */
    private long mBuyNum;
    private int mInstallmentPlan;
    private double mInstallmentRate;
    /**
     * Replaced on init so that confirmation and parameters from an earlier bundle do not carry
     * over.
     */
    private H5SkuModel mH5SkuModel = new H5SkuModel();

    /**
     * Each list is copied before it is iterated, so a listener may register or unregister during
     * its own callback without disturbing the current round.
     */
    private final List<PropValueChangedListener> mPropValueChangedListeners = new ArrayList<PropValueChangedListener>();
    private final List<SkuIdChangedListener> mSkuIdChangedListeners = new ArrayList<SkuIdChangedListener>();
    private final List<ServiceIdChangedListener> mServiceIdChangedListeners = new ArrayList<ServiceIdChangedListener>();
    private final List<BuyNumChangedListener> mBuyNumChangedListeners = new ArrayList<BuyNumChangedListener>();
    private final List<ExtComponentChangedListener> mExtComponentChangedListeners = new ArrayList<ExtComponentChangedListener>();

    public NewSkuModel(NodeBundle nodeBundle) {
        init(nodeBundle);
    }

    /**
     * 换成新数据并清空所有选择，监听者保留
     */
    public void reset(NodeBundle nodeBundle) {
        init(nodeBundle);
    }

    /**
     * Order matters: the bundle is set and the maps cleared before mSkuId is computed, and mBuyNum
     * comes last because getUnitBuy reads the new bundle. Listeners are neither cleared nor
     * notified, so anything shown from the old bundle has to be refreshed by the caller.
     */
    private void init(NodeBundle nodeBundle) {
        mNodeBundle = nodeBundle;
        mCheckedPropValues.clear();
        mCheckedServiceIds.clear();
        mExtParams.clear();
        mExtComplete.clear();
        mInstallmentPlan = 0;
        mInstallmentRate = 0;
        mH5SkuModel = new H5SkuModel();
        // With no properties there is nothing to pick, so the sku is looked up by the empty path:
        // "0" when there are no sku paths, the skuId of a path with an empty propPath if one
        // exists, and null otherwise.
        mSkuId = getSkuProps().isEmpty() ? findSkuIdByPath(new ArrayList<String>()) : null;
        // getUnitBuy is at least 1, so the first count is one unit, e.g. 2 for an item sold in
        // pairs.
        mBuyNum = getUnitBuy();
    }

    /* ---------------- 节点 ---------------- */

    public ItemNode getItemNode() {
        return mNodeBundle.itemNode;
    }

    public TradeNode getTradeNode() {
        return mNodeBundle.tradeNode;
    }

    public InstallmentNode getInstallmentNode() {
        return mNodeBundle.installmentNode;
    }

    public ShippingNode getDevivery() {
        return mNodeBundle.shippingNode;
    }

    public SkuCoreNode.SkuItem getSkuItem() {
        return mNodeBundle.skuCoreNode.skuItem;
    }

    public List<SkuBaseNode.SkuProperty> getSkuProps() {
        List<SkuBaseNode.SkuProperty> props = mNodeBundle.skuBaseNode.props;
        // A missing list becomes a fresh empty list that is not stored, so callers cannot add
        // properties through it.
        return props == null ? new ArrayList<SkuBaseNode.SkuProperty>() : props;
    }

    public ArrayList<BaseSkuInputComponent> getSkuComponents() {
        return mNodeBundle.skuBaseNode.components;
    }

    public String getItemId() {
        return mNodeBundle.itemNode.itemId;
    }

    public String getSkuId() {
        return mSkuId;
    }

    public boolean isJhsJoin() {
        return mNodeBundle.verticalNode.jhsNode != null;
    }

    public boolean buyEnable() {
        return mNodeBundle.tradeNode.isBuyEnable;
    }

    public boolean cartEnable() {
        return mNodeBundle.tradeNode.isCartEnable;
    }

    public boolean isAreaSaleTaobao() {
        return mNodeBundle.shippingNode.areaSell == 1;
    }

    public boolean isAreaSaleTMall() {
        return mNodeBundle.shippingNode.areaSell == 2;
    }

    public String getCurrentAreaId() {
        return mNodeBundle.shippingNode.areaId;
    }

    public String getCurrentAreaFullName() {
        return mNodeBundle.shippingNode.to;
    }

    /* ---------------- 属性和 sku ---------------- */

    public List<String> getCheckedPropValueIdList() {
        // A copy in first-selection order, so callers may change it freely.
        return new ArrayList<String>(mCheckedPropValues.values());
    }

    /**
     * A property counts as done with any value checked; an item with no properties is always
     * complete.
     */
    public boolean isSkuPropComplete() {
        for (SkuBaseNode.SkuProperty property : getSkuProps()) {
            if (!mCheckedPropValues.containsKey(property.id)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 选中一个属性值，替换同一属性下原来的选择
     */
    public void checkPropValueId(String propValueId) {
        String propId = PpathUtils.extractPropStrId(propValueId);
        // An id from which no property id can be extracted is ignored, and checking the value
        // already checked returns without notifying anyone.
        if (TextUtils.isEmpty(propId) || propValueId.equals(mCheckedPropValues.get(propId))) {
            return;
        }
        // Putting a new value under an existing key keeps that property's original place in the
        // LinkedHashMap, so the order is by first selection of each property.
        mCheckedPropValues.put(propId, propValueId);
        onPropValuesChanged();
    }

    public void unCheckPropValueId(String propValueId) {
        String propId = PpathUtils.extractPropStrId(propValueId);
        // Only the value currently checked for its property is removed; any other id, or null,
        // changes nothing and fires nothing.
        if (propValueId != null && propValueId.equals(mCheckedPropValues.get(propId))) {
            mCheckedPropValues.remove(propId);
            onPropValuesChanged();
        }
    }

    /**
     * 按 skuId 选中它的全部属性值；未知的 skuId 不改变选择
     */
    public void checkSkuId(String skuId) {
        List<SkuBaseNode.SkuPath> skus = mNodeBundle.skuBaseNode.skus;
        if (skus == null || TextUtils.isEmpty(skuId)) {
            return;
        }
        for (SkuBaseNode.SkuPath path : skus) {
            if (skuId.equals(path.skuId)) {
                // The old selection is dropped entirely, so values of properties outside this
                // sku's path are lost. Listeners fire even if the same sku was already chosen.
                mCheckedPropValues.clear();
                for (String propValueId : splitPath(path.propPath)) {
                    // Each part of the path, such as "20509:28315", is keyed by its own property
                    // id, in path order.
                    mCheckedPropValues.put(PpathUtils.extractPropStrId(propValueId), propValueId);
                }
                onPropValuesChanged();
                return;
            }
        }
    }

    private void onPropValuesChanged() {
        List<String> checked = getCheckedPropValueIdList();
        // Until every property has a value the sku stays null, even if the partial choice matches
        // only one sku.
        String skuId = isSkuPropComplete() ? findSkuIdByPath(checked) : null;
        if (!TextUtils.equals(skuId, mSkuId)) {
            mSkuId = skuId;
            // 换了 sku，所选服务可能不再提供，数量按新的库存和限购收回
            mCheckedServiceIds.clear();
            // The clamp is skipped when the new maximum is below one unit, leaving the count as it
            // was. Otherwise the count is rounded down to whole units: with unit 3, count 12 and
            // maximum 10 it becomes 10 - 10 % 3 = 9, and the buy-count listeners fire before the
            // sku listeners.
            long max = getMaxBuyNum();
            if (mBuyNum > max && max >= getUnitBuy()) {
                setBuyNum(max - max % getUnitBuy());
            }
            for (SkuIdChangedListener listener : new ArrayList<SkuIdChangedListener>(mSkuIdChangedListeners)) {
                listener.onSkuIdChanged(mSkuId, checked);
            }
        }
        // Property listeners always run, after any sku listeners, with the same list the sku
        // listeners received.
        for (PropValueChangedListener listener : new ArrayList<PropValueChangedListener>(mPropValueChangedListeners)) {
            listener.onPropValueIdChanged(checked);
        }
    }

    /**
     * Splits a "pid:vid;pid:vid" path on ";" and drops empty pieces, so a trailing ";" or a null
     * or empty path adds no parts; e.g. "1:2;3:4;" gives ["1:2", "3:4"].
     */
    private static List<String> splitPath(String propPath) {
        List<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(propPath)) {
            for (String part : propPath.split(";")) {
                if (!TextUtils.isEmpty(part)) {
                    list.add(part);
                }
            }
        }
        return list;
    }

    /**
     * Matches regardless of order: equal sizes plus containsAll means the path's parts and the ids
     * are the same set, as long as neither holds duplicates. For ["3:4", "1:2"] the path "1:2;3:4"
     * matches but "1:2;3:4;5:6" does not; the first matching path wins.
     */
    private String findSkuIdByPath(List<String> propValueIds) {
        List<SkuBaseNode.SkuPath> skus = mNodeBundle.skuBaseNode.skus;
        if (skus == null || skus.isEmpty()) {
            // Without sku paths only the empty selection resolves, to the item-level id.
            return propValueIds.isEmpty() ? DEFAULT_SKU_ID : null;
        }
        for (SkuBaseNode.SkuPath path : skus) {
            List<String> parts = splitPath(path.propPath);
            if (parts.size() == propValueIds.size() && parts.containsAll(propValueIds)) {
                return path.skuId;
            }
        }
        return null;
    }

    /**
     * 与其他属性的当前选择组合后没有任何有货 sku 的属性值
     */
    public List<String> getUncheckablePropValueIdList() {
        // Each value is tested together with the current choices of every other property, so a
        // property's own choice never blocks its alternatives; the value already checked is tested
        // the same way.
        List<String> uncheckable = new ArrayList<String>();
        List<SkuBaseNode.SkuPath> skus = mNodeBundle.skuBaseNode.skus;
        if (skus == null || skus.isEmpty()) {
            // With no sku paths nothing is marked, so every value stays selectable.
            return uncheckable;
        }
        for (SkuBaseNode.SkuProperty property : getSkuProps()) {
            for (SkuBaseNode.SkuPropertyValue value : property.values) {
                String propValueId = PpathUtils.joinPropValueId(property.id, value.id);
                // E.g. with color red and size M checked, size L is uncheckable when no sku whose
                // path holds both red and L has stock.
                List<String> wanted = new ArrayList<String>();
                for (Map.Entry<String, String> entry : mCheckedPropValues.entrySet()) {
                    if (!entry.getKey().equals(property.id)) {
                        wanted.add(entry.getValue());
                    }
                }
                wanted.add(propValueId);
                if (!hasSkuInStock(skus, wanted)) {
                    uncheckable.add(propValueId);
                }
            }
        }
        return uncheckable;
    }

    /**
     * Partial match: a path counts if it contains all the given ids, whatever else it holds, and
     * its sku counts only with a sku2info entry whose quantity is above zero.
     */
    private boolean hasSkuInStock(List<SkuBaseNode.SkuPath> skus, List<String> propValueIds) {
        for (SkuBaseNode.SkuPath path : skus) {
            if (splitPath(path.propPath).containsAll(propValueIds)) {
                SkuCoreNode.SkuAttribute attribute = mNodeBundle.skuCoreNode.sku2info.get(path.skuId);
                if (attribute != null && attribute.quantity > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public List<String> getCheckedPropValueCaptionList() {
        List<String> captions = new ArrayList<String>();
        for (SkuBaseNode.SkuProperty property : getSkuProps()) {
            // Captions follow the bundle's property order, not selection order; a property without
            // a value is skipped.
            String checked = mCheckedPropValues.get(property.id);
            if (checked == null) {
                continue;
            }
            for (SkuBaseNode.SkuPropertyValue value : property.values) {
                if (checked.equals(PpathUtils.joinPropValueId(property.id, value.id))) {
                    // A non-empty alias takes precedence over the name.
                    captions.add(TextUtils.isEmpty(value.alias) ? value.name : value.alias);
                }
            }
        }
        return captions;
    }

    public List<String> getUnCheckedPropNameList() {
        // Names come in bundle order, one for each property with no value checked.
        List<String> names = new ArrayList<String>();
        for (SkuBaseNode.SkuProperty property : getSkuProps()) {
            if (!mCheckedPropValues.containsKey(property.id)) {
                names.add(property.name);
            }
        }
        return names;
    }

    /**
     * 当前 sku 的数据，未选完属性时为商品级数据（skuId "0"）
     */
    public SkuCoreNode.SkuAttribute getCurrentSkuAttribute() {
        Map<String, SkuCoreNode.SkuAttribute> sku2info = mNodeBundle.skuCoreNode.sku2info;
        // A null sku, or one without a sku2info entry, falls back to the "0" entry; the result is
        // null only when that entry is missing too.
        SkuCoreNode.SkuAttribute attribute = mSkuId == null ? null : sku2info.get(mSkuId);
        return attribute != null ? attribute : sku2info.get(DEFAULT_SKU_ID);
    }

    /**
     * 当前库存，没有数据时为 Long.MAX_VALUE
     */
    public long getCurrentQuantity() {
        SkuCoreNode.SkuAttribute attribute = getCurrentSkuAttribute();
        // A missing attribute means unknown stock, so the count is then bounded only by the limit.
        return attribute == null ? Long.MAX_VALUE : attribute.quantity;
    }

    /**
     * 当前限购数量，不限购时为 Long.MAX_VALUE
     */
    public long getCurrentBuyLimit() {
        SkuCoreNode.SkuAttribute attribute = getCurrentSkuAttribute();
        // A limit of zero or below means no limit, e.g. limit 0 with quantity 5 gives a maximum of
        // 5 through getMaxBuyNum.
        return attribute == null || attribute.limit <= 0 ? Long.MAX_VALUE : attribute.limit;
    }

    /* ---------------- 数量 ---------------- */

    public int getUnitBuy() {
        SkuCoreNode.SkuItem skuItem = getSkuItem();
        // A missing skuItem or a unitBuy below 1 gives 1, so the unit is always positive and the
        // modulo in onPropValuesChanged never divides by zero.
        return skuItem == null ? 1 : Math.max(1, skuItem.unitBuy);
    }

    public long getBuyNum() {
        return mBuyNum;
    }

    private long getMaxBuyNum() {
        // The smaller of stock and limit; Long.MAX_VALUE when neither is known.
        return Math.min(getCurrentQuantity(), getCurrentBuyLimit());
    }

    public boolean canIncrementBuyNum() {
        // E.g. unit 2, count 4, maximum 5: 4 + 2 = 6 exceeds 5, so no increment.
        return mBuyNum + getUnitBuy() <= getMaxBuyNum();
    }

    public boolean canDecrementBuyNum() {
        // Requires at least two units, so the count never drops below one unit: with unit 2, a
        // count of 4 can go to 2, but 2 cannot go lower.
        return mBuyNum - getUnitBuy() >= getUnitBuy();
    }

    /**
     * 增加一个购买单位；超过库存或限购时不变并返回 false
     */
    public boolean incrementBuyNum() {
        if (!canIncrementBuyNum()) {
            return false;
        }
        setBuyNum(mBuyNum + getUnitBuy());
        return true;
    }

    public boolean decrementBuyNum() {
        if (!canDecrementBuyNum()) {
            return false;
        }
        setBuyNum(mBuyNum - getUnitBuy());
        return true;
    }

    /**
     * Notifies even when the value is unchanged; it is private, so counts change only through the
     * unit-checked paths or the sku-change clamp.
     */
    private void setBuyNum(long buyNum) {
        mBuyNum = buyNum;
        for (BuyNumChangedListener listener : new ArrayList<BuyNumChangedListener>(mBuyNumChangedListeners)) {
            listener.onBuyNumChanged(mBuyNum);
        }
    }

    /* ---------------- 服务 ---------------- */

    /**
     * 当前 sku 可选的服务，键为服务 id（"父服务id|子服务id"），有子服务的项按子服务选择
     */
    public Map<String, ServiceItemVO> getCurrentMergedSkuServiceItem() {
        // The LinkedHashMap keeps the bundle's service order.
        Map<String, ServiceItemVO> map = new LinkedHashMap<String, ServiceItemVO>();
        ServiceNode serviceNode = mNodeBundle.serviceNode;
        if (serviceNode.services == null) {
            return map;
        }
        // Prices come from the current sku's list, or from the item-level list when no sku is
        // chosen or it has no list of its own.
        List<ServiceNode.ServicePrice> prices = serviceNode.sku2price.get(mSkuId == null ? DEFAULT_SKU_ID : mSkuId);
        if (prices == null) {
            prices = serviceNode.sku2price.get(DEFAULT_SKU_ID);
        }
        for (ServiceNode.ServiceItem item : serviceNode.services) {
            ServiceNode.ServicePrice price = ServiceUtils.findServicePriceByServicePid(item.id, prices);
            ServiceItemVO vo = new ServiceItemVO();
            // A parent entry's id carries no sub-service part; when sub-services exist the choice
            // is made by their ids.
            vo.serviceId = ServiceUtils.joinServiceId(item.id, null);
            vo.name = item.name;
            // A service without a price entry gets 0 and is marked free.
            vo.priceText = price == null ? 0 : price.price;
            vo.isFree = vo.priceText == 0;
            if (item.subServices != null && !item.subServices.isEmpty()) {
                vo.subServiceList = new ArrayList<ServiceItemVO>();
                for (ServiceNode.ServiceItem.SubServiceItem sub : item.subServices) {
                    ServiceNode.ServicePrice.SubServicePrice subPrice = ServiceUtils.findSubServicePriceByUniqueId(sub.id, price);
                    ServiceItemVO subVO = new ServiceItemVO();
                    subVO.serviceId = ServiceUtils.joinServiceId(item.id, sub.id);
                    subVO.name = sub.name;
                    subVO.priceText = subPrice == null ? 0 : subPrice.price;
                    subVO.isFree = subVO.priceText == 0;
                    vo.subServiceList.add(subVO);
                }
            }
            map.put(vo.serviceId, vo);
        }
        return map;
    }

    public List<String> getCheckedServiceIdList() {
        return new ArrayList<String>(mCheckedServiceIds);
    }

    public boolean isServiceChecked(String serviceId) {
        return mCheckedServiceIds.contains(serviceId);
    }

    /**
     * 选中一项服务，同一父服务下原来的选择被替换
     */
    public void checkSkuService(String serviceId) {
        // Empty ids and ids already checked are ignored, so no listener fires for them.
        if (TextUtils.isEmpty(serviceId) || mCheckedServiceIds.contains(serviceId)) {
            return;
        }
        String pid = ServiceUtils.extractServicePid(serviceId);
        // Iterates over a copy because entries are removed inside the loop; e.g. with "10|1"
        // checked, checking "10|2" removes it and leaves "10|2" plus the choices of other parent
        // services.
        for (String checked : new ArrayList<String>(mCheckedServiceIds)) {
            if (pid.equals(ServiceUtils.extractServicePid(checked))) {
                mCheckedServiceIds.remove(checked);
            }
        }
        mCheckedServiceIds.add(serviceId);
        onServicesChanged();
    }

    public void unCheckSkuService(String serviceId) {
        // Fires only when the id was actually present.
        if (mCheckedServiceIds.remove(serviceId)) {
            onServicesChanged();
        }
    }

    private void onServicesChanged() {
        List<String> checked = getCheckedServiceIdList();
        for (ServiceIdChangedListener listener : new ArrayList<ServiceIdChangedListener>(mServiceIdChangedListeners)) {
            listener.onServiceIdChanged(checked);
        }
    }

    /**
     * 必选的服务都已选择
     */
    public boolean isServiceComplete() {
        // Without a service list nothing is required.
        List<ServiceNode.ServiceItem> services = mNodeBundle.serviceNode.services;
        if (services == null) {
            return true;
        }
        for (ServiceNode.ServiceItem item : services) {
            if (!item.required) {
                continue;
            }
            boolean checked = false;
            // A required service is satisfied by any checked id with its parent id, whether the
            // parent's own id or one of its sub-service ids.
            for (String serviceId : mCheckedServiceIds) {
                checked |= item.id.equals(ServiceUtils.extractServicePid(serviceId));
            }
            if (!checked) {
                return false;
            }
        }
        return true;
    }

    /**
     * 已选服务的单价之和（元）
     */
    public double calcCurrentServicePrice() {
        // Sums the priceText of checked entries from the merged map, then divides by 100 to give
        // yuan; e.g. checked services priced 1500 and 250 give 17.5.
        long cents = 0;
        Map<String, ServiceItemVO> services = getCurrentMergedSkuServiceItem();
        for (ServiceItemVO vo : services.values()) {
            // For a service with sub-services only the sub ids are counted, so a checked parent id
            // adds nothing there; ids absent from the current map add nothing either.
            if (vo.subServiceList == null) {
                cents += mCheckedServiceIds.contains(vo.serviceId) ? vo.priceText : 0;
            } else {
                for (ServiceItemVO sub : vo.subServiceList) {
                    cents += mCheckedServiceIds.contains(sub.serviceId) ? sub.priceText : 0;
                }
            }
        }
        return cents / 100d;
    }

    /* ---------------- 价格 ---------------- */

    /**
     * 单价（元）：当前 sku 单价 + 已选服务价，不乘购买数量（调用方按需自行乘以 getBuyNum()）
     */
    public double calcTotalPrice() {
        SkuCoreNode.SkuAttribute attribute = getCurrentSkuAttribute();
        // priceMoney is divided by 100 the same way; a missing attribute or price data gives 0,
        // leaving only the service price.
        double unitPrice = attribute == null || attribute.priceData == null ? 0 : attribute.priceData.priceMoney / 100d;
        return unitPrice + calcCurrentServicePrice();
    }

    /**
     * 预售尾款，非预售商品为 -1
     */
    public double getBalanceDue() {
        return -1;
    }

    public void setInstallmentPlan(int installmentPlan) {
        mInstallmentPlan = installmentPlan;
    }

    public void setInstallmentRate(double installmentRate) {
        mInstallmentRate = installmentRate;
    }

    /* ---------------- 附加组件 ---------------- */

    /**
     * 记录组件的已选值；append 时追加到已有值之后（逗号分隔）
     */
    public void setExtComponentParams(String key, String value, boolean finish, boolean append) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        String old = mExtParams.get(key);
        // When append is set, an old value exists and the value is not already one of its
        // comma-separated parts, the result is old + "," + value, e.g. "red,blue" with "green"
        // gives "red,blue,green". In every other case the new value replaces the stored one.
        String newValue = append && !TextUtils.isEmpty(old) && !Arrays.asList(old.split(",")).contains(value) ? old + "," + value : value;
        mExtParams.put(key, newValue);
        // finish is stored per key and overwritten on each call, so a later unfinished value makes
        // the component incomplete again.
        mExtComplete.put(key, finish);
        notifyExtComponentChanged(new ExtSkuComponentModel(key, newValue, finish));
    }

    /**
     * Listeners get a model with a null value and finish false, whether or not the key was
     * present.
     */
    public void uncheckExtComponentKey(String key) {
        mExtParams.remove(key);
        mExtComplete.remove(key);
        notifyExtComponentChanged(new ExtSkuComponentModel(key, null, false));
    }

    private void notifyExtComponentChanged(ExtSkuComponentModel model) {
        for (ExtComponentChangedListener listener : new ArrayList<ExtComponentChangedListener>(mExtComponentChangedListeners)) {
            listener.onExtComponentChanged(model);
        }
    }

    /**
     * 每个组件都已选择完成
     */
    public boolean isExtComponentComplete() {
        // Each component key must have been last set with finish true; a component never set is
        // incomplete, and no component list counts as complete.
        List<BaseSkuInputComponent> components = getSkuComponents();
        if (components == null) {
            return true;
        }
        for (BaseSkuInputComponent component : components) {
            Boolean complete = mExtComplete.get(component.key);
            if (complete == null || !complete) {
                return false;
            }
        }
        return true;
    }

    public boolean isAllComplete() {
        // Short-circuits in order: properties first, then services, then components.
        return isSkuPropComplete() && isServiceComplete() && isExtComponentComplete();
    }

    /* ---------------- 下单 ---------------- */

    public SkuTradeVO getTradeVO() {
        SkuTradeVO vo = new SkuTradeVO();
        vo.itemId = getItemId();
        vo.skuId = mSkuId;
        vo.buyNum = mBuyNum;
        // Several ids are combined by ServiceUtils.joinServiceIdList, and null means no service.
        // skuId is passed as it stands, so it is null while the properties are incomplete.
        vo.serviceId = mCheckedServiceIds.isEmpty() ? null : ServiceUtils.joinServiceIdList(mCheckedServiceIds);
        vo.areaId = getCurrentAreaId();
        return vo;
    }

    public Map<String, String> getCartParams() {
        // A copy, so changes by the caller leave the model untouched.
        return new HashMap<String, String>(mExtParams);
    }

    /**
     * 加入购物车的参数再加上所选分期
     */
    public Map<String, String> getBuyParams() {
        Map<String, String> params = getCartParams();
        // Plan and rate are sent only together and only for a plan above zero; the rate goes
        // through String.valueOf, e.g. 0.05 becomes "0.05".
        if (mInstallmentPlan > 0) {
            params.put(K_INSTALLMENT_PLAN, String.valueOf(mInstallmentPlan));
            params.put(K_INSTALLMENT_RATE, String.valueOf(mInstallmentRate));
        }
        return params;
    }

    /* ---------------- H5 sku ---------------- */

    public String getH5SkuUrl() {
        SkuCoreNode.SkuItem skuItem = getSkuItem();
        return skuItem == null ? null : skuItem.h5SkuUrl;
    }

    public boolean isH5Sku() {
        // True only for a non-empty h5SkuUrl; a missing skuItem gives false.
        return !TextUtils.isEmpty(getH5SkuUrl());
    }

    public H5SkuModel getH5SkuModel() {
        return mH5SkuModel;
    }

    /**
     * H5 面板传回的选择：skuId、quantity 和 serviceId（多个以 "-" 分隔）写入模型
     */
    public void updateH5SkuParams(Map<String, String> params) {
        if (params == null) {
            return;
        }
        // Every parameter is kept in the H5 model, and three keys also update the native state.
        // None of these updates fires a listener, and skuId is taken as given without being
        // matched to the checked properties.
        mH5SkuModel.params.putAll(params);
        if (params.containsKey("skuId")) {
            mSkuId = params.get("skuId");
        }
        if (params.containsKey("quantity")) {
            try {
                // A value that is not a number, null included, leaves the count unchanged; the
                // count is not checked here against stock, limit or unit.
                mBuyNum = Long.parseLong(params.get("quantity"));
            } catch (NumberFormatException e) {
                // 保留原来的数量
            }
        }
        if (params.containsKey("serviceId")) {
            // The key alone clears the services, so an empty value means none; e.g. "10|1-20"
            // gives ["10|1", "20"].
            mCheckedServiceIds.clear();
            String serviceIds = params.get("serviceId");
            if (!TextUtils.isEmpty(serviceIds)) {
                mCheckedServiceIds.addAll(Arrays.asList(serviceIds.split("-")));
            }
        }
    }

    /* ---------------- 监听 ---------------- */

    public void registerPropValueChangedListener(PropValueChangedListener listener) {
        addOnce(mPropValueChangedListeners, listener);
    }

    public void unRegisterPropValueChangedListener(PropValueChangedListener listener) {
        mPropValueChangedListeners.remove(listener);
    }

    public void registerSkuIdChangedListener(SkuIdChangedListener listener) {
        addOnce(mSkuIdChangedListeners, listener);
    }

    public void unRegisterSkuIdChangedListener(SkuIdChangedListener listener) {
        mSkuIdChangedListeners.remove(listener);
    }

    public void registerServiceIdChangedListener(ServiceIdChangedListener listener) {
        addOnce(mServiceIdChangedListeners, listener);
    }

    public void unRegisterServiceIdChangedListener(ServiceIdChangedListener listener) {
        mServiceIdChangedListeners.remove(listener);
    }

    public void registerBuyNumChangedListener(BuyNumChangedListener listener) {
        addOnce(mBuyNumChangedListeners, listener);
    }

    public void unRegisterBuyNumChangedListener(BuyNumChangedListener listener) {
        mBuyNumChangedListeners.remove(listener);
    }

    public void registerExtComponentChangedListener(ExtComponentChangedListener listener) {
        addOnce(mExtComponentChangedListeners, listener);
    }

    /**
     * 从所有监听列表中移除
     */
    public void unRegisterListener(Object listener) {
        // Removing an object from a list it was never in does nothing, so one object that
        // implements several listener interfaces leaves all of them in one call.
        mPropValueChangedListeners.remove(listener);
        mSkuIdChangedListeners.remove(listener);
        mServiceIdChangedListeners.remove(listener);
        mBuyNumChangedListeners.remove(listener);
        mExtComponentChangedListeners.remove(listener);
    }

    private static <T> void addOnce(List<T> list, T listener) {
        // Null and already-registered listeners are ignored, so each listener is notified at most
        // once per change.
        if (listener != null && !list.contains(listener)) {
            list.add(listener);
        }
    }
}
