/*
 * Drives each blocking connection with two executor tasks: one reads raw bytes and feeds them to
 * the connection, and the other takes outgoing messages from the shared IoCallback and writes
 * them. newConnection builds connections that have this poller as their manager. Their doConnect
 * later calls registerConnection, which starts both tasks and adds the connection to the tracked
 * list. The tasks are stored as connection attributes so that unregisterConnection and closeAll
 * can stop them. A read or write failure stops the failing task and closes the connection on a
 * separate executor task.
 */
package com.selrovel.protocol.connection;

import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.core.Message;
import com.selrovel.protocol.core.MessageQueue;
import com.selrovel.protocol.log.LogManager;
import com.selrovel.protocol.log.Logger;
import com.selrovel.protocol.thread.TaskExecutor;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BioPoll implements ConnectionManager {

    Logger logger = LogManager.getSdkLogger();
    TaskExecutor ioExecutor;
    private Map<Integer, String> noAckPushMapping;
    private Map<String, Integer> noAckRpcMapping;

    /**
     * Supplies the messages to write and receives the callbacks for sent, returned and error
     * cases.
     */
    Connection.IoCallback pollable;
    /**
     * Holds the registered connections; removeConnection uses it to stop a connection's tasks only
     * once.
     */
    List<Connection> connections;

    public BioPoll(TaskExecutor ioExecutor, Connection.IoCallback pollAble,
                   Map<Integer, String> noAckPushMapping,
                   Map<String, Integer> noAckRpcMapping) {
        this.ioExecutor = ioExecutor;
        this.pollable = pollAble;
        this.connections = new ArrayList<Connection>();
        this.noAckPushMapping = noAckPushMapping;
        this.noAckRpcMapping = noAckRpcMapping;
    }

    public BioConnection newConnection(Connection.ConnectionListener listener, Map<String, String> map, SessionContext session) {
        return new BioConnection(listener, this, map, session, noAckPushMapping, noAckRpcMapping);
    }

    @Override
    public void registerConnection(final Connection connection) throws IOException {
        // Only BioConnection is accepted here; any other Connection type fails with a
        // ClassCastException.
        startIoTasks((BioConnection)connection);
    }

    @Override
    public Connection createConnection(Connection.ConnectionListener listener, Map headers, SessionContext session) {
        return newConnection(listener, headers, session);
    }

    public void startIoTasks(final BioConnection connection) {
        logger.debug("[io] register connection " + connection);
        TaskExecutor.Task read = new TaskExecutor.Task("bio-read", 0, true) {
            @Override
            public void run() {
                try {
                    logger.debug("[io] loop write read " + connection);
                    // A new 4096-byte array is allocated on each run and wrapped without copying,
                    // so receive sees exactly the bytes 0 to len that this read returned.
                    byte[] buffer = new byte[4096];
                    int len = connection.input.read(buffer);
                    // A return of -1 means the peer closed the stream. Turning it into
                    // EOFException sends it down the same stop-and-close path as any other read
                    // error.
                    if(len == -1) {
                        throw new EOFException();
                    }
                    connection.receive(ByteBuffer.wrap(buffer, 0, len));
                } catch (final Exception e) {
                    // The task is stopped before the close is queued, so the loop does not try to
                    // read from the failed stream again.
                    this.stop();
                    ioExecutor.execute(new TaskExecutor.Task("close-connection") {
                        @Override
                        public void run() {
                            connection.close(e);
                        }
                    });
                }
            }
        };


        TaskExecutor.Task write = new TaskExecutor.Task("bio-write", 0, true) {
            @Override
            public void run() {
                try {
                    logger.debug("[io] loop write run " + connection);
                    Message message = pollable.poll(connection, -1L);
                    // When the connection is already closed, the loop stops. A message that was
                    // already taken is passed back through onResponse instead of being written.
                    if (connection.closed) {
                        logger.debug("[io] connection close " + connection);
                        this.stop();
                        if (message != null) {
                            pollable.onResponse(connection, message);
                        }
                    } else {
                        // A null message or NOOP has nothing to submit, but the run still reaches
                        // the flush below.
                        if (message != null && message != MessageQueue.NOOP) {
                            logger.debug("[io] connection for loop " + connection);
                            // Retries the same message until submit succeeds.
                            // NotYetConnectedException returns the message through onResponse and
                            // skips the flush. Any other IOException is logged, flushed and
                            // retried.
                            for (;;) {
                                try {
                                    connection.submit(message);
                                    pollable.onReceived(message, connection);
                                    // Resets the delay so that a run following a one-second
                                    // backoff goes back to running at once.
                                    delay = 0L;
                                    break;
                                } catch (IOException e) {
                                    if (e instanceof Connection.NotYetConnectedException) {
                                        pollable.onResponse(connection, message);
                                        // run this task again after 1s
                                        delay = 1000L;
                                        return;
                                    }
                                    logger.error("[IO] write data error", e);
                                    connection.flush();
                                }
                            }
                        }
                        // Flushes after every poll that found the connection open, including polls
                        // that returned NOOP or null.
                        connection.flush();
                    }
                } catch (Exception e) {
                    this.stop();
                    ioExecutor.execute(new TaskExecutor.Task("close-connection") {
                        @Override
                        public void run() {
                            connection.close(e);
                        }
                    });
                }
            }

        };

        // Storing both tasks on the connection lets stopIoTasks find them later without keeping a
        // separate map.
        connection.attr(Attributes.CONNECTION_READ_TASK).set(read);
        connection.attr(Attributes.CONNECTION_WRITE_TASK).set(write);

        ioExecutor.schedule(read);
        ioExecutor.schedule(write);

        connections.add(connection);
    }

    @Override
    public void unregisterConnection(Connection connection) {
        removeConnection((BioConnection) connection);
    }

    /**
     * remove connection and stop tasks.
     */
    public void removeConnection(BioConnection connection) {
        // List.remove returns false for a connection that is not registered, so a second
        // unregister does not stop the tasks again.
        if (connections.remove(connection)) {
            stopIoTasks(connection);
        }
    }

    private void stopIoTasks(Connection connection) {
        TaskExecutor.Task read = connection.attr(Attributes.CONNECTION_READ_TASK).get();
        if (read != null) {
            read.stop();
        }

        TaskExecutor.Task write = connection.attr(Attributes.CONNECTION_WRITE_TASK).get();

        if (write != null) {
            write.stop();
        }
    }

    @Override
    public void start() {
    }

    @Override
    public void wakeup() {
        // Waking the poller is done by calling onError on the shared callback.
        pollable.onError();
    }

    @Override
    public void closeAll() {
        // Only stops each connection's tasks; the connections themselves are not closed here.
        for (Connection connection : connections) {
            stopIoTasks(connection);
        }
        connections.clear();
    }
}
