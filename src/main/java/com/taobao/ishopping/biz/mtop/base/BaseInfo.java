package com.taobao.ishopping.biz.mtop.base;

/**
 * @ClassName: BaseInfo
 * @PackageName: com.taobao.ishopping.biz.mtop.base
 */

public class BaseInfo extends ResponseParameter implements BaseInterface {


}
