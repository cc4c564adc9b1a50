package com.fenlefen.theballer;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlefen.theballer.ui.activities.MainActivity;
import com.fenlefen.theballer.utils.PrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: opens MainActivity under Robolectric against the stand-in server and
 * prints what the screen shows once its loads finish. Not one of the tests (its name is not run by
 * default): `mvn -q test -Dtest=AppScreen`.
 */
public class AppScreen extends AppTestCase {

    @Test
    public void show() throws Exception {
        System.out.println("stand-in server on 127.0.0.1:" + server.port());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PrefUtil.getInstance(app).getTabs() != null;
            }
        });
        settle();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        print(activity.getWindow().getDecorView(), "");
        System.out.println("tabs stored: " + PrefUtil.getInstance(app).getTabs().size());
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("moved to: " + (next == null ? "nothing" : next.getComponent().getClassName()));
        // the Discover tab needs no login: its recommended channels come from the server
        activity.findViewById(R.id.rbDiscover).performClick();
        settle();
        System.out.println("== " + activity.getClass().getSimpleName() + ", Discover tab ==");
        print(activity.getWindow().getDecorView(), "");
    }

    /** Idles the main looper for a second, so that the screen's loads arrive. */
    private static void settle() throws Exception {
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            Drawable image = ((ImageView) view).getDrawable();
            System.out.println(indent + "[image " + image.getIntrinsicWidth() + "x" + image.getIntrinsicHeight() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
