/*
 * Robolectric tests that drive the article detail screen and the share screens as a user would,
 * against a server whose store the tests seed and then read back. Each test seeds a channel and
 * article with newArticle, and comments with addComments, then opens the channel list with
 * openList and taps into the detail screen with openDetail. It then clicks views and polls with
 * waitFor-based helpers until the rendered rows show the server's answer. Assertions check both
 * what the rows display and what the store recorded, so most store checks come only after a wait
 * on the UI.
 */
package com.fenlefen.theballer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlefen.theballer.entities.SimplePhotoEntity;
import com.fenlefen.theballer.presenter.PhotoPresenter;
import com.fenlefen.theballer.ui.activities.ArticleDetailActivity;
import com.fenlefen.theballer.ui.activities.ArticleListActivity;
import com.fenlefen.theballer.ui.activities.ImagePreviewActivity;
import com.fenlefen.theballer.ui.activities.SettingActivity;
import com.fenlefen.theballer.ui.activities.ShareQRCodeActivity;
import com.fenlefen.theballer.ui.views.dialog.CommonAlertDialog;
import com.fenlefen.theballer.ui.views.photoview.PhotoView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ArticleDetailActivity (comments and header light, reading and writing comments, image preview) and the share screens. */
public class DetailJobsTest extends AppTestCase {
    /**
     * Incremented before each use, so the first id built from it ends in 1; channel, article and
     * comment ids all draw from this one counter and never repeat within a run.
     */
    private static int sIds;

    /** A text channel of seed user "1" holding one article by the given user. */
    private Store.Article newArticle(String authorId, String imageUrl) {
        // The store stays locked while both records go in, so any code that also locks on it sees
        // the channel and its article together or not at all.
        synchronized (server.store) {
            Store.Channel c = new Store.Channel();
            // Channel and article share one counter value, e.g. channel "t4c5" holds article
            // "t4a5".
            c.channel_id = "t4c" + (++sIds);
            c.user_id = "1";
            c.title = "细节频道" + sIds;
            c.type = 1;
            // Creation and update times start equal, as for a record never edited.
            c.create_time = c.update_time = Store.now();
            server.store.channels.add(c);
            Store.Article a = new Store.Article();
            a.article_id = "t4a" + sIds;
            a.channel_id = c.channel_id;
            a.user_id = authorId;
            a.message = "今晚约球";
            a.image_url = imageUrl;
            a.create_time = a.update_time = Store.now();
            server.store.articles.add(a);
            return a;
        }
    }

    /**
     * Adds count comments by user "1" with contents numbered from 0, so 11 comments end with
     * content index 10; each takes a fresh id, and they are appended in that order, which newest
     * relies on.
     */
    private void addComments(Store.Article a, int count) {
        synchronized (server.store) {
            for (int i = 0; i < count; i++) {
                Store.Comment c = new Store.Comment();
                c.comment_id = "t4m" + (++sIds);
                c.article_id = a.article_id;
                c.user_id = "1";
                c.content = "评论" + i;
                c.create_time = c.update_time = Store.now();
                server.store.comments.add(c);
            }
        }
    }

