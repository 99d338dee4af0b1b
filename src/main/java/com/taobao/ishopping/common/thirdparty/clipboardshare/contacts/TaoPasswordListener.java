package com.taobao.ishopping.common.thirdparty.clipboardshare.contacts;

/**
 * Hears how making and copying a share code went.
 */
public interface TaoPasswordListener {
    void onFailed(String msg);

    void onSuccess();

    void onCancel();

    void onDidCopied(String passwordContent, String validDate);

    void onClick(TaoPasswordShareType shareType);

    void onFailedClicked(String msg);
}
