/*
 * Lombok @Data supplies the accessors for the settings of one upload. deviceId and ttid are copied
 * from the ClientInfo singleton when the object is built. It defaults to WIFI and to needing
 * login.
 */
package com.taobao.android.remoteobject.upload;

import com.taobao.android.remoteobject.core.ClientInfo;

import java.util.Map;

import lombok.Data;

@Data
public class UploadParameter {
    private String filePath;
    private String fileName;
    private String bizCode;
    private String userNick;
    private String appKey;
    private NetworkType networkType = NetworkType.WIFI;
    private Map privateData;
    private String deviceId = ClientInfo.getInstance().getDeviceId();
    private String ttid = ClientInfo.getInstance().getTtid();
    private boolean needLogin = true;

    public enum NetworkType {
        /**
         * Each constant carries the label returned by getType; WWAN maps to "2G/3G".
         */
        NONE("NONE"), WWAN("2G/3G"), WIFI("WIFI");

        private String type;

        NetworkType(String v) {
            this.type = v;
        }

        public String getType() {
            return type;
        }
    }
}
