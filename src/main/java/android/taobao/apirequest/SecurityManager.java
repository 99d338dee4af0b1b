package android.taobao.apirequest;

import android.content.ContextWrapper;

/**
 * Starts the security component for API calls; the calls here are signed locally (TaoApiSign),
 * so it only keeps the context.
 */
public class SecurityManager {

    private static final SecurityManager INSTANCE = new SecurityManager();

    private volatile ContextWrapper context;

    public static SecurityManager getInstance() {
        return INSTANCE;
    }

    public void init(ContextWrapper context) {
        this.context = context;
    }

    public ContextWrapper getContext() {
        return context;
    }
}
