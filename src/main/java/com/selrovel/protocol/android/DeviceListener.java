package com.selrovel.protocol.android;

/**
 * Registration of the device (by app key and signed secret) before any user login.
 */
public interface DeviceListener {
    enum DeviceAuthResult {
        OK, SERVER_ERROR
    }

    String authUri();

    void deviceAuthResult(DeviceAuthResult authResult);
}
