/*
 * Property view contract: setPropertyList supplies the SkuProperty rows, and updateCheckStatus
 * takes two string lists, optional prop value ids and idList.
 */
package com.taobao.tao.sku.view.property;

import com.taobao.tao.sku.view.base.IBaseSkuView;
import com.taobao.android.detail.sdk.model.node.SkuBaseNode.SkuProperty;
import java.util.List;

public interface IPropertyView extends IBaseSkuView {

    void setPropertyList(List<SkuProperty> propertyList);

    void updateCheckStatus(List<String> optionalPropValueIdList, List<String> idList);
}
