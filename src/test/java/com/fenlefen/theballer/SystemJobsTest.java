/*
 * Robolectric tests of work the app does through system and SDK hooks: the push click handler the
 * app registers opening a channel's articles, the location found at application start being saved
 * and shown in the punch dialog, and the WeChat callback screen closing at once. Location goes
 * through the LocationClient stub, which reads Android's last known fix and a Geocoder. The test
 * therefore feeds both through Robolectric shadows.
 */
package com.fenlefen.theballer;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.calnonex.wxapi.WXEntryActivity;
import com.fenlefen.theballer.entities.LocationEntity;
import com.fenlefen.theballer.ui.activities.ArticleListActivity;
import com.fenlefen.theballer.ui.fragments.PunchFragment;
import com.fenlefen.theballer.utils.PrefUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Open a pushed channel, location at start, WeChat callback. */
public class SystemJobsTest extends AppTestCase {

    /** The device's geocoder, answering one street address for any place. */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        /**
         * Reports a geocoder as present; the location stub asks Geocoder.isPresent() and leaves
         * the address null when it is false.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, "体育路1号");
            return Collections.singletonList(address);
        }
    }

    @Test
    public void pushedChannelOpensItsArticles() {
        // The handler is the one the app registered with the push agent stub, which only keeps it;
        // the test calls it as a notification tap would.
        UmengNotificationClickHandler handler = PushAgent.getInstance(app).getNotificationClickHandler();
        UMessage message = new UMessage();
        message.extra = new HashMap<>();
        message.extra.put("channel_id", "12");
        handler.openActivity(app, message);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ArticleListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("12", intent.getStringExtra(ArticleListActivity.BUNDLE_ID));

        // Without channel_id, launching from a push is expected to start no activity.
        message.extra.remove("channel_id");
        handler.launchApp(app, message);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    @Config(shadows = StreetGeocoder.class)
    public void lastFixIsStoredAndShownWhenPunching() throws Exception {
        ShadowLocationManager device = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // The location stub reads last known fixes only from enabled providers, so GPS is enabled
        // before its fix is set.
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        device.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // onCreate is run again by hand so the start-up location request happens after the fix
        // exists. The stub's start() calls listeners on the calling thread, and the assertions
        // follow without waiting.
        app.onCreate();
        LocationEntity stored = PrefUtil.getInstance(app).getUserLocation();
        assertEquals(31.23, stored.latitude, 1e-9);
        assertEquals(121.47, stored.lontitude, 1e-9);
        assertEquals("体育路1号", stored.address);

        logIn("打卡人");
        // channel 13 of the seed is a sign (punch) channel
        final ArticleListActivity channel = Robolectric.buildActivity(ArticleListActivity.class,
                new Intent(app, ArticleListActivity.class).putExtra(ArticleListActivity.BUNDLE_ID, "13")).setup().get();
        // Waits for the punch button to become visible after the channel has loaded.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return channel.findViewById(R.id.tvPunch).getVisibility() == View.VISIBLE;
            }
        });
        channel.findViewById(R.id.tvPunch).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog is found by the tag it was shown with; its location line is expected to
        // repeat the stored address.
        PunchFragment punch = (PunchFragment) channel.getSupportFragmentManager().findFragmentByTag("PunchFragment");
        assertEquals("体育路1号", ((TextView) punch.getView().findViewById(R.id.tvLocation)).getText().toString());
        punch.dismiss();
    }

    @Test
    public void weChatCallbackFinishes() {
        // WXCallbackActivity, as stubbed, finishes while handling its intent in onCreate, so setup
        // leaves the activity finishing.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }
}
