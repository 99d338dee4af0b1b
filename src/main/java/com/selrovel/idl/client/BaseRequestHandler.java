package com.selrovel.idl.client;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Request handler with a context and a filter chain. The result type is read from the type
 * argument that a subclass gives; a raw subclass gets Object, and the payload then decodes to the
 * types that it names itself.
 */
public abstract class BaseRequestHandler<T> extends SimpleRequestContext implements RequestHandler<T> {
    private final RequestFilterChain mFilterChain = new RequestFilterChain();
    private Type mType;

    public BaseRequestHandler() {
    }

    public BaseRequestHandler(Type type) {
        mType = type;
    }

    public void addBeforeFiler(RequestFilter filter) {
        mFilterChain.addBefore(filter);
    }

    public void addAfterFilter(RequestFilter filter) {
        mFilterChain.addAfter(filter);
    }

    @Override
    public RequestFilterChain getRequestFilterChain() {
        return mFilterChain;
    }

    @Override
    public Type getType() {
        if (mType == null) {
            mType = Object.class;
            Class<?> c = getClass();
            while (c != null && c != BaseRequestHandler.class) {
                Type sup = c.getGenericSuperclass();
                if (sup instanceof ParameterizedType
                        && ((ParameterizedType) sup).getRawType() == BaseRequestHandler.class) {
                    Type arg = ((ParameterizedType) sup).getActualTypeArguments()[0];
                    if (!(arg instanceof java.lang.reflect.TypeVariable)) {
                        mType = arg;
                    }
                    break;
                }
                c = c.getSuperclass();
            }
        }
        return mType;
    }
}
