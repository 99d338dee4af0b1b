package app.flags;

import pnf.this_.object.does.not.Exist;

import unnamed.Marker;

public class FeatureFlagsTraced {
    static public int mode;
    static public boolean isEnabled() {
        // The mark call runs first; the result is always false regardless of mode.
        Exist.mark(Exist.check() ? 1 : 0);

        return false;
    }
    static public void setMode(int mode) {
        Exist.mark(Exist.check() ? 1 : 0);
    }

    public void testdex2jarcrash(byte set, @Marker int testdex2jarcrash) {
        Exist.mark(Exist.check() ? 1 : 0);
    }
}
