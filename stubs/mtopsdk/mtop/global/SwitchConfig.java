/*
 * Stand-in for the mtop client's switches. The stand-in speaks plain HTTP, so the SPDY switches are
 * only kept.
 */
package mtopsdk.mtop.global;

public class SwitchConfig {

    private static final SwitchConfig INSTANCE = new SwitchConfig();

    private volatile boolean globalSpdySwitchOpen = true;
    private volatile boolean globalSpdySslSwitchOpen = true;
    private volatile boolean globalTlogUploadSwitchOpen;

    public static SwitchConfig getInstance() {
        return INSTANCE;
    }

    public SwitchConfig setGlobalSpdySwitchOpen(boolean open) {
        globalSpdySwitchOpen = open;
        return this;
    }

    public boolean isGlobalSpdySwitchOpen() {
        return globalSpdySwitchOpen;
    }

    public SwitchConfig setGlobalSpdySslSwitchOpen(boolean open) {
        globalSpdySslSwitchOpen = open;
        return this;
    }

    public boolean isGlobalSpdySslSwitchOpen() {
        return globalSpdySslSwitchOpen;
    }

    public boolean isGlobalTlogUploadSwitchOpen() {
        return globalTlogUploadSwitchOpen;
    }
}
