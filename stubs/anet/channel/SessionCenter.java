/*
 * Plain stand-in for the connection layer's session pool: the HTTP stand-in keeps no long-lived
 * sessions, so it only remembers whether the app is in the foreground.
 */
package anet.channel;

public class SessionCenter {

    private static final SessionCenter INSTANCE = new SessionCenter();

    private volatile boolean foreground = true;

    public static SessionCenter getInstance() {
        return INSTANCE;
    }

    public void enterForeground() {
        foreground = true;
    }

    public void enterBackground() {
        foreground = false;
    }

    public boolean isForeground() {
        return foreground;
    }
}
