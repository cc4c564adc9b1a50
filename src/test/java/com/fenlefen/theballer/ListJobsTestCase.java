package com.fenlefen.theballer;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenlefen.theballer.ui.activities.ArticleListActivity;
import com.fenlefen.theballer.ui.views.custom.PullToRefreshRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the list screens (pull-to-refresh RecyclerViews) and the server data they show. */
public abstract class ListJobsTestCase extends AppTestCase {
    private static final AtomicInteger sIds = new AtomicInteger();

    /** A channel made on the server by owner, with both times now. */
    protected Store.Channel newChannel(Store.User owner, String title, String tabId) {
        Store.Channel c = new Store.Channel();
        c.channel_id = "t2c" + sIds.incrementAndGet();
        c.user_id = owner.user_id;
        c.title = title;
        c.description = title;
        c.tab_id = tabId;
        c.create_time = c.update_time = Store.now();
        server.store.channels.add(c);
        return c;
    }

    /** An article of author's in channel c, made on the server. */
    protected Store.Article newArticle(Store.User author, Store.Channel c, String message) {
        Store.Article a = new Store.Article();
        a.article_id = "t2a" + sIds.incrementAndGet();
        a.channel_id = c.channel_id;
        a.user_id = author.user_id;
        a.message = message;
        a.create_time = a.update_time = Store.now();
        server.store.articles.add(a);
        return a;
    }

    /** With n items on the server: first page, load more, load past the end, refresh, load more again. */
    protected static void assertPaging(final PullToRefreshRecyclerView prv, int n) throws Exception {
        assertEquals(Math.min(n, 10), rows(prv));
        assertEquals(Math.min(n, 20), pull(prv, true));
        assertEquals(Math.min(n, 30), pull(prv, true));
        // a refresh starts again from page 0, and the next load more asks page 1, also after one
        // that failed offline
        assertEquals(Math.min(n, 10), pull(prv, false));
        offline(new Runnable() {
            @Override
            public void run() {
                listener(prv).onPullUpToRefresh(prv);
            }
        });
        assertEquals(Math.min(n, 20), pull(prv, true));
    }

    protected static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Waits until the list holds at least one row, then returns its row count. */
    protected static int rows(final PullToRefreshRecyclerView prv) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return prv.getRefreshableView().getAdapter().getItemCount() > 0;
            }
        });
        return prv.getRefreshableView().getAdapter().getItemCount();
    }

    /** Pulls the list down (refresh) or up (load more) through its refresh listener; returns the rows after the answer. */
    @SuppressWarnings("unchecked")
    protected static int pull(PullToRefreshRecyclerView prv, boolean up) throws Exception {
        RecyclerView.Adapter adapter = prv.getRefreshableView().getAdapter();
        final int[] changes = {0};
        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        };
        adapter.registerAdapterDataObserver(observer);
        PullToRefreshBase.OnRefreshListener2<RecyclerView> listener = listener(prv);
        if (up) {
            listener.onPullUpToRefresh(prv);
        } else {
            listener.onPullDownToRefresh(prv);
        }
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return changes[0] > 0;
            }
        });
        adapter.unregisterAdapterDataObserver(observer);
        return adapter.getItemCount();
    }

    /** The list's refresh listener, which a pull down or up calls. */
    @SuppressWarnings("unchecked")
    private static PullToRefreshBase.OnRefreshListener2<RecyclerView> listener(PullToRefreshRecyclerView prv) {
        try {
            Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
            f.setAccessible(true);
            return (PullToRefreshBase.OnRefreshListener2<RecyclerView>) f.get(prv);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The row at position as the screen lays it out. */
    protected static View row(PullToRefreshRecyclerView prv, int position) {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        RecyclerView.ViewHolder holder = prv.getRefreshableView().findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is not shown", holder);
        return holder.itemView;
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The class name of the next screen that from started. */
    protected static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** The screen's next start was the channel with that id. */
    protected static void assertOpened(Activity from, String channelId) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ArticleListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(channelId, intent.getStringExtra(ArticleListActivity.BUNDLE_ID));
    }
}
