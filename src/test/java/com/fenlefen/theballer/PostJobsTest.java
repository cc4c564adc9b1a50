/*
 * Tests posting to a channel's article list: plain text, a photo through `PostContentActivity`,
 * and punches with a place and a photo. Each test logs in, opens an `ArticleListActivity` on a
 * fresh channel using helpers from `ChannelTestCase`, and acts through views and started intents.
 * Screens started for a result are built from the intent that started them, and their result is
 * delivered back through `receiveResult` with that same intent. Every test then checks the row the
 * list shows and the newest article in `server.store`.
 */
package com.fenlefen.theballer;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlefen.theballer.ui.activities.ArticleDetailActivity;
import com.fenlefen.theballer.ui.activities.ArticleListActivity;
import com.fenlefen.theballer.ui.activities.MapActivity;
import com.fenlefen.theballer.ui.activities.PostContentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.server.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PostJobsTest extends ChannelTestCase {

    /** Post text, with the URL-encoding rule: an empty text is refused; Chinese, &, =, + and % arrive as typed. */
    @Test
    public void postText() throws Exception {
        Store.User me = logIn("发帖人");
        ArticleListActivity activity = open(newChannel(1, "1"), 0);
        activity.findViewById(R.id.tvSend).performClick();
        // The empty send is refused with a toast before any request is made.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        // '&', '=', '+' and '%' would break a form-encoded body if sent raw, so matching this text
        // on the server proves it was encoded.
        String message = "今晚8点 老地方 & a=b+c 100%";
        EditText etText = (EditText) activity.findViewById(R.id.etText);
        etText.setText(message);
        activity.findViewById(R.id.tvSend).performClick();
        waitForRows(activity, 1);
        assertEquals(message, text(row(activity, 0), R.id.tvContent));
        // The input is cleared once the post succeeds.
        assertEquals("", etText.getText().toString());
        assertEquals(message, lastArticle().message);
        // The article is stored under the logged-in user, not one named by the client text.
        assertEquals(me.user_id, lastArticle().user_id);
    }

    /** Post a photo: a gallery photo goes with the bar's text through PostContentActivity; upload and article reach the server. */
    @Test
    public void postPhoto() throws Exception {
        logIn("晒图的人");
        ArticleListActivity activity = open(newChannel(0, "1"), 0);
        // Reusing a stored upload lets the server's copy be compared byte for byte.
        byte[] bytes = server.store.files.get("uploads/recommend_11.png");
        galleryPhoto(bytes);
        ((EditText) activity.findViewById(R.id.etText)).setText("看我的扣篮");
        activity.findViewById(R.id.ivAddPic).performClick();
        // `true` confirms the picker with the photo ticked; `pickNoPhoto` passes `false` for the
        // unticked case.
        pickFromGallery(activity, true);

        // The picker's confirm starts the post screen for a result; it is built from that intent
        // so it receives the bar's text and the photo.
        Intent post = shadowOf(activity).getNextStartedActivityForResult().intent;
        final PostContentActivity poster = Robolectric.buildActivity(PostContentActivity.class, post).setup().get();
        assertEquals("看我的扣篮", text(poster.findViewById(R.id.rlContent), R.id.etContent));
        final ImageView photo = (ImageView) poster.findViewById(R.id.ivPhoto);
        // Sending waits until the photo has loaded into the post screen.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return photo.getDrawable() != null;
            }
        });
        poster.findViewById(R.id.tvSend).performClick();
        // The post screen finishes only after the upload and the article request succeed.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return poster.isFinishing();
            }
        });
        // The poster's result code is passed back, which makes the list show the new article.
        shadowOf(activity).receiveResult(post, shadowOf(poster).getResultCode(), null);
        waitForRows(activity, 1);
        // An article with an image shows `ivContent` in its row.
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.ivContent).getVisibility());
        assertEquals("看我的扣篮", lastArticle().message);
        assertArrayEquals(bytes, server.store.files.get(lastArticle().image_url));
    }

    /** Confirming the picker with no photo ticked opens no post screen. */
    @Test
    public void pickNoPhoto() throws Exception {
        logIn("犹豫的人");
        ArticleListActivity activity = open(newChannel(0, "1"), 0);
        galleryPhoto(new byte[]{1});
        activity.findViewById(R.id.ivAddPic).performClick();
        pickFromGallery(activity, false);
        // No started intent at all means no post screen was opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Punch: a sign-in channel punches text, a place chosen on the map and a photo. */
    @Test
    public void punch() throws Exception {
        logIn("跑者");
        ArticleListActivity activity = open(newChannel(2, "1"), 0);
        // This channel hides the text bar, so posting goes through the punch dialog.
        assertEquals(View.GONE, activity.findViewById(R.id.llText).getVisibility());
        View dialog = punchDialog(activity);
        ((EditText) dialog.findViewById(R.id.etContent)).setText("五公里完成");
        dialog.findViewById(R.id.tvLocation).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        MapActivity map = Robolectric.buildActivity(MapActivity.class, pick).setup().get();
        ((EditText) map.findViewById(R.id.etAddress)).setText("奥林匹克森林公园");
        map.findViewById(R.id.tvConfirm).performClick();
        // The map's result intent carries the typed address back to the dialog.
        shadowOf(activity).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("奥林匹克森林公园", text(dialog, R.id.tvLocation));

        // Any bytes do for the photo; they are only compared with the server's copy.
        byte[] bytes = "打卡照片".getBytes("UTF-8");
        galleryPhoto(bytes);
        dialog.findViewById(R.id.ivTakePhoto).performClick();
        pickFromGallery(activity, true);
        dialog.findViewById(R.id.tvConfirm).performClick();
        waitForRows(activity, 1);
        assertEquals("奥林匹克森林公园", text(row(activity, 0), R.id.tvLocation));
        assertEquals("五公里完成", lastArticle().message);
        assertEquals("奥林匹克森林公园", lastArticle().address);
        assertArrayEquals(bytes, server.store.files.get(lastArticle().image_url));

        list(activity).performItemClick(null, 2, 0);
        ArticleDetailActivity detail = Robolectric.buildActivity(ArticleDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The detail screen shows the place under the same `tvLocation` id as the list row.
        TextView place = (TextView) row(detail, -1).findViewById(R.id.tvLocation);
        assertEquals(View.VISIBLE, place.getVisibility());
        assertEquals("奥林匹克森林公园", place.getText().toString());
    }

    /** Punch rules: each punch starts empty; no text sends the default text; no place shows none. */
    @Test
    public void punchAgainWithNothingTyped() throws Exception {
        logIn("懒人");
        ArticleListActivity activity = open(newChannel(2, "1"), 0);
        View dialog = punchDialog(activity);
        ((EditText) dialog.findViewById(R.id.etContent)).setText("第一次打卡");
        dialog.findViewById(R.id.tvConfirm).performClick();
        waitForRows(activity, 1);

        dialog = punchDialog(activity);
        // A second punch opens an empty text field, even though the first one was typed in.
        assertEquals("", text(dialog, R.id.etContent));
        dialog.findViewById(R.id.tvConfirm).performClick();
        waitForRows(activity, 2);
        // Row 0 is the newest punch, and an empty text was sent as the default sign-in text.
        assertEquals("我在这里签到啦", text(row(activity, 0), R.id.tvContent));
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.tvLocation).getVisibility());

        list(activity).performItemClick(null, 2, 0);
        ArticleDetailActivity detail = Robolectric.buildActivity(ArticleDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, row(detail, -1).findViewById(R.id.tvLocation).getVisibility());
    }

    private static View punchDialog(final ArticleListActivity activity) throws Exception {
        activity.findViewById(R.id.tvPunch).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment punch = activity.getSupportFragmentManager().findFragmentByTag("PunchFragment");
                // The click may add the fragment later in a transaction, so the wait needs both
                // the fragment and its view.
                return punch != null && punch.getView() != null;
            }
        });
        return activity.getSupportFragmentManager().findFragmentByTag("PunchFragment").getView();
    }

    private static Store.Article lastArticle() {
        // The newest article is the last one in the store's list; this throws if the list is
        // empty.
        return server.store.articles.get(server.store.articles.size() - 1);
    }
}
