package app.flags;

import unnamed.Marker;

public class FeatureFlags {
    static public int mode;
    /**
     * Always returns false; the mode field plays no part in it.
     */
    static public boolean isEnabled() {
        return false;
    }
    static public void setMode(int mode) { }
    public void testdex2jarcrash(byte set, @Marker int testdex2jarcrash) { }
}
