// Stand-in for an Atlas bundle: its name and the class loader of its classes (the app's own).
package android.taobao.atlas.framework;

public class BundleImpl {

    private final String location;
    private final ClassLoader classLoader;

    BundleImpl(String location, ClassLoader classLoader) {
        this.location = location;
        this.classLoader = classLoader;
    }

    public String getLocation() {
        return location;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }
}
