package com.alibaba.wukong.idl.setting.client;

import com.alibaba.wukong.idl.setting.models.CloudSettingModel;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

/**
 * RPC client of the IM server's CloudSetting service; each call's result reaches its handler.
 */
public interface CloudSettingService extends SClient {
    /**
     * Writes the setting; the server answers with it as stored, with its new version.
     */
    void update(CloudSettingModel setting, RequestHandler<CloudSettingModel> handler);
}
