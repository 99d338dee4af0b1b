/*
 * Banner view contract with four text setters: navigation text, sub text, banner text and title.
 */
package com.taobao.tao.sku.view.banner;

import com.taobao.tao.sku.view.base.IBaseSkuView;

public interface IBannerView extends IBaseSkuView {

    void setBannerNaviText(String navText);

    void setBannerSubText(String subText);

    void setBannerText(String bannerText);

    void setBannerTitle(String title);
}
