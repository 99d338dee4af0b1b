/*
 * Working replacement for the IM server (the server side of com.alibaba.wukong over
 * com.selrovel.protocol): a small local TCP server that speaks the SDK's message frames
 * (MessageCodec) and pack payloads. It authenticates the link with the login token that the app
 * server signed ("openId|domain|nonce|timestamp|signature", HMAC-SHA256 with the shared secret),
 * answers pings, hands "/r/<Service>/<method>" RPCs to the registered handlers (see ImServices),
 * pushes requests to a user's links ("/s/<topic>"; while the user has no authenticated link they are
 * kept, and handed on in order once one is up), and stores uploads ("/upload" fragments) for
 * download over HTTP (/media/<id>).
 *
 * ImServer.start(secret) listens on a free port of this machine and sets the system property
 * wk.server to it, which the SDK's AuthService reads.
 */
package imserver;

import com.selrovel.pack.common.PackCast;
import com.selrovel.protocol.connection.MessageCodec;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Message;
import com.selrovel.protocol.core.MessageID;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.util.CodecUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ImServer {
    static final Charset UTF8 = Charset.forName("UTF-8");

    /** Handles one RPC: the decoded argument list in, the result (or null) out. */
    public interface Rpc {
        Object call(Link link, List<Object> args) throws RpcError;
    }

    /** An RPC failure, answered with status 400 and a ResultError body. */
    public static class RpcError extends Exception {
        final String code;

        public RpcError(String code, String reason) {
            super(reason);
            this.code = code;
        }
    }

    private final String secret;
    private ServerSocket serverSocket;
    private HttpServer httpServer;
    private final Map<String, Rpc> rpcs = new ConcurrentHashMap<String, Rpc>();
    private final Map<Long, List<Link>> links = new ConcurrentHashMap<Long, List<Link>>();
    private final Map<Long, List<Object[]>> kept = new ConcurrentHashMap<Long, List<Object[]>>();
    private final Map<String, ByteArrayOutputStream> uploads = new ConcurrentHashMap<String, ByteArrayOutputStream>();
    private final Map<String, byte[]> media = new ConcurrentHashMap<String, byte[]>();
    private final List<String> log = new CopyOnWriteArrayList<String>();
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis());
    private final PackCast pack = new PackCast();
    private volatile boolean running;
    public final ImServices services;

    public ImServer(String secret) {
        this.secret = secret;
        this.services = new ImServices(this);
    }

    /** Starts on free ports of this machine and points the SDK (system property wk.server) at it. */
    public static ImServer start(String secret) throws IOException {
        ImServer server = new ImServer(secret);
        server.listen(0);
        System.setProperty("wk.server", "127.0.0.1:" + server.getPort());
        return server;
    }

    public void listen(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        httpServer.createContext("/media/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String id = exchange.getRequestURI().getPath().substring("/media/".length());
                byte[] data = media.get(id);
                exchange.sendResponseHeaders(data == null ? 404 : 200, data == null ? -1 : data.length);
                if (data != null) {
                    OutputStream out = exchange.getResponseBody();
                    out.write(data);
                    out.close();
                }
                exchange.close();
            }
        });
        httpServer.start();
        running = true;
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    try {
                        Socket socket = serverSocket.accept();
                        new Link(socket).start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "im-server-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public String mediaUrl(String id) {
        return "http://127.0.0.1:" + httpServer.getAddress().getPort() + "/media/" + id;
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        httpServer.stop(0);
        for (List<Link> userLinks : links.values()) {
            for (Link link : userLinks) {
                link.close();
            }
        }
    }

    /** Every path the server was sent, in order, e.g. "/reg 42" or "/r/IDLSend/send 42". */
    public List<String> log() {
        return new ArrayList<String>(log);
    }

    public void register(String service, String method, Rpc rpc) {
        rpcs.put("/r/" + service + "/" + method, rpc);
    }

    public long newId() {
        return ids.incrementAndGet();
    }

    /** The open ids that have an authenticated link now. */
    public boolean isOnline(long openId) {
        List<Link> userLinks = links.get(openId);
        return userLinks != null && !userLinks.isEmpty();
    }

    /**
     * Pushes a model to every link of the user under "/s/<topic>"; false when the user is offline,
     * and then the push is kept until a link of the user authenticates.
     */
    public synchronized boolean push(long openId, String topic, Object model) {
        List<Link> userLinks = links.get(openId);
        if (userLinks == null || userLinks.isEmpty()) {
            if (!kept.containsKey(openId)) {
                kept.put(openId, new ArrayList<Object[]>());
            }
            kept.get(openId).add(new Object[]{topic, model});
            return false;
        }
        for (Link link : userLinks) {
            Request request = new Request("/s/" + topic, MessageID.newMid());
            request.header("dt", "p");
            try {
                request.payload(pack.pack(model));
                link.write(request);
            } catch (Exception e) {
                link.close();
            }
        }
        return true;
    }

    /** The signature the app server gives a login: over "openId|domain|nonce|timestamp". */
    public String signLogin(long openId, String domain, String nonce, long timestamp) throws Exception {
        return sign(openId + "|" + domain + "|" + nonce + "|" + timestamp);
    }

    String sign(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(UTF8), "HmacSHA256"));
        return CodecUtils.toHex(mac.doFinal(text.getBytes(UTF8)));
    }

    /** The open id that a login token authenticates, or 0 for a bad token. */
    long verify(String token) {
        if (token == null) {
            return 0L;
        }
        String[] p = token.split("\\|");
        if (p.length != 5) {
            return 0L;
        }
        try {
            String expected = sign(p[0] + "|" + p[1] + "|" + p[2] + "|" + p[3]);
            return expected.equals(p[4]) ? Long.parseLong(p[0]) : 0L;
        } catch (Exception e) {
            return 0L;
        }
    }

    /** One client connection. */
    public class Link {
        private final Socket socket;
        private final MessageCodec codec = new MessageCodec(150, 4096, 4);
        private volatile long openId;

        Link(Socket socket) {
            this.socket = socket;
        }

        public long openId() {
            return openId;
        }

        void start() {
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    read();
                }
            }, "im-server-link");
            reader.setDaemon(true);
            reader.start();
        }

        private void read() {
            byte[] buffer = new byte[8192];
            try {
                InputStream in = socket.getInputStream();
                int n;
                while ((n = in.read(buffer)) != -1) {
                    for (Message message : codec.decode(ByteBuffer.wrap(buffer, 0, n))) {
                        if (message instanceof Request) {
                            handle((Request) message);
                        }
                    }
                }
            } catch (Exception ignored) {
            } finally {
                close();
            }
        }

        synchronized void write(Message message) throws IOException {
            ByteBuffer out = codec.encode(message);
            OutputStream stream = socket.getOutputStream();
            stream.write(out.array(), out.position(), out.remaining());
            stream.flush();
        }

        void close() {
            if (openId != 0L) {
                List<Link> userLinks = links.get(openId);
                if (userLinks != null) {
                    userLinks.remove(this);
                }
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        private void handle(Request request) throws IOException {
            String url = request.url();
            log.add(url + " " + openId);
            Response.Builder response;
            if ("/!".equals(url)) {
                response = Response.response(request, Constants.Status.OK);
            } else if ("/reg".equals(url)) {
                long uid = verify(request.header("token"));
                if (uid == 0L) {
                    response = Response.response(request, Constants.Status.UNAUTHORIZED);
                } else {
                    openId = uid;
                    // answered first: then the link is listed and the user's kept pushes follow
                    synchronized (ImServer.this) {
                        write(Response.response(request, Constants.Status.OK).header("reg-uid", String.valueOf(uid)).build());
                        List<Link> userLinks = links.get(uid);
                        if (userLinks == null) {
                            userLinks = new CopyOnWriteArrayList<Link>();
                            links.put(uid, userLinks);
                        }
                        userLinks.add(this);
                        List<Object[]> userKept = kept.remove(uid);
                        for (int i = 0; userKept != null && i < userKept.size(); i++) {
                            push(uid, (String) userKept.get(i)[0], userKept.get(i)[1]);
                        }
                    }
                    return;
                }
            } else if (openId == 0L) {
                response = Response.response(request, Constants.Status.UNAUTHORIZED);
            } else if ("/upload".equals(url)) {
                response = upload(request);
            } else {
                response = rpc(request);
            }
            write(response.build());
        }

        private Response.Builder upload(Request request) {
            String upId = request.header("up-id");
            if (upId == null) {
                upId = String.valueOf(newId());
                uploads.put(upId, new ByteArrayOutputStream());
            }
            ByteArrayOutputStream data = uploads.get(upId);
            if (data == null) {
                return Response.response(request, Constants.Status.BAD_REQUEST);
            }
            byte[] payload = request.payload();
            if (payload != null) {
                data.write(payload, 0, payload.length);
            }
            Response.Builder response = Response.response(request, Constants.Status.OK).header("up-id", upId);
            if ("true".equals(request.header("up-last"))) {
                uploads.remove(upId);
                media.put(upId, data.toByteArray());
                response.header("up-uri", mediaUrl(upId));
            }
            return response;
        }

        private Response.Builder rpc(Request request) {
            Rpc rpc = rpcs.get(request.url());
            if (rpc == null) {
                return Response.response(request, Constants.Status.NOT_FOUND);
            }
            try {
                Object raw = request.payload() == null || request.payload().length == 0
                        ? new ArrayList<Object>() : pack.cast(request.payload(), Object.class);
                @SuppressWarnings("unchecked")
                List<Object> args = raw instanceof List ? (List<Object>) raw : new ArrayList<Object>();
                Object result = rpc.call(this, args);
                return Response.response(request, Constants.Status.OK).header("dt", "p")
                        .payload(result == null ? null : pack.pack(result));
            } catch (RpcError e) {
                try {
                    return Response.response(request, Constants.Status.BAD_REQUEST).header("dt", "p")
                            .payload(pack.pack(new com.selrovel.idl.service.ResultError(e.code, e.getMessage())));
                } catch (Exception e2) {
                    return Response.response(request, Constants.Status.INTERNAL_SERVER_ERROR);
                }
            } catch (Exception e) {
                return Response.response(request, Constants.Status.INTERNAL_SERVER_ERROR)
                        .payload(String.valueOf(e).getBytes(UTF8));
            }
        }
    }
}
