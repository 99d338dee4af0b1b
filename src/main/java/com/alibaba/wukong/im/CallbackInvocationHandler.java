/*
 * Puts an application callback object behind a dynamic proxy so that calls made while one activity
 * is stopped are held back and replayed when it resumes. invoke answers equals itself, forwards
 * other calls to the delegate, or records them in pendingCalls while deferring is set. The
 * lifecycle methods, fed by the "LIFECYCLE" monitor, change that flag: stopped sets it, resumed
 * clears it and replays, and destroyed drops the delegate and pending calls and unregisters.
 * invoke and the lifecycle methods all lock the handler itself, so a call cannot slip in between a
 * state change and the replay.
 */
package com.alibaba.wukong.im;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Trace;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CallbackInvocationHandler extends ActivityLifecycleCallbacksCompat  implements InvocationHandler {
    /**
     * Target of forwarded calls; set to null when the activity is destroyed, after which
     * non-equals calls are dropped and return null.
     */
    private Object delegate;
    private Activity activity;
    // While the activity is stopped, calls are queued and replayed on resume
    private boolean deferring = false;
    private Map<String, PendingInvocation> pendingCalls = new HashMap<String, PendingInvocation>();

    /**
     * Registers with the lifecycle monitor at once, so deferral tracks the activity from
     * construction; the registration is removed only when this activity is destroyed.
     */
    public CallbackInvocationHandler(Object delegate, Activity activity) {
        super();

        this.delegate = delegate;
        this.activity = activity;

        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        lifecycleMonitor.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object ret = null;

        synchronized (this) {
            // Two proxies are equal when their invocation handlers compare equal; null or a
            // non-proxy argument gives false. Other Object methods such as hashCode take the
            // normal path below.
            if ("equals".equals(method.getName())) {
                if (args[0] != null && Proxy.isProxyClass(args[0].getClass())) {
                    boolean ok = Proxy.getInvocationHandler(proxy).equals(Proxy.getInvocationHandler(args[0]));
                    ret = ok;
                }
                else {
                    ret = false;
                }
            }
            else if (delegate != null) {
                if (deferring) {
                    // Keyed by the full method signature. Repeated calls to one method while
                    // stopped keep only the latest arguments, and replay order follows the map,
                    // not call order. Deferred calls return null, or a primitive's default value,
                    // to the caller.
                    pendingCalls.put(method.toGenericString(), new PendingInvocation(method, args));
                    Class<?> returnType = method.getReturnType();
                    if (returnType.isPrimitive() && returnType != void.class) {
                        // The proxy unboxes what invoke returns, so a primitive return type needs
                        // a boxed default; a one-element primitive array starts zeroed, giving
                        // e.g. 0 for int or false for boolean.
                        ret = Array.get(Array.newInstance(returnType, 1), 0);
                    }
                }
                else {
                    // Trace sections need API 18; the section is named class plus method, e.g.
                    // "com.example.Listener.onDone", and endSection in finally keeps the pair
                    // balanced when the delegate throws.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        try {
                            Trace.beginSection(delegate.getClass().getName() + "." + method.getName());

                            ret = invokeDelegate(method, args);
                        }
                        finally {
                            Trace.endSection();
                        }
                    }
                else {
                        ret = invokeDelegate(method, args);
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Unwrapping InvocationTargetException makes the proxy's caller see the delegate's own
     * exception instead of the reflective wrapper.
     */
    private Object invokeDelegate(Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(delegate, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    /**
     * Replay runs inside this lifecycle callback and ignores return values. An entry is removed
     * only after its call succeeds; one that throws is printed and stays in the map, so it is
     * tried again on the next resume.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        synchronized (this) {
            if (activity == this.activity) {
                deferring = false;
                if (pendingCalls.size() != 0) {
                    Collection<PendingInvocation> callbacks = pendingCalls.values();
                    Iterator<PendingInvocation> iter = callbacks.iterator();
                    while (iter.hasNext()) {
                        PendingInvocation action = iter.next();
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                try {
                                    Trace.beginSection(delegate.getClass().getName() + "." + action.method.getName());

                                    action.method.invoke(delegate, action.args);
                                }
                                finally {
                                    Trace.endSection();
                                }
                            }
                            else {
                                action.method.invoke(delegate, action.args);
                            }
                            iter.remove();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    /**
     * Only stop starts deferral; while merely paused, calls still reach the delegate.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        synchronized (this) {
            if (activity == this.activity) {
                deferring = true;
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * Pending calls are discarded without replay, and both references are dropped so later proxy
     * calls do nothing.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (this) {
            if (activity == this.activity) {
                delegate = null;
                this.activity = null;

                pendingCalls.clear();

                LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
                lifecycleMonitor.unregisterActivityLifecycleCallbacks(this);
            }
        }
    }

    /**
     * One recorded call; the argument array is stored as passed.
     */
    class PendingInvocation {
        public Method method;
        public Object[] args;

        public PendingInvocation(Method method, Object[] args) {
            this.method = method;
            this.args = args;
        }
    }

}
