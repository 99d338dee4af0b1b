// Stand-in for the Atlas bundle framework (the host that installs an app's feature bundles at
// run time). Here every bundle is built into the one app: installing is a no-op, and each
// bundle's classes are the app's own.
package android.taobao.atlas.framework;

public class Atlas {

    private static final Atlas INSTANCE = new Atlas();

    public static Atlas getInstance() {
        return INSTANCE;
    }

    public void installBundleWithDependency(String bundleName) {
    }

    public BundleImpl getBundle(String bundleName) {
        return new BundleImpl(bundleName, Atlas.class.getClassLoader());
    }
}
