/*
 * Names the typed keys used to attach extra values to messages and connections, as in
 * request.attr(Attributes.REMOTE).set(true). Each key is made by AttributeKey.valueOf from a
 * string name. Its type parameter sets what the stored value must be: a Connection, a flag, a
 * TaskExecutor.Task, a size or a connect type.
 */
package com.selrovel.protocol.attribute;

import com.selrovel.protocol.ConnectionManager;
import com.selrovel.protocol.connection.Connection;
import com.selrovel.protocol.thread.TaskExecutor;

public interface Attributes {
    AttributeKey<Connection> SEND_BY = AttributeKey.valueOf("sendBy");
    AttributeKey<Boolean> MAY_DIE_SCHEDULED = AttributeKey.valueOf("may-die");
    AttributeKey<Boolean> SLAVER = AttributeKey.valueOf("slaver");
    AttributeKey<Boolean> PRE_SLAVER = AttributeKey.valueOf("pre-slaver");
    /**
     * AidlAgent.send sets this true on every request it passes to the remote service, before
     * building its bundle.
     */
    AttributeKey<Boolean> REMOTE = AttributeKey.valueOf("remote");
    AttributeKey<Boolean> HEART_BEAT = AttributeKey.valueOf("heart-beat");
    AttributeKey<Boolean> WIFI_ONLY = AttributeKey.valueOf("wifi-only");
    AttributeKey<Boolean> TRY_OTHER = AttributeKey.valueOf("try-other");
    AttributeKey<Boolean> RETRY = AttributeKey.valueOf("retry");
    AttributeKey<Boolean> ENCODE = AttributeKey.valueOf("encode");
    AttributeKey<Boolean> ZIP = AttributeKey.valueOf("zip");
    /**
     * These three hold scheduled TaskExecutor.Task objects rather than flags.
     */
    AttributeKey<TaskExecutor.Task> CONNECTION_READ_TASK = AttributeKey.valueOf("conn-read");
    AttributeKey<TaskExecutor.Task> CONNECTION_WRITE_TASK = AttributeKey.valueOf("conn-write");
    AttributeKey<TaskExecutor.Task> TIMEOUT_TASK = AttributeKey.valueOf("task-timeout");
    AttributeKey<Integer> SIZE_OF_HEADER = AttributeKey.valueOf("header-size");
    AttributeKey<Integer> SIZE_OF_BODY = AttributeKey.valueOf("body-size");

    AttributeKey<Boolean> NO_AUTH = AttributeKey.valueOf("no-auth");
    AttributeKey<ConnectionManager.ConnectType> CONNECT_TYPE = AttributeKey.valueOf("connect-type");
    AttributeKey<Boolean> NO_ACK = AttributeKey.valueOf("no-ack");

    AttributeKey<Boolean> ABANDON_NETWORK_FAILED = AttributeKey.valueOf("abandon-network-failed");
}
