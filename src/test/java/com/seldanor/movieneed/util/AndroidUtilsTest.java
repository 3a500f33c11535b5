/*
 * Runs AndroidUtils.UrlStatusTask against an in-process HttpServer on loopback that answers 200
 * for /ok and 404 for anything else. The check helper starts the task and pumps the Robolectric
 * main looper until its callback has stored a result.
 */
package com.seldanor.movieneed.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;

/** UrlStatusTask against a loopback server: "true" for 200, "false" for any other status. */
@RunWith(RobolectricTestRunner.class)
public class AndroidUtilsTest {
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port, which check reads back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 404, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private String check(String path) throws InterruptedException {
        String[] result = new String[1];
        new AndroidUtils.UrlStatusTask(value -> result[0] = value)
                .execute("http://127.0.0.1:" + server.getAddress().getPort() + path);
        // Polls up to 500 times at 10 ms, about 5 seconds; idling the main looper lets the task's
        // result reach the callback, and null is returned if it never does.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    @Test
    public void urlStatusIsTrueOnlyFor200() throws Exception {
        assertEquals("true", check("/ok"));
        assertEquals("false", check("/missing"));
    }
}
