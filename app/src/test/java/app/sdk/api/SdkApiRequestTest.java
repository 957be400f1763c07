/*
 * Tests SdkApi's HTTP path against a loopback HttpServer, using querySdkIndent as the example
 * call. Each test sets the JSON reply, runs the query and pumps the main looper until a callback
 * fires. The server handler records the method, path and form body for the asserts. The tests then
 * check the MD5 signature over the sorted fields and the mapping of a reply to either the bean or
 * an ApiException.
 */
package app.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.IndentStatusBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;

import callback.ResponseCallback;
import net.ApiException;

/** The HTTP layer as SdkApi uses it: a signed form POST to base + @ApiPath, the reply on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class SdkApiRequestTest {
    HttpServer http;
    /**
     * Written by the server's handler thread and read by the test thread, hence volatile; reply
     * must be set before each request.
     */
    volatile String path, form, reply;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the OS choose a free port; payUrl is then built from the port actually
        // bound.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // One handler catches every path and answers 200 with reply, so failures come only from
        // the reply body, never from the HTTP status.
        http.createContext("/", ex -> {
            path = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
            form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] b = reply.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        http.start();
        ApiClient.payUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        // APP_ID is sent as app_id, and APP_KEY is appended to the signed string, so both must be
        // fixed for the expected sign to be rebuilt.
        Constants.APP_ID = "1001";
        Constants.APP_KEY = "secret_key";
    }

    @After
    public void stop() {
        http.stop(0);
    }

    /** Runs SdkApi.querySdkIndent against the reply; {result or ApiException, on the main thread}. */
    Object[] query(String json) throws Exception {
        reply = json;
        // r[0] holds the bean or the ApiException; r[1] records whether the callback ran on the
        // main looper.
        Object[] r = new Object[2];
        SdkApi.querySdkIndent("SDK9", new ResponseCallback<IndentStatusBean>() {
            public void onSuccess(IndentStatusBean b) {
                r[0] = b;
                r[1] = Looper.myLooper() == Looper.getMainLooper();
            }

            public void onFailure(ApiException e) {
                r[0] = e;
                r[1] = Looper.myLooper() == Looper.getMainLooper();
            }
        });
        // Up to 300 rounds of a 20 ms sleep plus 10 ms of main-looper time allow roughly 6 s for
        // the network thread to answer and the callback to be posted.
        for (int i = 0; r[0] == null && i < 300; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue("callback on the main thread", (Boolean) r[1]);
        return r;
    }

    @Test
    public void sendsTheSortedMapSignedToThePathAndParsesTheBean() throws Exception {
        Object[] r = query("{\"code\":200,\"msg\":\"ok\",\"data\":{\"status\":1}}");
        assertEquals("POST /order/query", path);
        Map<String, String> f = new TreeMap<>();
        // Each field is split at '=' and URL-decoded; the TreeMap sorts the keys, which is the
        // order the signature uses.
        for (String kv : form.split("&")) f.put(kv.split("=")[0], URLDecoder.decode(kv.split("=")[1], "UTF-8"));
        String sign = f.remove("sign");
        // Once sign is removed, exactly these three fields must remain, already in sorted order.
        assertEquals("[app_id, order_no, time]", f.keySet().toString());
        assertEquals("SDK9", f.get("order_no"));
        // The signed text is the sorted fields joined as k=v with '&', with APP_KEY appended
        // directly, e.g. app_id=1001&order_no=SDK9&time=<t>secret_key.
        String plain = "app_id=1001&order_no=SDK9&time=" + f.get("time") + "secret_key";
        // %032x pads the MD5 to 32 hex digits so a digest with leading zero bytes still compares;
        // the sent sign is lower-cased because its case is not fixed.
        assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8)))), sign.toLowerCase());
        assertEquals(1, ((IndentStatusBean) r[0]).data.status);
    }

    @Test
    public void aNonSuccessCodeReachesOnFailureWithItsCodeMessageAndData() throws Exception {
        ApiException e = (ApiException) query("{\"code\":407,\"msg\":\"请先实名认证\",\"data\":\"uid9\"}")[0];
        assertEquals(407, e.getCode());
        assertEquals("请先实名认证", e.getMessage());
        assertEquals("uid9", e.getData());
        // A body that is not JSON also reaches onFailure, with code -1.
        assertEquals(-1, ((ApiException) query("<html>bad gateway</html>")[0]).getCode());
    }
}
