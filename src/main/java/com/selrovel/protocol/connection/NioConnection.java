/*
 * Drives one non-blocking socket channel for the NioSelectorManager loop. doConnect opens the
 * channel, registers it for OP_CONNECT and starts the connect, and the manager hands back the
 * SelectionKey through setSelectionKey once the connect event arrives. submit raises write
 * interest (4) so the selector calls flush, and doWrite lowers it again after writing.
 */
package com.selrovel.protocol.connection;

import com.selrovel.protocol.Config;
import com.selrovel.protocol.core.Message;

import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.Map;

public class NioConnection extends Connection {
    SelectionKey selectionKey;
    SocketChannel channel;

    public NioConnection(ConnectionListener connectionListener, ConnectionManager poller, Map<String, String> ids, SessionContext context, Map<Integer, String> noAckPushMapping, Map<String, Integer> noAckRpcMapping) {
        super(IoType.NIO, connectionListener, poller, ids, context, noAckPushMapping, noAckRpcMapping);
    }

    @Override
    public void doConnect() throws IOException {
        this.channel = SocketChannel.open();
        this.channel.configureBlocking(false);
        this.channel.socket().setSoTimeout(Config.SO_TIMEOUT);
        // Registration comes first so the channel is already watched for OP_CONNECT when the
        // non-blocking connect starts; connect returns at once and the selector loop calls
        // finishConnect later.
        this.poller.registerConnection(this);
        this.channel.connect(this.remoteAddress);
    }

    @Override
    protected void doClose() throws IOException {
        this.channel.close();
    }

    @Override
    public void submit(Message message) throws IOException {
        super.submit(message);
        updateInterest(this.selectionKey, 4, true);
    }

    // Sets or clears the given interest ops; returns whether the key's interest changed.
    final boolean updateInterest(SelectionKey selectionKey, int interest, boolean isSet) {
        try {
            int ops = selectionKey.interestOps();
            // Example: ops 1, interest 4, isSet true gives 1 != 0, so changed and ops becomes 5; a
            // second call gives 0 != 0, so nothing changes.
            boolean changed = ((ops & interest) == interest ? 0 : 1) != (isSet ? 0 : 1);
            if (changed) {
                selectionKey.interestOps(isSet ? ops | interest : (~interest) & ops);
            }
            return changed;
        } catch (CancelledKeyException e) {
            return false;
        }
    }

    @Override
    protected void doWrite(ByteBuffer encoded) throws IOException {
        this.channel.write(encoded);
        // Write interest is cleared after this single write call, so the key stops reporting
        // writable until the next submit sets it again.
        updateInterest(this.selectionKey, 4, false);
    }

    public void setSelectionKey(SelectionKey selectionKey) {
        this.selectionKey = selectionKey;
    }

    @Override
    protected Socket getSocket() {
        if (this.channel != null) {
            return this.channel.socket();
        }
        return null;
    }

    @Override
    public String toString() {
        return getDescription();
    }
}
