/*
 * Starts a manual update check by putting the logged-in user id and the device brand and model
 * into request params, then handing them to the update library with an InitUpdateCallback whose
 * manual flag is true, so the result may prompt the user.
 */
package com.taobao.ishopping.support.service;

import android.content.Context;
import android.os.Build;

import com.alibaba.android.update4mtl.Update4MTL;
import com.alibaba.android.update4mtl.UpdateRequestParams;
import com.taobao.ishopping.service.AppUpdateService;
import com.taobao.ishopping.support.update.InitUpdateCallback;
import com.taobao.login4android.Login;

public class AppUpdateServiceImpl implements AppUpdateService {

    @Override
    public void checkUpdate(Context context) {
        UpdateRequestParams params = new UpdateRequestParams();
        params.put("param_user_id", Login.getUserId());
        params.put("param_brand", Build.BRAND);
        params.put("param_model", Build.MODEL);
        // 手动检测-提示升级
        Update4MTL.getInstance().execute(context, params, new InitUpdateCallback(true));
    }

}
