/*
 * Tests how `HttpClient` turns HTTP answers into `HttpResponse` fields (`response`, `code`,
 * `message`, `httpCode`, `access_token`) and how `BaseNetworkTask` reports them to a view. Real
 * endpoints go to the app's test server. Shapes that server never produces come from a local
 * `HttpServer` that `fakeUrl` starts lazily, which answers with whatever status and body the test
 * last put in the volatile fields. `run` executes a task against a `Recorder` view that logs each
 * `showError` and `onFinish` call as a line, so the expected call order can be compared as a list.
 */
package com.fenlefen.theballer;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.fenlefen.theballer.entities.AuthToken;
import com.fenlefen.theballer.network.BaseNetworkTask;
import com.fenlefen.theballer.network.HttpClient;
import com.fenlefen.theballer.network.HttpResponse;
import com.fenlefen.theballer.network.TheBallerUrls;
import com.fenlefen.theballer.ui.views.LoadingView;
import com.fenlefen.theballer.ui.views.mvpviews.BaseView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.server.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** How HttpClient reads answers and how BaseNetworkTask reports their errors. */
public class NetworkRulesTest extends AppTestCase {
    /**
     * Created on the first `fakeUrl` call and stopped after each test by `stopFake`.
     */
    private HttpServer mFake;
    /**
     * Volatile because the server's handler thread reads these while the test thread writes them.
     */
    private volatile int mFakeCode;
    private volatile String mFakeBody;
    /**
     * Method and raw query of the last request the fake server received.
     */
    private volatile String mFakeRequest;

