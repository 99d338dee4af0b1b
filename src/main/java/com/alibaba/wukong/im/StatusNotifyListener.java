package com.alibaba.wukong.im;

import java.util.List;

/**
 * Told about the user's other devices and the IM state.
 */
public interface StatusNotifyListener extends IMListener {
    void onDeviceStatusReceived(List<DeviceStatus> list);

    void onStatusChanged(IMStatus status);
}
