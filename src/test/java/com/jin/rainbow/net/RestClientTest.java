/*
 * Tests RestClient from the outside: each request registers success, error and failure callbacks
 * that each append one tagged line to a shared list, and await pumps the main looper until exactly
 * one line arrives. The first test sends one request that succeeds, one to a path the assertions
 * expect to answer 404, and one to a port with nothing listening, so each callback fires once and
 * records whether it ran on the main looper. The second test starts a JDK HttpServer that echoes
 * the method, raw query, content type and body, so the way GET and POST carry the same params can
 * be compared as plain text.
 */
package com.jin.rainbow.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jin.rainbow.app.Rainbow;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import stubs.server.StandInServer;

/** RestClient: the three callbacks on the main thread, and how GET and POST carry the params. */
@RunWith(RobolectricTestRunner.class)
public class RestClientTest {
    /**
     * Static so the server started by the first test outlives the fresh instance JUnit builds for
     * each test; port 0 lets the system choose a free port.
     */
    private static StandInServer server;
    /**
     * Each callback adds one line here: its name, whether it ran on the main looper, then the body
     * or the code; await takes the lines out one at a time.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void answersReachTheirCallbacksOnTheMainThread() throws Exception {
        if (server == null) {
            server = StandInServer.start(0);
        }
        Rainbow.setApiHost(server.url());
        send("friendCircle/type").build().get();
        // Only the start is compared because the answer body goes on past the code.
        assertTrue(await().startsWith("success true {\"code\":200"));
        send("no/such/path").build().post();
        assertEquals("error true 404", await());
        // The socket closes on leaving the try, so its port is known to be free, nothing listens
        // there, and the next request fails to connect and reaches failure rather than error.
        try (ServerSocket closed = new ServerSocket(0)) {
            Rainbow.setApiHost("http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        send("friendCircle/type").build().get();
        assertEquals("failure true", await());
    }

    @Test
    public void getSendsAQueryAndPostAForm() throws Exception {
        HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        echo.createContext("/", ex -> {
            // The \A delimiter makes the whole stream one token; an empty body has no token, so
            // hasNext guards it and the body becomes "".
            Scanner in = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
            String body = in.hasNext() ? in.next() : "";
            // Fields are joined by single spaces; a URI without a query and a request without
            // Content-Type each print null, and an empty body leaves a trailing space, as in "GET
            // a=1&b=%E4%BD%A0 null ".
            byte[] out = (ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " "
                    + ex.getRequestHeaders().getFirst("Content-Type") + " " + body).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        echo.start();
        try {
            Rainbow.setApiHost("http://127.0.0.1:" + echo.getAddress().getPort() + "/");
            // The null param c appears in neither the query nor the form below, and the non-ASCII
            // value travels as its UTF-8 bytes, percent-encoded.
            send("p").setParams("a", 1).setParams("b", "你").setParams("c", null).build().get();
            assertEquals("success true GET a=1&b=%E4%BD%A0 null ", await());
            send("p").setParams("a", 1).setParams("b", "你").setParams("c", null).build().post();
            assertEquals("success true POST null application/x-www-form-urlencoded a=1&b=%E4%BD%A0", await());
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            echo.stop(0);
        }
    }

    private RestClient.Builder send(String url) {
        // main() is evaluated inside each callback, so it reports the thread the callback actually
        // ran on.
        return RestClient.builder().setUrl(url)
                .success(body -> calls.add("success " + main() + " " + body))
                .error((code, msg) -> calls.add("error " + main() + " " + code))
                .failure(() -> calls.add("failure " + main()));
    }

    private static boolean main() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Waits up to 10 s of real time, sleeping so the network thread can answer and then idling the
     * main looper to run the posted callback; requiring exactly one line catches a missing or a
     * repeated callback.
     */
    private String await() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (calls.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, calls.size());
        return calls.remove(0);
    }
}
