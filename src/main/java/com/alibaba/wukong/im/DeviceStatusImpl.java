/*
 * Read-only view of one device status entry, filled from a DevStatusModel by fromModel; the
 * private fields have no setters, so a directly constructed instance keeps default values.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.idl.im.models.DevStatusModel;
import com.alibaba.wukong.im.utils.Utils;

public class DeviceStatusImpl implements DeviceStatus {

    private int deviceTypeValue;
    private StatusType statusType;
    private int statusValue;
    private long timeValue;

    @Override
    public int deviceType() {
        return this.deviceTypeValue;
    }

    @Override
    public StatusType type() {
        return this.statusType;
    }

    @Override
    public int status() {
        return this.statusValue;
    }

    @Override
    public long time() {
        return this.timeValue;
    }

    /**
     * A null model gives null. Otherwise each boxed field is unwrapped through Utils, and the type
     * code is mapped by StatusType.fromValue.
     */
    public static DeviceStatusImpl fromModel(DevStatusModel model) {
        if (null == model) return null;
        DeviceStatusImpl deviceStatus = new DeviceStatusImpl();
        deviceStatus.deviceTypeValue = Utils.intValue(model.deviceType);
        deviceStatus.statusType = StatusType.fromValue(Utils.intValue(model.type));
        deviceStatus.statusValue = Utils.intValue(model.status);
        deviceStatus.timeValue = Utils.longValue(model.time);
        return deviceStatus;
    }
}
