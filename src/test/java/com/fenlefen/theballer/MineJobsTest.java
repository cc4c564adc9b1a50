/*
 * Robolectric tests that drive the Mine tab's edit-profile, settings and feedback screens and
 * check what reaches the server through `server.store`. Each test logs in with `logIn`, builds
 * `MainActivity` or `SettingActivity`, clicks views, and follows each started intent by building
 * the next screen from it with `next`. `takePhoto` imitates the camera by writing the bytes from
 * `photo` into the file `PhotoPresenter` named and feeding back `RESULT_OK`. Network work runs off
 * the test thread, so each step waits with `waitFor` for a visible change before asserting on the
 * server's records.
 */
package com.fenlefen.theballer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenlefen.theballer.core.GlobalStaticConstant;
import com.fenlefen.theballer.presenter.PhotoPresenter;
import com.fenlefen.theballer.ui.activities.AboutActivity;
import com.fenlefen.theballer.ui.activities.AboutUsActivity;
import com.fenlefen.theballer.ui.activities.EditActivity;
import com.fenlefen.theballer.ui.activities.FeedBackActivity;
import com.fenlefen.theballer.ui.activities.MainActivity;
import com.fenlefen.theballer.ui.activities.SettingActivity;
import com.fenlefen.theballer.ui.fragments.MineFragment;
import com.fenlefen.theballer.utils.PrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import standin.server.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab's screens: edit profile, settings, feedback. */
public class MineJobsTest extends AppTestCase {
    /**
     * Start of the avatar URL the server writes; the test strips it off to get the key of the
     * uploaded file in `server.store.files`.
     */
    private static final String PREFIX = "http://203.0.113.10/";

