/*
 * Robolectric tests of MainActivity start-up: with a logged-in user it stores the server's tabs
 * and unread counts in preferences and shows the tab bar; with no user it starts the login screen.
 */
package com.fenlefen.theballer;

import android.view.View;

import com.fenlefen.theballer.ui.activities.LoginActivity;
import com.fenlefen.theballer.ui.activities.MainActivity;
import com.fenlefen.theballer.utils.PrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class StartAppTest extends AppTestCase {

    @Test
    public void startFetchesTabsAndUnreadCounts() throws Exception {
        logIn("starter");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PrefUtil.getInstance(app).getTabs() != null && PrefUtil.getInstance(app).getMessage() != null;
            }
        });
        // The server answers its whole tab list unpaged, so the stored count must match it.
        assertEquals(server.store.tabs.size(), PrefUtil.getInstance(app).getTabs().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rgTab).getVisibility());
    }

    @Test
    public void homeAsksForLoginWhenLoggedOut() {
        // No logIn here, so the first activity started is expected to be the login screen.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
