/*
 * Connects the SKU property buttons to the model. notifyDataSetChanged gives the view every
 * property plus the checked and uncheckable value ids. A button click checks or unchecks a value
 * in the model. The model's change callback then refreshes only the check states. setSkuModel
 * registers the listener and destroy removes it.
 */
package com.taobao.tao.sku.presenter.property;

import com.taobao.android.detail.sdk.model.node.SkuBaseNode;
import com.taobao.android.detail.sdk.utils.sku.PpathUtils;
import com.taobao.tao.newsku.NewSkuModel;
import com.taobao.tao.sku.presenter.base.BasePresenter;
import com.taobao.tao.sku.view.property.IPropertyView;

import java.util.List;

public class PropertyPresenter extends BasePresenter
    implements NewSkuModel.PropValueChangedListener,IPropertyPresenter
{
    private IPropertyView mView;
    public PropertyPresenter( IPropertyView propertyView ){
        mView = propertyView;
    }

    @Override
    public void setSkuModel(NewSkuModel skuModel) {
        super.setSkuModel(skuModel);
        if(mSkuModel!=null){
            mSkuModel.registerPropValueChangedListener(this);
        }
    }

    @Override
    public void onPropValueBtnClicked(String propId,String valueId,boolean clicked) {
        // The property id and value id are joined by PpathUtils into one value id, then handled by
        // the single-id overload.
        String propValueId1 = PpathUtils.joinPropValueId(propId,valueId);
        onPropValueBtnClicked(propValueId1,clicked);
    }

    @Override
    public void notifyDataSetChanged() {
        // mSkuModel is read without a null check here, so setSkuModel must already have set a
        // model.
        List<SkuBaseNode.SkuProperty> skuProps = mSkuModel.getSkuProps();

        if(mView!=null){
            mView.setPropertyList(skuProps);
            mView.updateCheckStatus(mSkuModel.getCheckedPropValueIdList(),mSkuModel.getUncheckablePropValueIdList());
        }
    }

    @Override
    public void onPropValueBtnClicked(String propValueId, boolean checked) {
        if(mSkuModel!=null){
            if(checked){
                mSkuModel.checkPropValueId(propValueId);
            }else{
                mSkuModel.unCheckPropValueId(propValueId);
            }

        }

    }

    //SkuModel发生了变化
    @Override
    public void onPropValueIdChanged(List<String> checkedPropValues) {
        if(mView!=null){
            // The checked ids arrive with the callback, while the uncheckable ids are queried from
            // the model at the time of the change.
            List<String> uncheckable = mSkuModel.getUncheckablePropValueIdList();
            mView.updateCheckStatus(checkedPropValues,uncheckable);
        }
    }


    @Override
    public void destroy() {
        if(mSkuModel!=null){
            mSkuModel.unRegisterPropValueChangedListener(this);
        }
    }


}
