/*
 * Runs ServiceRequest against a real HTTP server that listens on a free localhost port, is created
 * before each test and is stopped after it. The server wraps the posted form body in a JSON reply,
 * answering 500 on /broken and 200 on any other path. call() sends one POST with a single param,
 * then polls the main looper until one of the listener callbacks fills myResult. The two tests
 * check that the form params reach the server and the reply body reaches onCompleteListener, and
 * that a server error reaches onErrorListener.
 */
package com.zennovel.Volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.android.volley.Request;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ServiceRequestTest {

    private HttpServer myServer;
    /**
     * A one-element array lets the anonymous listener hand back its result; null means no callback
     * has run yet, which is what call() polls for.
     */
    private final String[] myResult = new String[1];

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, so the tests never collide with a busy one;
        // call() reads the chosen port back from getAddress().
        myServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Echoes the posted form body, or fails with 500 on /broken.
        myServer.createContext("/", anExchange -> {
            InputStream aIn = anExchange.getRequestBody();
            ByteArrayOutputStream aBody = new ByteArrayOutputStream();
            byte[] aBuffer = new byte[1024];
            // Copies the request body in 1024-byte chunks until read returns -1 at end of stream.
            for (int n; (n = aIn.read(aBuffer)) > 0; ) aBody.write(aBuffer, 0, n);
            boolean aBroken = anExchange.getRequestURI().getPath().equals("/broken");
            byte[] aReply = ("{\"status\":\"1\",\"echo\":\"" + aBody.toString("UTF-8") + "\"}").getBytes(StandardCharsets.UTF_8);
            // The declared length equals the reply's byte count, so the client reads exactly the
            // echoed JSON.
            anExchange.sendResponseHeaders(aBroken ? 500 : 200, aReply.length);
            try (OutputStream anOut = anExchange.getResponseBody()) {
                anOut.write(aReply);
            }
        });
        myServer.start();
    }

    @After
    public void stopServer() {
        myServer.stop(0);
    }

    private String call(String aPath) throws InterruptedException {
        HashMap<String, String> aParams = new HashMap<>();
        aParams.put("user_id", "u1");
        new ServiceRequest(RuntimeEnvironment.getApplication()).makeServiceRequest(
                "http://localhost:" + myServer.getAddress().getPort() + aPath, Request.Method.POST, aParams,
                new ServiceRequest.ServiceListener() {
                    @Override
                    public void onCompleteListener(String response) {
                        myResult[0] = response;
                    }

                    @Override
                    public void onErrorListener() {
                        myResult[0] = "error";
                    }
                });
        // Waits at most 200 rounds of 25 ms, about five seconds; idling the main looper each round
        // runs the listener callback that Volley posts there. On timeout the method returns null,
        // which fails the caller's assertion.
        for (int i = 0; i < 200 && myResult[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return myResult[0];
    }

    @Test
    public void postsTheFormParamsAndHandsTheReplyBodyToTheListener() throws Exception {
        String aReply = call("/users/login");
        // The only param is user_id=u1, so the echoed form body begins with it.
        assertTrue(aReply, aReply.startsWith("{\"status\":\"1\",\"echo\":\"user_id=u1"));
    }

    @Test
    public void aServerFailureReachesTheErrorListener() throws Exception {
        assertEquals("error", call("/broken"));
    }
}
