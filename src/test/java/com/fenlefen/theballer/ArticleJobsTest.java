/*
 * Drives the rows of ArticleListActivity against articles seeded on the test server: lighting and
 * unlighting, deleting one's own article, reporting another's, and keeping loaded pages through
 * these changes. Each test logs in through AppTestCase and seeds a channel and articles with
 * ChannelTestCase. It then opens the screen, waiting for an exact row count, taps a control and
 * polls the looper until the row text or the server store shows the result. Rows come newest
 * first, so the article seeded last is row 0.
 */
package com.fenlefen.theballer;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenlefen.theballer.ui.activities.ArticleListActivity;
import com.fenlefen.theballer.ui.activities.ReportActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ArticleJobsTest extends ChannelTestCase {

    /** Light an article (list rows; the detail header and comments are in DetailJobsTest): light, kept after a reload, unlight. */
    @Test
    public void lightArticle() throws Exception {
        Store.User me = logIn("点亮的人");
        Store.Channel c = newChannel(1, "1");
        newArticle(c, "1", "另一条");
        // Seeded last, this is row 0; the other article stays at row 1 and must keep a count of
        // "0".
        Store.Article article = newArticle(c, "1", "点亮我");
        ArticleListActivity activity = open(c, 2);
        row(activity, 0).findViewById(R.id.chLight).performClick();
        waitForLight(activity, 0, "1");
        assertEquals(R.mipmap.ic_light_checked, icon(row(activity, 0)));
        assertEquals("0", text(row(activity, 1), R.id.chLight));
        assertTrue(article.lights.contains(me.user_id));
        // A pull-down reload reads the rows from the server again, so a count of "1" afterwards
        // shows the light was stored there.
        pull(activity, false);
        waitForRows(activity, 2);
        assertEquals("1", text(row(activity, 0), R.id.chLight));
        // A second tap unlights: the count returns to "0", the icon to normal, and the user id
        // leaves the article's lights.
        row(activity, 0).findViewById(R.id.chLight).performClick();
        waitForLight(activity, 0, "0");
        assertEquals(R.mipmap.ic_light_normal, icon(row(activity, 0)));
        assertFalse(article.lights.contains(me.user_id));
    }

    /** Delete: my article offers report and delete, delete takes it off the list and the server; others' offer report alone. */
    @Test
    public void deleteMyArticle() throws Exception {
        Store.User me = logIn("删帖的人");
        Store.Channel c = newChannel(1, "1");
        newArticle(c, "1", "别人的帖子");
        // Seeded last, my article is row 0.
        Store.Article mine = newArticle(c, me.user_id, "我的帖子");
        ArticleListActivity activity = open(c, 2);
        ListView choices = filterMenu(activity, 0);
        // My own article's menu has report at 0 and delete at 1.
        assertEquals(2, choices.getAdapter().getCount());
        assertEquals("删除", choices.getAdapter().getItem(1));
        // Position 1 is delete: one row must remain, and the server must no longer hold the
        // article.
        choices.performItemClick(null, 1, 1);
        waitForRows(activity, 1);
        assertEquals("别人的帖子", text(row(activity, 0), R.id.tvContent));
        assertNull(server.store.article(mine.article_id));
        // The remaining row belongs to user "1", not to me, so its menu has report alone.
        choices = filterMenu(activity, 0);
        assertEquals(1, choices.getAdapter().getCount());
        assertEquals("举报", choices.getAdapter().getItem(0));
    }

    /** Report another's article with a type and a reason. */
    @Test
    public void reportArticle() throws Exception {
        Store.User me = logIn("举报人");
        Store.Channel c = newChannel(1, "1");
        Store.Article other = newArticle(c, "1", "广告刷屏");
        ArticleListActivity activity = open(c, 1);
        // Choice 0 is report, which starts ReportActivity; that started intent is built into a
        // live activity here.
        filterMenu(activity, 0).performItemClick(null, 0, 0);
        final ReportActivity report = Robolectric.buildActivity(ReportActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((RadioButton) report.findViewById(R.id.rbMatch)).setChecked(true);
        ((EditText) report.findViewById(R.id.etReason)).setText("全是广告");
        // Taken before the taps, so the wait can require exactly two new reports.
        final int before = server.store.reports.size();
        // a second tap before the answer sends the reason again, still only once in its text
        report.findViewById(R.id.tvCommit).performClick();
        report.findViewById(R.id.tvCommit).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return report.isFinishing() && server.store.reports.size() == before + 2;
            }
        });
        Store.Report sent = server.store.reports.get(server.store.reports.size() - 1);
        assertEquals(other.article_id, sent.article_id);
        // The stored reason is the checked type's label followed directly by the typed text.
        assertEquals("与圈子主题不符全是广告", sent.report_reason);
        assertEquals(me.user_id, sent.user_id);
    }

    /** Light and delete change the rows in place: the pages loaded so far stay. */
    @Test
    public void localFlipsKeepLoadedPages() throws Exception {
        Store.User me = logIn("翻页的人");
        Store.Channel c = newChannel(1, "1");
        // Twelve of my articles: the first page shows 10, and a pull up loads 2 more, so row 10 is
        // "帖子1" and row 11 is "帖子0".
        for (int i = 0; i < 12; i++) {
            newArticle(c, me.user_id, "帖子" + i);
        }
        ArticleListActivity activity = open(c, 10);
        pull(activity, true);
        waitForRows(activity, 12);
        // Lighting row 11, on the second page, must leave all 12 rows and row 10's count of "0" in
        // place.
        row(activity, 11).findViewById(R.id.chLight).performClick();
        waitForLight(activity, 11, "1");
        assertEquals(12, rowCount(activity));
        assertEquals("0", text(row(activity, 10), R.id.chLight));
        // Deleting row 10 ("帖子1") moves "帖子0" up to row 10, still lit with "1", so the list
        // changed in place.
        filterMenu(activity, 10).performItemClick(null, 1, 1);
        waitForRows(activity, 11);
        assertEquals("帖子0", text(row(activity, 10), R.id.tvContent));
        assertEquals("1", text(row(activity, 10), R.id.chLight));
    }

    /** Opens row i's filter menu and answers its list of choices. */
    private static ListView filterMenu(ArticleListActivity activity, int i) {
        row(activity, i).findViewById(R.id.ivFilter).performClick();
        // Idling first lets the dialog show before the latest dialog is read.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (ListView) dialog.findViewById(R.id.list_item);
    }

    /**
     * Binds row i again on each poll, so it sees the current count text.
     */
    private static void waitForLight(final ArticleListActivity activity, final int i, final String count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count.equals(text(row(activity, i), R.id.chLight));
            }
        });
    }

    private static int icon(View row) {
        // Returns the resource id Robolectric recorded for the light control's left drawable, for
        // comparing against the checked and normal icons.
        return shadowOf(((TextView) row.findViewById(R.id.chLight)).getCompoundDrawables()[0]).getCreatedFromResId();
    }
}
