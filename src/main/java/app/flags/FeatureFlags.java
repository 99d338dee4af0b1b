/*
 * Flag stubs: isEnabled always returns false, and setMode leaves mode untouched.
 */
package app.flags;

public class FeatureFlags {
    static public int mode;
    static public boolean isEnabled() {
        return false;
    }
    static public void setMode(int mode) { }
    public void testdex2jarcrash(byte set, int testdex2jarcrash) { }
}
