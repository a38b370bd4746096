/*
 * Plain JUnit tests for DownloadUtil.download against a local HttpServer bound to a free port. One
 * shared listener records the progress values and either the saved path or the failure reason. On
 * either outcome it counts down a one-shot latch, so each test waits up to 10 seconds for the
 * first terminal callback. The cases are a full 5000-byte body, a 404 that must leave an existing
 * file alone, and a refused connection.
 */
package com.callano.arab_3;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class DownloadUtilTest {
    private final List<Integer> progress = new ArrayList<>();
    /**
     * With a count of 1, the first success or failure releases await; nothing waits for a later
     * terminal call.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    private String saved, failure;

    private final DownloadUtil.OnDownloadListener listener = new DownloadUtil.OnDownloadListener() {
        @Override
        public void onDownloadSuccess(String path_name) {
            saved = path_name;
            done.countDown();
        }

        @Override
        public void onDownloading(int p) {
            progress.add(p);
        }

        @Override
        public void onDownloadFailed(String reson) {
            // String.valueOf turns a null reason into "null", so assertNotNull passes whenever
            // onDownloadFailed runs at all.
            failure = String.valueOf(reson);
            done.countDown();
        }
    };

    @Test
    public void savesTheBodyAndReportsProgress() throws Exception {
        final byte[] body = new byte[5000];
        Arrays.fill(body, (byte) 'a');
        // Port 0 lets the OS pick a free port, which is read back through getAddress when the URL
        // is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", exchange -> {
            // Sending the body length as the content length lets progress be computed against 5000
            // bytes.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        File target = File.createTempFile("download", ".bin");
        try {
            DownloadUtil.download("http://127.0.0.1:" + server.getAddress().getPort() + "/file", target.getPath(), listener);
            assertTrue(done.await(10, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
        assertEquals(target.getAbsolutePath(), saved);
        assertArrayEquals(body, Files.readAllBytes(target.toPath()));
        // At least three progress reports are expected, and the last one must be exactly 100.
        assertTrue(progress.size() >= 3);
        assertEquals(100, (int) progress.get(progress.size() - 1));
        target.delete();
    }

    @Test
    public void errorStatusFailsAndKeepsTheFile() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", exchange -> {
            exchange.sendResponseHeaders(404, 9);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("not found".getBytes());
            }
        });
        server.start();
        File target = File.createTempFile("download", ".bin");
        // The file is pre-filled with "old", and the failed download must leave exactly that
        // content.
        Files.write(target.toPath(), "old".getBytes());
        try {
            DownloadUtil.download("http://127.0.0.1:" + server.getAddress().getPort() + "/file", target.getPath(), listener);
            assertTrue(done.await(10, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
        assertTrue(failure.startsWith("404"));
        assertEquals(null, saved);
        assertEquals("old", new String(Files.readAllBytes(target.toPath())));
        target.delete();
    }

    @Test
    public void reportsARefusedConnection() throws Exception {
        int port;
        // Binding to port 0 and closing at once leaves a port with nothing listening, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        DownloadUtil.download("http://127.0.0.1:" + port + "/file", File.createTempFile("download", ".bin").getPath(), listener);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertNotNull(failure);
        assertEquals(null, saved);
    }
}
