/*
 * Runs a local HTTP server that returns 50000 identical bytes and sends two DownloadManager
 * downloads to one listener, which records each success with its size and each error. The first
 * download must write every byte to disk. The second meets a reply that stops after 100 bytes.
 * Callbacks are collected by pumping the main looper until enough have arrived.
 */
package com.beldano.sdk.util.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beldano.sdk.bean.ProgressBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A chunked reply (no content-length) downloads whole; a read that times out partway is reported as an error. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Test
    public void chunkedReplyCompletesAndAStalledReadFails() throws Exception {
        byte[] apk = new byte[50000];
        Arrays.fill(apk, (byte) 7);
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            boolean stall = ex.getRequestURI().getPath().equals("/stall");
            boolean ranged = ex.getRequestHeaders().getFirst("Range") != null;
            // A length of 0 makes the server send a chunked body with no content-length. The stall
            // path declares the full 50000 bytes, but for a request carrying a Range header it
            // sends only 100 and then holds the connection for 3 s.
            ex.sendResponseHeaders(ranged ? 206 : 200, stall ? apk.length : 0);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(apk, 0, stall && ranged ? 100 : apk.length);
                os.flush();
                if (stall && ranged) Thread.sleep(3000);
            } catch (InterruptedException ignored) {
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        List<String> got = new ArrayList<>();
        DownloadManager.IHttpDownload listener = new DownloadManager.IHttpDownload() {
            public void onProgress(ProgressBean progress) {
            }

            public void onSuccess(ProgressBean progress) {
                got.add("success " + progress.getSize());
            }

            public void onError(Throwable e, int type) {
                got.add("error");
            }
        };
        File dir = Files.createTempDirectory("dl").toFile();
        File whole = new File(dir, "whole.apk");
        new DownloadManager(RuntimeEnvironment.getApplication(), listener).downloadGet(base + "/whole", whole, 0);
        waitFor(got, 1);
        assertEquals("success 50000", got.get(0));
        assertArrayEquals(apk, Files.readAllBytes(whole.toPath()));
        new DownloadManager(RuntimeEnvironment.getApplication(), listener).downloadGet(base + "/stall", new File(dir, "stall.apk"), 0);
        waitFor(got, 2);
        assertEquals("error", got.get(1));
        server.stop(0);
    }

    /**
     * Each pass runs the tasks queued on the main looper and sleeps 50 ms, for up to 10 s. The
     * final assert prints what did arrive, so a timeout shows which callback was missing.
     */
    private static void waitFor(List<String> got, int n) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (got.size() < n && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("callbacks: " + got, got.size() >= n);
    }
}
