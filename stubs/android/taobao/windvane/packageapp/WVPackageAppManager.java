// Stand-in for the WindVane web container: the offline package manager (no offline packages are
// rebuilt; pages load from the network).
package android.taobao.windvane.packageapp;

public class WVPackageAppManager {
    private static final WVPackageAppManager sInstance = new WVPackageAppManager();

    public static WVPackageAppManager getInstance() {
        return sInstance;
    }

    public void checkupdate(boolean force) {
    }
}
