/*
 * Runs the SDK's request and push traffic over one master connection, an optional backup
 * connection and up to two slaver connections. send registers each request in pendingRequests,
 * schedules a timeout or backup task on ioExecutor and queues the message on masterQueue or
 * slaverQueue. The IO connector drains those queues through poll and reports back through
 * onReceived, onConnected, onClosed and onFailed. A connection serves messages that need auth only
 * after markConnected, which is reached through a reused session, token auth or device
 * registration in ConnectAuthTask. When a connection breaks, retryPending requeues unanswered
 * requests, and the keep-alive helper reconnects the master unless the close was a destroy close.
 */
package com.selrovel.protocol;

import android.content.Context;
import android.os.SystemClock;

import com.selrovel.protocol.android.DeviceListener.DeviceAuthResult;
import com.selrovel.protocol.android.Extension;
import com.selrovel.protocol.android.ExtensionWrap;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.NetworkListener;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.android.TokenListener;
import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.connection.BioPoll;
import com.selrovel.protocol.connection.Connection;
import com.selrovel.protocol.connection.Connection.ConnectionListener;
import com.selrovel.protocol.connection.Connection.DestroyCloseException;
import com.selrovel.protocol.connection.Connection.GenericConnectionException;
import com.selrovel.protocol.connection.Connection.IoCallback;
import com.selrovel.protocol.connection.Connection.IoType;
import com.selrovel.protocol.connection.Connection.LaterException;
import com.selrovel.protocol.connection.Connection.PingTimeOutException;
import com.selrovel.protocol.connection.KeepAliveManager;
import com.selrovel.protocol.connection.KeepAliveManager.Flushable;
import com.selrovel.protocol.connection.NioSelectorManager;
import com.selrovel.protocol.connection.SessionContext;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Message;
import com.selrovel.protocol.core.MessageQueue;
import com.selrovel.protocol.core.MessageID;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.lang.Callback;
import com.selrovel.protocol.log.LogManager;
import com.selrovel.protocol.log.LogReporter;
import com.selrovel.protocol.log.Logger;
import com.selrovel.protocol.log.PerfLogger;
import com.selrovel.protocol.network.NetworkInfo.NetworkState;
import com.selrovel.protocol.network.NetworkInfo.NetworkType;
import com.selrovel.protocol.push.CommandHandler.Command;
import com.selrovel.protocol.push.PushDispatch;
import com.selrovel.protocol.schedule.VipServerSelector;
import com.selrovel.protocol.thread.TaskExecutor;
import com.selrovel.protocol.thread.TaskExecutor.Task;
import com.selrovel.protocol.util.CodecUtils;
import com.selrovel.protocol.util.NetworkUtils;
import com.selrovel.protocol.util.SignUtils;
import com.selrovel.protocol.util.StringUtils;

import java.io.IOException;
import java.net.SocketException;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

/**
 * Serves as the IO layer's listener and callback and as the keep-alive helper's Flushable, so the
 * connector, the helper and the executor all call back into this one object from their own
 * threads.
 */
