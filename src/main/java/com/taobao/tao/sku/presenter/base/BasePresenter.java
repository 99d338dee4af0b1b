/*
 * Holds the state every presenter shares: the SKU model, the display settings and the context,
 * stored by setters and read by subclasses on refresh. The lifecycle hooks do nothing by default,
 * and onBack returns false.
 */
package com.taobao.tao.sku.presenter.base;

import android.content.Context;

import com.taobao.tao.newsku.NewSkuModel;
import com.taobao.tao.sku.entity.dto.DisplayDTO;

public abstract class BasePresenter implements IBasePresenter {
    protected NewSkuModel mSkuModel;
    protected DisplayDTO mDisplayDTO;
    protected Context mContext;

    @Override
    public void setSkuModel(NewSkuModel skuModel) {
        mSkuModel = skuModel;
    }

    @Override
    public void setDisplayDTO(DisplayDTO displayDTO) {
        mDisplayDTO = displayDTO;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public boolean onBack() {
        return false;
    }

    @Override
    public void onInvisible() {

    }

    @Override
    public void onVisible() {

    }

    @Override
    public void destroy() {
    }
}
