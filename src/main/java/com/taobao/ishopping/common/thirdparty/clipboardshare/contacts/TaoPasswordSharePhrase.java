package com.taobao.ishopping.common.thirdparty.clipboardshare.contacts;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taobao.ishopping.common.thirdparty.clipboardshare.bean.TaoPasswordResponse;
import com.taobao.ishopping.common.thirdparty.clipboardshare.business.TaoPasswordUtils;
import com.taobao.ishopping.common.thirdparty.clipboardshare.copy.PasswordChecker;
import com.taobao.ishopping.common.thirdparty.clipboardshare.net.ShareRequest;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.MtopRequest;

/**
 * Share codes: checks the code found in a text with the gateway (its item comes back as a
 * TaoPasswordResponse) and makes the share text of an item.
 */
public class TaoPasswordSharePhrase {
    public static final String CHECK_API_VERSION = "1.0";

    public void checkTaoPasswordWithShareContent(String content, IRemoteBaseListener listener) {
        String password = content == null ? null : TaoPasswordUtils.findPassword(content);
        if (password == null) {
            listener.onError(0, null, null);
            return;
        }
        MtopRequest request = new MtopRequest();
        request.setApiName(PasswordChecker.SHARE_PASSWORD_CHECK_API);
        request.setVersion(CHECK_API_VERSION);
        request.setNeedEcode(false);
        request.setNeedSession(false);
        request.setData(JSON.toJSONString(new ShareRequest(password)));
        RemoteBusiness.build(request).registeListener(listener).startRequest(TaoPasswordResponse.class);
    }

    /** The share text with a new code, or null when the item has no link. */
    public String shareTaoPasswordWithShareContent(Context context, TaoPasswordItem item, TaoPasswordListener listener) {
        TaoPasswordExecutor executor = new TaoPasswordExecutor();
        executor.share(context, null, null, item, listener);
        return executor.getPassword();
    }
}
