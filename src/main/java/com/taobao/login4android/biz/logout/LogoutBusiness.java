/*
 * Fires the server logout call without waiting for it. It builds a logout request carrying the
 * umid from AppInfo and sends it asynchronously, so logout() returns before any reply arrives.
 */
package com.taobao.login4android.biz.logout;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.info.AppInfo;
import com.taobao.login4android.biz.logout.mtop.ComTaobaoMtopLoginLogoutRequest;
import com.taobao.login4android.log.LoginTLogAdapter;

import mtopsdk.mtop.intf.Mtop;

/**
 * 异步调用服务端logout接口。
 */
public class LogoutBusiness {

    public void logout() {
        try {
            ComTaobaoMtopLoginLogoutRequest request = new ComTaobaoMtopLoginLogoutRequest();
            request.setUmidToken(AppInfo.getInstance().getUmid());
            // No listener is attached, so the server's answer is neither checked nor reported.
            Mtop.instance(DataProviderFactory.getApplicationContext()).build(request, DataProviderFactory.getDataProvider().getTTID()).asyncRequest();
        } catch (Exception e) {
            // Failures while building or sending are only logged as warnings.
            LoginTLogAdapter.w("LogoutBusiness", "logout from server failed.");
            e.printStackTrace();
        }
    }
}
