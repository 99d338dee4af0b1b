package com.taobao.tao.sku.control;

/**
 * sku 面板通知宿主：1 购买，2 加入购物车，3 关闭，4 确认选择，6 切换区域
 */
public interface SkuOutsideNotifyListener {

    void notify(int what, Object data);
}
