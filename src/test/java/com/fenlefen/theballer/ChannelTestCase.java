/*
 * Helpers shared by the channel screen tests. They seed channels and articles straight into the
 * server's store, open ArticleListActivity and wait until it has loaded, and read its
 * pull-to-refresh list, rows and toolbar menu. They also fake finger drags and give the image
 * picker a gallery with one photo. The list helpers subtract header and footer views, so row
 * indexes start at the first article. Channels, articles and photo files share one id counter, so
 * their ids and names stay unique in a run.
 */
package com.fenlefen.theballer;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlefen.theballer.presenter.PhotoPresenter;
import com.fenlefen.theballer.ui.activities.ArticleListActivity;
import com.fenlefen.theballer.ui.activities.ImagePickingActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.Store;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the channel screen tests: channels and articles on the server, the screen, its list and menu. */
public abstract class ChannelTestCase extends AppTestCase {
    /**
     * Every call takes the next value, so a channel, then an article, then a photo get t3c1, t3a2
     * and IMG_3.jpg.
     */
    private static final AtomicInteger sIds = new AtomicInteger();

    protected static Store.Channel newChannel(int type, String ownerId) {
        Store.Channel c = new Store.Channel();
        c.channel_id = "t3c" + sIds.incrementAndGet();
        c.user_id = ownerId;
        c.type = type;
        // The title comes from the id, and open() matches it against the screen's title.
        c.title = "频道" + c.channel_id;
        c.description = "描述" + c.channel_id;
        c.create_time = c.update_time = Store.now();
        // Added straight to the store, so the server's next answers include it without any
        // request.
        server.store.channels.add(c);
        return c;
    }

    protected static Store.Article newArticle(Store.Channel c, String userId, String message) {
        Store.Article a = new Store.Article();
        a.article_id = "t3a" + sIds.incrementAndGet();
        a.channel_id = c.channel_id;
        a.user_id = userId;
        a.message = message;
        a.create_time = a.update_time = Store.now();
        // Added straight to the server store as well; newest-first order then puts the latest
        // seeded article at row 0.
        server.store.articles.add(a);
        return a;
    }

    /** Opens the channel (its menu, made on the looper, starts the loads); waits for its title and rows (none: "no data"). */
    protected ArticleListActivity open(final Store.Channel c, final int rows) throws Exception {
        Intent intent = new Intent(app, ArticleListActivity.class).putExtra(ArticleListActivity.BUNDLE_ID, c.channel_id);
        final ArticleListActivity activity = Robolectric.buildActivity(ArticleListActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // All must hold: the channel title is set, the row count is exact, and when rows
                // is 0 the loading view shows the no-data text. That last check tells an empty
                // answer from one that has not yet arrived.
                return c.title.equals(String.valueOf(activity.getTitle())) && rowCount(activity) == rows
                        && (rows > 0 || "暂无数据".equals(text(activity.findViewById(R.id.rlContent), R.id.tvLoading)));
            }
        });
        return activity;
    }

    protected static ListView list(Activity activity) {
        // The ListView inside the pull-to-refresh wrapper.
        return ((PullToRefreshListView) activity.findViewById(R.id.rlv)).getRefreshableView();
    }

    protected static int rowCount(Activity activity) {
        ListView lv = list(activity);
        // With one header and one footer, an adapter count of 12 means 10 rows.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** Row i as the list binds it now; -1 is the header above the rows. */
    protected static View row(Activity activity, int i) {
        ListView lv = list(activity);
        // Idling first lets pending list updates land before binding.
        ShadowLooper.idleMainLooper();
        // Binds a new view with no recycled one, so it shows the data as it is now; with i = -1 it
        // reaches the last header.
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
    }

    protected static void waitForRows(final Activity activity, final int rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Also waits for refreshing to end, so rows are not counted in the middle of a
                // load.
                return rowCount(activity) == rows && !((PullToRefreshListView) activity.findViewById(R.id.rlv)).isRefreshing();
            }
        });
    }

    /** Drags the list from its end up (loads more) or from its top down (reloads), as a finger does. */
    protected static void pull(Activity activity, boolean up) {
        PullToRefreshListView rlv = (PullToRefreshListView) activity.findViewById(R.id.rlv);
        ListView lv = rlv.getRefreshableView();
        // Puts the list at the edge where a pull can start: the last row before any footer for up,
        // the top for down.
        lv.setSelection(up ? lv.getCount() - lv.getFooterViewsCount() - 1 : 0);
        ShadowLooper.idleMainLooper();
        // Twenty moves of 30 px drag 600 px from the centre; upward moves are negative.
        float x = rlv.getWidth() / 2f, y = rlv.getHeight() / 2f, step = up ? -30 : 30;
        long t = SystemClock.uptimeMillis();
        rlv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            rlv.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        rlv.dispatchTouchEvent(MotionEvent.obtain(t, t + 21, MotionEvent.ACTION_UP, x, y + 20 * step, 0));
        // Fails at once when the drag did not start a refresh, rather than timing out later.
        assertTrue("the pull started no load", rlv.isRefreshing());
    }

    /**
     * Runs the item's action as a tap on it would.
     */
    protected static void menu(Activity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    protected static String menuTitle(Activity activity, int id) {
        // The title is returned as a string, so callers can compare it with equals.
        return String.valueOf(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id).getTitle());
    }

    protected static String text(View parent, int id) {
        // Reads the view's text as a string.
        return String.valueOf(((TextView) parent.findViewById(id)).getText());
    }

    /** Makes a photo with these bytes in the app's files dir, the one the gallery (MediaStore) lists. */
    protected void galleryPhoto(byte[] bytes) throws Exception {
        File photo = new File(app.getFilesDir(), "IMG_" + sIds.incrementAndGet() + ".jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(bytes);
        out.close();
        // Registered under the "media" authority, so MediaStore queries through the app's resolver
        // reach Gallery.
        ShadowContentResolver.registerProviderInternal("media", new Gallery(photo));
        // the picker keeps the gallery it read for the life of the process: this test is a fresh start
        Field images = PhotoPresenter.class.getDeclaredField("images");
        images.setAccessible(true);
        // Clearing the static list makes the picker read the gallery again, as on a fresh process
        // start.
        images.set(null, null);
    }

    /** In the shown PickingPhotoDialog: from the gallery, tick the first photo (if asked), confirm. */
    protected static void pickFromGallery(Activity host, boolean tick) {
        // The gallery choice starts ImagePickingActivity, which is built from the started intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvChoiceFromGallery).performClick();
        ImagePickingActivity picker = Robolectric.buildActivity(ImagePickingActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.gvPhotos);
        if (tick) {
            // Clicks the first photo's view, which ticks it.
            grid.getAdapter().getView(0, null, grid).performClick();
        }
        picker.findViewById(R.id.tvConfirm).performClick();
    }

    /** MediaStore's external images: the one photo given. */
    private static class Gallery extends ContentProvider {
        private final File mPhoto;

        Gallery(File photo) {
            mPhoto = photo;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has the requested columns; any URI but external images gets it empty.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                // MatrixCursor row add() skips columns missing from the projection, so only the
                // columns asked for are filled.
                cursor.newRow().add(MediaStore.Images.ImageColumns.DISPLAY_NAME, mPhoto.getName())
                        .add(MediaStore.Images.ImageColumns._ID, 1).add(MediaStore.Images.ImageColumns.DATA, mPhoto.getPath());
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded; the other operations change nothing.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
