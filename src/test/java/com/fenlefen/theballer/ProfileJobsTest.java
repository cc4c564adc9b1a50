/*
 * Robolectric tests of the profile side of the app, run against the in-memory server: the Moments
 * tab listing what others did to the user's articles, the Mine tab's header, badge and links, the
 * My channels and My articles screens with their icon fallback, and paging on Moments and My
 * channels. Each test first sets up server state (a logged-in user, channels, articles, comments
 * written as another account, fields changed straight in the store). Only then does it start the
 * activity, so the first load already sees that state.
 */
package com.fenlefen.theballer;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.fenlefen.theballer.network.HttpClient;
import com.fenlefen.theballer.network.TheBallerUrls;
import com.fenlefen.theballer.ui.activities.EditActivity;
import com.fenlefen.theballer.ui.activities.MainActivity;
import com.fenlefen.theballer.ui.activities.MyChannelActivity;
import com.fenlefen.theballer.ui.activities.MyCommentActivity;
import com.fenlefen.theballer.ui.activities.SettingActivity;
import com.fenlefen.theballer.ui.fragments.MineFragment;
import com.fenlefen.theballer.ui.fragments.MomentFragment;
import com.fenlefen.theballer.ui.views.custom.PullToRefreshRecyclerView;
import com.fenlefen.theballer.utils.PrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages, my profile, my channels / my articles; the Moments and My channels paging. */
public class ProfileJobsTest extends ListJobsTestCase {

    /** Another account comments on the article through the server. */
    private void comment(Store.User from, Store.Article article, String content) {
        // The token goes straight into the server's token map, so the other account needs no
        // login: the server's viewer lookup maps any known access_token to its user id, so "tok1"
        // acts as user 1.
        server.store.tokens.put("tok" + from.user_id, from.user_id);
        Map<String, String> params = new HashMap<>();
        params.put("article_id", article.article_id);
        params.put("content", content);
        params.put("access_token", "tok" + from.user_id);
        // On the server, creating a comment also stores a message for the article's author unless
        // the commenter is the author. That message is what the Moments list shows.
        assertEquals(0, HttpClient.postHttpWithSK(TheBallerUrls.CREATE_COMMENT, params, null).code);
    }

    /**
     * Clicks the Moments radio button, then runs the main looper so pending main-thread work such
     * as the tab's fragment change is done before the fragment's view is looked up.
     */
    private static PullToRefreshRecyclerView momentList(MainActivity main) {
        main.findViewById(R.id.rbMoment).performClick();
        ShadowLooper.idleMainLooper();
        return (PullToRefreshRecyclerView) fragment(main.getSupportFragmentManager(), MomentFragment.class)
                .getView().findViewById(R.id.prv);
    }

    @Test
    public void momentsShowWhatOthersDidToMyArticles() throws Exception {
        Store.User me = logIn("作者");
        Store.Channel channel = newChannel(me, "我的频道", null);
        Store.Article mine = newArticle(me, channel, "我的帖子");
        // The comment must come from another account: notifyAuthor drops messages where the actor
        // is the article's author, and the list would then be empty.
        comment(server.store.user("1"), mine, "写得好");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PullToRefreshRecyclerView list = momentList(main);
        // One row: the single comment makes one message, and the server's moments answer holds
        // only messages addressed to the token's user.
        assertEquals(1, rows(list));
        View row = row(list, 0);
        assertEquals(server.store.user("1").nickname, text(row, R.id.tvUserName));
        assertEquals("评论了你的帖子", text(row, R.id.tvAction));
        assertEquals("写得好", text(row, R.id.tvContent));
        // The message carries the channel_id copied from the article, so tapping the moment is
        // expected to open that channel.
        row.performClick();
        assertOpened(main, channel.channel_id);
    }

