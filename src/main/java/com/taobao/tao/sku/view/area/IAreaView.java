/*
 * Area section view contract: set the delivery tip and the selected area, show a load error, and
 * show the area choice list with a selected principal id and one extra item. back returns a
 * boolean. The title can be shown or dismissed.
 */
package com.taobao.tao.sku.view.area;

import com.taobao.tao.sku.view.base.IBaseSkuView;
import com.taobao.tao.sku.uimodel.AreaNewItemVO;
import java.util.List;

public interface IAreaView extends IBaseSkuView {

    void setDeliverTipInfo(String deliverTipInfo);

    void showGetAllAreaError(String error);

    void setSelectedArea(String selectedArea);

    void showAreasChoice(List<AreaNewItemVO> totalDistrict, int selectedPrincipalId, AreaNewItemVO multDistrict1);

    boolean back();

    void showTitle();

    void dismissTitle();
}
