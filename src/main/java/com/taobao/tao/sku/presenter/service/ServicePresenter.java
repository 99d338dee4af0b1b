/*
 * Builds the service options of the SKU panel from the model's merged service map and keeps their
 * check states in sync. notifyDataSetChanged hides the view when the display settings turn
 * services off; otherwise it sets a flat list made by getServiceList. A SKU change rebuilds that
 * list, while a service change only updates check states. Clicks reach the model as check or
 * uncheck of a service id, and destroy removes both listeners registered in setSkuModel.
 */
package com.taobao.tao.sku.presenter.service;

import com.taobao.android.detail.sdk.model.sku.ServiceItemVO;
import com.taobao.android.detail.sdk.utils.sku.CheckUtils;
import com.taobao.tao.newsku.NewSkuModel;
import com.taobao.tao.sku.entity.bean.ServiceUnitVO;
import com.taobao.tao.sku.entity.dto.DisplayDTO;
import com.taobao.tao.sku.presenter.base.BasePresenter;
import com.taobao.tao.sku.util.SkuUtils;
import com.taobao.tao.sku.view.service.IServiceView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ServicePresenter extends BasePresenter
    implements NewSkuModel.ServiceIdChangedListener, NewSkuModel.SkuIdChangedListener,IServicePresenter {
    private IServiceView mView;
    public ServicePresenter(IServiceView view){
        mView = view;
    }

    @Override
    public void setSkuModel(NewSkuModel skuModel) {
        super.setSkuModel(skuModel);
        if(skuModel!=null){
            skuModel.registerServiceIdChangedListener(this);
            skuModel.registerSkuIdChangedListener(this);
        }
    }

    @Override
    public void setDisplayDTO(DisplayDTO displayDTO) {
        super.setDisplayDTO(displayDTO);
    }

    @Override
    public void notifyDataSetChanged() {
        // Without a model or a view nothing is shown or hidden. A null display DTO counts as
        // showing services.
        if(mSkuModel==null || mView==null){
            return;
        }

        if(mDisplayDTO!=null && !mDisplayDTO.showService){
            mView.hideView(true);
            return;
        } else {
            mView.hideView(false);
        }


        // Services can be checked only once every SKU property is chosen. The flag is copied into
        // each entry.
        boolean isSkuPropComplete = mSkuModel.isSkuPropComplete();
        List<ServiceUnitVO> serviceUnitVOS = getServiceList(isSkuPropComplete);
        mView.setServiceList(serviceUnitVOS);
    }

    @Override
    public void onServiceItemClicked( String serviceId , boolean checked ) {
        if(mSkuModel!=null){
            if(checked){
                mSkuModel.checkSkuService(serviceId);
            }else{
                mSkuModel.unCheckSkuService(serviceId);
            }
        }
    }


    @Override
    public void onServiceIdChanged(List<String> checkedServiceIdList) {
        if(mView!=null){//更新选中状态
            mView.updateCheckStatus(checkedServiceIdList);
        }
    }

    @Override
    public void onSkuIdChanged(String skuId, List<String> checkedPropValues) {
        // A SKU change runs the full rebuild, including the show or hide decision, not just a
        // check-state update.
        notifyDataSetChanged();
    }

    /**
     * Flattens the two-level map into one list. A service with no sub-services becomes one entry
     * under its map key. A service with sub-services adds only its children, each under its own
     * serviceId. Order follows the map's iteration order.
     */
    private List<ServiceUnitVO> getServiceList(boolean skuPropsComplete){
        List<ServiceUnitVO> serviceUnitVOS = new ArrayList<>();
        Map<String,ServiceItemVO> serviceMap = mSkuModel.getCurrentMergedSkuServiceItem();


        if(!CheckUtils.isEmpty(serviceMap)){
            for(Map.Entry<String,ServiceItemVO> serviceItemVOEntry:serviceMap.entrySet()){
                String skuServiceId = serviceItemVOEntry.getKey();
                ServiceItemVO skuService = serviceItemVOEntry.getValue();
                if (CheckUtils.isEmpty(skuService.subServiceList)){//一级父服务
                    ServiceUnitVO serviceUnitVO = new ServiceUnitVO();
                    serviceUnitVO.canCheck = skuPropsComplete;
                    serviceUnitVO.serviceId = skuServiceId;
                    serviceUnitVO.name = skuService.name;
                    serviceUnitVO.isFree = skuService.isFree;
                    if(!serviceUnitVO.isFree) {
                        // priceText is divided by 100 and shown with two decimals, e.g. 1999 gives
                        // "￥19.99" before beautyMoney. Free services show "商家赠送" instead of a
                        // price.
                        double price = skuService.priceText / 100d;
                        serviceUnitVO.priceText = SkuUtils.beautyMoney("￥"+String.format("%.2f",price));
                    } else {
                        serviceUnitVO.priceText = "商家赠送";
                    }
                    serviceUnitVOS.add(serviceUnitVO);
                }else{//依赖父服务,层级为2级
                    for(ServiceItemVO serviceChild:skuService.subServiceList){
                        ServiceUnitVO serviceUnitVO = new ServiceUnitVO();
                        serviceUnitVO.canCheck = skuPropsComplete;
                        serviceUnitVO.serviceId = serviceChild.serviceId;
                        serviceUnitVO.name = serviceChild.name;
                        serviceUnitVO.isFree = serviceChild.isFree;
                        if(!serviceUnitVO.isFree) {
                            double price = serviceChild.priceText / 100d;
                            // The child price is concatenated as a plain double, so 1999 yields
                            // "￥19.99" and 2000 yields "￥20.0" before beautyMoney.
                            serviceUnitVO.priceText = SkuUtils.beautyMoney("￥"+price);
                        } else {
                            serviceUnitVO.priceText = "商家赠送";
                        }
                        serviceUnitVOS.add(serviceUnitVO);
                    }
                }
            }
        }

        //设置默认选中态.
        for(ServiceUnitVO serviceUnitVO:serviceUnitVOS){
            // Check states come from the model, so a rebuilt list keeps services that were already
            // selected.
            if(mSkuModel.isServiceChecked(serviceUnitVO.serviceId)){
                serviceUnitVO.checked = true;
            }
        }

        return serviceUnitVOS;
    }

    @Override
    public void destroy() {
        // Undoes both registrations made in setSkuModel.
        if(mSkuModel!=null){
            mSkuModel.unRegisterServiceIdChangedListener(this);
            mSkuModel.unRegisterSkuIdChangedListener(this);
        }
    }


}