    /** Opens the Mine tab and waits for the user's nickname; returns the tab's view. */
    private View openMine(MainActivity main, final String nickname) throws Exception {
        ((RadioGroup) main.findViewById(R.id.rgTab)).check(R.id.rbMine);
        // Runs the work the tab switch posted, so the fragment transaction has run before
        // `getFragments` is scanned.
        ShadowLooper.idleMainLooper();
        View view = null;
        // The last `MineFragment` the manager lists is the one whose view is returned.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) view = f.getView();
        }
        final TextView name = (TextView) view.findViewById(R.id.tvUserName);
        // The nickname only shows after the profile request answers, so callers click header or
        // setting views on a loaded tab.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return name.getText().toString().equals(nickname);
            }
        });
        return view;
    }

    /**
     * `getNextStartedActivity` takes the intent off the queue, so each call moves past one started
     * screen; `setup` runs it through create, start and resume.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /**
     * The same stored upload is used for every photo, so server copies can be compared byte for
     * byte with `assertArrayEquals`.
     */
    private byte[] photo() {
        return server.store.files.get("uploads/recommend_11.png");
    }

    /** The picking dialog's camera entry, then the camera's answer with a photo in the file it was given. */
    private void takePhoto(Activity activity, View opener) throws Exception {
        // Declared before the dialog opens, so the camera entry sees a device with a camera.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        opener.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvTakePhoto).performClick();
        // The intent is kept so `receiveResult` can match the answer to the request that started
        // the camera.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The file has to be written before the result is delivered, since the result handler
        // reads the file `PhotoPresenter` handed out; the result data is null.
        Files.write(new File(PhotoPresenter.getInstance().getTakenFileName()).toPath(), photo());
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
    }

    @Test
    public void editProfileNicknameAndAvatarReachTheServer() throws Exception {
        // The login nickname is what `openMine` waits for on the tab.
        final Store.User me = logIn("旧昵称");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openMine(main, "旧昵称").findViewById(R.id.llHeader).performClick();
        // The header click started `EditActivity`; it is built from that very intent.
        final EditActivity edit = next(main, EditActivity.class);

        edit.findViewById(R.id.llNickName).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etContent)).setText("新昵称");
        dialog.findViewById(R.id.tvPositive).performClick();
        // The screen updates only after the server answers; `me` is the server's own record, so
        // the next assertion checks that the change arrived.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) edit.findViewById(R.id.tvNickName)).getText().toString().equals("新昵称");
            }
        });
        assertEquals("新昵称", me.nickname);

        // the nickname change rotated the token: the avatar change only passes with the new one
        takePhoto(edit, edit.findViewById(R.id.llAvatar));
        // The upload and profile update are done once the server's avatar field holds a URL under
        // `PREFIX`.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return me.avatar.startsWith(PREFIX);
            }
        });
        // Stripping `PREFIX` leaves the file key, whose bytes must match the photo that was sent.
        assertArrayEquals(photo(), server.store.files.get(me.avatar.substring(PREFIX.length())));
    }

    @Test
    public void settingsClearCacheOpenAboutRateAndLogOut() throws Exception {
        logIn("设置者");
        File junk = new File(app.getCacheDir(), "junk.bin");
        // 3 × 1024 × 1024 bytes, shown below as "3.0MB" because the size text counts in units of
        // 1024.
        Files.write(junk.toPath(), new byte[3 * 1024 * 1024]);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openMine(main, "设置者").findViewById(R.id.llSetting).performClick();
        // `peek` leaves the intent queued for `next` to take; `opened` is kept so the logout
        // result can later be delivered against the same request.
        Intent opened = shadowOf(main).peekNextStartedActivity();
        SettingActivity settings = next(main, SettingActivity.class);

        TextView cache = (TextView) settings.findViewById(R.id.tvCache);
        assertEquals("3.0MB", cache.getText().toString());
        // The negative button keeps the cache; only the positive one deletes the file and blanks
        // the size text.
        settings.findViewById(R.id.llChear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvNegative).performClick();
        assertTrue(junk.exists());
        settings.findViewById(R.id.llChear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive).performClick();
        assertFalse(junk.exists());
        // After clearing, the text is empty, whereas a screen opened on an empty cache shows
        // "0.0B" (see the next test).
        assertEquals("", cache.getText().toString());

        settings.findViewById(R.id.tvAbout).performClick();
        AboutActivity about = next(settings, AboutActivity.class);
        about.findViewById(R.id.tvAboutUs).performClick();
        assertEquals(AboutUsActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.tvRateUS).performClick();
        Intent market = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        // with no app store on the device the tap does nothing
        shadowOf(app).checkActivities(true);
        // With `checkActivities` on, starting an intent no activity resolves throws
        // `ActivityNotFoundException`, so the screen must absorb it to stay open.
        settings.findViewById(R.id.tvRateUS).performClick();
        assertFalse(settings.isFinishing());

        // Logging out clears the login flag and token, then finishes the screen with `LOGIN_OUT`
        // as its result.
        settings.findViewById(R.id.tvLogOut).performClick();
        assertFalse(PrefUtil.getInstance(app).isLogin());
        assertNull(PrefUtil.getInstance(app).getToken());
        assertTrue(settings.isFinishing());
        assertEquals(GlobalStaticConstant.LOGIN_OUT, shadowOf(settings).getResultCode());
        // the Mine tab takes the result and the app goes back home
        shadowOf(main).receiveResult(opened, GlobalStaticConstant.LOGIN_OUT, null);
        // The home tab is checked again once `MainActivity` handles that result.
        assertEquals(R.id.rbHome, ((RadioGroup) main.findViewById(R.id.rgTab)).getCheckedRadioButtonId());
    }

    @Test
    public void cacheSizeTextCountsUpInUnitsOf1024() throws Exception {
        File junk = new File(app.getCacheDir(), "junk.bin");
        // Worked cases: 0 bytes gives "0.0B"; 1023 stays in bytes as "1023.0B"; 1024 + 512 = 1536
        // = 1.5 × 1024 gives "1.5KB".
        int[] sizes = {0, 1023, 1024 + 512};
        String[] shown = {"0.0B", "1023.0B", "1.5KB"};
        for (int i = 0; i < sizes.length; i++) {
            Files.write(junk.toPath(), new byte[sizes[i]]);
            // A fresh screen is built for each size and its text is read straight after setup.
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
            assertEquals(shown[i], ((TextView) settings.findViewById(R.id.tvCache)).getText().toString());
        }
    }

    @Test
    public void feedbackWithPictureReachesServerAndBadPhoneIsRefused() throws Exception {
        final Store.User me = logIn("反馈者");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.llFeedBack).performClick();
        final FeedBackActivity feedback = next(settings, FeedBackActivity.class);
        ((EditText) feedback.findViewById(R.id.etContent)).setText("发帖总是失败");
        ((EditText) feedback.findViewById(R.id.etPhone)).setText("1390000");
        feedback.findViewById(R.id.tvSubmit).performClick();
        assertEquals(app.getString(R.string.vaild_phone_error), ShadowToast.getTextOfLatestToast());

        final ImageView picture = (ImageView) feedback.findViewById(R.id.ivPicture);
        // The picture view opens the same picking dialog that `takePhoto` clicks through.
        takePhoto(feedback, picture);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A drawable in the view means the taken photo was loaded before submitting.
                return picture.getDrawable() != null;
            }
        });
        ((EditText) feedback.findViewById(R.id.etPhone)).setText("13912345678");
        feedback.findViewById(R.id.tvSubmit).performClick();
        // The screen finishes only after the upload and the feedback request succeed.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return feedback.isFinishing();
            }
        });
        assertEquals(app.getString(R.string.account_feedback_success), ShadowToast.getTextOfLatestToast());
        Store.Feedback sent = null;
        // Exactly one feedback from this user may exist, which proves the refused submit never
        // reached the server.
        for (Store.Feedback f : server.store.feedbacks) if (f.user_id.equals(me.user_id)) {
            assertNull("a refused feedback reached the server", sent);
            sent = f;
        }
        assertEquals("发帖总是失败", sent.feedback_content);
        assertEquals("13912345678", sent.feedback_phone);
        // `feedback_picture` holds the uploaded file's key, so its bytes must equal the photo.
        assertArrayEquals(photo(), server.store.files.get(sent.feedback_picture));
    }
}
