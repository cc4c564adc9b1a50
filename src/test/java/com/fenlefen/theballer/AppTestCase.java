package com.fenlefen.theballer;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.fenlefen.theballer.network.HttpClient;
import com.fenlefen.theballer.network.HttpResponse;
import com.fenlefen.theballer.network.TheBallerUrls;
import com.fenlefen.theballer.utils.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import de.greenrobot.event.EventBus;
import standin.server.StandInServer;
import standin.server.Store;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: one stand-in server for the run, reached through the JVM's proxy
 * settings, fresh preferences and a fresh EventBus for every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static StandInServer server;
    private static final AtomicInteger sPhones = new AtomicInteger();

    protected Application app;

    @Before
    public void setUpApp() {
        if (server == null) {
            server = StandInServer.start();
        }
        server.useAsProxy();
        app = RuntimeEnvironment.getApplication();
        // PrefUtil keeps its preferences in static fields: point them at this test's application
        new PrefUtil(app);
    }

    @After
    public void dropEventBus() throws Exception {
        // activities of a finished test must not receive the next test's events
        Field f = EventBus.class.getDeclaredField("defaultInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), 15 s at most. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Runs the tap with no network; returns once the network message shows, with the network back. */
    protected static void offline(Runnable tap) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        final Toast before = ShadowToast.getLatestToast();
        shadowOf(cm).setActiveNetworkInfo(null);
        tap.run();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != before && "网络错误，请稍后重试".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        shadowOf(cm).setActiveNetworkInfo(online);
    }

    /** A new phone number, unique in this run. */
    protected static String newPhone() {
        return String.format("139%08d", (System.nanoTime() / 1000 + sPhones.incrementAndGet()) % 100000000);
    }

    /** Makes an account on the server and logs it in through the app's own client and PrefUtil. */
    protected Store.User logIn(String nickname) {
        Store.User user = new Store.User();
        synchronized (server.store) {
            user.user_id = String.valueOf(100000 + server.store.users.size() + sPhones.incrementAndGet());
            user.phone = newPhone();
            user.password = "secret1";
            user.nickname = nickname;
            user.create_time = user.update_time = Store.now();
            server.store.users.add(user);
        }
        Map<String, String> params = new HashMap<>();
        params.put("phone", user.phone);
        params.put("password", user.password);
        HttpResponse response = HttpClient.postHttpWithSK(TheBallerUrls.LOGIN, params, null);
        PrefUtil.getInstance(app).saveToken(response.response);
        PrefUtil.getInstance(app).saveUserAccount(user.phone);
        return user;
    }
}