    @Test
    public void mineShowsProfileAndOpensItsRows() throws Exception {
        final Store.User me = logIn("球友小王");
        // The avatar is changed in the store directly, before MainActivity starts, so the profile
        // fetch sees it; the wait below for a Glide drawable needs this image to load.
        me.avatar = "uploads/recommend_11.png";
        // One unread system message is the server state behind the dot asserted on the settings
        // badge below; the server reports this count as is.
        server.store.system_message_count = 1;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the badge reads the count stored at start
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PrefUtil.getInstance(app).getMessage() != null;
            }
        });
        main.findViewById(R.id.rbMine).performClick();
        ShadowLooper.idleMainLooper();
        View mine = fragment(main.getSupportFragmentManager(), MineFragment.class).getView();
        final ImageView avatar = (ImageView) mine.findViewById(R.id.ivAvatar);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return avatar.getDrawable() instanceof GlideDrawable;
            }
        });
        assertEquals("球友小王", text(mine, R.id.tvUserName));
        // The expected text is the date part of create_time (everything before its first space), a
        // space, then the join label; for a create_time of "D T" it is "D " plus the label.
        assertEquals(me.create_time.split(" ")[0] + " " + main.getString(R.string.lbl_join), text(mine, R.id.tvCreatedTime));
        final boolean[] dot = {false};
        // The badge is drawn onto a Canvas whose drawCircle only records that it was called, so
        // the dot counts as shown if the badge paints any circle; the one-element array lets the
        // anonymous class set the flag.
        mine.findViewById(R.id.tvSettingBadger).draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                dot[0] = true;
            }
        });
        assertTrue(dot[0]);

        // Cleared so that each getNextStartedActivity after a click sees only the intent that
        // click started.
        shadowOf(main).clearNextStartedActivities();
        mine.findViewById(R.id.llHeader).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        // The header opens the profile editor with the user passed under the UserEntity extra.
        assertTrue(edit.hasExtra("UserEntity"));
        mine.findViewById(R.id.tvMyChannel).performClick();
        assertEquals(MyChannelActivity.class.getName(), started(main));
        mine.findViewById(R.id.tvMyComment).performClick();
        assertEquals(MyCommentActivity.class.getName(), started(main));
        mine.findViewById(R.id.tvSetting).performClick();
        assertEquals(SettingActivity.class.getName(), started(main));
    }

    @Test
    public void myChannelsAndMyArticlesOpenTheirChannel() throws Exception {
        Store.User me = logIn("频道主");
        Store.Channel channel = newChannel(me, "自建频道", null);
        newArticle(me, channel, "第一帖");

        channel.icon = "uploads/recommend_11.png";
        MyChannelActivity channels = Robolectric.buildActivity(MyChannelActivity.class).setup().get();
        PullToRefreshRecyclerView list = (PullToRefreshRecyclerView) channels.findViewById(R.id.prv);
        assertEquals(1, rows(list));
        // My channels shows the channel title in tvContent. My articles, checked next, shows it in
        // tvUserName, with the article text in tvContent; the server's myArticles copies
        // channel_title and icon from the article's channel.
        assertEquals("自建频道", text(row(list, 0), R.id.tvContent));
        row(list, 0).performClick();
        assertOpened(channels, channel.channel_id);
        assertIconResets(list, R.id.icon, channel);

        // Put back because assertIconResets set it to null for the first screen.
        channel.icon = "uploads/recommend_11.png";
        MyCommentActivity articles = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
        list = (PullToRefreshRecyclerView) articles.findViewById(R.id.prv);
        assertEquals(1, rows(list));
        assertEquals("自建频道", text(row(list, 0), R.id.tvUserName));
        assertEquals("第一帖", text(row(list, 0), R.id.tvContent));
        row(list, 0).performClick();
        assertOpened(articles, channel.channel_id);
        assertIconResets(list, R.id.ivAvatar, channel);
    }

    /** The row shows the channel's icon, and the default one after a reload finds the icon gone. */
    private static void assertIconResets(PullToRefreshRecyclerView list, final int iconId, Store.Channel channel) throws Exception {
        final ImageView icon = (ImageView) row(list, 0).findViewById(iconId);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Glide fades from the placeholder to the loaded icon
                return icon.getDrawable() instanceof TransitionDrawable || icon.getDrawable() instanceof GlideDrawable;
            }
        });
        // With the icon gone, myArticles sends icon as a JSON null and the channel list omits it
        // (Gson skips null fields). The reloaded row must then show the default mipmap instead of
        // the earlier image.
        channel.icon = null;
        pull(list, false);
        ImageView shown = (ImageView) row(list, 0).findViewById(iconId);
        // Robolectric's drawable shadow records the resource a drawable was made from, so the
        // placeholder is checked by id, not by pixels.
        assertEquals(R.mipmap.ic_default_channel, shadowOf(shown.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void momentAndMyChannelPaging() throws Exception {
        Store.User me = logIn("热门作者");
        // Eleven channels, each with one article commented on by user 1, give eleven moments and
        // eleven own channels. That is one more than the server's default page size of 10, so the
        // second page holds exactly one row.
        for (int i = 0; i < 11; i++) {
            comment(server.store.user("1"), newArticle(me, newChannel(me, "我的" + i, null), "热帖"), "顶");
        }
        assertPaging(momentList(Robolectric.buildActivity(MainActivity.class).setup().get()), 11);
        MyChannelActivity channels = Robolectric.buildActivity(MyChannelActivity.class).setup().get();
        assertPaging((PullToRefreshRecyclerView) channels.findViewById(R.id.prv), 11);
    }
}
