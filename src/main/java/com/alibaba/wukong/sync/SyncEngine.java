package com.alibaba.wukong.sync;

import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.ServiceKeyUtil;
import com.selrovel.pack.common.CastFactory;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Calls that must reach the server even across restarts (e.g. marking messages read): get()
 * gives a client of an IDL interface whose calls are stored in the user's sync database and sent
 * in order over the long link while it is connected, with retry; results go to the listener
 * registered for the operation.
 */
public final class SyncEngine {
    private SyncEngine() {
    }

    /**
     * Starts syncing for the user group (e.g. "openId@domain"): its stored calls are sent.
     */
    public static void start(String groupId) {
        SyncManager.getInstance().init();
        SyncManager.getInstance().setGroupId(groupId);
        SyncTaskExecutor.getInstance().start();
    }

    public static void stop() {
        SyncManager.getInstance().setGroupId(null);
    }

    public static void setThreadPool(Executor executor) {
        SyncManager.getInstance().setExecutor(executor);
    }

    /**
     * The operation name of an interface method: the RPC path it is sent to.
     */
    public static String operation(Class<?> service, String method) {
        return ServiceKeyUtil.PATH_START + ServiceKeyUtil.getServiceDomainFromClass(service.getSimpleName())
                + ServiceKeyUtil.PATH_SEP + method;
    }

    @SuppressWarnings("unchecked")
    public static void addSyncListener(Class<?> service, String method, SyncListener<?> listener) {
        SyncTaskExecutor.getInstance().registerListener(operation(service, method), (SyncListener<Object>) listener);
    }

    public static <T> T get(final Class<T> service) {
        Object proxy = Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            @SuppressWarnings("unchecked")
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                RequestHandler<Object> handler = (RequestHandler<Object>) args[args.length - 1];
                Object[] actual = new Object[args.length - 1];
                System.arraycopy(args, 0, actual, 0, actual.length);
                SyncInfo info = new SyncInfo();
                info.operation = operation(service, method.getName());
                info.payload = CastFactory.getCast("p").cast(actual, false);
                info.time = System.currentTimeMillis();
                info.headers = new HashMap<String, List<String>>();
                if (handler instanceof SyncRequestHandler) {
                    Map<String, String> params = ((SyncRequestHandler<Object>) handler).getParams();
                    info.mExtras = params;
                }
                boolean stored = SyncTaskExecutor.getInstance().enqueue(new SyncTaskExecutor.SyncTask(info));
                if (stored) {
                    SyncTaskExecutor.getInstance().start();
                    handler.onSuccess(null);
                } else {
                    handler.caught(null, new IllegalStateException("sync store unavailable"));
                }
                return null;
            }
        });
        return service.cast(proxy);
    }
}
