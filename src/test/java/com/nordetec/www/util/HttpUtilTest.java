/*
 * These tests check how HttpUtil's plain and token-carrying post methods turn replies into calls
 * on NetworkCallBack. A local HttpServer on a free port answers every path with the body held in
 * reply and records the token header it received. Each callback method puts a tagged string into a
 * bounded queue, and the tests poll the queue, because a callback may arrive on another thread.
 * Preferences are cleared before each test, so a token is present only when a test saves one.
 */
package com.nordetec.www.util;

import android.content.Context;
import android.net.ConnectivityManager;

import com.nordetec.www.model.UserInfo;
import com.nordetec.www.tool.NetworkCallBack;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** How HttpUtil turns the server's replies into the callback every screen relies on. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    private HttpServer server;
    /**
     * reply and tokenSeen are volatile because the test thread writes one of them and the server's
     * handler thread reads or writes the other.
     */
    private volatile String reply;
    private volatile String tokenSeen;
    /**
     * The queue holds 10 outcomes, and add throws if it is ever full.
     */
    private final BlockingQueue<String> outcomes = new ArrayBlockingQueue<>(10);

    private final NetworkCallBack callback = new NetworkCallBack() {
        @Override
        public void success(JSONObject jsonObject) {
            outcomes.add("success " + jsonObject.optString("data"));
        }

        @Override
        public void tokenInvalid(String msg) {
            outcomes.add("tokenInvalid " + msg);
        }

        @Override
        public void error(String msg) {
            outcomes.add("error " + msg);
        }

        @Override
        public void networkUnavailable() {
            outcomes.add("networkUnavailable");
        }
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and url() reads that port back from the server
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            tokenSeen = exchange.getRequestHeaders().getFirst("token");
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        SharedPreferencesUtil.clearPreferences();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/x";
    }

    private String post(String body, boolean withToken) throws InterruptedException {
        reply = body;
        if (withToken) {
            HttpUtil.sendHeaderPostOkHttpRequest(url(), new FormBody.Builder().build(), callback);
        } else {
            HttpUtil.sendPostOkHttpRequest(url(), new FormBody.Builder().build(), callback);
        }
        // poll returns null after 5 seconds with no callback, and the assertion then fails against
        // that null.
        return outcomes.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void repliesGoToSuccessErrorOrTokenInvalidByTheirCode() throws Exception {
        UserInfo.saveUserInfo("{\"id\":\"1\",\"token\":\"abc\"}");
        // A success code of "0" passes data on to success, and "1" passes the mag field on to
        // error. Code 403 becomes tokenInvalid only from the token-carrying post and error from
        // the plain one. A non-JSON body or a missing mag gives the generic 出现错误了.
        assertEquals("success 5", post("{\"success\":\"0\",\"data\":5}", false));
        assertEquals("error 余额不足", post("{\"success\":\"1\",\"mag\":\"余额不足\"}", false));
        assertEquals("error 登录失效", post("{\"success\":\"403\",\"mag\":\"登录失效\"}", false));
        assertEquals("tokenInvalid 登录失效", post("{\"success\":\"403\",\"mag\":\"登录失效\"}", true));
        assertEquals("abc", tokenSeen);
        assertEquals("error 出现错误了", post("<html>502</html>", true));
        assertEquals("error 出现错误了", post("{\"success\":\"1\"}", false));
    }

    @Test
    public void withoutATokenNothingIsSent() throws Exception {
        // With preferences cleared there is no token, so the callback comes at once, which is why
        // poll needs no wait, and the server is never reached.
        tokenSeen = null;
        reply = "{\"success\":\"0\"}";
        HttpUtil.sendHeaderPostOkHttpRequest(url(), new FormBody.Builder().build(), callback);
        assertEquals("tokenInvalid 登录失效，请重新登录", outcomes.poll());
        assertNull(tokenSeen);
    }

    @Test
    public void aFailedConnectionAndNoNetworkAreReported() throws Exception {
        // With the server stopped the connection fails and reports as error. With no active
        // network the call reports networkUnavailable, and poll needs no wait.
        server.stop(0);
        assertEquals("error 网络请求失败,请稍后再试", post("", false));
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        HttpUtil.sendPostOkHttpRequest(url(), new FormBody.Builder().build(), callback);
        assertEquals("networkUnavailable", outcomes.poll());
    }
}
