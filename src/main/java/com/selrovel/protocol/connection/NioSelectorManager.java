/*
 * Runs a selector loop that sends queued messages and dispatches socket events for NioConnection
 * objects. On each worker pass, processConnections asks the IoCallback for one message per
 * registered connection and submits it, which raises OP_WRITE. selectAndDispatch then uses the
 * connection attached to each ready key to flush writes, feed reads to receive, or finish the
 * connect and start the handshake. Every add, remove and copy of the connections list holds its
 * lock, and a failure on a key cancels it and closes its connection on the ioExecutor.
 */
package com.selrovel.protocol.connection;

import com.selrovel.protocol.core.Message;
import com.selrovel.protocol.core.MessageQueue;
import com.selrovel.protocol.thread.TaskExecutor;

import java.io.EOFException;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NioSelectorManager implements ConnectionManager {
    TaskExecutor ioExecutor;
    Connection.IoCallback poller;
    final List<Connection> connections;
    Selector selector;
    long selectTimeout = 1000;
    /**
     * One buffer serves every channel; compact in readData keeps bytes that receive did not
     * consume at its front.
     */
    ByteBuffer readBuffer = ByteBuffer.allocate(4096);
    private Map<Integer, String> noAckPushMapping;
    private Map<String, Integer> noAckRpcMapping;

    public NioSelectorManager(TaskExecutor ioExecutor, Connection.IoCallback poller, Map<Integer, String> noAckPushMapping, Map<String, Integer> noAckRpcMapping) {
        this.poller = poller;
        this.ioExecutor = ioExecutor;
        this.connections = new ArrayList();
        this.noAckPushMapping = noAckPushMapping;
        this.noAckRpcMapping = noAckRpcMapping;
    }

    @Override
    public void start() throws Exception {
        this.selector = Selector.open();
        TaskExecutor.Task task = new TaskExecutor.Task("nio-worker") {
            @Override
            public void run() {
                try {
                    // One pass polls and submits pending messages, then waits up to selectTimeout
                    // milliseconds for ready keys; an IOException from either step calls stop().
                    NioSelectorManager.this.processConnections(0);
                    NioSelectorManager.this.selectAndDispatch(NioSelectorManager.this.selectTimeout);
                } catch (IOException e) {
                    stop();
                }
            }
        };
        this.ioExecutor.schedule(task);
    }

    @Override
    public void unregisterConnection(Connection connection) {
        unregisterConnection((NioConnection) connection);
    }

    @Override
    public NioConnection createConnection(Connection.ConnectionListener connectionListener, Map<String, String> ids, SessionContext sessionContext) {
        return new NioConnection(connectionListener, this, ids, sessionContext, this.noAckPushMapping, this.noAckRpcMapping);
    }

    @Override
    public void wakeup() {
        this.poller.onError();
        // Makes a select blocked in selectAndDispatch return at once.
        this.selector.wakeup();
    }

    private void processConnections(long now) {
        // A null or EMPTY poll result means there is nothing to send for that connection. A copy is
        // walked, so connections registered or unregistered meanwhile do not break the pass.
        List<Connection> current;
        synchronized (this.connections) {
            current = new ArrayList<Connection>(this.connections);
        }
        for (Connection connection : current) {
            Message packet = this.poller.poll(connection, now);
            if (!(packet == null || packet == MessageQueue.EMPTY)) {
                try {
                    // Success is reported through onReceived; if submit throws IOException,
                    // onResponse is given the connection and message instead.
                    connection.submit(packet);
                    this.poller.onReceived(packet, connection);
                } catch (IOException e) {
                    this.poller.onResponse(connection, packet);
                }
            }
        }
    }

    @Override
    public void registerConnection(Connection connection) throws IOException {
        registerConnection((NioConnection) connection);
    }

    public void registerConnection(NioConnection connection) throws IOException {
        synchronized (this.connections) {
            // The connection is attached to its key, so attachedConnection can recover it from any
            // later event on this channel.
            this.connections.add(connection);
        }
        // 8 = OP_CONNECT
        connection.channel.register(this.selector, 8, connection);
    }

    public void unregisterConnection(NioConnection connection) {
        synchronized (this.connections) {
            // Only drops it from the poll list; its selection key stays registered.
            this.connections.remove(connection);
        }
    }

    @Override
    public void closeAll() {
        try {
            // Closing the selector deregisters its keys but leaves the channels open; an
            // IOException is ignored.
            this.selector.close();
        } catch (IOException e) {
        }
    }

    private void selectAndDispatch(long timeout) throws IOException {
        // selectNow returns keys that are already ready without blocking; only when it finds none
        // does select wait up to the timeout.
        if (this.selector.selectNow() != 0 || this.selector.select(timeout) != 0) {
            Iterator<SelectionKey> keyIterator = this.selector.selectedKeys().iterator();
            while (keyIterator.hasNext()) {
                SelectionKey currentKey = null;
                try {
                    currentKey = keyIterator.next();
                    // Removing the key from the selected set stops it from being dispatched again
                    // on the next select.
                    keyIterator.remove();
                    if (currentKey.isValid()) {
                        final NioConnection attachedSession = attachedConnection(currentKey);
                        // The checks exclude each other: a key ready for both write and read is
                        // flushed now and read on a later pass.
                        if (currentKey.isWritable()) {
                            attachedSession.flush();
                        } else if (currentKey.isReadable()) {
                            readData(currentKey);
                        } else if (currentKey.isConnectable()) {
                            SocketChannel channel = (SocketChannel) currentKey.channel();
                            channel.configureBlocking(false);
                            attachedSession.setSelectionKey(currentKey);
                            // If finishConnect returns false, OP_CONNECT stays set and the key
                            // fires again until the connect completes.
                            if (channel.finishConnect()) {
                                // drop OP_CONNECT, watch OP_READ and OP_WRITE
                                currentKey.interestOps((currentKey.interestOps() & -9) | 1 | 4);
                                attachedSession.performHandshake();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including the EOFException from readData, cancels the key and
                    // closes the attached connection with it on the ioExecutor, off this selector
                    // thread.
                    if (currentKey != null) {
                        try {
                            currentKey.cancel();
                            final Connection attachedSession2 = (Connection) currentKey.attachment();
                            this.ioExecutor.execute(new TaskExecutor.Task("close-connection") {
                                @Override
                                public void run() {
                                    attachedSession2.close(e);
                                }
                            });
                        } catch (Exception e2) {
                        }
                    }
                }
            }
        }
    }

    private void readData(SelectionKey currentKey) throws IOException {
        SocketChannel channel = (SocketChannel) currentKey.channel();
        while (true) {
            // The loop keeps reading until read returns 0, which also happens when the buffer is
            // full.
            int readBytes = channel.read(this.readBuffer);
            if (readBytes != 0) {
                if (readBytes != -1) {
                    ((Buffer) this.readBuffer).flip();
                    attachedConnection(currentKey).receive(this.readBuffer);
                    this.readBuffer.compact();
                } else {
                    // -1 means the peer closed the stream; the exception reaches
                    // selectAndDispatch, which closes the connection.
                    throw new EOFException();
                }
            } else {
                return;
            }
        }
    }

    private NioConnection attachedConnection(SelectionKey currentKey) {
        return (NioConnection) currentKey.attachment();
    }
}
