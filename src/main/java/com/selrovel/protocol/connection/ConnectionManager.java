package com.selrovel.protocol.connection;

import java.io.IOException;
import java.util.Map;

/**
 * The IO side of the connections (blocking threads or one selector): makes connections, runs
 * their reads and writes, and lets the send loop know when there is something new.
 */
public interface ConnectionManager {
    void start() throws Exception;

    Connection createConnection(Connection.ConnectionListener listener, Map<String, String> headers, SessionContext session);

    /** Starts serving a connection that has connected. */
    void registerConnection(Connection connection) throws IOException;

    /** Stops serving the connection (it is closing or has failed). */
    void unregisterConnection(Connection connection);

    /** Wakes the send loop: new messages or an error. */
    void wakeup();

    /** Stops serving every connection. */
    void closeAll();
}
