package com.taobao.ishopping.common.thirdparty.clipboardshare.contacts;

/**
 * The channel a share code is made for.
 */
public enum TaoPasswordShareType {
    ShareTypeWeixin, ShareTypeQzone, ShareTypeQQ
}