    @Test
    public void clientReadsServerAnswers() throws Exception {
        Store.User user = logIn("rules");
        // data
        HttpResponse tabs = HttpClient.postHttpWithSK(TheBallerUrls.TAB, null, null);
        assertEquals(0, tabs.code);
        // `response` carries the `data` array, so its length equals the server's tab count.
        assertEquals(server.store.tabs.size(), new JsonParser().parse(tabs.response).getAsJsonArray().size());
        // refused: status fail gives -100 and the message
        HttpResponse refused = HttpClient.postHttpWithSK(TheBallerUrls.LOGIN, params("phone", user.phone, "password", "wrong1"), null);
        // A `fail` status maps to code -100 with the server's message, while `httpCode` keeps the
        // real 200.
        assertEquals(-100, refused.code);
        assertEquals("手机号或密码错误", refused.message);
        assertEquals(200, refused.httpCode);
        // 201 with access_token: success, reported as 200, the token built from the top-level keys
        HttpResponse login = HttpClient.postHttpWithSK(TheBallerUrls.LOGIN, params("phone", user.phone, "password", "secret1"), null);
        assertEquals(0, login.code);
        assertEquals(200, login.httpCode);
        // The token is rebuilt as a JSON response that deserializes into `AuthToken`.
        AuthToken token = new Gson().fromJson(login.response, AuthToken.class);
        assertEquals(user.user_id, token.user_id);
        assertEquals(1, token.account_status);
        assertEquals(login.access_token, token.access_token);
        // user_info
        HttpResponse info = HttpClient.postHttpWithSK(TheBallerUrls.USER_INFO, params("user_id", user.user_id), null);
        // For `user_info` answers, `response` is that object rather than `data`.
        assertEquals(user.phone, new JsonParser().parse(info.response).getAsJsonObject().get("phone").getAsString());
        // url: a plain string, whose file the server gives back
        File photo = File.createTempFile("photo", ".jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(new byte[]{1, 2, 3});
        out.close();
        // The upload answer's `url` string becomes `response` and is also the file's key in the
        // store.
        HttpResponse upload = HttpClient.postHttpWithFiles(TheBallerUrls.UPLOAD, null, null, Collections.singletonList(photo), 0);
        assertArrayEquals(new byte[]{1, 2, 3}, server.store.files.get(upload.response));
    }

    @Test
    public void clientOverrideOrder() throws Exception {
        // url over user_info over data; an explicit code over status
        HttpResponse all = fake(200, "{\"status\":\"success\",\"code\":7,\"message\":\"m\",\"data\":{\"a\":1},"
                + "\"user_info\":{\"b\":2},\"url\":\"u.jpg\"}");
        // `url` wins over `user_info` and `data`, and the explicit code 7 wins over the `success`
        // status.
        assertEquals("u.jpg", all.response);
        assertEquals(7, all.code);
        assertEquals("m", all.message);
        HttpResponse info = fake(200, "{\"status\":\"fail\",\"data\":{\"a\":1},\"user_info\":{\"b\":2}}");
        // Without `url`, `user_info` wins over `data`, and the `fail` status still gives -100.
        assertEquals("{\"b\":2}", info.response);
        assertEquals(-100, info.code);
        // 202 with a token: success whatever the status, and 202 stays
        HttpResponse accepted = fake(202, "{\"status\":\"fail\",\"access_token\":\"t\",\"user_id\":\"9\",\"account_status\":2}");
        assertEquals(0, accepted.code);
        assertEquals(202, accepted.httpCode);
        JsonObject token = new JsonParser().parse(accepted.response).getAsJsonObject();
        assertEquals("9", token.get("user_id").getAsString());
        assertEquals(2, token.get("account_status").getAsInt());
        assertEquals("t", accepted.access_token);
        // a body that is not a JSON object is a failure, not a success without data
        assertEquals(-1000, fake(502, "<html>Bad Gateway</html>").code);
        // getHttp sends a GET with the params in the query
        HttpClient.getHttp(fakeUrl(), params("user_id", "9"), null);
        // `getQuery` returns the query without the leading '?', so this pins both the method and
        // the exact encoding.
        assertEquals("GET user_id=9", mFakeRequest);
    }

    @Test
    public void taskReportsErrorCodes() throws Exception {
        // A success reports no error, only the finish line.
        assertEquals(Arrays.asList("finish true"), run(TheBallerUrls.TAB, null));
        // The error is shown before `onFinish`, and the two arrive in that order.
        assertEquals(Arrays.asList("-100 手机号或密码错误", "finish false"),
                run(TheBallerUrls.LOGIN, params("phone", "13800000000", "password", "wrong1")));
        // a stale token: 401 with the exact message is the logout code 2
        assertEquals(Arrays.asList("2 access_token失效！", "finish false"),
                run(TheBallerUrls.GET_MESSAGE, params("access_token", "stale")));
        // another 401 is a plain error
        mFakeCode = 401;
        mFakeBody = "{\"status\":\"fail\",\"message\":\"no\"}";
        assertEquals(Arrays.asList("-100 no", "finish false"), run(fakeUrl(), null));
        // no server: the network message, then onFinish with failure
        assertEquals(Arrays.asList("-1000 网络错误，请稍后重试", "finish false"), run("http://127.0.0.1:1/index.php/api/channel/tabs", null));
        // offline: the call is not made
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Same message as a failed connection, but code 0 instead of -1000, which tells offline
        // apart from a failed request.
        assertEquals(Arrays.asList("0 网络错误，请稍后重试", "finish false"), run(TheBallerUrls.TAB, null));
    }

    /** A view that writes down what the task tells it. */
    private static class Recorder implements BaseView {
        /**
         * Built but never set up, since the task only needs an `Activity` object from
         * `getActivity`.
         */
        final Activity mActivity = Robolectric.buildActivity(Activity.class).get();
        final List<String> mHeard = new ArrayList<>();

        public LoadingView getLoadingView() {
            return null;
        }

        public Activity getActivity() {
            return mActivity;
        }

        public int getLayoutId() {
            return 0;
        }

        /**
         * Each error is logged as "code message", the form the expected lists use.
         */
        public void showError(String error, int code) {
            mHeard.add(code + " " + error);
        }

        public void showLoading() {
        }

        public void hidLoading() {
        }
    }

    private List<String> run(final String url, final Map<String, String> params) throws Exception {
        final Recorder view = new Recorder();
        // The task calls `postHttpWithSK` on its worker step, then reports through this view and
        // `onFinish`.
        new BaseNetworkTask(view, true) {
            @Override
            protected HttpResponse onWorking() {
                return HttpClient.postHttpWithSK(url, params, null);
            }

            @Override
            protected void onFinish(HttpResponse result, boolean success) {
                view.mHeard.add("finish " + success);
            }
        }.execute();
        // Returns the live list as soon as anything has been logged; the callers' expected lists
        // include what follows the first line.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !view.mHeard.isEmpty();
            }
        });
        return view.mHeard;
    }

    /**
     * Flat key, value pairs; an odd count makes `pairs[i + 1]` throw, and a repeated key keeps its
     * last value.
     */
    private static Map<String, String> params(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** One answer of the fake server, for shapes the stand-in never gives. */
    private HttpResponse fake(int code, String body) throws IOException {
        // Both fields must be set before the request goes out, since the handler reads them on
        // each request.
        mFakeCode = code;
        mFakeBody = body;
        return HttpClient.postHttpWithSK(fakeUrl(), null, null);
    }

    /** A local server (reached directly, not through the proxy) answering mFakeCode and mFakeBody. */
    private String fakeUrl() throws IOException {
        if (mFake == null) {
            // Port 0 lets the system pick a free port, which the URL below reads back.
            mFake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            mFake.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    // Recorded before answering, so the test thread sees it once the client call
                    // returns.
                    mFakeRequest = exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery();
                    byte[] bytes = mFakeBody.getBytes(StandardCharsets.UTF_8);
                    // The exact byte length is sent; with `HttpServer`, an empty body (length 0)
                    // would switch to chunked encoding.
                    exchange.sendResponseHeaders(mFakeCode, bytes.length);
                    exchange.getResponseBody().write(bytes);
                    exchange.close();
                }
            });
            mFake.start();
        }
        // The handler sits at "/", so any path reaches it; the path only matters on the client
        // side.
        return "http://127.0.0.1:" + mFake.getAddress().getPort() + "/index.php/api/user/user";
    }

    @After
    public void stopFake() {
        if (mFake != null) {
            // Delay 0 closes the server at once, so the next test starts without it.
            mFake.stop(0);
        }
    }
}
