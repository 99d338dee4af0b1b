/*
 * Base class for push receivers: constructing one registers it with DispatchMessage.DISPATCH under
 * its topic, and its type is what incoming payloads are decoded into before onReceived.
 */
package com.selrovel.idl.client.push;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ReceiverMessageHandler<T> {

    private String topic;

    private Type type;

    public ReceiverMessageHandler(String topic) {
        // The one-argument form reads the type argument of the direct superclass, as in new
        // ReceiverMessageHandler<Foo>("t") {...}; without a type argument there, the cast fails.
        Type snType = getClass().getGenericSuperclass();
        ParameterizedType type = (ParameterizedType) snType;
        this.type = type.getActualTypeArguments()[0];
        this.topic = topic;
        DispatchMessage.DISPATCH.registryHandler((ReceiverMessageHandler<Object>) this);
    }

    public ReceiverMessageHandler(String topic, Class<T> type) {
        this.type = type;
        this.topic = topic;
        DispatchMessage.DISPATCH.registryHandler((ReceiverMessageHandler<Object>) this);
    }

    public String getTopic() {
        return topic;
    }

    public Type getReturnType() {
        return type;
    }

    public abstract void onReceived(T message, AckCallback callback);

    public interface AckCallback{

        void success();

        void failed(String reason);

        String getMid();
    }
}
