/*
 * Stand-in for the connection layer's dispatch (strategy) updates: only the switch is kept.
 */
package anet.channel.strategy.dispatch;

public class HttpDispatcher {

    private static final HttpDispatcher INSTANCE = new HttpDispatcher();

    private volatile boolean enable = true;

    public static HttpDispatcher getInstance() {
        return INSTANCE;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }
}
