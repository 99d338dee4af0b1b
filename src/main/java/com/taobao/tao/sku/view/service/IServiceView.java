/*
 * Service view contract: setServiceList supplies the ServiceUnitVO rows, and updateCheckStatus
 * passes the checked service groups as strings.
 */
package com.taobao.tao.sku.view.service;

import com.taobao.tao.sku.view.base.IBaseSkuView;
import com.taobao.tao.sku.entity.bean.ServiceUnitVO;
import java.util.List;

public interface IServiceView extends IBaseSkuView {

    void setServiceList(List<ServiceUnitVO> serviceList);

    void updateCheckStatus(List<String> checkedServiceGroups);
}
