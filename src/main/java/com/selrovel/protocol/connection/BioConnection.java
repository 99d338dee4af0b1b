/*
 * Implements a connection over a blocking java.net.Socket. doConnect opens the socket with the
 * configured connect timeout, keeps its input and output streams, runs the handshake, and then
 * hands itself to the poller, which starts the read and write tasks that use those streams.
 */
package com.selrovel.protocol.connection;

import com.selrovel.protocol.Config;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Map;

public class BioConnection extends Connection {

    Socket socket;
    InputStream input;
    OutputStream output;

    public BioConnection(ConnectionListener listener, ConnectionManager poller,
                         Map<String, String> cacheHeaders,
                         SessionContext sessionContext,
                         Map<Integer, String> noAckPushMapping,
                         Map<String, Integer> noAckRpcMapping) {
        super(Connection.IoType.BIO, listener, poller, cacheHeaders, sessionContext, noAckPushMapping, noAckRpcMapping);
    }

    @Override
    public void doConnect() throws IOException {
        socket = new Socket();
        socket.connect(remoteAddress, Config.CONNECT_TIMEOUT);
        input = socket.getInputStream();
        output = socket.getOutputStream();
        // The handshake runs before registration, so the poller's read and write tasks start only
        // after performHandshake has returned without an exception.
        performHandshake();
        poller.registerConnection(this);
    }

    @Override
    protected void doWrite(ByteBuffer buffer) throws IOException {
        // Sends every byte of the buffer's backing array, whatever its position and limit are.
        output.write(buffer.array());
    }

    @Override
    protected void doClose() throws IOException {
        // The socket is null if doConnect never ran, so closing a connection that was never opened
        // does nothing.
        if (socket != null) {
            socket.close();
        }
    }

    @Override
    protected Socket getSocket() {
        return socket;
    }

    @Override
    public String toString() {
        return getDescription();
    }
}
