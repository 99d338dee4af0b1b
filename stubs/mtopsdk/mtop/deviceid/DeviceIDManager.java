/*
 * Stand-in for the mtop client's device id manager: the app's own SDK keeps the device id
 * (android.taobao.deviceid.DeviceIDManager, which asks mtop.sys.newDeviceId once and stores the answer).
 */
package mtopsdk.mtop.deviceid;

public class DeviceIDManager {

    public static android.taobao.deviceid.DeviceIDManager getInstance() {
        return android.taobao.deviceid.DeviceIDManager.getInstance();
    }
}
