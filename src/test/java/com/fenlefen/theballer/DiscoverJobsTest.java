/*
 * Tests the Discover tab of the main screen with the list helpers it inherits (row lookup, paging,
 * opened-channel checks, channel seeding). openDiscover waits for the category tabs that the
 * start-up fetch saves in PrefUtil, then switches to Discover. newList switches to New, selects a
 * category tab by its name and returns the LatestFragment whose tab_id argument matches. Tests
 * seed channels, then check that rows open the right channel and that paging reaches every seeded
 * channel.
 */
package com.fenlefen.theballer;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;

import com.fenlefen.theballer.ui.activities.MainActivity;
import com.fenlefen.theballer.ui.fragments.CategoryFragment;
import com.fenlefen.theballer.ui.fragments.DiscoverFragment;
import com.fenlefen.theballer.ui.fragments.LatestFragment;
import com.fenlefen.theballer.ui.fragments.RecommendFragment;
import com.fenlefen.theballer.ui.views.custom.PullToRefreshRecyclerView;
import com.fenlefen.theballer.utils.PrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Discover: recommended channels, new channels by category, the rbRecommend / rbNew switch; both lists' paging. */
public class DiscoverJobsTest extends ListJobsTestCase {

    private MainActivity openDiscover() throws Exception {
        // setup() runs the activity through create, start and resume, which starts the tab fetch.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the category tabs come from the start's fetch
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Tabs stay null in preferences until the fetch stores them, and New needs them
                // for its category tabs.
                return PrefUtil.getInstance(app).getTabs() != null;
            }
        });
        main.findViewById(R.id.rbDiscover).performClick();
        // Runs the fragment switch posted by the click before the caller looks for fragments.
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Shows the New list of the category tab named name, as the user picks it. */
    private static PullToRefreshRecyclerView newList(MainActivity main, String name, String tabId) {
        main.findViewById(R.id.rbNew).performClick();
        ShadowLooper.idleMainLooper();
        DiscoverFragment discover = fragment(main.getSupportFragmentManager(), DiscoverFragment.class);
        CategoryFragment category = fragment(discover.getChildFragmentManager(), CategoryFragment.class);
        TabLayout tabs = (TabLayout) category.getView().findViewById(R.id.tl);
        // The loop doesn't stop at a match, so if two tabs share a name the last one ends up
        // selected.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (name.equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
            }
        }
        ShadowLooper.idleMainLooper();
        for (Fragment f : category.getChildFragmentManager().getFragments()) {
            // Each category page has its own LatestFragment, told apart only by the tab_id
            // argument, so name and tabId must describe the same tab.
            if (f instanceof LatestFragment && tabId.equals(f.getArguments().getString("tab_id"))) {
                return (PullToRefreshRecyclerView) f.getView();
            }
        }
        // Fails when no page for tabId exists, e.g. when the name matched no tab.
        throw new AssertionError("no New list for " + name);
    }

    @Test
    public void discoverShowsRecommendedAndNewChannels() throws Exception {
        // The channel is both recommended and in tab "4", so it should show in Recommended and
        // under that category's New list.
        Store.Channel pick = newChannel(server.store.user("1"), "健身推荐", "4");
        pick.recommend = "1";
        pick.recommend_background = "uploads/recommend_11.png";
        MainActivity main = openDiscover();
        DiscoverFragment discover = fragment(main.getSupportFragmentManager(), DiscoverFragment.class);
        FragmentTabHost host = (FragmentTabHost) discover.getView().findViewById(R.id.tab);
        PullToRefreshRecyclerView recommended = (PullToRefreshRecyclerView)
                fragment(discover.getChildFragmentManager(), RecommendFragment.class).getView();
        // The returned count is not used here.
        rows(recommended);
        row(recommended, 0).performClick();
        assertOpened(main, pick.channel_id);

        PullToRefreshRecyclerView fitness = newList(main, "健身", "4");
        // New is tab 1 of the inner host; Recommend, checked below, is tab 0.
        assertEquals(1, host.getCurrentTab());
        rows(fitness);
        assertEquals("健身推荐", text(row(fitness, 0), R.id.tvContent));
        row(fitness, 0).performClick();
        assertOpened(main, pick.channel_id);

        main.findViewById(R.id.rbRecommend).performClick();
        assertEquals(0, host.getCurrentTab());
        // a Discover tab that is gone hears the switch no more
        main.getSupportFragmentManager().beginTransaction().remove(discover).commitNow();
        assertFalse(EventBus.getDefault().isRegistered(discover));
    }

    @Test
    public void recommendedAndNewListPaging() throws Exception {
        // All 11 channels go in tab "3" and are recommended; the totals are then counted over the
        // whole store, so channels seeded elsewhere are included in what paging must reach.
        for (int i = 0; i < 11; i++) {
            Store.Channel c = newChannel(server.store.user("1"), "跑步" + i, "3");
            c.recommend = "1";
            c.recommend_background = "uploads/recommend_11.png";
        }
        int n = 0, recommended = 0;
        for (Store.Channel c : server.store.channels) {
            if ("3".equals(c.tab_id)) n++;
            if ("1".equals(c.recommend)) recommended++;
        }
        MainActivity main = openDiscover();
        DiscoverFragment discover = fragment(main.getSupportFragmentManager(), DiscoverFragment.class);
        assertPaging((PullToRefreshRecyclerView) fragment(discover.getChildFragmentManager(), RecommendFragment.class).getView(), recommended);
        assertPaging(newList(main, "跑步", "3"), n);
    }
}
