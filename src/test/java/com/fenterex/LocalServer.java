/*
 * Starts an HTTP server on a loopback port that the system picks. It answers every path with
 * status 200 and the same body, and queues each request as "METHOD path body" for a test to take
 * with nextRequest. The answer field is volatile, so a test can swap it between requests while the
 * server's thread reads it. Static helpers give a URL where nothing listens, and drive
 * Robolectric's main looper until a callback from a worker thread has set a value.
 */
package com.fenterex;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** The game's server for a test: an HTTP server on 127.0.0.1 that records each request and gives one answer. */
public final class LocalServer implements AutoCloseable {

    /**
     * Filled on the server's handler thread and read on the test thread; the blocking queue lets
     * both sides use it without further locking.
     */
    public final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    public volatile String answer;
    private final HttpServer server;

    public LocalServer(String answer) throws IOException {
        this.answer = answer;
        // Port 0 lets the system choose a free port, which url reads back from the bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[4096];
                // Copies the whole body in 4 KB chunks until read reports no more bytes.
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            // A POST to /api with body {"uid":"7"} is queued as POST /api {"uid":"7"}. The query
            // string is left out because only the path is taken.
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + body.toString("UTF-8"));
            byte[] out = this.answer.getBytes(StandardCharsets.UTF_8);
            // The length is known before writing, so the response is sent with a fixed length
            // rather than in chunks.
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** An address on 127.0.0.1 where nothing listens. */
    public static String deadUrl() throws IOException {
        // Binds a free port and closes the socket on return, so the URL names a port with no
        // listener and a connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/none";
        }
    }

    public String nextRequest() throws InterruptedException {
        // Returns null if no request arrives within ten seconds.
        return requests.poll(10, TimeUnit.SECONDS);
    }

    /** Runs the main looper until the value is set (answers come back through it). */
    public static <T> T awaitOnMain(java.util.concurrent.atomic.AtomicReference<T> value) throws InterruptedException {
        // Gives up after ten seconds and returns whatever the reference holds, which is null if no
        // callback came.
        long end = System.currentTimeMillis() + 10000;
        while (value.get() == null && System.currentTimeMillis() < end) {
            // Idling runs the tasks posted to the main thread, and the short sleep gives worker
            // threads time to post theirs.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return value.get();
    }

    @Override
    public void close() {
        // A delay of 0 stops the server without waiting for exchanges still open.
        server.stop(0);
    }
}
