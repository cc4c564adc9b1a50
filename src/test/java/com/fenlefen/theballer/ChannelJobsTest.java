/*
 * Covers the channel behaviour of ArticleListActivity: header and paging, the recommend filter,
 * opening an article when the channel info is gone, following, and the login prompt for logged-out
 * actions. Tests seed the server store through ChannelTestCase and open the screen. They then
 * drive it with pulls, toolbar menu actions and taps, waiting on the looper for row counts, toasts
 * or menu titles. Only followAndUnfollow logs in; the others rely on the fresh, logged-out
 * preferences from AppTestCase.
 */
package com.fenlefen.theballer;

import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fenlefen.theballer.ui.activities.ArticleDetailActivity;
import com.fenlefen.theballer.ui.activities.ArticleListActivity;
import com.fenlefen.theballer.ui.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChannelJobsTest extends ChannelTestCase {

    /** Read a channel: header, first page newest first, pull up for the next, recommend filter and back to all. */
    @Test
    public void readChannel() throws Exception {
        Store.Channel c = newChannel(1, "1");
        Store.Article picked = null;
        // Twelve articles with only i == 3 recommended. Newest first puts "第11条" at row 0, and
        // after the first page of 10 and a pull up, "第0条" at row 11.
        for (int i = 0; i < 12; i++) {
            Store.Article a = newArticle(c, "1", "第" + i + "条");
            a.recommend = i == 3 ? "1" : "0";
            picked = i == 3 ? a : picked;
        }
        final ArticleListActivity activity = open(c, 10);
        assertEquals(c.title, text(row(activity, -1), R.id.tvChannelName));
        assertEquals(c.description, text(row(activity, -1), R.id.tvDescribe));
        // The name expected for owner id "1" is the one the server's data gives that user.
        assertEquals("球场小编", text(row(activity, -1), R.id.tvUserName));
        assertEquals("第11条", text(row(activity, 0), R.id.tvContent));
        pull(activity, true);
        waitForRows(activity, 12);
        assertEquals("第0条", text(row(activity, 11), R.id.tvContent));

        // The filter action shows a popup, taken from the application's shadow as the latest popup
        // window.
        menu(activity, R.id.action_filter);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.rbRecommend).performClick();
        waitForRows(activity, 1);
        assertEquals("第3条", text(row(activity, 0), R.id.tvContent));
        // a reload that finds none empties the shown list, and tells the list so
        picked.recommend = "0";
        // A one-element array lets the anonymous observer count changes; the wait needs both a
        // change notice and zero rows.
        final int[] changes = {0};
        list(activity).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        pull(activity, false);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return changes[0] > 0 && rowCount(activity) == 0;
            }
        });
        // The same popup shows again; choosing all reloads the first page of 10.
        menu(activity, R.id.action_filter);
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.rbAll).performClick();
        waitForRows(activity, 10);
    }

    /** Paging rules: a page past the end keeps the rows; a pull down starts again from the newest. */
    @Test
    public void pagingEndsAndReloads() throws Exception {
        // Eleven articles: a full page of 10 plus 1 on the next page.
        Store.Channel c = newChannel(1, "1");
        for (int i = 0; i < 11; i++) {
            newArticle(c, "1", "旧" + i);
        }
        ArticleListActivity activity = open(c, 10);
        pull(activity, true);
        waitForRows(activity, 11);
        // This pull asks for a page past the end, and the 11 rows must stay.
        pull(activity, true);
        waitForRows(activity, 11);
        // The new article shows only after a pull down, which restarts from the newest: 10 rows
        // with it at row 0.
        newArticle(c, "1", "新的一条");
        pull(activity, false);
        waitForRows(activity, 10);
        assertEquals("新的一条", text(row(activity, 0), R.id.tvContent));
    }

    /** A row opens its article even when the channel's own info could not be had. */
    @Test
    public void articleOpensWithoutChannelInfo() throws Exception {
        Store.Channel c = newChannel(1, "1");
        newArticle(c, "1", "频道已不在");
        // With the channel gone from the store, its info cannot be loaded but its articles remain.
        // open() is not used because it waits for the channel title.
        server.store.channels.remove(c);
        Intent intent = new Intent(app, ArticleListActivity.class).putExtra(ArticleListActivity.BUNDLE_ID, c.channel_id);
        ArticleListActivity activity = Robolectric.buildActivity(ArticleListActivity.class, intent).setup().get();
        waitForRows(activity, 1);
        ListView lv = list(activity);
        // Item positions count the header views, so the first row is at getHeaderViewsCount().
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        assertEquals(ArticleDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Follow and unfollow: the menu follows and unfollows with the server's message; the server holds it, a reopened screen shows it. */
    @Test
    public void followAndUnfollow() throws Exception {
        Store.User me = logIn("关注者");
        Store.Channel c = newChannel(1, "1");
        // With no articles, open(c, 0) waits for the no-data text.
        ArticleListActivity activity = open(c, 0);
        assertEquals("关注", menuTitle(activity, R.id.action_follow));
        menu(activity, R.id.action_follow);
        waitForToast("关注成功!");
        assertEquals("取消关注", menuTitle(activity, R.id.action_follow));
        // The server store's user record holds the followed channel id.
        assertTrue(me.focus.contains(c.channel_id));
        // A freshly opened screen reads the follow state from the server.
        assertEquals("取消关注", menuTitle(open(c, 0), R.id.action_follow));

        menu(activity, R.id.action_follow);
        waitForToast("取消关注成功!");
        assertEquals("关注", menuTitle(activity, R.id.action_follow));
        assertFalse(me.focus.contains(c.channel_id));
    }

    /** Logged out, send, add photo, light, the row's filter and follow each ask to log in, and OK opens login. */
    @Test
    public void loggedOutActionsAskToLogIn() throws Exception {
        Store.Channel c = newChannel(0, "1");
        newArticle(c, "1", "看看就好");
        ArticleListActivity activity = open(c, 1);
        View row = row(activity, 0);
        // null stands for the follow menu action, which has no view to click.
        View[] taps = {activity.findViewById(R.id.tvSend), activity.findViewById(R.id.ivAddPic),
                row.findViewById(R.id.chLight), row.findViewById(R.id.ivFilter), null};
        Dialog last = null;
        for (View tap : taps) {
            if (tap == null) {
                menu(activity, R.id.action_follow);
            } else {
                tap.performClick();
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Each tap must show a new dialog, not leave the previous one as the latest.
            assertNotSame(last, dialog);
            assertEquals("您还没有登录，现在去登录吗？", text(dialog.getWindow().getDecorView(), R.id.tvContent));
            // OK on each dialog must start LoginActivity.
            dialog.findViewById(R.id.tvPositive).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            last = dialog;
        }
    }

    /**
     * Polls until the latest toast's text equals the given text.
     */
    private static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
