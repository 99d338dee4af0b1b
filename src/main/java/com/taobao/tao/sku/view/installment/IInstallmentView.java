/*
 * Installment view contract: title and subtitle text, plus two calls that each take a list of
 * InstallmentVO, setInstallmentList and updateInstallmentList.
 */
package com.taobao.tao.sku.view.installment;

import com.taobao.tao.sku.view.base.IBaseSkuView;
import com.taobao.tao.sku.entity.bean.InstallmentVO;
import java.util.List;

public interface IInstallmentView extends IBaseSkuView {

    void setInstallmentTitle(String title);

    void setInstallmentSubTitle(String subTitle);

    void setInstallmentList(List<InstallmentVO> installmentVOList);

    void updateInstallmentList(List<InstallmentVO> itemDataList);
}
