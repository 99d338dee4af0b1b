/*
 * Share content that carries an extra Bundle on top of the ShareInfo fields.
 */
package com.taobao.ishopping.thirdparty.share;

import android.os.Bundle;

import com.alibaba.android.shareframework.data.ShareInfo;

/**
 *  分享内容，可附带一个Bundle
 */

public class CustomShareInfo extends ShareInfo {
    public Bundle bundle;
}
