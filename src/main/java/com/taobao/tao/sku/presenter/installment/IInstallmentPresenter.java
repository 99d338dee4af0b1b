/*
 * Installment presenter contract: the view reports the clicked InstallmentVO together with a
 * checked flag.
 */
package com.taobao.tao.sku.presenter.installment;

import com.taobao.tao.sku.presenter.base.IBasePresenter;
import com.taobao.tao.sku.entity.bean.InstallmentVO;

public interface IInstallmentPresenter extends IBasePresenter {

    void onInstallmentItemClicked(InstallmentVO installmentVO, boolean checked);
}
