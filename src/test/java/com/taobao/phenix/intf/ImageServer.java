package com.taobao.phenix.intf;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.taobao.phenix.impl.PhenixTaskDispatcher;
import com.taobao.rxm.schedule.FlexibleWorkScheduler;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Test image host: serves a generated 4x3 PNG of one colour at /<name>.png (of the colour in the
 * path for /rgb/<rrggbb>.png), answers 404 for /missing.png, and counts the requests.
 */
public class ImageServer {

    public final AtomicInteger requests = new AtomicInteger();
    private final HttpServer server;

    static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 3; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    public ImageServer(final int rgb) throws IOException {
        final byte[] standard = png(rgb);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests.incrementAndGet();
                String path = exchange.getRequestURI().getPath();
                boolean missing = path.startsWith("/missing");
                byte[] bytes = path.startsWith("/rgb/")
                        ? png(Integer.parseInt(path.substring(5, 11), 16)) : standard;
                exchange.sendResponseHeaders(missing ? 404 : 200, missing ? -1 : bytes.length);
                OutputStream out = exchange.getResponseBody();
                if (!missing) {
                    out.write(bytes);
                }
                out.close();
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the main looper until the condition holds (at most 30 s). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Runs the main looper until Phenix's load pool has no request queued or running, then once
     * more: whatever a request still in flight would hand to a listener has then been handed.
     */
    public static void waitForLoadsToEnd() throws Exception {
        Field scheduler = PhenixTaskDispatcher.class.getDeclaredField("mScheduler");
        scheduler.setAccessible(true);
        final ThreadPoolExecutor pool = ((FlexibleWorkScheduler) scheduler.get(
                Phenix.instance().getTaskDispatcher())).getThreadPoolExecutor();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }
}