public class ConnectionManager implements Attributes, ConnectionListener,
        IoCallback, Flushable, Command {
    Logger logger = LogManager.getSdkLogger();
    Extension extension;
    TaskExecutor ioExecutor;
    /**
     * Feeds the master and the backup, because a backup connection is also tagged
     * ConnectType.MASTER and poll picks the queue by that tag, not by which field holds the
     * connection.
     */
    MessageQueue masterQueue = new MessageQueue();
    /**
     * Shared by every slaver connection, so any open slaver may take the next slaver message.
     */
    MessageQueue slaverQueue = new MessageQueue();
    /**
     * Can be replaced from markConnected when a backup takes over, and is cleared by
     * resetMasterConnection, so code that reads it twice may see two different connections.
     */
    volatile Connection masterConnection;
    volatile Connection backupConnection;
    /**
     * Copy-on-write so close loops can iterate while onClosed and onFailed remove entries from
     * other threads.
     */
    volatile List<Connection> slaverConnections;
    /**
     * Either a NioSelectorManager or a BioPoll, created lazily by initIoConnector on the first
     * initConnection call.
     */
    com.selrovel.protocol.connection.ConnectionManager ioConnector;
    /**
     * Started or restarted when the master closes or fails, and paused by markConnected and
     * disconnect; its flush callback comes back into ensureConnections.
     */
    KeepAliveManager connectionHelper;
    /**
     * Holds every request still awaiting a reply, keyed by id. A request is removed exactly where
     * it is settled (response, timeout or failRequest), so a missing key means no reply should be
     * delivered any more.
     */
    final Map<String, Request> pendingRequests = Collections.synchronizedMap(new HashMap<String, Request>());
    /**
     * Starts at construction time, so sendHeartbeat sends nothing during the first 120 seconds
     * after this manager is created.
     */
    private long lastHeartbeatTime = SystemClock.elapsedRealtime();
    /**
     * The device registration in flight on the master; while it is set, ConnectAuthTask does not
     * start another one.
     */
    private Request regRequest = null;
    /**
     * The master token auth in flight; while it is set, ConnectAuthTask skips further master auth
     * attempts, and resetMasterConnection clears it so a new master can authenticate.
     */
    private Request authRequest = null;
    /**
     * The idle and ping timers are swapped under timerLock: sending on a slaver stops the idle
     * timer and starts pinging, and a finished slaver request does the reverse.
     */
    private SlaverIdleTask idleTimer = null;
    private SlaverPingTask pingTimer = null;
    private ReentrantLock timerLock = new ReentrantLock();
    // requests that are abandoned when the master connection breaks
    private List<Request> watchedRequests = new CopyOnWriteArrayList<Request>();
    /**
     * The last token accepted by auth; resetState clears it, so the next auth call with the same
     * token runs a full auth again.
     */
    volatile String authToken = null;
    /**
     * Null until onNetworkChanged or onConnected sets it. While it is null, send treats the device
     * as offline and clamps request timeouts.
     */
    NetworkState networkState;
    VipServerSelector scheduleEngine;
    /**
     * Shared between the master and the backup created by BackupConnectTask, so an authed session
     * lets either connection skip token auth.
     */
    SessionContext session;
    List<NetworkListener> networkListeners;

    /**
     * The session is created after setExtension runs, and buildCacheHeaders relies on extension
     * being set before any connection is made.
     */
    public ConnectionManager(TaskExecutor ioExecutor, Extension extension,
                             VipServerSelector scheduleEngine) {
        this.extension = extension;
        this.slaverConnections = new CopyOnWriteArrayList<Connection>();
        this.ioExecutor = ioExecutor;
        this.networkListeners = new CopyOnWriteArrayList<NetworkListener>();
        this.connectionHelper = new KeepAliveManager(ioExecutor, this);
        this.scheduleEngine = scheduleEngine;
        if (extension != null) {
            setExtension(extension);
        }
        this.session = new SessionContext();
    }

    /**
     * Wraps the given extension, then copies its no-auth uris and vhost into both queues. The
     * public keys go into a static field of CodecUtils, so they apply to every codec user in the
     * process.
     */
    public void setExtension(Extension extension) {
        this.extension = new ExtensionWrap(extension);
        masterQueue.setNoAuthUris(extension.noAuthUris());
        masterQueue.setVhost(extension.vhost());
        slaverQueue.setNoAuthUris(extension.noAuthUris());
        slaverQueue.setVhost(extension.vhost());
        CodecUtils.pubkeys = extension.pubkeys();
    }

    /**
     * Closes with resetCloseError, which onClosed and onFailed do not treat as a destroy close,
     * so the keep-alive helper reconnects.
     */
    public void reconnect() {
        resetState(Connection.resetCloseError);
    }

    /**
     * Pauses the keep-alive helper before closing so that it stops reconnecting; the close cause
     * is destroyCloseError rather than the reset cause that reconnect uses.
     */
    public void disconnect() {
        connectionHelper.pause();
        resetState(Connection.destroyCloseError);
    }

    /**
     * Drops queued messages and pending requests without answering them. Their timeout tasks still
     * fire later, but they find no pendingRequests entry and do nothing. The connections then
     * close asynchronously on ioExecutor.
     */
    private void resetState(IOException cause) {
        this.authToken = null;
        masterQueue.clear();
        slaverQueue.clear();
        pendingRequests.clear();
        session.reset();
        closeConnections(cause);
    }

    /**
     * Runs from the keep-alive helper's schedule: it first makes sure the needed connections
     * exist, then sends a throttled heartbeat over the master.
     */
    public void keepAlive() {
        ensureConnections();
        sendHeartbeat();
    }

    /**
     * Sends at most one heartbeat at a time, and no sooner than 120000 ms after the last one. For
     * example, with the last send at 0 s, a call at 90 s is skipped and a call at 130 s sends. A
     * heartbeat that times out closes every connection. Any exception is only logged.
     */
    private void sendHeartbeat() {
        try {
            if (masterConnection == null || !masterConnection.connected) {
                logger.debug("[Ping] master not connected");
                return;
            }
            // A fixed id means a heartbeat still awaiting its reply is found in pendingRequests
            // under the same key, which blocks a second one.
            MessageID mid = new MessageID("0", 0);
            if (pendingRequests.containsKey(mid.getId())) {
                logger.debug("[Ping] master already sent heartbeat");
                return;
            }
            long current = SystemClock.elapsedRealtime();
            if (current - this.lastHeartbeatTime < 120000L) {
                logger.debug("[Ping] master last heartbeat less than 2 minutes");
                return;
            }
            // Its REQUEST_TIMEOUT reply comes from RequestTimeoutTask through failRequest, not
            // from the server, and that is what triggers the close.
            Request ping = Request.request("/!", mid, (int) Config.pingTimeout);
            ping.attr(HEART_BEAT).set(true);
            ping.setReply(new Reply<Response>() {
                @Override
                public void on(Response response) {
                    int code = response.status().code;
                    logger.debug("[Ping] response " + code);
                    if (code == Constants.Status.REQUEST_TIMEOUT.code) {
                        closeConnections(new PingTimeOutException());
                    }
                }
            });
            send(ping);
            // Updated only after send returns, so a heartbeat that throws before this line can be
            // retried on the next call.
            lastHeartbeatTime = current;
        } catch (Exception e) {
            logger.error("[Ping] error", e);
        }
    }

    /**
     * The master is created only when absent. A slaver is added only while slaver messages wait,
     * and initConnection caps how many slavers exist.
     */
    private void ensureConnections() {
        if (masterConnection == null) {
            initConnection(Config.ioType, ConnectType.MASTER);
        }
        if (!slaverQueue.isEmpty()) {
            initConnection(Config.ioType, ConnectType.SLAVER);
        }
    }

    /**
     * Synchronized so that concurrent calls from send, onClosed and ensureConnections cannot
     * create two masters or more than SLAVER.maxCount slavers. The master gets the shared session,
     * while slavers get none and always run token auth.
     */
    synchronized void initConnection(IoType ioType, ConnectType connectType) {
        Connection connection = null;
        // Called on every init; when the connector already has the requested IO type this is a
        // no-op.
        initIoConnector(ioType);

        Map<String, String> cacheHeader = buildCacheHeaders();
        if (connectType == ConnectType.MASTER) {
            if (masterConnection != null) {
                logger.debug("[Connection] master connection already init %s", masterConnection.getDescription());
                return;
            }
            connection = ioConnector.createConnection(this, cacheHeader,
                    session);
            masterConnection = connection;
        } else {
            if (slaverConnections.size() < ConnectType.SLAVER.maxCount) {
                connection = ioConnector.createConnection(this, cacheHeader, null);
                slaverConnections.add(connection);
            }
        }
        if (connection != null) {
            connection.attr(CONNECT_TYPE).set(connectType);
            logger.debug("[Connection] init connection %s %s to %s", ioType,
                    connectType, connection.getDescription());
            startConnecting(connection);
        }
    }

    /**
     * Extension headers come first, and ua, did and net-type are filled in only when the extension
     * left them out. vhost always replaces any extension value, for example an extension "vhost"
     * header is overwritten by extension.vhost().
     */
    Map<String, String> buildCacheHeaders() {
        Map<String, String> cacheHeaders = new HashMap<String, String>();
        if (extension.cacheHeaders() != null) {
            cacheHeaders.putAll(extension.cacheHeaders());
        }
        if (!cacheHeaders.containsKey("ua")) {
            cacheHeaders.put("ua", NetworkUtils.getUserAgent());
        }
        if (!cacheHeaders.containsKey("did")) {
            cacheHeaders.put("did", NetworkUtils.getDeviceId());
        }
        if (extension != null && extension.vhost() != null) {
            cacheHeaders.put("vhost", extension.vhost());
        }

        if (!cacheHeaders.containsKey("net-type")) {
            cacheHeaders.put("net-type", NetworkUtils.getNetworkState((Context) null).type.label);
        }
        return cacheHeaders;
    }

    /**
     * Keeps the current connector when it already has the requested IO type. Otherwise it closes
     * all of the old connector's connections before starting a new one. Start failures are logged
     * and not rethrown.
     */
    void initIoConnector(IoType ioType) {
        if (ioType == IoType.NIO) {
            try {
                if (ioConnector != null) {
                    if (ioConnector instanceof NioSelectorManager) return;
                    ioConnector.closeAll();
                }
                ioConnector = new NioSelectorManager(ioExecutor, this,
                        extension.noAckPushUri(), extension.noAckRpcUri());
                ioConnector.start();
            } catch (Exception e) {
                logger.error("[IO] nio poll error", e);
            }
        }
        if (ioType == IoType.BIO) {
            try {
                if (ioConnector != null) {
                    if (ioConnector instanceof BioPoll) return;
                    ioConnector.closeAll();
                }
                ioConnector = new BioPoll(ioExecutor, this,
                        extension.noAckPushUri(), extension.noAckRpcUri());
                ioConnector.start();
            } catch (Exception e) {
                logger.error("[IO] bio poll error", e);
            }
        }
    }

    /**
     * The connect runs on ioExecutor. The 60 s timeout below is stored on the connection so
     * markConnected and onFailed can cancel it.
     */
    private void startConnecting(final Connection connection) {
        // start connecting
        ioExecutor.execute(new Task("connect") {

            @Override
            public void run() {
                if (connection != null) {
                    // Each attempt asks the selector for a server, so a retry after a failure may
                    // go to a different uri; a null uri is reported as a connect failure.
                    URI uri = scheduleEngine.nextServer();
                    logger.debug("[Connection] start connection %s to %s", uri,
                            connection.getDescription());
                    if (uri == null) {
                        onFailed(connection, new SocketException("uri is null"));
                    } else {
                        connection.connect(uri, extension.vhost());
                    }
                }
            }
        });

        // Wakes the poller so that a blocked select or poll sees the newly submitted connect work.
        this.ioConnector.wakeup();

        // schedule connect timeout task
        Task timeout = new Task("connect-timeout",
                60000L) {

            @Override
            public void run() {
                // Closes the connection only if it is still neither connected nor closed, so a
                // connection that succeeded or already closed is left alone.
                if (connection != null && !connection.connected && !connection.closed) {
                    connection.close(new GenericConnectionException(
                            "connect timeout"));
                }
            }
        };
        ioExecutor.execute(timeout);

        if (connection != null) {
            connection.attr(TIMEOUT_TASK).set(timeout);
        }
    }

    /**
     * Registers a request in pendingRequests before queueing it, so the response cannot arrive
     * before its entry exists. Every request gets exactly one scheduled task, either a backup
     * probe or a response timeout. Messages tagged SLAVER go to slaverQueue, and everything else,
     * including push acks, goes to masterQueue.
     */
    public void send(Message message) {
        if (message instanceof Request) {
            Request request = (Request) message;
            if (request.getMessageID() == null) {
                request.setMessageID(MessageID.newMid());
            }
            request.setPendTime(SystemClock.elapsedRealtime());
            String id = request.getId();
            pendingRequests.put(id, request);
            // Only master-routed requests tagged ABANDON_NETWORK_FAILED are watched, and onClosed
            // drops them silently when the master breaks.
            if (!message.hasAttr(SLAVER) && request.hasAttr(ABANDON_NETWORK_FAILED) &&
                    !watchedRequests.contains(request)) {
                watchedRequests.add(request);
            }
            // Offline, a non-retrying request is shortened to the offline timeout. For example,
            // with 30000 ms asked and Config.offlineTimeout at 10000, it fails after 10000 ms.
            if ((networkState == null || !networkState.connected) &&
                    !request.booleanAttr(RETRY) && request.getTimeout() > Config.offlineTimeout) {
                request.setTimeout(Config.offlineTimeout);
            }
            // backup
            Task task;
            // A retryable request sent while the master is active gets a BackupConnectTask. That
            // task schedules the real RequestTimeoutTask only after Config.backupDelay, so the
            // full timeout becomes backupDelay plus the request timeout.
            if (Config.backupEnabled && masterConnection != null
                    && masterConnection.active && request.booleanAttr(RETRY)) {
                task = new BackupConnectTask(request, Config.backupDelay);
            } else {
                // response timeout
                task = new RequestTimeoutTask(request);
            }
            ioExecutor.execute(task);
        }
        // slaver
        if (message.hasAttr(SLAVER)) {
            // The outer check is not locked and is repeated under timerLock. New slaver traffic
            // cancels the pending idle close and starts the ping timer.
            if (idleTimer != null) {
                try {
                    timerLock.lock();
                    if (idleTimer != null) {
                        logger.debug("[Connection] send again, remove idle timer");
                        idleTimer.stop();
                        ioExecutor.cancelRunnable((Runnable) idleTimer);
                        idleTimer = null;
                    }
                    if (pingTimer == null) {
                        pingTimer = new SlaverPingTask("slaver-ping");
                        ioExecutor.execute(pingTimer);
                        logger.debug("[Connection] slave ping timer start");
                    }
                } finally {
                    timerLock.unlock();
                }

            }
            // Adds a slaver connection until SLAVER.maxCount (2) exist, before queueing.
            if (slaverConnections.size() < ConnectType.SLAVER.maxCount) {
                initConnection(Config.ioType, ConnectType.SLAVER);
            }
            slaverQueue.put(message);
        } else {
            // PRE_SLAVER sends on the master but warms up a slaver connection for the slaver
            // traffic expected next.
            if (message.hasAttr(PRE_SLAVER)) {
                if (slaverConnections.size() < ConnectType.SLAVER.maxCount) {
                    initConnection(Config.ioType, ConnectType.SLAVER);
                }
            }
            masterQueue.put(message);
        }
        // wake selector
        if (ioConnector != null) {
            ioConnector.wakeup();
        }
    }

    @Override
    public void onReceived(Connection connection, final Message message) {
        if (message instanceof Response) {
            String id = message.getId();
            Request request = pendingRequests.remove(id);
            // No entry means the request was already settled by a timeout, failRequest, a reset or
            // an onClosed abandon, so the late response is dropped.
            if (request == null) {
                logger.info("[Request] Receive response after timeout %s %s",
                        ((Response) message).startLine(), id);
                return;
            }
            // remove from watched as already get response
            watchedRequests.remove(request);
            Task timeout = request.attr(TIMEOUT_TASK).get();
            if (timeout != null) {
                ioExecutor.cancelRunnable((Runnable) timeout);
            }
            // Removing the id from the connection's sent messages stops retryPending from
            // resending a request that was already answered.
            connection.getSentMessages().remove(id);
            request.setEndTime(SystemClock.elapsedRealtime());
            Response response = (Response) message;
            // A finished slaver request may start the idle timer, which later closes the slavers
            // if nothing else is queued.
            if (request.hasAttr(SLAVER)) {
                startSlaverIdle();
            }
            recordAccess(request, response, networkListeners);

            if (request.booleanAttr(REMOTE)) {
                LWP.onRemoteMessage(response);
            } else {
                if (request.getReply() == null) {
                    logger.warn("[Request] Reply is null " + request.startLine());
                } else {
                    request.getReply().on(response);
                }
            }
        } else {
            // The header and body sizes are reported to listeners as received bytes, with 0 as the
            // request side.
            final Request request = (Request) message;
            int h = request.attr(SIZE_OF_HEADER).get();
            int b = request.attr(SIZE_OF_BODY).get();
            logger.debug("[Push] receive %s %s %s",
                    request.startLine(), request.getId(), h + b);
            logger.verbose("[Push] size %s %s", h, b);
            for (NetworkListener networkListener : networkListeners) {
                networkListener.onRequest(0L, h + b, request.startLine());
            }
            // The ack response always goes onto masterQueue, even for a push that arrived on a
            // slaver, and is skipped when NO_ACK is set to true.
            request.setReply(new Reply<Response>() {
                @Override
                public void on(Response response) {
                    final Boolean noAck = request.attr(NO_ACK).get();
                    if (noAck == null || !noAck) {
                        masterQueue.put(response);
                    }
                    logger.debug("[Push] callback %s %s %s",
                            request.startLine(), request.getId(), response.startLine());
                }
            });
            // A push that no local handler takes is marked REMOTE and forwarded to LWP, so its
            // reply path goes through LWP as well.
            if (!PushDispatch.dispatch(request)) {
                request.attr(REMOTE).set(true);
                LWP.onRemoteMessage(request);
            }
        }
    }

    /**
     * Acts only when no slaver messages wait. It starts one idle timer, rechecked under timerLock,
     * and stops the ping timer, since idle and ping timers never run together through this path.
     */
    private void startSlaverIdle() {
        if (idleTimer == null && this.slaverQueue.isEmpty()) {
            timerLock.lock();
            try {
                if (idleTimer == null) {
                    idleTimer = new SlaverIdleTask("slaver-idle");
                    ioExecutor.execute(idleTimer);
                    logger.debug("[Connection] slave idle timer start");
                }

                if (pingTimer != null) {
                    pingTimer.stop();
                    ioExecutor.cancelRunnable((Runnable) pingTimer);
                    pingTimer = null;
                    logger.debug("[Connection] slave ping timer stop");
                }
            } finally {
                timerLock.unlock();
            }
        }
    }

    @Override
    public Message poll(Connection connection, long timeout) {
        Message out = null;
        try {
            if (connection.attr(CONNECT_TYPE).get() == ConnectType.MASTER) {
                out = pollMasterMessage(connection, timeout);
                // A WIFI_ONLY request polled while the network is known not to be Wi-Fi fails with
                // REQUEST_CANCELLED, and the poll repeats recursively. Each repeat can wait the
                // full timeout again.
                if (out instanceof Request && out.booleanAttr(WIFI_ONLY) && networkState != null
                        && (networkState.type != NetworkType.WIFI)) {
                    failRequest((Request) out, Constants.Status.REQUEST_CANCELLED);
                    out = poll(connection, timeout);
                }
            } else {
                out = slaverQueue.poll(timeout);
            }
        } catch (Exception e) {
            logger.error("[IO] poll message error", e);
        }
        return out;
    }

    @Override
    public void onResponse(Connection connection, Message message) {
        logger.debug(String.format("[Request] put back %s %s",
                message.startLine(), message.getId()));
        if (connection.attr(CONNECT_TYPE).get() == ConnectType.MASTER) {
            masterQueue.put(message);
        } else {
            slaverQueue.put(message);
        }
    }

    @Override
    public void onError() {
        masterQueue.signal();
        if (!slaverQueue.isEmpty()) {
            slaverQueue.signal();
        }
    }

    @Override
    public void onReceived(Message message, Connection connection) {
        if (message instanceof Request) {
            Request request = (Request) message;
            request.setSendTime(SystemClock.elapsedRealtime());
            message.attr(SEND_BY).set(connection);
        }
    }

    /**
     * Synchronized so that token changes and master auth decisions do not interleave. The reply
     * always receives exactly one response for the master: BAD_REQUEST for a null token, OK for
     * the same token or an already authed master, NETWORK_BROKEN with no master, or the auth
     * result. The backup and slavers are authed with no reply.
     */
    public synchronized void auth(String token, Reply<Response> reply) {
        if (reply == null) {
            logger.warn("[Auth] callback empty");
            reply = new Reply<Response>() {
                @Override
                public void on(Response response) {
                    // no-op
                }
            };
        }
        if (token == null) {
            logger.warn("[Auth] token is null");
            reply.on(new Response(Constants.Status.BAD_REQUEST.code));
        } else if (token.equals(this.authToken)) {
            logger.debug("[Auth] same auth token " + token.hashCode());
            reply.on(new Response(Constants.Status.OK.code));
        } else {
            logger.debug("[Auth] new token " + token.hashCode() + " last token "
                    + (this.authToken == null ? "null" : String.valueOf(this.authToken.hashCode())));
            this.authToken = token;
            // master
            if (masterConnection != null && !masterConnection.active) {
                authConnection(masterConnection, reply);
            } else if (masterConnection == null) {
                logger.debug("[Auth] master is null");
                reply.on(new Response(Constants.Status.NETWORK_BROKEN.code));
            } else if (!session.isAuthed() && masterConnection != null && masterConnection.active) {
                masterConnection.active = false;
                logger.debug("[Auth] master not authed after backup refresh");
                authConnection(masterConnection, reply);
            } else {
                logger.debug("[Auth] master has authed");
                reply.on(new Response(Constants.Status.OK.code));
            }
            // backup
            if (backupConnection != null && !backupConnection.active) {
                authConnection(backupConnection, null);
            }
            // slavers
            for (Connection slaver : slaverConnections) {
                if (!slaver.active) {
                    authConnection(slaver, null);
                }
            }
        }
    }

    /**
     * Auth always runs on ioExecutor, never on the caller's thread.
     */
    private void authConnection(Connection connection, Reply<Response> reply) {
        ioExecutor.execute(new ConnectAuthTask(connection, reply));
    }

    /**
     * Copies the extension's auth headers onto the request, skipping entries whose key or value is
     * empty.
     */
    private void applyAuthHeaders(Request request) {
        if (extension.authHeaders() == null) {
            return;
        }
        if (extension.authHeaders().size() > 0) {
            for (Map.Entry<String, String> entry : extension.authHeaders()
                    .entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (StringUtils.isNotEmpty(key) && StringUtils.isNotEmpty(value)) {
                    request.header(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * Builds the device registration request, which is signed with the app secret, app key, device
     * id and current wall-clock milliseconds and sent as a JSON body. It returns null when app-key
     * or did is missing or signing throws. app-key can come only from the extension's cache
     * headers, because buildCacheHeaders never adds it.
     */
    private Request buildDeviceAuthRequest() {
        Request request = Request.newRequest("/reg/init");
        // Not retryable, so retryPending fails it instead of resending it when its connection
        // breaks after the write.
        request.attr(RETRY).set(false);
        applyAuthHeaders(request);

        String appSecret = extension.appSecret();
        try {
            Map<String, String> cacheheaders = buildCacheHeaders();
            String appKey = cacheheaders.get("app-key");
            String did = cacheheaders.get("did");
            if (StringUtils.isEmpty(appKey) || StringUtils.isEmpty(did)) {
                logger.warn("[Connection] device auth init appKey/did emtpy");
                return null;
            }
            long timestamp = System.currentTimeMillis();
            String sign = SignUtils.sign(appSecret, appKey, did, timestamp);
            JSONObject signObj = new JSONObject();
            signObj.put("signature", sign);
            signObj.put("timestamp", timestamp);
            String body = signObj.toString();
            request.payload(body.getBytes());
        } catch (Throwable t) {
            logger.error("[Connection] device auth init failed", t);
            return null;
        }
        Reply<Response> regReply = new Reply<Response>() {
            @Override
            public void on(Response response) {
                // Clearing regRequest on any reply, including a timeout, lets the next
                // ConnectAuthTask try registration again.
                regRequest = null;
                if (response.status() == Constants.Status.OK) {
                    extension.deviceAuthResult(DeviceAuthResult.OK);
                } else {
                    extension.deviceAuthResult(DeviceAuthResult.SERVER_ERROR);
                }
            }
        };
        request.setReply(regReply);
        return request;
    }

    /**
     * Returns a message only when it can be sent now. A message taken for a closed connection, or
     * one that needs auth while the connection is inactive, is put back on the queue and null is
     * returned, so it waits for another connection or for markConnected.
     */
    private Message pollMasterMessage(Connection connection, long timeout)
            throws InterruptedException {
        Message message = masterQueue.poll(timeout);
        if (message == null) {
            return null;
        }
        if (connection.closed) {
            logger.debug("[Trace] " + connection.getDescription() + " " + message.startLine());
            masterQueue.put(message);
            return null;
        }
        if (!connection.active && masterQueue.needAuth(message)) {
            logger.verbose("[Trace] " + connection.getDescription() + ", NotAuth yet "
                    + message.startLine());
            masterQueue.put(message);
            return null;
        }
        return message;
    }

    /**
     * On reconnect to a network, slavers are closed and later reopened on demand. If the master
     * still reports connected, a backup probe starts after 100 ms to test the new path. Losing the
     * network closes everything, and errors are only logged.
     */
    public void onNetworkChanged(NetworkState state) {
        try {
            logger.debug("[Network] network change " + state);
            networkState = state;
            if (state.connected) {
                closeSlaverConnections(Connection.networkChangeCloseError);
                if (masterConnection != null && masterConnection.connected) {
                    ioExecutor.execute(new BackupConnectTask(null, 100));
                }
                ensureConnections();
            } else {
                closeConnections(Connection.networkChangeCloseError);
            }
        } catch (Throwable e) {
            logger.error("[Network] change error", e);
        }
    }

    /**
     * Runs on ioExecutor and iterates a snapshot of the copy-on-write list, so onClosed may remove
     * entries during the loop.
     */
    private void closeSlaverConnections(final IOException cause) {
        if (!slaverConnections.isEmpty()) {
            ioExecutor.execute(new Task("close") {
                @Override
                public void run() {
                    for (Connection connection : slaverConnections) {
                        closeConnection(connection, cause);
                    }
                }
            });
        }
    }

    public void closeConnections(IOException cause) {
        closeMaster(cause);
        closeSlaverConnections(cause);
    }

    /**
     * Reads masterConnection when the task runs, not when it is scheduled, so it closes whatever
     * master exists at that moment.
     */
    private void closeMaster(final IOException cause) {
        ioExecutor.execute(new Task("close") {
            @Override
            public void run() {
                if (masterConnection != null) {
                    closeConnection(masterConnection, cause);
                }
            }
        });
    }

    private void closeConnection(Connection connection, IOException cause) {
        if (connection != null) {
            connection.close(cause);
        }
    }

    public void pauseMaster() {
        if (masterConnection != null) {
            masterConnection.tryRefreshCache();
        }
    }

    public void resumeIdle() {
        scheduleEngine.refreshCaches();
    }

    @Override
    public void doExecute(String body, Callback<String> callback) {
    }

    @Override
    public void onClosed(final Connection connection, Throwable cause) {
        if (connection == masterConnection) {
            // Marking the queue unauthed first makes poll hold back messages that need auth until
            // the next master reaches markConnected.
            masterQueue.markUnauthed();
            // Requeues this connection's unanswered requests onto masterQueue before the master
            // field is cleared, going by the connection's MASTER tag.
            retryPending(connection);
            resetMasterConnection();
            logger.error("[Connection] master disconnect "
                    + connection.getDescription(), cause);
            notifyDisconnected(cause);
            // Restarts keep-alive reconnection unless the cause is a DestroyCloseException, which
            // Config.alwaysReconnect overrides.
            if (Config.alwaysReconnect || !(cause instanceof DestroyCloseException)) {
                connectionHelper.start();
            }
            // Watched requests are dropped with their timeouts cancelled and no reply, so their
            // callers never get a response.
            for (Request request : watchedRequests) {
                String id = request.getId();
                watchedRequests.remove(request);
                pendingRequests.remove(id);
                Task timeout = request.attr(TIMEOUT_TASK).get();
                if (timeout != null) {
                    ioExecutor.cancelRunnable((Runnable) timeout);
                }
            }
        } else if (connection == backupConnection) {
            // A backup closing after markConnected swapped it out is the old master, and its
            // unanswered requests return to masterQueue here.
            retryPending(connection);
            backupConnection = null;
        } else {

            logger.error("[Connection] slaver disconnect "
                    + connection.getDescription(), cause);
            slaverConnections.remove(connection);
            // Once no slaver is left, slaver messages that need auth are held until a new slaver
            // is authed, and a new slaver is opened if any wait.
            if (slaverConnections.isEmpty()) {
                slaverQueue.markUnauthed();
            }
            retryPending(connection);
            if (!slaverQueue.isEmpty()) {
                initConnection(Config.ioType, ConnectType.SLAVER);
            }
        }
        if (cause != null) {
            LogReporter.reportException("Disconnect", cause);
        }
    }

    /**
     * Clears the master and drops any in-flight registration or token auth. Without this,
     * regRequest or authRequest would stay set and block ConnectAuthTask on the next master. Their
     * pending entries are removed and their timeouts cancelled, so their replies never run.
     */
    private void resetMasterConnection() {
        logger.debug("[Connection] reset master " + masterConnection);
        masterConnection = null;
        if (regRequest != null) {
            String id = regRequest.getId();
            pendingRequests.remove(id);

            watchedRequests.remove(regRequest);
            masterQueue.remove(regRequest);
            final Task timeout = regRequest.attr(TIMEOUT_TASK).get();
            if (timeout != null) {
                ioExecutor.cancelRunnable((Runnable) timeout);
            }
            logger.info("[Connection] reset master connection, auth "
                    + regRequest.startLine() + " " + id);
            regRequest = null;
        }
        if (authRequest != null) {
            String id = authRequest.getId();
            pendingRequests.remove(id);

            watchedRequests.remove(authRequest);
            masterQueue.remove(authRequest);
            Task timeout = authRequest.attr(TIMEOUT_TASK).get();
            if (timeout != null) {
                ioExecutor.cancelRunnable((Runnable) timeout);
            }
            logger.info("[Connection] reset master connection, auth "
                    + authRequest.startLine() + " " + id);
            authRequest = null;
        }
    }

    @Override
    public void onFailed(final Connection connection, Throwable cause) {
        connection.stats.setAuthed(false);
        retryPending(connection);
        ioConnector.unregisterConnection(connection);

        if (connection == masterConnection) {
            // The failure count lives on networkState and is reset by onConnected. The fourth
            // consecutive master failure on the same state, and each one after it, notifies
            // listeners that the network is unavailable.
            if (networkState != null && networkState.incrementCount() > 3) {
                notifyUnavailable();
            }
            resetMasterConnection();
            // Unlike onClosed, this only restarts the helper if it has stopped, so repeated
            // failures do not restart an already running schedule.
            if (Config.alwaysReconnect || !(cause instanceof DestroyCloseException)) {
                connectionHelper.restartIfStopped();
            }
            notifyFailed(cause);
            logger.error("[Connection] master connect failed " + connection.getDescription(), cause);
        } else if (connection == backupConnection) {
            logger.error("[Connection] backup connect failed " + connection.getDescription(), cause);
            backupConnection = null;
        } else {
            if (slaverConnections.remove(connection)) {
                logger.error("[Connection] slaver connect failed " + connection.getDescription(), cause);
            } else {
                logger.error("[Connection] may master connect failed " + connection.getDescription(), cause);
            }

        }
        // The failure is reported to the server selector unless the cause message contains
        // "Network is unreachable"; a null cause or message still counts as a server failure.
        if (cause == null || cause.getMessage() == null || !cause.getMessage().contains("Network is unreachable")) {
            scheduleEngine.reportFailure(connection.getUri());
        }
        Task t = connection.attr(Attributes.TIMEOUT_TASK).get();
        if (t != null) {
            ioExecutor.cancelRunnable((Runnable) t);
        }
        if (cause != null) {
            LogReporter.reportException("ConnectFailed", cause);
        }
    }

    /**
     * Synchronized so that overlapping close and fail callbacks do not requeue the same request
     * twice. It has two sources: the connection's pending message, which is retried whatever its
     * RETRY flag, and its sent messages, which are retried only when RETRY is true. Each retry
     * bumps the message id's sequence, and a sequence above 5 fails with NETWORK_BROKEN. For
     * example, an increment returning 5 requeues the request and one returning 6 fails it.
     */
    private synchronized void retryPending(Connection connection) {
        try {
            Request request;
            Message waitMessage = connection.getPendingMessage();
            if (waitMessage != null) {
                request = pendingRequests.remove(waitMessage.getId());
                if (request != null) {
                    int seq = request.getMessageID().increment();
                    if (seq > 5) {
                        logger.warn("[Request] retry than 5 times , ignore");
                        failRequest(request, Constants.Status.NETWORK_BROKEN);
                        watchedRequests.remove(request);
                    } else {
                        pendingRequests.put(waitMessage.getId(), request);
                        logger.debug("[Request] request wait buffer " + waitMessage.getMessageID());
                        if (connection.attr(CONNECT_TYPE).get() == ConnectType.MASTER) {
                            masterQueue.put(waitMessage);
                        } else {
                            slaverQueue.put(waitMessage);
                        }
                    }
                }
            }

            // The keys are copied first because the map is cleared after the loop. Only ids still
            // pending are handled, so requests already answered or timed out are skipped.
            if (!connection.getSentMessages().isEmpty()) {
                Set<String> sendOutMessage = new HashSet<String>(connection.getSentMessages().keySet());
                for (String id : sendOutMessage) {
                    if (!pendingRequests.isEmpty() && pendingRequests.containsKey(id)) {
                        request = pendingRequests.remove(id);
                        logger.debug("[Request] retry none response request " + id + " " + connection.getDescription());
                        if (!request.booleanAttr(RETRY)) {
                            watchedRequests.remove(request);
                            failRequest(request, Constants.Status.NETWORK_BROKEN);
                            continue;
                        }
                        int seq = request.getMessageID().increment();
                        if (seq > 5) {
                            logger.warn("[Request] retry than 5 times , ignore");
                            watchedRequests.remove(request);
                            failRequest(request, Constants.Status.NETWORK_BROKEN);
                            continue;
                        }
                        pendingRequests.put(request.getId(), request);
                        if (connection.attr(CONNECT_TYPE).get() == ConnectType.MASTER) {
                            masterQueue.put(request);
                        } else {
                            slaverQueue.put(request);
                        }
                    }
                }
                connection.getSentMessages().clear();
            }

        } catch (Throwable e) {
            logger.error("[Retrieve] error", e);
        }
    }

    /**
     * Logs the time from pend to end and the total bytes, then reports the sizes to the given
     * listeners. For example, a pend at 1000 ms and an end at 1250 ms log 250. The connection id
     * is "-" when SEND_BY was never set, as for a request that failed before it was written.
     */
    public void recordAccess(Request request, Response response,
                             List<NetworkListener> listeners) {
        int rh = request.intAttr(SIZE_OF_HEADER),
                rb = request.intAttr(SIZE_OF_BODY),
                resh = response.intAttr(SIZE_OF_HEADER),
                resb = response.intAttr(SIZE_OF_BODY);
        long rt = request.getEndTime() - request.getPendTime();
        int total = rb + rh + resb + resh;
        PerfLogger.logRequest(request.startLine(), rt, total, response.status().code);
        String cid = "-";
        Connection sendBy = request.attr(SEND_BY).get();
        if (sendBy != null) {
            cid = sendBy.getConnectionId();
        }
        logger.debug(String.format("[Access] %s %s %s %s %s %s (%s %s %s %s)", cid,
                request.startLine(), request.getId(), response.startLine(), rt, total, rh,
                rb, resh, resb));
        if (listeners != null) {
            for (NetworkListener l : listeners) {
                l.onRequest(rh + rb, resh + resb, request.startLine());
            }
        }
    }

    /**
     * Settles a request locally with the given status. It removes the pending entry, cancels its
     * timeout and delivers the built response through LWP or the request's reply. Listeners are
     * passed as null, so local failures never reach NetworkListener.onRequest. Exceptions are
     * logged and swallowed.
     */
    public void failRequest(Request request, Constants.Status status) {
        try {
            String id = request.getId();
            pendingRequests.remove(id);

            watchedRequests.remove(request);
            Task timeout = request.attr(TIMEOUT_TASK).get();
            if (timeout != null) {
                ioExecutor.cancelRunnable((Runnable) timeout);
            }
            Response response = Response.response(request, status).build();
            request.setEndTime(SystemClock.elapsedRealtime());
            recordAccess(request, response, null);
            if (request.booleanAttr(REMOTE)) {
                LWP.onRemoteMessage(response);
            } else {
                if (request.getReply() != null) {
                    request.getReply().on(response);
                }
            }
            // A failed slaver request can also leave the slaver queue empty, so the idle timer may
            // start here too.
            if (request.hasAttr(SLAVER)){
                startSlaverIdle();
            }
        } catch (Exception e) {
            logger.error("[Request] local response error ", e);
        }
    }

    @Override
    public void onConnected(final Connection connection) {
        connection.connected = true;
        String netType = null, netName = null;
        if (networkState != null) {
            netType = networkState.type.label;
            netName = networkState.name;
            networkState.resetCount();
        }
        logger.debug("[Connection] network connected "
                + connection.getDescription());
        // Also covers a null networkState, since netType stays null then; the state is fetched
        // fresh from NetworkUtils.
        if (netType == null || !networkState.connected) {
            networkState = NetworkUtils.getNetworkState((Context) null);
            netType = networkState.type.label;
            netName = networkState.name;
        }
        PerfLogger.logConnected(System.currentTimeMillis(), netType, netName,
                extension.vhost(), Config.sdkVersion);
        // The backup is tagged MASTER and shares the session, so it takes this reuse path and
        // skips token auth.
        if (connection.attr(CONNECT_TYPE).get() == ConnectType.MASTER && session.isAuthed()) {
            Request ping = Request.request("/!", MessageID.newMid(), (int) Config.pingTimeout);
            ping.attr(RETRY).set(false);
            ping.setReply(new Reply<Response>() {
                @Override
                public void on(Response response) {
                    logger.debug("[Connection] session reuse ping response " + response.status().code);
                }
            });
            send(ping);
            markConnected(connection);
        } else {
            authConnection(connection, null);
        }
    }

    /**
     * Makes a connection usable and ends its connect timeout. It also tells the server selector to
     * prefer the connection's uri.
     */
    public void markConnected(Connection connection) {
        connection.stats.setAuthed(true);
        connection.active = true;
        // master
        if (connection == masterConnection) {
            session.setAuthed(true);
            masterQueue.markAuthed();
            connectionHelper.pause();
            logger.info("[Connection] master connected" + connection.getDescription());
            notifyConnected();
        } else if (connection == backupConnection) {
            //backup
            if (masterConnection != null) {
                Connection m = this.masterConnection;
                this.masterConnection = connection;
                this.backupConnection = m;
                logger.verbose("[Connection] close old master " + m.getDescription());
                logger.verbose("[Connection] new backup " + this.backupConnection.getDescription());
                logger.verbose("[Connection] new master " + this.masterConnection.getDescription());
                m.close(Connection.dieError);
            } else {
                this.masterConnection = connection;
                this.backupConnection = null;
            }
            logger.info("[Connection] new master connected" + this.masterConnection.getDescription());
        } else if (connection.attr(CONNECT_TYPE).get() == ConnectType.MASTER) {
            masterQueue.markAuthed();
        } else {
            slaverQueue.markAuthed();
            logger.info("[Connection] slaver connected" + connection.getDescription());
        }
        scheduleEngine.preferUri(connection.getUri());
        Task t = connection.attr(Attributes.TIMEOUT_TASK).get();
        if (t != null) {
            ioExecutor.cancelRunnable((Runnable) t);
        }
    }


    @Override
    public void flush() {
        ensureConnections();
    }

    public void addNetworkListener(NetworkListener listener) {
        this.networkListeners.add(listener);
    }

    /**
     * Listener notifications are queued on ioExecutor rather than called inline, so listeners
     * never run inside the IO callback that caused them.
     */
    private void notifyConnected() {
        ioExecutor.execute(new NotifyTask(NotifyType.CONNECTED, null));
    }

    private void notifyDisconnected(Throwable cause) {
        ioExecutor.execute(new NotifyTask(NotifyType.DISCONNECTED, cause));
    }

    private void notifyFailed(Throwable cause) {
        ioExecutor.execute(new NotifyTask(NotifyType.FAILED, cause));
    }

    private void notifyUnavailable() {
        ioExecutor.execute(new NotifyTask(NotifyType.UNAVAILABLE, null));
    }

    enum NotifyType {
        CONNECTED, DISCONNECTED, UNAVAILABLE, FAILED
    }

    /**
     * Calls every registered listener for one event. Causes are wrapped in a new Exception, so a
     * null cause still gives listeners a non-null exception.
     */
    class NotifyTask extends Task {

        Throwable cause;

        NotifyType type;

        NotifyTask(NotifyType type, Throwable cause) {
            super("notify");
            this.cause = cause;
            this.type = type;
        }

        @Override
        public void run() {
            for (NetworkListener listener : networkListeners) {
                switch (type) {
                    case CONNECTED:
                        listener.onConnected();
                        break;
                    case DISCONNECTED:
                        listener.onDisconnected(new Exception(cause));
                        break;
                    case UNAVAILABLE:
                        listener.onNetworkUnavailable();
                        break;
                    case FAILED:
                        listener.onConnectFailed(new Exception(cause));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * maxCount caps slavers at 2 in initConnection and send. The master's limit of 1 is kept by
     * the null check in initConnection instead.
     */
    public enum ConnectType {
        MASTER(1), SLAVER(2);

        int maxCount;

        ConnectType(int max) {
            this.maxCount = max;
        }
    }

    /**
     * Scheduled with the request's own timeout as its delay. It registers itself under
     * TIMEOUT_TASK at construction, so a response, failRequest or reset can cancel it.
     */
    class RequestTimeoutTask extends Task {
        Request r;

        RequestTimeoutTask(Request request) {
            super("timeout-" + request.getId(), request.getTimeout());
            this.r = request;
            request.attr(TIMEOUT_TASK).set(this);
        }

        @Override
        public void run() {
            String id = r.getId();
            Request re = pendingRequests.remove(id);
            watchedRequests.remove(r);
            if (re != null) {
                if (masterQueue.remove(r) || slaverQueue.remove(r)) {
                    logger.info(String.format("[Request] not send and timeout %s %s",
                            r.startLine(), r.getId()));
                }
                r.attr(TIMEOUT_TASK).set(null);
                failRequest(r, Constants.Status.REQUEST_TIMEOUT);
            }
        }

    }

    /**
     * After its delay, opens a second master-tagged connection on the shared session while the
     * request, or the network-change probe when the request is null, is still pending. It then
     * arms the request's real timeout. A probe ping that times out resets the backup's session and
     * reconnects it; any other ping reply clears backupConnection.
     */
    class BackupConnectTask extends Task {
        Request request;

        BackupConnectTask(Request request, int delay) {
            super("backup", delay);
            this.request = request;
        }

        @Override
        public void run() {
            // A request already answered is no longer pending, so no backup is opened and no
            // timeout is scheduled.
            if(request == null || pendingRequests.containsKey(request.getId())) {
                if (masterConnection != null && masterConnection.active
                        && backupConnection == null && session.isAuthed()) {
                    logger.debug("[Connection] backup timer run");
                    backupConnection = ioConnector.createConnection(ConnectionManager.this, null, session);
                    backupConnection.attr(CONNECT_TYPE).set(ConnectType.MASTER);

                    Request ping = Request.request("/!", MessageID.newMid(), (int) Config.pingTimeout);
                    ping.attr(RETRY).set(false);
                    ping.setReply(new Reply<Response>() {
                        @Override
                        public void on(Response response) {
                            logger.debug("[Connection] backup response " + response.status().code);
                            if (backupConnection != null && response.status().code == Constants.Status.REQUEST_TIMEOUT.code) {
                                backupConnection.stats.session.reset();
                                startConnecting(backupConnection);
                            } else {
                                backupConnection = null;
                            }
                        }
                    });
                    send(ping);
                    // The real timeout starts only now, so a retryable request's total timeout is
                    // the backup delay plus its own timeout.
                    if (request != null) {
                        ioExecutor.execute(new RequestTimeoutTask(request));
                    }
                } else {
                    if (request != null) {
                        ioExecutor.execute(new RequestTimeoutTask(request));
                    }
                }
            }
        }

    }

    /**
     * Fires once after Config.slaverIdleTimeout and closes every slaver with idleTimeOutError,
     * unless slaver messages have queued up since it was scheduled.
     */
    class SlaverIdleTask extends Task {

        protected SlaverIdleTask(String name) {
            super(name, Config.slaverIdleTimeout);
        }

        @Override
        public void run() {
            if (!slaverQueue.isEmpty()) {
                logger.debug("[Connection] time up but slave waiting not empty");
                return;
            }
            logger.debug("[Connection] slavers idle time up");
            closeSlaverConnections(Connection.idleTimeOutError);
        }

    }

    /**
     * Re-submits itself at the end of every run, so it repeats every Config.slaverPingInterval
     * until startSlaverIdle stops and cancels it. While slaver messages wait, a slaver that has
     * received nothing for more than 11000 ms is closed with PingTimeOutException. For example,
     * one last heard from 12 s ago is closed, and the rest are pinged if idle.
     */
    class SlaverPingTask extends Task {

        protected SlaverPingTask(String name) {
            super(name, Config.slaverPingInterval);
        }

        @Override
        public void run() {
            if (slaverQueue.isEmpty()) {
                logger.debug("[Connection] slaver waiting empty, timer terminate");
            } else {
                logger.debug("[Connection] slaver ping timer, " + slaverConnections.size() + " slavers");
                for (Connection connection : slaverConnections) {
                    long current = SystemClock.elapsedRealtime();
                    if (current - connection.lastReceiveTime > 11000) {
                        closeConnection(connection, new PingTimeOutException());
                    } else {
                        connection.pingIfIdle();
                    }
                }
            }
            ioExecutor.execute(this);
        }
    }

    /**
     * Brings one connection to the active state. It is skipped if the connection is already active
     * or not connected. A master with an authed session is marked connected at once, and a master
     * with auth already in flight is left alone. Otherwise it writes a token auth request directly
     * to the connection, with its own response timeout.
     */
    class ConnectAuthTask extends Task {
        Connection connection;
        Reply<Response> callback;

        ConnectAuthTask(Connection connection, Reply<Response> callback) {
            super("conn-auth");
            this.connection = connection;
            this.callback = callback;
        }

        @Override
        public void run() {
            logger.debug("[Connection] auth task run");
            final boolean isMaster = connection.attr(CONNECT_TYPE)
                    .get() == ConnectType.MASTER;
            // With no token, a connected, inactive master without a session can start one device
            // registration if an app secret exists. Either way, the extension is asked for a token
            // and the task ends.
            if (authToken == null) {
                if (StringUtils.isEmpty(extension.appSecret())) {
                    logger.debug("[connection] device push init, app secret empty");
                } else if (connection.connected && !connection.active && !session.isAuthed() && isMaster) {
                    if (regRequest != null) {
                        logger.debug("[connection] device push already initial");
                    } else {
                        logger.debug("[connection] device push init");
                        Request request = buildDeviceAuthRequest();
                        // Set even when the build returned null, so a failed build leaves no guard
                        // and a later run can try again.
                        regRequest = request;
                        if (request != null) {
                            request.setPendTime(SystemClock.elapsedRealtime());
                            pendingRequests.put(request.getId(), request);
                            Task timeout = new RequestTimeoutTask(request);
                            ioExecutor.execute(timeout);
                            ioExecutor.execute(new AuthRequestTask(request, connection));
                        }
                    }
                }
                logger.debug("[Connection] last auth token is null");
                extension.tokenRequired();
                return;
            }
            if (connection.active) {
                logger.debug("[Connection] authed");
                return;
            }
            if (!connection.connected) {
                logger.debug("[Connection] not connected");
                return;
            }
            if (isMaster && session.isAuthed()) {
                logger.debug("[Connection] session authed");
                markConnected(connection);
                return;
            }
            if (isMaster && authRequest != null) {
                logger.debug("[Connection] connection already authing");
                return;
            }
            logger.debug("[Connection] start auth");
            Request request = Request.newRequest(extension.authUri());

            if (isMaster) {
                authRequest = request;
            }
            request.header("token", authToken);
            // Slaver auth sends subscribe=false; the master's auth request carries no subscribe
            // header.
            if (!isMaster) {
                request.header("subscribe", "false");
            }
            applyAuthHeaders(request);
            Reply<Response> authReply = new Reply<Response>() {

                @Override
                public void on(Response response) {
                    try {
                        String uid;
                        if (isMaster) {
                            authRequest = null;
                        }
                        // A reg-uid header updates the global uid fields and is persisted, before
                        // the status is checked.
                        if (response.contains("reg-uid")) {
                            uid = response.header("reg-uid");
                            Config.uid = uid;
                            Config._UID = uid;
                            NetworkUtils.savePreference("l_u", uid);
                        }
                        PerfLogger.logAuth(Config.uid, response.header("real-ip"), connection.getUri().getHost());
                        connection.stats.authTimer.stop();
                        if (response.status() == Constants.Status.OK) {
                            markConnected(connection);
                            extension
                                    .tokenAuthResult(TokenListener.AuthResult.OK);
                            return;
                        }
                        if (response.status() == Constants.Status.UNAUTHORIZED) {
                            extension.tokenInvalid();
                            return;
                        }
                        // TRY_LATER adds 10000 ms to this task's delay and re-runs the whole task
                        // while the delay is at most 30000. For a task whose delay starts at 0,
                        // the waits are 10, 20, 30 and 40 s, and the fifth TRY_LATER reports
                        // SERVER_ERROR.
                        if (response.status() == Constants.Status.TRY_LATER) {
                            if (delay <= 30000) {
                                delay += 10000;
                                ioExecutor.execute(ConnectAuthTask.this);
                            } else {
                                extension.tokenAuthResult(TokenListener.AuthResult.SERVER_ERROR);
                            }
                            return;
                        }
                        extension.tokenAuthResult(TokenListener.AuthResult.SERVER_ERROR);
                    } finally {
                        // The caller's callback sees every master auth response, including retried
                        // TRY_LATER ones and timeouts; slaver and backup auth never call it.
                        if (callback != null && isMaster) {
                            callback.on(response);
                        }
                    }
                }
            };

            request.setReply(authReply);
            request.setPendTime(SystemClock.elapsedRealtime());
            connection.stats.authTimer.start();
            pendingRequests.put(request.getId(), request);
            // timeout
            Task timeout = new RequestTimeoutTask(request);
            ioExecutor.execute(timeout);
            ioExecutor.execute(new AuthRequestTask(request, connection));
        }

    }

    /**
     * Writes an auth or registration request straight to its connection, bypassing the queues that
     * hold auth-needing messages until markConnected. It then stamps the send through onReceived,
     * flushes and signals the queues.
     */
    class AuthRequestTask extends Task {
        Request request;
        Connection connection;
        AtomicInteger attempts;

        AuthRequestTask(Request request, Connection connection) {
            super("auth-request");
            this.request = request;
            this.connection = connection;
            this.attempts = new AtomicInteger(0);
        }

        @Override
        public void run() {
            try {
                logger.debug("[Auth] auth task running " + connection);
                attempts.incrementAndGet();
                connection.write(request);
                onReceived(request, connection);
                connection.flush();
                onError();
            } catch (IOException e) {
                logger.error("[Connection] auth error, retry " + attempts.get()
                                + " times",
                        e);
                // Only LaterException is retried, every 20 ms, until the 11th failed attempt fails
                // the request with NETWORK_BROKEN. Other IOExceptions are only logged, and the
                // request then ends through its RequestTimeoutTask.
                if (e instanceof LaterException) {
                    if (attempts.get() > 10) {
                        failRequest(request, Constants.Status.NETWORK_BROKEN);
                    } else {
                        delay = 20;
                        ioExecutor.execute(this);
                    }
                }
            }
        }

    }

}
