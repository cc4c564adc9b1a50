/*
 * Tests the home tab of the main screen: the list of followed channels, its paging, creating a
 * channel and the login prompts on guarded tabs. Follows are made by adding channel ids to the
 * user's focus set in the store, so the list must reflect that set after a load or a pull down.
 * Creating a channel goes from the main menu through ChannelTypeActivity to CreateChannelActivity,
 * and the results are then handed back by hand so the main screen reloads its list.
 */
package com.fenlefen.theballer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenlefen.theballer.ui.activities.ChannelTypeActivity;
import com.fenlefen.theballer.ui.activities.CreateChannelActivity;
import com.fenlefen.theballer.ui.activities.LoginActivity;
import com.fenlefen.theballer.ui.activities.MainActivity;
import com.fenlefen.theballer.ui.fragments.HomePageFragment;
import com.fenlefen.theballer.ui.fragments.MomentFragment;
import com.fenlefen.theballer.ui.views.custom.PullToRefreshRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Followed channels, create a channel, the home list's paging and the login-guarded tabs. */
public class HomeJobsTest extends ListJobsTestCase {

    private static PullToRefreshRecyclerView homeList(MainActivity main) {
        HomePageFragment home = fragment(main.getSupportFragmentManager(), HomePageFragment.class);
        // The home fragment's list sits under id prv in its view.
        return (PullToRefreshRecyclerView) home.getView().findViewById(R.id.prv);
    }

    @Test
    public void homeListsFollowedChannelsAndOpensOne() throws Exception {
        Store.User me = logIn("follower");
        Store.User editor = server.store.user("1");
        Store.Channel old = newChannel(editor, "老朋友频道", null);
        me.focus.add(old.channel_id);
        // A channel that is not followed must not appear, leaving one row.
        newChannel(editor, "没关注的频道", null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PullToRefreshRecyclerView list = homeList(main);
        assertEquals(1, rows(list));
        assertEquals("老朋友频道", text(row(list, 0), R.id.tvContent));

        Store.Channel fresh = newChannel(editor, "新关注频道", null);
        me.focus.add(fresh.channel_id);
        // A pull down reloads with the new follow at the top, so the older channel moves to row 1.
        assertEquals(2, pull(list, false));
        assertEquals("新关注频道", text(row(list, 0), R.id.tvContent));
        row(list, 1).performClick();
        assertOpened(main, old.channel_id);
    }

    @Test
    public void homePaging() throws Exception {
        Store.User me = logIn("pager");
        // Eleven followed channels give more than one page for assertPaging to walk through.
        for (int i = 0; i < 11; i++) {
            me.focus.add(newChannel(server.store.user("1"), "关注" + i, null).channel_id);
        }
        assertPaging(homeList(Robolectric.buildActivity(MainActivity.class).setup().get()), 11);
    }

    @Test
    public void createChannelReloadsHome() throws Exception {
        Store.User me = logIn("maker");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final PullToRefreshRecyclerView list = homeList(main);
        // no followed channel yet: the home list says so
        final TextView status = (TextView) ((View) list.getParent()).findViewById(R.id.tvLoading);
        final String noFav = main.getString(R.string.loading_no_fav);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return noFav.equals(status.getText().toString());
            }
        });
        shadowOf(main).clickMenuItem(R.id.action_create);
        Intent typeIntent = shadowOf(main).getNextStartedActivity();
        ChannelTypeActivity type = Robolectric.buildActivity(ChannelTypeActivity.class, typeIntent).setup().get();
        // The text type leads to the create screen, and the channel it makes has type 1.
        type.findViewById(R.id.ivText).performClick();
        Intent createIntent = shadowOf(type).getNextStartedActivity();
        final CreateChannelActivity create = Robolectric.buildActivity(CreateChannelActivity.class, createIntent).setup().get();

        ((EditText) create.findViewById(R.id.etDes)).setText("只有描述");
        shadowOf(create).clickMenuItem(R.id.action_create);
        // A description without a name is refused with a toast and creates nothing.
        assertEquals(create.getString(R.string.vail_channel_and_des_error), ShadowToast.getTextOfLatestToast());

        ((EditText) create.findViewById(R.id.etChannelName)).setText("夜跑团");
        shadowOf(create).clickMenuItem(R.id.action_create);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return create.isFinishing();
            }
        });
        // The newest channel is the last one in the store's list.
        Store.Channel made = server.store.channels.get(server.store.channels.size() - 1);
        assertEquals("夜跑团", made.title);
        assertEquals(1, made.type);
        assertEquals(me.user_id, made.user_id);

        // Results are delivered by hand: the type screen passes RESULT_OK on, and the main
        // screen's result reloads the home list, which now holds the new channel.
        shadowOf(type).receiveResult(createIntent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(type).getResultCode());
        shadowOf(main).receiveResult(typeIntent, Activity.RESULT_OK, null);
        assertEquals(1, rows(list));
        assertEquals("夜跑团", text(row(list, 0), R.id.tvContent));
    }

    @Test
    public void momentTabAndCreateMenuNeedLogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clearing earlier starts makes started(main) see only the login screen opened below.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.rbMoment).performClick();
        // Logged out, the Moment tap leaves Home checked, adds no Moment fragment and shows a
        // prompt instead.
        assertEquals(R.id.rbHome, ((RadioGroup) main.findViewById(R.id.rgTab)).getCheckedRadioButtonId());
        assertNull(fragment(main.getSupportFragmentManager(), MomentFragment.class));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.tvPositive).performClick();
        assertEquals(LoginActivity.class.getName(), started(main));
        shadowOf(main).clickMenuItem(R.id.action_create);
        // The create menu opens a new prompt and starts no activity.
        assertTrue(ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        logIn("member");
        main.findViewById(R.id.rbMoment).performClick();
        assertEquals(R.id.rbMoment, ((RadioGroup) main.findViewById(R.id.rgTab)).getCheckedRadioButtonId());
        // Logged in, the switch goes through, and the Moment fragment appears once posted work
        // runs.
        ShadowLooper.idleMainLooper();
        assertNotNull(fragment(main.getSupportFragmentManager(), MomentFragment.class));
    }
}
