/*
 * Sends one setting update to the server. updateCloudSetting wraps the caller's callback in an
 * RPCRequestHandler whose convertDo turns the returned model into a CloudSettingImpl. It then
 * passes the model and handler to the idl CloudSettingService client from ServiceFactory. Callers
 * share the instance from getInstance.
 */
package com.alibaba.wukong.settings;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.idl.setting.client.CloudSettingService;
import com.alibaba.wukong.idl.setting.models.CloudSettingModel;
import com.alibaba.wukong.base.RPCRequestHandler;
import com.selrovel.idl.client.ServiceFactory;

/**
 * The settings calls to the server.
 */
public class CloudSettingRpc {
    private static final CloudSettingRpc sInstance = new CloudSettingRpc();

    public static CloudSettingRpc getInstance() {
        return sInstance;
    }

    public void updateCloudSetting(CloudSettingModel model, Callback<CloudSettingImpl> callback) {
        // A null model is reported to the callback with the not-logged-in code and nothing is
        // sent, so the callback must be non-null here.
        if (model == null) {
            callback.onException("101004", "NOT_LOGIN_ERR");
            return;
        }
        RPCRequestHandler<CloudSettingModel, CloudSettingImpl> handler =
                new RPCRequestHandler<CloudSettingModel, CloudSettingImpl>(callback) {
                    @Override
                    public CloudSettingImpl convertDo(CloudSettingModel result) {
                        return CloudSettingImpl.fromModel(result);
                    }
                };
        ServiceFactory.get(CloudSettingService.class).update(model, handler);
    }
}