    /** Opens the article's channel as the user does and waits for its header and first article. */
    private ArticleListActivity openList(Store.Article a) throws Exception {
        // BUNDLE_ID carries the channel id the list screen loads.
        Intent intent = new Intent(app, ArticleListActivity.class).putExtra(ArticleListActivity.BUNDLE_ID, a.channel_id);
        final ArticleListActivity list = Robolectric.buildActivity(ArticleListActivity.class, intent).setup().get();
        final String title = server.store.channel(a.channel_id).title;
        // Both the title and the first row come from the server's reply, so the test waits for
        // both before handing the screen on.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return title.equals(String.valueOf(list.getTitle())) && rows(list) > 0;
            }
        });
        return list;
    }

    /** Taps the first article of the list and opens the detail screen it starts. */
    private ArticleDetailActivity openDetail(ArticleListActivity list) {
        // The click position is an adapter position that counts header views, not an index among
        // articles; the started intent is taken off the shadow's queue here, so a later call sees
        // only later starts.
        listView(list).performItemClick(null, 2, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(ArticleDetailActivity.class, next).setup().get();
    }

    private static ListView listView(Activity activity) {
        // The pull-to-refresh container wraps the ListView that actually holds rows and headers.
        return ((PullToRefreshListView) activity.findViewById(R.id.rlv)).getRefreshableView();
    }

    private static int rows(Activity activity) {
        ListView lv = listView(activity);
        // Counts data rows only, e.g. 13 adapter items with 2 headers and 1 footer give 10.
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** Row view of the i-th comment, or the article header for -1. */
    private static View row(Activity activity, int i) {
        ListView lv = listView(activity);
        // For i = -1 the position lands on the last header, and the header adapter returns that
        // header view itself; for comment rows a null convertView makes the adapter build a fresh
        // row, so a comment row must be fetched again after each change.
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static boolean lit(View light) {
        // Drawables loaded from one resource share a constant state, so identity of constant
        // states tells whether the left compound drawable is the checked icon.
        return ((TextView) light).getCompoundDrawables()[0].getConstantState() ==
                ContextCompat.getDrawable(light.getContext(), R.mipmap.ic_light_checked).getConstantState();
    }

    /** Waits until the i-th comment row (-1: the article header) shows text in view id. */
    private static void waitText(final Activity activity, final int i, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The row is rebuilt on every poll, so new data reaches it as soon as the adapter
                // has it.
                return text(row(activity, i), id).equals(text);
            }
        });
    }

    private static void waitRows(final Activity activity, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(activity) == count;
            }
        });
    }

    /** What a pull gesture on the list calls: the screen's refresh listener (the library has no public trigger). */
    private static void pull(Activity activity, boolean up) throws Exception {
        PullToRefreshBase<?> rlv = (PullToRefreshBase<?>) activity.findViewById(R.id.rlv);
        // The listener sits in a private field of the library, so this lookup throws
        // NoSuchFieldException if the field is renamed; the cast requires the screen to have set
        // the two-way listener.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) f.get(rlv);
        // Pull up asks for the next page; pull down reloads from the first page.
        if (up) {
            listener.onPullUpToRefresh(rlv);
        } else {
            listener.onPullDownToRefresh(rlv);
        }
    }

    private static void send(ArticleDetailActivity detail, String text) {
        ((EditText) detail.findViewById(R.id.etText)).setText(text);
        // Sets the text and clicks send without waiting; callers wait on the row or toast
        // themselves.
        detail.findViewById(R.id.tvSend).performClick();
    }

    private int commentsOf(Store.Article a) {
        int n = 0;
        for (Store.Comment c : server.store.comments) if (c.article_id.equals(a.article_id)) n++;
        return n;
    }

    private Store.Comment newest(Store.Article a) {
        Store.Comment last = null;
        // Returns the last matching comment in the store's list order, or null when the article
        // has none.
        for (Store.Comment c : server.store.comments) if (c.article_id.equals(a.article_id)) last = c;
        return last;
    }

    /** Taps an entry of the bottom list dialog (share or filter menu) that the screen shows. */
    private static void choose(int position) {
        // Lets the click's posted work run so the dialog exists before it is fetched.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ListView) dialog.findViewById(R.id.list_item)).performItemClick(null, position, 0);
        // Picking an entry must also dismiss the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void readAndWriteComments() throws Exception {
        // Eleven comments make a first page of 10; pulling up brings in the 11th, pulling down
        // reloads back to 10, and the top row is the last one added, so comments are listed newest
        // first.
        final Store.User me = logIn("评论者");
        final Store.Article a = newArticle("1", null);
        addComments(a, 11);
        final ArticleDetailActivity detail = openDetail(openList(a));
        waitRows(detail, 10);
        pull(detail, true);
        waitRows(detail, 11);
        pull(detail, false);
        waitRows(detail, 10);
        assertEquals("评论10", text(row(detail, 0), R.id.tvContent));

        // Empty text shows the validation toast and writes nothing, leaving the count at 11.
        send(detail, "");
        assertEquals(app.getString(R.string.vaild_comment_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(11, commentsOf(a));

        send(detail, "好球");
        waitText(detail, 0, R.id.tvContent, "好球");
        final Store.Comment mine = newest(a);
        assertEquals(me.user_id, mine.user_id);
        // A comment sent with no row tapped is not a reply.
        assertNull(mine.to_comment_id);

        // tapping a comment row makes the next one a reply to it
        listView(detail).performItemClick(null, 2, 0);
        send(detail, "同意");
        // A reply row shows the reply hint, the replied-to user's name and a colon before the
        // text.
        waitText(detail, 0, R.id.tvContent, app.getString(R.string.hint_replay) + "评论者" + app.getString(R.string.lbl_maohao) + "同意");
        // The tapped row was the newest comment, so the reply points at it.
        assertEquals(mine.comment_id, newest(a).to_comment_id);

        // tapping the article header after a comment row answers the article, not that comment
        listView(detail).performItemClick(null, 2, 0);
        // Position 1 is the article header, which clears the reply target set by the earlier tap.
        listView(detail).performItemClick(null, 1, 0);
        send(detail, "再来一局");
        waitText(detail, 0, R.id.tvContent, "再来一局");
        assertNull(newest(a).to_comment_id);
    }

    @Test
    public void lightCommentAndArticleFlipLocally() throws Exception {
        // Each light tap flips the count shown in the row between 1 and 0, swaps the icon and adds
        // or removes the user in the store's lights.
        final Store.User me = logIn("点亮者");
        final Store.Article a = newArticle("1", null);
        addComments(a, 1);
        final ArticleDetailActivity detail = openDetail(openList(a));
        waitRows(detail, 1);

        // Comment rows are rebuilt by row(), so the view is fetched again after every wait instead
        // of being kept.
        row(detail, 0).findViewById(R.id.tvLight).performClick();
        waitText(detail, 0, R.id.tvLight, "1");
        assertTrue(lit(row(detail, 0).findViewById(R.id.tvLight)));
        assertTrue(newest(a).lights.contains(me.user_id));
        row(detail, 0).findViewById(R.id.tvLight).performClick();
        waitText(detail, 0, R.id.tvLight, "0");
        assertFalse(lit(row(detail, 0).findViewById(R.id.tvLight)));

        // The header is one persistent view, so keeping this reference still shows later changes.
        View header = row(detail, -1);
        header.findViewById(R.id.chLight).performClick();
        waitText(detail, -1, R.id.chLight, "1");
        assertTrue(lit(header.findViewById(R.id.chLight)));
        assertTrue(a.lights.contains(me.user_id));
        header.findViewById(R.id.chLight).performClick();
        waitText(detail, -1, R.id.chLight, "0");
        assertFalse(lit(header.findViewById(R.id.chLight)));
        assertTrue(a.lights.isEmpty());
    }

    @Test
    public void loggedOutActionsAskToLogInAndOwnArticleIsDeleted() throws Exception {
        // No user is logged in here, so each guarded action must open the login prompt dialog.
        Store.Article a = newArticle("1", null);
        ArticleDetailActivity detail = openDetail(openList(a));
        View header = row(detail, -1);
        for (View v : new View[]{header.findViewById(R.id.chLight), header.findViewById(R.id.ivFilter), detail.findViewById(R.id.tvSend)}) {
            // Clearing the previous dialog makes getLatestDialog return only the one this click
            // opens.
            ShadowDialog.reset();
            ((EditText) detail.findViewById(R.id.etText)).setText("未登录");
            v.performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(ShadowDialog.getLatestDialog() instanceof CommonAlertDialog);
        }
        ShadowLooper.idleMainLooper();
        // None of the guarded actions may have reached the store.
        assertEquals(0, commentsOf(a));
        assertTrue(a.lights.isEmpty());

        Store.User me = logIn("作者");
        final Store.Article mine = newArticle(me.user_id, null);
        final ArticleDetailActivity own = openDetail(openList(mine));
        // On the author's own article, entry 1 of the filter menu deletes it and closes the
        // screen.
        row(own, -1).findViewById(R.id.ivFilter).performClick();
        choose(1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return own.isFinishing();
            }
        });
        // The deleted article is gone from the store's lookup.
        assertNull(server.store.article(mine.article_id));
    }

    @Test
    public void previewArticleImage() throws Exception {
        Store.Article a = newArticle("1", "uploads/recommend_11.png");
        ArticleDetailActivity detail = openDetail(openList(a));
        // Tapping the header image starts the preview screen with that image.
        row(detail, -1).findViewById(R.id.ivContent).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, next).setup().get();
        final PhotoView photo = (PhotoView) ((ViewPager) preview.findViewById(R.id.vpPreview)).getChildAt(0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The photo loads asynchronously, so the test polls until its drawable is set.
                return photo.getDrawable() != null;
            }
        });
        // several images: the pages left behind go as the user swipes on
        List<SimplePhotoEntity> images = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            SimplePhotoEntity image = new SimplePhotoEntity();
            image.path = "http://203.0.113.10/uploads/recommend_11.png";
            images.add(image);
        }
        PhotoPresenter.getInstance().startPreview(detail, images, 0);
        ViewPager pager = (ViewPager) Robolectric.buildActivity(ImagePreviewActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get().findViewById(R.id.vpPreview);
        // Jumping to page 2 of 3 with the default offscreen limit of 1 keeps pages 1 and 2, so
        // page 0 is removed and 2 children remain.
        pager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getChildCount());
    }

    @Test
    public void shareGoesToTheStandInAndItsAnswerComesBack() throws Exception {
        logIn("分享者");
        Store.Article a = newArticle("1", null);
        ArticleListActivity list = openList(a);
        // The list's share menu opens the QR code screen for the channel.
        shadowOf(list).clickMenuItem(R.id.action_share);
        ShareQRCodeActivity share = Robolectric.buildActivity(ShareQRCodeActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals(server.store.channel(a.channel_id).title, text(share.getWindow().getDecorView(), R.id.tvChannelName));
        // Picking the chat option finishes the share screen.
        share.findViewById(R.id.tvWeiChat).performClick();
        assertTrue(share.isFinishing());

        ArticleDetailActivity detail = openDetail(list);
        row(detail, -1).findViewById(R.id.ivShare).performClick();
        // Entry 0 of the detail share menu and entry 2 of the settings share menu must both leave
        // their screens open.
        choose(0);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.tvShare).performClick();
        choose(2);
        assertFalse(detail.isFinishing() || settings.isFinishing());
    }
}
