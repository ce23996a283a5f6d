/*
 * Tests OkHttpUtils' string POST against a real JDK HttpServer on the loopback address. setUp
 * starts the server, which records each request's Content-Type and body and echoes the body back
 * prefixed with "echo:". It answers 500 for the path /fail and 200 for any other path. The post
 * helper sends "hello" with a StringCallback that records the body, or the error's Response, and
 * then pumps the Robolectric main looper until a result arrives. Each test then checks both what
 * its callback recorded and what the server received.
 */
package com.zhy.http.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilsTest {

    private HttpServer server;
    private final List<String> received = new ArrayList<>();
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, and url() reads it back, so tests never rely
        // on a fixed port being open.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Stored as "content-type|body" so that one assertion checks both the header the
            // client sent and the payload.
            received.add(ex.getRequestHeaders().getFirst("Content-Type") + "|" + body);
            byte[] out = ("echo:" + body).getBytes(StandardCharsets.UTF_8);
            // Only the path decides the status; the echo body is written either way, so /fail
            // yields a 500 that still carries content.
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/fail") ? 500 : 200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void post(String url, MediaType type) throws InterruptedException {
        OkHttpUtils.postString().url(url).content("hello").mediaType(type).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                // Records the Response only when the callback runs on the main looper; any other
                // thread records a marker string, so the test fails by mismatch. The response is
                // null when no answer arrived.
                results.add(Looper.myLooper() == Looper.getMainLooper() ? response : "off main thread");
            }

            @Override
            public void onResponse(String response, int id) {
                results.add(Looper.myLooper() == Looper.getMainLooper() ? response : "off main thread");
            }
        });
        // Polls at most 200 times at 20 ms, about 4 seconds, and stops at the first result. Each
        // round runs the main looper's queued tasks, because under Robolectric callbacks posted
        // there would otherwise never run.
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void postsContentAndDeliversBodyOnMainThread() throws Exception {
        // With no media type given, the server sees "text/plain;charset=utf-8", which is the
        // default the library applies.
        post(url("/ok"), null);
        assertEquals("echo:hello", results.get(0));
        assertEquals("text/plain;charset=utf-8|hello", received.get(0));
    }

    @Test
    public void failedAnswerGivesErrorWithResponse() throws Exception {
        post(url("/fail"), MediaType.parse("application/json"));
        assertEquals(500, ((Response) results.get(0)).code());
        // Given "application/json" with no charset, the header arrives with "; charset=utf-8"
        // added, and the 500 comes back through onError with its Response.
        assertEquals("application/json; charset=utf-8|hello", received.get(0));
    }

    @Test
    public void refusedConnectionGivesErrorWithoutResponse() throws Exception {
        String url = url("/ok");
        // The URL is built before stopping because url() reads the port from the live server;
        // afterwards nothing listens there, so the connection is refused.
        server.stop(0);
        post(url, null);
        // Exactly one callback fires, onError, and it gets a null Response because no answer was
        // ever received.
        assertEquals(1, results.size());
        assertNull(results.get(0));
    }
}
