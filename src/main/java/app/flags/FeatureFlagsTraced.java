package app.flags;

public class FeatureFlagsTraced {
    static public int mode;
    static public boolean isEnabled() {
        // The result is always false regardless of mode.
        return false;
    }
    static public void setMode(int mode) {
    }

    public void testdex2jarcrash(byte set, int testdex2jarcrash) {
    }
}
