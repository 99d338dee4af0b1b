/*
 * Holds a buyer's in-progress choices on a sku selection panel: checked property values keyed by
 * property id, the chosen skuId, quantity, delivery area and extra services, all read against the
 * TBDetailResultVO held by the base class. Checking a value goes through checkPropValue, which
 * asks the inherited isSkuEnable whether the new combination is allowed. It replaces any checked
 * value of the same property and tells the single registered CallBack about each uncheck and
 * check. Prices come from DetailModelHelper.getControl for the current skuId, plus the summed
 * price of paid services chosen in setSelectedServices. Service lists are cached until
 * updateSkuSelect clears them.
 */
package com.taobao.tao.detail.model;

import android.text.TextUtils;

import com.taobao.detail.clientDomain.TBDetailResultVO;
import com.taobao.detail.domain.DetailVO;
import com.taobao.detail.domain.base.Area;
import com.taobao.detail.domain.base.ServiceUnit;
import com.taobao.detail.domain.base.Unit;
import com.taobao.detail.domain.biz.ServiceInfo;
import com.taobao.detail.domain.component.BaseInputView;
import com.taobao.tao.detail.uimodel.ControlVO;
import com.taobao.tao.sku.uimodel.AreaItemVO;
import com.taobao.tao.sku.uimodel.ServiceUnitItemVO;
import com.taobao.tao.sku.uimodel.ServiceVO;
import com.taobao.tao.sku.uimodel.SkuTitleBarVO;
import com.taobao.wireless.detail.model.BaseSkuModel;
import com.taobao.wireless.detail.model.vo.sku.PropItemVO;
import com.taobao.wireless.detail.model.vo.sku.PropValuesVO;
import com.taobao.wireless.lang.CheckUtils;
import com.taobao.wireless.lang.Convert;
import com.taobao.wireless.lang.PpathUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SkuModel extends BaseSkuModel {
    /**
     * Starts at 1 and is only changed by setBuyNums, which stores the value without checks.
     */
    public int quantity = 1;
    public String areaId;
    public String cityName;
    public String serviceIdValues;
    public String serviceNames;
    public String propTexts;

    /**
     * Only the "skuId" key is read here, in the constructor, to preselect a sku.
     */
    public Map<String, String> options;
    /**
     * Filled on the first getAvailableAreas call and never cleared in this class, not even by
     * reset.
     */
    private List<AreaItemVO> supportedAreasCache;
    /**
     * Current area: built lazily from the delivery data in getCurrentArea, or replaced outright by
     * setSelectedArea.
     */
    private AreaItemVO areaItemVO;
    /**
     * Built by getServices for the current skuId, because sku items take their service units per
     * sku. updateSkuSelect sets it back to null so the next call rebuilds it.
     */
    private List<List<ServiceUnitItemVO>> servicesCache;
    /**
     * Provinces with nested cities, set by setAllAreas. getAvailableAreas iterates this list, so
     * setAllAreas must have run before it.
     */
    private List<Area> allAreas;

    /**
     * Maps a property id, as extracted by PpathUtils.extractPropStrId, to the one checked value of
     * that property. This keeps at most one checked value per property.
     */
    private Map<String, String> checkedPropValues = new HashMap<String, String>();

    /**
     * Gets one call per check and per uncheck. The boolean it returns is ignored by this class.
     */
    public interface CallBack {
        /**
         * @param propValue The propValue which changed
         * @param isChecked TRUE if the value is checked; FALSE if the value is unchecked
         */
        boolean onPropValueChecked(String propValue, boolean isChecked);
    }

    /**
     * Only one listener is held; registering another replaces it.
     */
    private CallBack mCallback;

    public SkuModel(TBDetailResultVO detailVO, Map<String, String> options) {
        super(detailVO);
        this.options = options;
        if (options != null && options.containsKey("skuId")) {
            setDefaultSku(detailVO, options.get("skuId"));
        }
    }

    /**
     * Sum of the paid services chosen in setSelectedServices. A value of 0 means no paid services,
     * and the calSku* methods then use the control price alone.
     */
    private double servicePrice = 0d;

    /**
     * Finds the ppath whose ppathIdmap value equals skuId by scanning every entry. If none
     * matches, skuId is not set and nothing is checked.
     */
    private void setDefaultSku(TBDetailResultVO tbDetailResultVO, String skuId) {
        if (skuId == null || tbDetailResultVO.skuModel == null || tbDetailResultVO.skuModel.ppathIdmap == null) {
            propTexts = "";
            return;
        }

        // 根据skuId找出对应的ppath
        String ppath = null;
        Set<String> ppathKeySet = tbDetailResultVO.skuModel.ppathIdmap.keySet();
        for (String ppathKey : ppathKeySet) {
            String ppathValue = tbDetailResultVO.skuModel.ppathIdmap.get(ppathKey);
            if (ppathValue.equals(skuId)) {
                ppath = ppathKey;
                break;
            }
        }

        if (ppath == null) {
            return;
        }
        // Set only once a matching ppath is found.
        this.skuId = skuId;
        // 根据ppath设置已选属性
        List<PropItemVO> propItemVOs = super.getSkuProps();
        StringBuilder stringBuilder = new StringBuilder();
        if (propItemVOs != null) {
            for (PropItemVO propItemVO : propItemVOs) {
                // Cascading properties are walked level by level. At each level, a sub value whose
                // propValue (or propId when propValue is empty) occurs in ppath is checked and its
                // subValues become the next level; the others are unchecked. If several match at
                // one level, the last match's children are walked.
                if (ppath != null && propItemVO.subValues != null && !propItemVO.subValues.isEmpty()) {
                    List<PropItemVO> tmp = propItemVO.subValues;
                    while (tmp != null && !tmp.isEmpty()) {
                        List<PropItemVO> subValues = tmp;
                        tmp = null;
                        for (PropItemVO subPropItemVO : subValues) {
                            String cascadeValue = null;
                            if (CheckUtils.isEmpty(subPropItemVO.propValue)) {
                                cascadeValue = subPropItemVO.propId;
                            } else {
                                cascadeValue = subPropItemVO.propValue;
                            }
                            if (ppath.contains(cascadeValue)) {
                                subPropItemVO.checked = true;
                                changePropValue(cascadeValue, subPropItemVO.checked);
                                tmp = subPropItemVO.subValues;
                                // Each chosen name is quoted and followed by a space, so picks
                                // named Red and XL give "Red" "XL" with a trailing space.
                                stringBuilder.append("\"").append(subPropItemVO.propName).append("\" ");
                            } else {
                                subPropItemVO.checked = false;
                                changePropValue(cascadeValue, subPropItemVO.checked);
                            }
                        }
                    }
                } else {
                    // Flat properties do not consult ppath here; only values already flagged
                    // checked in the data are recorded and shown.
                    if (propItemVO.values != null) {
                        for (PropValuesVO subProp : propItemVO.values) {
                            if (subProp.checked) {
                                stringBuilder.append("\"").append(subProp.name).append("\" ");
                                changePropValue(subProp.propValue, true);
                            }
                        }
                    }
                }
            }
            // Assigned only when getSkuProps returned a list; otherwise propTexts keeps its
            // earlier value.
            propTexts = stringBuilder.toString();
        }
    }

    /**
     * 获取已经选择的property value列表
     */
    public List<String> getCheckedPropValueList() {
        // Returns null rather than an empty list when nothing is checked. Order follows the
        // HashMap, not the order of the properties.
        List<String> valueList = null;
        if (checkedPropValues != null && !checkedPropValues.isEmpty()) {
            valueList = new ArrayList<String>();
            for (Map.Entry<String, String> entry : checkedPropValues.entrySet()) {
                valueList.add(entry.getValue());
            }
        }

        return valueList;
    }

    /**
     * 是否选中该propValue
     */
    public boolean isPropValueChecked(String propValue) {
        boolean ret = false;
        if (!TextUtils.isEmpty(propValue)) {
            if (checkedPropValues != null && !checkedPropValues.isEmpty()) {
                String propId = PpathUtils.extractPropStrId(propValue);
                // True only when the stored value for this property id is exactly this value.
                ret = propValue.equals(checkedPropValues.get(propId));
            }
        }
        return ret;
    }

    /**
     * 设置需要checked的property value，以;分开，注意不会先清空已选择的列表
     */
    public void setCheckedPropValueList(String propValueList) {
        if (!TextUtils.isEmpty(propValueList)) {
            if (checkedPropValues == null) {
                checkedPropValues = new HashMap<String, String>();
            }
            // One snapshot of the checked values is shared by every value in this call.
            // checkPropValue adds accepted values to it, so each value is tested against those
            // accepted before it, as in "1:10;2:20". Values that isSkuEnable refuses are skipped
            // without notice.
            String[] propValueArray = propValueList.split(";");
            List<String> checkedList = new ArrayList<String>();
            for (Map.Entry<String, String> entry : checkedPropValues.entrySet()) {
                checkedList.add(entry.getValue());
            }
            for (String propValue : propValueArray) {
                checkPropValue(checkedList, propValue);
            }
        }
    }

    /**
     * check某个property value，会替换id相同的已选property value
     */
    protected boolean checkPropValue(String propValue) {
        // A fresh list built from the current map, so single checks do not share state between
        // calls.
        List<String> checkedList = new ArrayList<String>();

        if (checkedPropValues != null && !checkedPropValues.isEmpty()) {
            for (Map.Entry<String, String> entry : checkedPropValues.entrySet()) {
                checkedList.add(entry.getValue());
            }
        }

        return checkPropValue(checkedList, propValue);
    }


    protected boolean checkPropValue(List<String> checkedList, String propValue) {
        boolean ret = false;
        if (!TextUtils.isEmpty(propValue)) {
            String propId = PpathUtils.extractPropStrId(propValue);
            if (!TextUtils.isEmpty(propId)) {
                if (checkedPropValues == null) {
                    checkedPropValues = new HashMap<String, String>();
                }

                // Re-checking the value already stored only re-sends the checked callback and
                // returns true, without asking isSkuEnable.
                if (checkedPropValues.containsKey(propId)) {
                    String checked = checkedPropValues.get(propId);
                    if (checked.equals(propValue)) {
                        if (mCallback != null) {
                            mCallback.onPropValueChecked(propValue, true);
                        }
                        return true;
                    }
                }

                // isSkuEnable sees checkedList while it still holds any older value of the same
                // property.
                if (isSkuEnable(checkedList, propValue)) {
                    if (checkedPropValues.containsKey(propId)) {
                        String toUncheck = checkedPropValues.get(propId);
                        // The old value leaves the list, and its uncheck callback fires, before
                        // the new value is stored. Listeners therefore see the uncheck first, and
                        // a list shared by setCheckedPropValueList stays in step with the map.
                        checkedList.remove(toUncheck);
                        if (mCallback != null) {
                            mCallback.onPropValueChecked(toUncheck, false);
                        }
                    }
                    // put overwrites the older value of the same property id.
                    checkedPropValues.put(propId, propValue);
                    checkedList.add(propValue);
                    if (mCallback != null) {
                        mCallback.onPropValueChecked(propValue, true);
                    }
                    ret = true;
                }
            }
        }

        // False for an empty value, an empty property id, or a combination refused by isSkuEnable.
        return ret;
    }

    /**
     * 设置需要uncheck的property value，以;分开
     */
    public void setUnCheckedPropValueList(String propValueList) {
        if (!TextUtils.isEmpty(propValueList)) {
            // Each entry is handled on its own; entries that are not currently checked are
            // ignored.
            String[] propValueArray = propValueList.split(";");
            for (String uncheckProp : propValueArray) {
                uncheckPropValue(uncheckProp);
            }
        }
    }

    /**
     * uncheck某个property value，不会uncheck id相同的property value
     */
    protected boolean uncheckPropValue(String propValue) {
        boolean ret = false;
        if (checkedPropValues != null && !checkedPropValues.isEmpty() && !TextUtils.isEmpty(propValue)) {
            String propId = PpathUtils.extractPropStrId(propValue);
            // Removes the entry only when it holds exactly this value. Another value of the same
            // property stays checked and no callback fires.
            if (checkedPropValues.containsKey(propId)) {
                String checked = checkedPropValues.get(propId);
                if (propValue.equals(checked)) {
                    checkedPropValues.remove(propId);
                    if (mCallback != null) {
                        mCallback.onPropValueChecked(propValue, false);
                    }
                    ret = true;
                }
            }
        }
        return ret;
    }

    public boolean changePropValue(String propValue, boolean isCheck) {
        // Used by setDefaultSku to apply each cascade decision through the same check and uncheck
        // rules.
        return isCheck ? checkPropValue(propValue) : uncheckPropValue(propValue);
    }

    public void reset(TBDetailResultVO tbDetailResultVO) {
        // Rebinds to the new result and clears sku, services, propTexts, checked values and
        // listener. Quantity, area and the supported-area cache are kept.
        super.update(tbDetailResultVO);
        updateSkuSelect(null);
        propTexts = null;
        checkedPropValues.clear();
        mCallback = null;
    }

    private void updateSkuSelect(String value) {
        this.skuId = value;
        // Service units and their prices depend on skuId, so both are dropped whenever the sku
        // changes.
        servicesCache = null;
        serviceIdValues = null;
        servicePrice = 0d;
    }

    /**
     * 商品是否限定区域
     */
    public boolean isAreaSold() {
        // True when the delivery data carries a sale-region restriction.
        return (tbDetailResultVO.delivery != null && tbDetailResultVO.delivery.saleRegionInfo != null);
    }

    /**
     * 获取当前选择的区域
     */
    public AreaItemVO getCurrentArea() {
        // Cached after the first build. It is built from delivery.areaId and destination, and is
        // null when there is no delivery data and no area was set.
        if (areaItemVO != null) return areaItemVO;
        DetailVO.DynamicItem.Delivery dpp = tbDetailResultVO.delivery;
        if (dpp == null) {
            return null;
        }

        AreaItemVO target = new AreaItemVO();
        target.cityId = dpp.areaId;
        target.name = dpp.destination;
        areaItemVO = target;

        return target;
    }

    /**
     * 获取所有地区的api
     */
    public Unit getAllAreaApi() {
        DetailVO.DynamicItem.Delivery dpp = tbDetailResultVO.delivery;
        return dpp == null ? null : dpp.getAreaApi;
    }

    /**
     * 更新当前地区的api
     */
    public Unit getUpdateAreaApi() {
        DetailVO.DynamicItem.Delivery dpp = tbDetailResultVO.delivery;
        return dpp == null ? null : dpp.updateAreaApi;
    }

    /**
     * 更新所有区域列表
     */
    public boolean setAllAreas(List<Area> allAreas) {
        // A null list is stored as an empty list and reported as false.
        if (allAreas == null) {
            this.allAreas = new ArrayList<Area>(0);
            return false;
        } else {
            this.allAreas = allAreas;
            return true;
        }
    }


    /**
     * 获取所有可选区域列表
     */
    public List<AreaItemVO> getAvailableAreas() {
        DetailVO.DynamicItem.Delivery delivery = tbDetailResultVO.delivery;
        // Null means the item has no sale-region city list.
        if (delivery == null || delivery.saleRegionInfo == null || delivery.saleRegionInfo.cityids == null) {
            return null;
        }

        if (supportedAreasCache != null) {
            return supportedAreasCache;
        } else {
            List<AreaItemVO> outData = new ArrayList<AreaItemVO>();

            int[] cityids = delivery.saleRegionInfo.cityids;
            Set<String> cityIdSets = new HashSet<String>();
            // City ids are compared as strings against Area.getAreaId.
            for (int id : cityids) {
                cityIdSets.add(String.valueOf(id));
            }

            // The list is cached before it is filled, and the same object is returned on later
            // calls.
            supportedAreasCache = outData;

            Iterator<Area> it = allAreas.iterator();
            while (it.hasNext()) {
                Area province = it.next();
                AreaItemVO proVo = null;
                if (province.getAreas() == null) {
                    continue;
                }
                List<Area> areas = province.getAreas();
                // A province appears only if at least one of its cities is in the sale region.
                // With cityids {101} and a province holding cities 101 and 102, the output has
                // that province with city 101 only.
                for (Area city : areas) {
                    String areaId = city.getAreaId();
                    if (cityIdSets.contains(areaId)) {
                        if (proVo == null) {
                            proVo = new AreaItemVO();
                            proVo.name = province.getName();
                            proVo.cityId = province.getAreaId();
                            proVo.city = false;
                            proVo.areas = new ArrayList<AreaItemVO>();
                        }
                        AreaItemVO cityVO = new AreaItemVO();
                        cityVO.name = city.getName();
                        cityVO.cityId = city.getAreaId();
                        cityVO.city = true;
                        proVo.areas.add(cityVO);
                    }
                }

                if (proVo != null) {
                    outData.add(proVo);
                }
            }

            return outData;
        }
    }

    /**
     * 生成选择服务列表
     */
    public List<List<ServiceUnitItemVO>> getServices() {
        // Non-sku items use serviceUnit. Sku items use skuServiceUnit for the chosen skuId, or
        // when no sku is chosen the "0" entry, else the first entry of the map. An empty
        // skuServiceUnit leaves the labelled block with units still null.
        if (servicesCache != null) {
            return servicesCache;
        }

        List<List<ServiceUnitItemVO>> services = null;
        ServiceInfo info = tbDetailResultVO.serviceInfo;

        if (info != null) {
            List<List<ServiceUnit>> units = null;
            if (!isSkuItem()) {
                units = info.serviceUnit;
            } else reading: {
                if (info.skuServiceUnit == null || info.skuServiceUnit.isEmpty()) {
                    break reading;
                }
                if (TextUtils.isEmpty(skuId)) {
                    units = info.skuServiceUnit.get("0");
                    if (units == null) {
                        units = info.skuServiceUnit.values()
                                .iterator().next();
                    }
                } else {
                    // A chosen sku without an entry gives null, so no services are offered.
                    units = info.skuServiceUnit.get(skuId);
                }
            }
            if (units != null) {
                services = new ArrayList<List<ServiceUnitItemVO>>();
                List<String> valueList = new ArrayList<String>();
                for (List<ServiceUnit> sus : units) {
                    List<ServiceUnitItemVO> group = new ArrayList<ServiceUnitItemVO>();
                    services.add(group);
                    for (ServiceUnit suu : sus) {
                        ServiceUnitItemVO vo = new ServiceUnitItemVO();
                        group.add(vo);
                        vo.free = suu.isFree();
                        // The id has the form serId|uniqId; serId 5 and uniqId 7 give "5|7". This
                        // is the form setSelectedServices expects in its list.
                        vo.valueId = "" + suu.getSerId() + "|" + suu.getUniqId();
                        if (vo.free) {
                            // Free units are preselected: their ids are joined with "-" into
                            // serviceIdValues, for example "5|7-6|8", replacing any earlier value.
                            valueList.add(vo.valueId);
                        }
                        vo.isDefaultSelected = suu.isSelected();
                        vo.multi = suu.isFree();
                        vo.price = suu.getPrice();
                        // The display name is the serIdMap name plus the unqIdMap name when one
                        // exists.
                        vo.name = info.serIdMap.get(suu.getSerId());
                        if (info.unqIdMap != null) {
                            String uqName = Convert.asString(info.unqIdMap.get(suu.getUniqId()));
                            if (!TextUtils.isEmpty(uqName)) {
                                vo.name += uqName;
                            }
                        }
                    }
                }
                // Cached only when units were found, so a null result is worked out again on each
                // call.
                servicesCache = services;

                this.serviceIdValues = Convert.join(valueList, "-");
            }
        }
        return services;
    }

    public ServiceVO getServicesVO() {
        List<List<ServiceUnitItemVO>> services = getServices();
        if (services == null) {
            return null;
        } else {
            ServiceVO serviceVO = new ServiceVO();
            serviceVO.servicesList = services;
            // Services can be changed on non-sku items, or once a sku is chosen.
            serviceVO.canOperate = !isSkuItem() || !TextUtils.isEmpty(skuId);
            ServiceInfo serviceInfo = tbDetailResultVO.serviceInfo;
            if (serviceInfo != null) {
                // When the flags are absent, groups default to multi-select and to not required.
                serviceVO.isGroupMulti = serviceInfo.groupMulti != null ? serviceInfo.groupMulti : true;
                serviceVO.isRequired = serviceInfo.groupMustSelect != null ? serviceInfo.groupMustSelect : false;
            }
            return serviceVO;
        }
    }

    public SkuTitleBarVO getSkuTitleBarVO() {
        SkuTitleBarVO vo = new SkuTitleBarVO();
        vo.itemTitle = tbDetailResultVO.itemInfoModel.title;
        // The prompt to choose is shown only for sku items with no sku chosen yet.
        if (TextUtils.isEmpty(skuId) && isSkuItem()) {
            vo.unSelectText = "请选择 " + DetailModelHelper.getSkuTitles(tbDetailResultVO);
        }

        ControlVO controlVO = DetailModelHelper.getControl(tbDetailResultVO, skuId);
        if (controlVO != null) {
            vo.quantity = Convert.asString(controlVO.quantity);
            vo.quantityText = controlVO.quantityText;
            // Removes ".00", so "￥12.00" becomes "￥12".
            vo.price = calSkuPrice(controlVO).replaceAll("\\.00", "");
            if (!TextUtils.isEmpty(controlVO.otherPrice)) {
                vo.otherPrice = "￥" + controlVO.otherPrice.replaceAll("\\.00", "");
                vo.otherPriceName = controlVO.otherPriceName;
            }
            vo.limitCount = controlVO.limitCount;
        }

        vo.picUrl = DetailModelHelper.getMainPic(tbDetailResultVO);
        vo.picTips = "";
        return vo;
    }

    /**
     * 是否有套餐属性
     */
    public boolean isSkuItem() {
        return tbDetailResultVO.skuModel != null && tbDetailResultVO.skuModel.skuProps != null;
    }

    /**
     * 获取价格
     */
    public String getPrice() {
        ControlVO vo = DetailModelHelper.getControl(tbDetailResultVO, skuId);
        // Price string with a ￥ prefix that includes servicePrice.
        return vo != null ? calSkuPrice(vo) : "";
    }

    /**
     * 获取价格
     */
    public double getDouPrice() {
        double price = 0d;
        ControlVO vo = DetailModelHelper.getControl(tbDetailResultVO, skuId);
        if (vo != null) {
            price = calSkuDouPrice(vo);
        }
        return price;
    }

    /**
     * With servicePrice 20 and price "99.5" this gives 119.5 through add, which ignores an
     * unparsable price. Without services the price goes straight to Double.valueOf.
     */
    private double calSkuDouPrice(ControlVO vo) {
        if (servicePrice > 0) {
            return add(servicePrice, vo.price);
        } else {
            return Double.valueOf(vo.price);
        }
    }

    /**
     * With servicePrice 20 and price "99.5" this gives "￥119.5". Without services the raw string
     * is kept, for example "￥99.00".
     */
    private String calSkuPrice(ControlVO vo) {
        if (servicePrice > 0) {
            return "￥" + add(servicePrice, vo.price);
        } else {
            return "￥" + vo.price;
        }
    }

    @Override
    public void setSelectedPropTexts(String propTexts) {
        this.propTexts = propTexts;
    }

    public void setBuyNums(int buyNums) {
        quantity = buyNums;
    }

    public void setSelectedServices(List<String> valueList,
                                    String serviceNames) {
        // An empty list clears the selection. Otherwise only non-free units whose valueId is
        // listed add to the price: paid "5|7" at "10.5" and "6|8" at "3" give 13.5. If getServices
        // returns null, nothing changes.
        if (CheckUtils.isEmpty(valueList)) {
            serviceIdValues = "";
            servicePrice = 0d;
            this.serviceNames = "";
        } else {
            List<List<ServiceUnitItemVO>> services = getServices();
            if (services != null && valueList != null && valueList.size() != 0) {
                double tmpPrice = 0d;
                for (List<ServiceUnitItemVO> group : services) {
                    for (ServiceUnitItemVO vo : group) {
                        if (!vo.free) {
                            if (valueList.contains(vo.valueId)) {
                                tmpPrice = add(tmpPrice, vo.price);
                            }
                        }
                    }
                }
                servicePrice = tmpPrice;
                // Stores every listed id, free or paid, joined with "-".
                this.serviceIdValues = Convert.join(valueList, "-");
                this.serviceNames = serviceNames;
            }
        }
    }

    /**
     * A null or unparsable price leaves the running sum unchanged.
     */
    private double add(double tmpPrice, String price) {
        try {
            tmpPrice += Double.valueOf(price);
        } catch (Throwable e) {

        }
        return tmpPrice;
    }

    public void setSelectedArea(String areaId, String cityName) {
        this.areaId = areaId;
        this.cityName = cityName;
        // Replaces the current area, so getCurrentArea no longer reads the delivery data.
        this.areaItemVO = new AreaItemVO();
        this.areaItemVO.cityId = areaId;
        this.areaItemVO.name = cityName;
    }

    public ControlVO getControl() {
        return DetailModelHelper.getControl(tbDetailResultVO, skuId);
    }

    @Override
    public boolean isSkuSelected() {
        // True when a sku is chosen or the item has no ppath-to-sku mapping.
        return !TextUtils.isEmpty(skuId) || tbDetailResultVO.skuModel == null ||
                tbDetailResultVO.skuModel.ppathIdmap == null;
    }

    /**
     * 获取商品Id
     */
    public String getItemNumId() {
        return tbDetailResultVO.itemInfoModel.itemId;
    }

    /**
     * 获取sku的H5地址
     */
    public String getH5Url() {
        return tbDetailResultVO.skuModel != null && tbDetailResultVO.skuModel.h5Url != null
                ? tbDetailResultVO.skuModel.h5Url.value : null;
    }

    @Override
    public String getSelectedSku(List<String> props) {
        String skuId = super.getSelectedSku(props);

        // Only a non-empty result changes skuId and drops the service cache; an empty one keeps
        // the previous choice.
        if (!CheckUtils.isEmpty(skuId)) {
            updateSkuSelect(skuId);
        }

        return skuId;
    }

    public ArrayList<BaseInputView> getSkuComponents() {
        return tbDetailResultVO.skuModel != null ? tbDetailResultVO.skuModel.components : null;
    }

    /**
     * 取消监听所有回调
     */
    public void unRegisterAllCallBack() {
        mCallback = null;
    }

    /**
     * 取消监听回调
     */
    public void unRegisterCallBack(CallBack callBack) {
        // Clears the listener only when the given instance is the one registered.
        if (mCallback == callBack) {
            mCallback = null;
        }
    }

    /**
     * 注册回调
     */
    public void registerCallBack(CallBack callBack) {
        // A null argument is ignored, so clearing the listener needs one of the unregister
        // methods.
        if (callBack != null) {
            mCallback = callBack;
        }
    }
}
