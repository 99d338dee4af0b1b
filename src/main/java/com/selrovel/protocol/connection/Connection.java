/*
 * Client connection base that carries framed messages over a socket supplied by a subclass, in
 * plain form for TCP and TLS or inside WTLS frames for LWS. connect() resolves the address and
 * scheme, prepares a WtlsEngine for LWS (reusing a stored session when the SNI matches), then
 * calls doConnect; the subclass then calls performHandshake, which either reports the connection
 * at once or sends a WTLS handshake and waits for its answer in receive. Outgoing traffic goes
 * through one pending slot: submit fills it and flush encodes and writes it under writeLock.
 * Incoming bytes go through receive, which unwraps or buffers them, decodes them with the codec
 * and hands each message to the listener. The connected and closed flags, the pending slot and the
 * optional shared SessionContext tie these paths together.
 */
package com.selrovel.protocol.connection;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.SystemClock;

import com.alibaba.wukong.auth.WtlsCallback;
import com.alibaba.wukong.auth.WtlsCodec;
import com.alibaba.wukong.auth.WtlsControl;
import com.alibaba.wukong.auth.WtlsData;
import com.alibaba.wukong.auth.WtlsEngine;
import com.alibaba.wukong.auth.WtlsException;
import com.alibaba.wukong.auth.WtlsHandshakeRequest;
import com.alibaba.wukong.auth.WtlsSession;
import com.selrovel.protocol.Config;
import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.attribute.DefaultAttributeMap;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Message;
import com.selrovel.protocol.core.MessageID;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.log.LogManager;
import com.selrovel.protocol.log.Logger;
import com.selrovel.protocol.util.CodecUtils;
import com.selrovel.protocol.util.StringUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Base for one client connection over TCP, TLS or LWS. Subclasses supply the socket and the raw
 * IO. All results go to the listener: onConnected, onReceived, onClosed once connected, and
 * onFailed before that.
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public abstract class Connection extends DefaultAttributeMap {
    /**
     * connected gates submit and makes close pick onClosed over onFailed; closed lets close run
     * its work only once and is also set by the failure paths in connect and the WTLS callbacks.
     */
    public volatile boolean connected = false;
    public volatile boolean closed = false;
    public volatile boolean active = false;

    Logger logger = LogManager.getLogger();

    InetSocketAddress remoteAddress;
    /**
     * Encodes outgoing messages in flush and decodes incoming bytes in receive.
     */
    MessageCodec codec;
    public ConnectionStats stats;
    IoType ioType;
    /**
     * close unregisters this connection from the poller before closing the socket.
     */
    ConnectionManager poller;
    /**
     * Header values that flush copies into an outgoing request whenever it wins the
     * cacheRefreshing flag.
     */
    Map<String, String> cacheHeaders;
    /**
     * Maps a server control command byte to a request path; onControl turns matching control
     * frames into synthetic requests for the listener.
     */
    private Map<Integer, String> noAckPushes;
    /**
     * Maps a request start line to a command byte; flush sends matching requests as WTLS control
     * frames and answers them locally with an OK response.
     */
    private Map<String, Integer> noAckRpcs;

    /**
     * Set after each LWS data frame and each control frame is written.
     */
    public long lastWriteTime = 0; //ms
    /**
     * Set on every receive call and read by pingIfIdle to decide whether a ping is due.
     */
    public long lastReceiveTime  = 0; //ms

    /**
     * Serializes doWrite across flush, handshake, heartbeat ping and pong replies, which can run
     * on different threads, so their frames never interleave on the socket.
     */
    private final ReentrantLock writeLock = new ReentrantLock();
    /**
     * Single send slot: submit fills it under pendingLock, flush or the heartbeat and control
     * paths clear it once the bytes are written.
     */
    Message pendingMessage = null; // message waiting to be written
    /**
     * Holds the id of every request that has been written, each mapped to the shared emptyBody
     * array.
     */
    final Map<String, byte[]> sentMessages = new ConcurrentHashMap<String, byte[]>();
    final Object pendingLock = new Object();
    /**
     * false means the next encoded request gets the cache headers; flush flips it to true when it
     * attaches them and tryRefreshCache flips it back.
     */
    AtomicBoolean cacheRefreshing =new AtomicBoolean(false);
    final byte[] emptyBody = new byte[0];

    /**
     * Holds undecoded bytes between receive calls on the TCP and TLS path; ByteBuffer.put throws
     * BufferOverflowException if more arrives than its 8192-byte free space.
     */
    final ByteBuffer readBuffer = ByteBuffer.allocate(8192);
    URI uri;
    Scheme scheme;
    /**
     * May be null; when set it carries the WTLS session, SNI and auth flag across connections.
     */
    private SessionContext sessionContext;
    private String connectionId;
    /**
     * Reused for each LWS receive: cleared, then filled by unwrap with plaintext chunks to decode.
     */
    List<byte[]> pendingChunks = new ArrayList<byte[]>();
    /**
     * wtls handshake request with last session
     */
    private WtlsEngine lwsSession;

    /**
     * mark if the handshake reuses a previous session
     */
    public volatile boolean sessionReused = false;

    /**
     * Called only through writeSafely, so every call holds writeLock.
     */
    protected abstract void doWrite(ByteBuffer buffer) throws IOException;

    /**
     * do actual close connection
     */
    protected abstract void doClose() throws IOException;

    /**
     * do actual connect to master server
     */
    protected abstract void doConnect() throws IOException;

    /**
     * May return null before the socket exists; getDescription handles that, and performHandshake
     * configures the returned socket.
     */
    protected abstract Socket getSocket();

    public static class ConnectFailureException extends IOException {
        public ConnectFailureException() {
            super("ConnectException");
        }
    }

    public static class PingTimeOutException extends IOException {
        public PingTimeOutException() {
            super("PingTimeOutException");
        }
    }

    public static class IdleTimeOutException extends IOException {
        public IdleTimeOutException() {
            super("IdleTimeOutException");
        }
    }

    public static class DieException extends IOException {
        public DieException() {
            super("DieException");
        }
    }

    public static class LaterException extends IOException {
        public LaterException() {
            super("LaterException");
        }
    }

    public static class NetworkChangeCloseException extends IOException {
        public NetworkChangeCloseException() {
            super("NetworkChangeCloseException");
        }
    }

    public static class DestroyCloseException extends IOException {
        public DestroyCloseException() {
            super("DestroyCloseException");
        }
    }

    public static class ResetCloseException extends IOException {
        public ResetCloseException() {
            super("ResetCloseException");
        }
    }

    public static class NotYetConnectedException extends IOException {
        public NotYetConnectedException() {
            super("NotYetConnectedException");
        }
    }

    public static class GenericConnectionException extends IOException {
        public GenericConnectionException() {
            super();
        }
        public GenericConnectionException(String message) {
            super(message);
        }
    }

    /**
     * Shared exception instances used as failure causes; close tells a reset apart with
     * instanceof, so the type is what matters, not identity.
     */
    public static final NotYetConnectedException notYetConnectedError = new NotYetConnectedException();
    public static final ResetCloseException resetCloseError = new ResetCloseException();
    public static final DestroyCloseException destroyCloseError = new DestroyCloseException();
    public static final NetworkChangeCloseException networkChangeCloseError = new NetworkChangeCloseException();
    public static final LaterException laterError = new LaterException();
    public static final GenericConnectionException genericError = new GenericConnectionException();
    public static final DieException dieError = new DieException();
    public static final ConnectFailureException connectFailureError = new ConnectFailureException();
    public static final IdleTimeOutException idleTimeOutError = new IdleTimeOutException();

    static {
        //reset stack trace of the shared exception instances
        final StackTraceElement[] elements = new StackTraceElement[0];
        // A stack trace is captured once during class initialization and would only point there,
        // so the instances in this block get an empty trace to keep every throw and log line free
        // of it.
        notYetConnectedError.setStackTrace(elements);
        resetCloseError.setStackTrace(elements);
        networkChangeCloseError.setStackTrace(elements);
        laterError.setStackTrace(elements);
        genericError.setStackTrace(elements);
        dieError.setStackTrace(elements);
        destroyCloseError.setStackTrace(elements);
        idleTimeOutError.setStackTrace(elements);
    }

    /**
     * IO type for Connection
     */
    public enum IoType {
        NIO,    //Non-blocking IO
        BIO,    //Blocking IO
        EXTERNAL    //External IO
    }

    /**
     * Connection Listener
     */
    public static interface ConnectionListener {
        /**
         * Called from performHandshake for TCP and TLS, or from onHandshakeDone and reAuth once a
         * WTLS handshake finishes.
         */
        void onConnected(Connection connection);

        void onReceived(Connection connection, Message response);

        void onClosed(Connection connection, Throwable e);

        void onFailed(Connection connection, Throwable e);
    }

    /**
     * Starts the total timer and draws a random connection id at construction; the header map and
     * both no-ack maps are kept as the references passed in.
     */
    protected Connection(IoType ioType,
                         ConnectionListener listener,
                         ConnectionManager ioPoll,
                         Map<String, String> headers, SessionContext sessionContext ,
                         Map<Integer, String> noAckPushMapping, Map<String, Integer> noAckRpcMapping) {
        this.ioType = ioType;
        this.listener = listener;
        this.codec = new MessageCodec(150, 1000, 1);
        this.stats = new ConnectionStats();
        this.poller = ioPoll;
        this.cacheHeaders = headers;

        this.sessionContext = sessionContext;
        connectionId =  generateConnectionId();
        stats.total.start();
        noAckPushes = noAckPushMapping;
        noAckRpcs = noAckRpcMapping;
    }

    public ConnectionListener listener;

    /**
     * Never throws. Any failure, including a bad URI, marks the connection closed and is reported
     * through onFailed.
     */
    public void connect(URI uri, String clientVersion) {
        try {
            this.uri = uri;
            // URI.getPort returns -1 when the URI has no port, and InetSocketAddress rejects that
            // with IllegalArgumentException, which the catch below turns into onFailed.
            remoteAddress = new InetSocketAddress(uri.getHost(), uri.getPort());
            // Any scheme other than exactly "lws" or "tls", including null, yields TCP.
            scheme = Scheme.fromSchema(uri.getScheme());
            if (scheme == Scheme.LWS) {
                //prepare handshake
                String querySni = parseSni(uri.getQuery());
                // A clientVersion of "2.0" gives "2.0/a" followed by Config.sdkVersion.
                String user_agent = clientVersion  + "/a" + Config.sdkVersion;
                lwsSession = new WtlsEngine(querySni,
                        CodecUtils.encode(querySni), user_agent, null);
                logger.debug("[Wtls] "+connectionId+" lws handshake ua "+ user_agent);
                //try reuse session
                String storedSni = sessionContext==null?null:sessionContext.getSni();
                // The stored session is reused only when no SNI is stored yet or it equals this
                // one; a different SNI gets a fresh handshake and the stored SNI stays as it was.
                if (storedSni == null || storedSni.equals(querySni)) {
                    if (sessionContext != null) {
                        lwsSession.reuseSession(sessionContext.getSession());
                        //freeze current sni
                        sessionContext.setSni(querySni);
                    }
                }
            }
            // This timer is stopped in performHandshake once the socket is up.
            stats.connect.start();
            doConnect();
        } catch (Throwable e) {
            // Setting closed here makes any later close call a no-op, so the listener hears about
            // this failure once.
            closed = true;
            logger.error("[Connection] "+connectionId+" connect error", e);
            listener.onFailed(this, e);
        }
    }

    /**
     * submit message to sending queue
     * @param msg
     */
    public void submit(Message msg) throws IOException {
        // Rejected until the handshake path has marked the connection connected.
        if (!connected) {
            throw notYetConnectedError;
        }

        synchronized (pendingLock) {
            // Only one message may wait; a second submit gets laterError and must retry after
            // flush empties the slot.
            if (pendingMessage == null) {
                pendingMessage = msg;
            } else {
                throw laterError;
            }
        }
    }

    /**
     * Puts a request into the send slot directly, bypassing the queues (used for auth).
     */
    public void write(Request request) throws IOException {
        // Same rules as submit: not connected or an occupied slot both throw.
        submit(request);
    }

    public Message getPendingMessage() {
        return pendingMessage;
    }

    public Map<String, byte[]> getSentMessages() {
        return sentMessages;
    }

    /**
     * close connection with exception
     *
     * @param e
     */
    public void close(Exception e) {
        // Unregistering first stops the poller driving this connection while it is torn down; a
        // doClose failure is only logged so the listener is still notified.
        if (!closed) {
            poller.unregisterConnection(this);
            closed = true;
            try {
                logger.error("[Connection] "+connectionId+" close connection", e);
                doClose();
            } catch (Throwable err) {
                logger.error("[Connection] "+connectionId+" close error" + err.getMessage(), err);
            }
            // The connected flag picks the callback: onClosed for a live connection, onFailed for
            // one that never came up. Only a reset drops the pending message; other causes leave
            // it in place.
            if (connected) {
                if (e instanceof ResetCloseException) pendingMessage = null;
                listener.onClosed(this, e);
            } else {
                listener.onFailed(this, e);
            }
        }
    }

    /**
     * config socket
     *
     * @param socket
     */
    private void configureSocket(Socket socket) throws IOException {
        // Linger is on with a 4-second timeout (seconds per Socket.setSoLinger), Nagle is off, and
        // both socket buffers request 64 KiB.
        socket.setSoTimeout(Config.soTimeout);
        socket.setSoLinger(true, 0x4);
        socket.setReuseAddress(false);
        socket.setKeepAlive(false);
        socket.setTcpNoDelay(true);
        socket.setReceiveBufferSize(65536);
        socket.setSendBufferSize(65536);
    }

    /**
     * handshake procedure
     *
     * @throws IOException
     */
    protected void performHandshake() throws IOException {
        // Must run after the subclass has connected the socket; for LWS onConnected is deferred
        // until the server answers the handshake in receive, while TCP and TLS report connected
        // right away.
        configureSocket(getSocket());
        stats.connect.stop();
        if (scheme == Scheme.LWS) {
            //LWS handshake
            try {
                WtlsHandshakeRequest request = lwsSession.createHandshakeRequest();
                //check reuse session
                sessionReused = request.getSessionId() != null;
                stats.setSessionReused(sessionReused);
                stats.handshake.start();
                logger.info("[Handshake] "+connectionId+" with reuse "+sessionReused);
                // The handshake frame goes out as is, not wrapped by writeBuffer.
                writeSafely(WtlsCodec.encode(request));

            } catch (Exception e) {
                logger.error("[Wtls] "+connectionId+" handshake error", e);
                // Any handshake failure becomes the shared genericError; the cause survives only
                // in the log.
                throw genericError;
            }
        } else {
            //other Scheme
            listener.onConnected(this);
        }
    }

    /**
     * parse sni in query string
     *
     * @param query
     * @return
     */
    private String parseSni(String query) {
        // The first "sni=" parameter wins; "sni=" with nothing after it yields an empty name.
        String name = "default";
        if (query != null && query.length() > 0) {
            String[] params = query.split("&");
            for (String param : params) {
                if (param.startsWith("sni=")) {
                    name = param.substring(4);
                    break;
                }
            }
        }
        return name;
    }

    /**
     * write buffer
     *
     * @param buffer
     * @throws IOException
     */
    private void writeBuffer(ByteBuffer buffer, Request.Processor processor) throws IOException {
        // TCP and TLS bytes are written unchanged; for LWS the engine splits them into data
        // frames, each encoded, written and timestamped on its own.
        if (scheme != Scheme.LWS) {
            writeSafely(buffer);
        } else {
            //wrap bytes into wtls data messages
            int all = buffer.remaining();
            int num = 0;
            List<WtlsData> all2Send = new ArrayList<WtlsData>();
            lwsSession.wrap(buffer.array(), all2Send);
            for (WtlsData wtlsMsg : all2Send) {
                writeSafely(WtlsCodec.encode(wtlsMsg));
                lastWriteTime = SystemClock.elapsedRealtime();
                notifyProgress(processor, num, all);
            }
        }

    }

    /**
     * write bytes in synchronized mode
     *
     * @param buffer
     * @throws IOException
     */
    private void writeSafely(ByteBuffer buffer) throws IOException {
        try {
            writeLock.lock();
            doWrite(buffer);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * processor may be null, as in flush, which turns this into a no-op.
     */
    void notifyProgress(Request.Processor processor, int current, int total) {
        if (processor !=null) {
            processor.on(current, total);
        }
    }

    /**
     * Returns true only when a flush has attached cache headers since the last refresh, and clears
     * the flag so the next request carries them again.
     */
    public boolean tryRefreshCache(){
        logger.debug("[CACHE-HEADER] "+connectionId+" refresh");
        return cacheRefreshing.compareAndSet(true, false);
    }

    /**
     * Order matters. Heartbeats and no-ack controls bypass normal encoding and return early, and
     * cache headers are added only to messages that get encoded. One flush at a time: the link's
     * write loop and an auth task both flush the slot, and must not encode one message together.
     */
    public synchronized void flush() throws IOException {
        // The slot is read once into a local so the checks below all see the same message.
        Message localBuffer = pendingMessage;
        if (localBuffer != null) {
            // Heartbeats are checked first so an LWS heartbeat becomes a ping frame instead of an
            // encoded request.
            if (handleHeartbeat()) {
                return;
            }
            //handle no-ack
            if (noAckRpcs != null && localBuffer instanceof Request) {
                Request request = (Request) localBuffer;
                String path = request.startLine();
                if (noAckRpcs.containsKey(path)) {
                    int cmd = noAckRpcs.get(path);
                    handleLwsControl(request, cmd);
                    return;
                }

            }
            if (localBuffer instanceof Request){
                // compareAndSet runs first, so the flag flips to true even when there are no cache
                // headers to add.
                if (cacheRefreshing.compareAndSet(false, true) && cacheHeaders != null && !cacheHeaders.isEmpty()) {
                    for (Map.Entry<String, String> entry : cacheHeaders.entrySet()) {
                        String key = entry.getKey();
                        //only put not exist header
                        if (!localBuffer.contains(key)) {
                            localBuffer.set(key, entry.getValue());
                        }
                    }
                    //notify client to remove not exist in cache
                    localBuffer.set("cache-header", StringUtils.join(cacheHeaders.keySet().iterator(), ' '));
                    logger.debug("[CACHE-HEADER] "+connectionId+" request "+localBuffer.startLine());
                }
            }

            // If encoding or writing throws, the slot keeps the message and no id is recorded, so
            // a later flush sends it again.
            ByteBuffer buffer = codec.encode(localBuffer);
            writeBuffer(buffer, null);
            logMessage(localBuffer);
            if (localBuffer instanceof Request) {
                // Recorded only after the write completed.
                sentMessages.put(localBuffer.getId(), emptyBody);
            }
            pendingMessage = null;
        }
    }

    /**
     * handle heartbeat by LWS
     * @return
     */
    private boolean handleHeartbeat() throws IOException {
        boolean handled = false;
        // check heartbeat
        final Message localBuffer = pendingMessage;
        // Applies only to LWS with an engine version above zero; any other heartbeat goes through
        // normal encoding in flush.
        if (localBuffer != null && localBuffer.booleanAttr(Attributes.HEART_BEAT) && scheme == Scheme.LWS && lwsSession.version > 0) {
            logger.debug("[Wtls] lws heartbeat ping");
            writeSafely(WtlsCodec.encode(lwsSession.ping()));
            pendingMessage = null; // heartbeat remove from send queue
            handled = true;
        }
        return handled;
    }

    /**
     * Builds a control body of one command byte followed by the request payload, writes it, then
     * answers the listener itself with an OK response carrying the request's message id. A non-IO
     * failure is logged and returns false while the message stays in the slot for a later flush;
     * an IOException propagates to the caller of flush.
     */
    private boolean handleLwsControl(Request request, int cmd) throws IOException {
        boolean handled = false;
        try {
            final Message localBuffer = pendingMessage;
            if (localBuffer == null) {
                logger.info("[Wtls] "+connectionId+" lwsControl local buffer error");
                return handled;
            }
            logger.debug("[Wtls] "+connectionId+" lwsControl");
            byte[] originalPayload = request.payload();
            WtlsControl controlMsg = new WtlsControl(lwsSession.currentState(), lwsSession.version);
            // allocate gives a backing array of exactly 1 + payload length, so array() below is
            // the full body; cmd 0x105 with a 3-byte payload gives 4 bytes starting 0x05.
            ByteBuffer buffer = ByteBuffer.allocate(1 + originalPayload.length);
            buffer.put((byte) (cmd & 0xff));
            buffer.put(originalPayload);
            ((Buffer) buffer).flip();
            controlMsg.setBody(buffer.array());
            writeSafely(WtlsCodec.encode(controlMsg));
            logMessage(localBuffer);
            sentMessages.put(localBuffer.getId(), emptyBody);
            lastWriteTime = SystemClock.elapsedRealtime();
            pendingMessage = null; // remove from send queue
            //fake success result
            final Response response = Response.response(request, Constants.Status.OK).build();
            response.setMessageID(request.getMessageID());
            logMessage(response);
            listener.onReceived(this, response);
            handled = true;
        } catch (Throwable e1) {
            logger.error("[wtls] "+connectionId+" lws control extra error", e1);
            if (e1 instanceof IOException) {
                throw (IOException) e1;
            }
        }
        return handled;
    }

    /**
     * Logs at verbose level the description, the start line (requests prefixed with "LWP "), then
     * one "key:value" line per header value.
     */
    private void logMessage(Message req) {
        StringBuilder sb = new StringBuilder(getDescription());
        sb.append("\n");
        if (req instanceof Request) {
            sb.append("LWP ").append(((Request) req).startLine());
        } else {
            sb.append(req.startLine());
        }
        sb.append("\n");
        // headers
        Map<String, List<String>> headers = req.getHeaders();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            for (String value : entry.getValue()) {
                sb.append(entry.getKey()).append(":").append(value).append("\n");
            }
        }
        sb.append("\n");
        logger.verbose(sb.toString());
    }

    /**
     * receive data from server
     * @param in
     * @throws IOException
     */
    protected void receive(ByteBuffer in) throws IOException {
        // Called by the subclass with bytes just read from the socket.
        lastReceiveTime = SystemClock.elapsedRealtime();
        List<Message> response;
        if (scheme == Scheme.LWS) {
            pendingChunks.clear();
            // The callbacks below handle handshake results, ping, pong, control and failure
            // frames; data chunks land in pendingChunks for decoding afterwards.
            lwsSession.unwrap(in, pendingChunks, new WtlsCallback() {

                @Override
                public void refreshSession() {
                    logger.debug("[Wtls] "+connectionId+" lws handshake session refresh");
                    if (sessionContext != null) {
                        sessionContext.setSession((WtlsSession) null);
                        sessionContext.setAuthed(false);
                    }
                    try {
                        performHandshake();
                    } catch (IOException e1) {
                        closed = true;
                        logger.error("[Wtls] "+connectionId+" connect error", e1);
                        try {
                            doClose();
                        } catch (Throwable err) {
                            logger.error("[Connection] "+connectionId+" close error" + err.getMessage(), err);
                        }
                        listener.onFailed(Connection.this, e1);
                    }
                }

                @Override
                public void onHandshakeDone() {
                    stats.handshake.stop();
                    WtlsSession session = lwsSession.getSession();
                    String sessionId = CodecUtils.toHex(session.getId());
                    logger.debug("[Wtls] "+connectionId+" lws handshake done");
                    if (sessionContext != null) {
                        //share session id between connections
                        Config.sessionId = sessionId;
                        sessionContext.setSession(session);
                    }
                    listener.onConnected(Connection.this);
                }

                @Override
                public void reAuth() {
                    stats.handshake.stop();
                    WtlsSession session = lwsSession.getSession();
                    String sessionId = CodecUtils.toHex(session.getId());
                    logger.debug("[Wtls] "+connectionId+" lws handshake done, need reAuth");
                    if (sessionContext != null) {
                        //share session id between connections
                        Config.sessionId = sessionId;
                        sessionContext.setSession(session);
                        sessionContext.setAuthed(false);
                    }
                    listener.onConnected(Connection.this);
                }

                @Override
                public void onPing() {
                    logger.debug("[Wtls] "+connectionId+" receive server ping & reply pong");
                    try {
                        writeSafely(WtlsCodec.encode(lwsSession.pong()));
                    } catch (IOException e1) {
                        logger.debug("[Wtls] "+connectionId+" reply pong error", e1);
                    }
                }

                @Override
                public void onPong() {
                    logger.debug("[Wtls] "+connectionId+" server pong");
                    //it is heartbeat, don't care other things
                    listener.onReceived(Connection.this, createEmptyResponse());
                }

                @Override
                public void onControl(byte[] msg) {
                    logger.debug("[Wtls] "+connectionId+" server control");
                    if (msg != null && msg.length > 1) {
                        int cmd = msg[0] & 0xFF;
                        if (noAckPushes != null && noAckPushes.containsKey(cmd)) {
                            String path = noAckPushes.get(cmd);
                            Request request = Request.request(path, MessageID.newMid());
                            request.set("dt", "p");
                            byte[] body = new byte[msg.length - 1];
                            System.arraycopy(msg, 1, body, 0, body.length);
                            request.payload(body);
                            request.attr(Attributes.NO_ACK).set(true);
                            request.attr(Attributes.SIZE_OF_HEADER).set(0);
                            // This size is msg.length, which counts the command byte as well as
                            // the body.
                            request.attr(Attributes.SIZE_OF_BODY).set(msg.length);
                            logMessage(request);
                            listener.onReceived(Connection.this, request);
                        }
                    }
                }

                @Override
                public void onFailed(String reason) {
                    logger.warn("[Wtls] "+connectionId+" onFailed " + reason);
                    //invalidate the session
                    if (sessionContext != null) {
                        sessionContext.setSession((WtlsSession) null);
                        sessionContext.setAuthed(false);
                    }
                    closed = true;
                    try {
                        doClose();
                    } catch (Throwable err) {
                        logger.error("[Connection] "+connectionId+" close error" + err.getMessage(), err);
                    }
                    Throwable throwable = new WtlsException(reason);
                    listener.onFailed(Connection.this, throwable);
                }
            });

            // Each plaintext chunk is wrapped and decoded separately.
            for (byte[] bytes : pendingChunks) {
                response = codec.decode(ByteBuffer.wrap(bytes));
                for (Message rsp : response) {
                    logMessage(rsp);
                    listener.onReceived(Connection.this, rsp);
                }
            }

        } else {
            // New bytes go after any leftover; flip exposes them for decoding and compact moves
            // what the codec left unread to the front, so 100 buffered bytes with 20 undecoded
            // leave position 20 for the next receive.
            readBuffer.put(in);
            ((Buffer) readBuffer).flip();
            response = codec.decode(readBuffer);

            for (Message rsp : response) {
                logMessage(rsp);
                listener.onReceived(Connection.this, rsp);
            }
            readBuffer.compact();
        }
    }

    /**
     * With data received 3000 ms ago nothing is sent; at 6000 ms an LWS link sends a ping, while
     * TCP and TLS send nothing.
     */
    public void pingIfIdle() {
        if (SystemClock.elapsedRealtime() - lastReceiveTime < 5000) {
            // last received less than 5s, no need to do ping now
            logger.debug("[Connection] ping checked, last received less than 5s");
        } else if (scheme == Scheme.LWS) {
            // only a WTLS link has a ping frame
            try {
                logger.debug("[Connection] need to ping "+ getDescription());
                writeSafely(WtlsCodec.encode(lwsSession.ping()));
            } catch (IOException e1) {
                logger.error("[Connection] ping exception" , e1);
            }
        }
    }

    private Message createEmptyResponse() {
        // Stands in for a server answer when a WTLS pong arrives.
        return new Response(200, new MessageID("0", 0));
    }

    /**
     * Gives "[id local >>> remote]" once a socket exists, otherwise "[id NotYetConnected]".
     */
    public String getDescription() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        if (connectionId != null) {
            sb.append(connectionId).append(" ");
        }
        Socket socket = getSocket();
        if (socket != null) {
            sb.append(socket.getLocalSocketAddress()).append(" >>> ");
            sb.append(socket.getRemoteSocketAddress());
        } else {
            sb.append("NotYetConnected");
        }
        sb.append("]");
        return sb.toString();
    }

    public URI getUri() {
        return uri;
    }

    public String getConnectionId() {
        return connectionId;
    }

    /**
     * Sixteen random bytes feed a name-based UUID, whose upper 64 bits are printed as unsigned hex
     * without leading zeros, so the id has at most 16 hex digits.
     */
    private String generateConnectionId() {
        Random rand = new Random();
        byte[] id = new byte[16];
        rand.nextBytes(id);
        UUID uuid = UUID.nameUUIDFromBytes(id);
        long hex = uuid.getMostSignificantBits();
        return Long.toHexString(hex);
    }

    public static enum Scheme {
        TCP, TLS, LWS;

        public static Scheme fromSchema(String schema) {
            // Matching is exact and lowercase, so "LWS" or "TLS" yields TCP.
            return "lws".equals(schema) ? LWS : "tls".equals(schema) ? TLS : TCP;
        }
    }

    public static interface IoCallback {

        void onReceived(Message in, Connection conn);

        Message poll(Connection conn, long timeout);

        void onError();

        void onResponse(Connection conn, Message rsp);
    }

}
