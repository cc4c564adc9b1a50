/*
 * Robolectric tests that drive the account screens by typing into their fields and clicking their
 * views. They then check toasts, finishing screens, saved tokens and the server's store. Each test
 * builds screens through start, which records their controllers so closeScreens can tear them down
 * afterwards. open follows the intent a click started into the next screen. Background work is
 * awaited through waitFor with a condition, and results between screens are handed back by hand
 * with receiveResult, because each screen is built on its own.
 */
package com.fenlefen.theballer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlefen.theballer.core.GlobalStaticConstant;
import com.fenlefen.theballer.entities.AuthToken;
import com.fenlefen.theballer.entities.UserEntity;
import com.fenlefen.theballer.presenter.PhotoPresenter;
import com.fenlefen.theballer.ui.activities.AgreementActivity;
import com.fenlefen.theballer.ui.activities.ChangePasswordActivity;
import com.fenlefen.theballer.ui.activities.ChangePhoneActivity;
import com.fenlefen.theballer.ui.activities.EditActivity;
import com.fenlefen.theballer.ui.activities.ForgetPasswordActivity;
import com.fenlefen.theballer.ui.activities.LoginActivity;
import com.fenlefen.theballer.ui.activities.RegisterActivity;
import com.fenlefen.theballer.ui.activities.ResetPasswordActivity;
import com.fenlefen.theballer.utils.PrefUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account screens against the stand-in server: log in, register, reset a forgotten password, third-party
 * login, change password and phone, the agreement, and the offline and session errors. */
public class AccountJobsTest extends AppTestCase {
    /**
     * Controllers of every screen the test started, in start order.
     */
    private final List<ActivityController<?>> mScreens = new ArrayList<>();

    /** Hears the app's EventBus strings. */
    public static class Heard {
        /**
         * Events in the order onEvent received them.
         */
        public final List<String> events = new ArrayList<>();

        /**
         * EventBus finds this handler by its onEvent name and String parameter.
         */
        public void onEvent(String event) {
            events.add(event);
        }
    }

    @Test
    public void logInSavesTokenAndRefusesBadInput() throws Exception {
        // loggedOut leaves the phone remembered, and the next assertion expects the login screen
        // to fill it in.
        Store.User user = loggedOut("j2");
        Heard heard = new Heard();
        EventBus.getDefault().register(heard);
        LoginActivity login = start(LoginActivity.class, null);
        assertEquals(user.phone, ((TextView) login.findViewById(R.id.etPhone)).getText().toString());
        // An empty phone with a valid password: only the phone error toast is expected.
        type(login, R.id.etPhone, "");
        type(login, R.id.etPWd, "secret1");
        click(login, R.id.tvLogin);
        assertEquals(login.getString(R.string.vaild_phone_error), ShadowToast.getTextOfLatestToast());
        type(login, R.id.etPhone, user.phone);
        // Five characters; the test expects this to be refused as a bad password.
        type(login, R.id.etPWd, "12345");
        click(login, R.id.tvLogin);
        assertEquals(login.getString(R.string.vaild_pwd_error), ShadowToast.getTextOfLatestToast());
        type(login, R.id.etPWd, "secret1");
        click(login, R.id.tvLogin);
        // Login completes asynchronously, so the test waits for the screen to finish before
        // reading the saved token.
        waitFinishing(login);
        assertEquals(user.user_id, PrefUtil.getInstance(app).getToken().user_id);
        // The saved access token must be one the server issued.
        assertTrue(server.store.tokens.containsKey(PrefUtil.getInstance(app).getToken().access_token));
        assertTrue(heard.events.contains(GlobalStaticConstant.LOGIN_SUCCESS));
    }

    @Test
    public void registerWithCodeAndAvatar() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        // open asserts that the click started RegisterActivity before building it.
        RegisterActivity register = open(login, R.id.tvRegister, RegisterActivity.class);
        final String phone = newPhone();
        type(register, R.id.etPhone, phone);
        click(register, R.id.tvGetCode);
        final TextView getCode = (TextView) register.findViewById(R.id.tvGetCode);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the server has recorded a code and the button text is digits
                // followed by s, that is, the countdown has begun.
                return server.lastSmsCode(phone) != null && getCode.getText().toString().matches("\\d+s");
            }
        });
        // avatar: take a photo through the picking dialog, the camera answers with the file
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        click(register, R.id.ivAvatar);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvTakePhoto).performClick();
        Intent camera = shadowOf(register).getNextStartedActivity();
        // The test writes the photo file itself at the path the presenter expects, since no camera
        // app runs under Robolectric.
        FileOutputStream out = new FileOutputStream(PhotoPresenter.getInstance().getTakenFileName());
        out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        out.close();
        // Hands the camera intent back as a success, as the camera would on return.
        shadowOf(register).receiveResult(camera, Activity.RESULT_OK, null);
        final View takePhoto = register.findViewById(R.id.ivTakePhoto);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the screen to hide the take-photo view after handling the result.
                return takePhoto.getVisibility() == View.GONE;
            }
        });
        type(register, R.id.etPWd, "secret1");
        type(register, R.id.etNickName, "j3");
        type(register, R.id.etCode, "0000");
        click(register, R.id.tvSubmit);
        // A wrong code must show the server's message and create no account.
        waitToast("验证码错误");
        assertNull(server.store.userByPhone(phone));
        type(register, R.id.etCode, server.lastSmsCode(phone));
        click(register, R.id.tvSubmit);
        waitFinishing(register);
        Store.User user = server.store.userByPhone(phone);
        assertEquals("j3", user.nickname);
        // The avatar was uploaded and is stored under the id the user record keeps.
        assertTrue(server.store.files.containsKey(user.avatar));
        assertEquals(user.user_id, PrefUtil.getInstance(app).getToken().user_id);
        // Passes the register screen's result back to the login screen by hand; with it, the login
        // screen must finish too.
        shadowOf(login).receiveResult(new Intent(login, RegisterActivity.class), shadowOf(register).getResultCode(), null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        final Store.User user = loggedOut("j4");
        LoginActivity login = start(LoginActivity.class, null);
        final ForgetPasswordActivity forget = open(login, R.id.tvForgetPwd, ForgetPasswordActivity.class);
        type(forget, R.id.etPhone, user.phone);
        // a code asked for offline fails, and the button asks again
        getCodeOffline(forget);
        click(forget, R.id.tvGetCode);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastSmsCode(user.phone) != null;
            }
        });
        type(forget, R.id.etCode, server.lastSmsCode(user.phone));
        click(forget, R.id.tvNext);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(forget).peekNextStartedActivity() != null;
            }
        });
        // The reset screen is built from the intent the forget screen started, so it keeps
        // whatever extras that intent carries.
        Intent toReset = shadowOf(forget).getNextStartedActivity();
        ResetPasswordActivity reset = start(ResetPasswordActivity.class, toReset);
        type(reset, R.id.etPWD, "newpass1");
        type(reset, R.id.etConfirmPWd, "newpass2");
        click(reset, R.id.tvConfirm);
        // Checked at once without waiting, so the mismatch toast must appear synchronously.
        assertEquals(reset.getString(R.string.vaild_confirm_error), ShadowToast.getTextOfLatestToast());
        type(reset, R.id.etConfirmPWd, "newpass1");
        click(reset, R.id.tvConfirm);
        waitFinishing(reset);
        // Forwards the reset screen's result code, after which the forget screen must finish.
        shadowOf(forget).receiveResult(toReset, shadowOf(reset).getResultCode(), null);
        assertTrue(forget.isFinishing());
        // login works with the new password
        type(login, R.id.etPhone, user.phone);
        type(login, R.id.etPWd, "newpass1");
        click(login, R.id.tvLogin);
        waitFinishing(login);
        assertEquals(user.user_id, PrefUtil.getInstance(app).getToken().user_id);
    }

    @Test
    public void thirdPartyLoginMakesAccount() throws Exception {
        Heard heard = new Heard();
        EventBus.getDefault().register(heard);
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.tvLoginWeixin);
        // Tapping this platform's button only toasts that it is unavailable and leaves the screen
        // open.
        assertEquals(login.getString(R.string.account_login_not_available), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        // what the social SDK hands the screen after a sign-in on the chosen platform
        String sourceId = "wx" + newPhone();
        // Calls the SDK callback directly; with an empty nickname, the screen does not finish.
        login.onSuccess(sourceId, "sdk-token", "", "http://203.0.113.1/a.jpg");
        assertFalse(login.isFinishing());
        // With a nickname, the screen finishes and the server holds a user tied to this source id.
        login.onSuccess(sourceId, "sdk-token", "j5", "http://203.0.113.1/a.jpg");
        waitFinishing(login);
        AuthToken token = PrefUtil.getInstance(app).getToken();
        Store.User user = server.store.user(token.user_id);
        assertEquals(sourceId, user.source_id);
        assertEquals("weixin", user.source);
        assertEquals("j5", user.nickname);
        // The saved token maps to the new user on the server.
        assertEquals(user.user_id, server.store.tokens.get(token.access_token));
        assertTrue(heard.events.contains(GlobalStaticConstant.LOGIN_SUCCESS));
    }

    @Test
    public void changePassword() throws Exception {
        Store.User user = logIn("j23");
        ChangePasswordActivity change = open(edit(user), R.id.tvModPwd, ChangePasswordActivity.class);
        type(change, R.id.etOldPWd, "secret1");
        // A new password equal to the old one is expected to be refused.
        type(change, R.id.etNewPWd, "secret1");
        type(change, R.id.etConfirmPWd, "secret1");
        click(change, R.id.tvConfirm);
        assertEquals(change.getString(R.string.vaild_pwd_not_equal), ShadowToast.getTextOfLatestToast());
        type(change, R.id.etNewPWd, "newpass1");
        type(change, R.id.etConfirmPWd, "newpass2");
        click(change, R.id.tvConfirm);
        assertEquals(change.getString(R.string.vaild_confirm_error), ShadowToast.getTextOfLatestToast());
        type(change, R.id.etConfirmPWd, "newpass1");
        click(change, R.id.tvConfirm);
        waitFinishing(change);
        // The user record from logIn is expected to show the new password after the change.
        assertEquals("newpass1", user.password);
        AuthToken token = PrefUtil.getInstance(app).getToken();
        // The token in use still maps to this user after the password change.
        assertEquals(user.user_id, server.store.tokens.get(token.access_token));
        assertEquals(user.user_id, token.user_id);
    }

    @Test
    public void changePhone() throws Exception {
        Store.User user = logIn("j24");
        ChangePhoneActivity change = open(edit(user), R.id.tvModPhone, ChangePhoneActivity.class);
        // Ten digits starting with 2; expected to fail the phone check.
        type(change, R.id.etNewPhone, "2380000000");
        click(change, R.id.tvGetCode);
        assertEquals(change.getString(R.string.vaild_phone_error), ShadowToast.getTextOfLatestToast());
        final String phone = newPhone();
        type(change, R.id.etNewPhone, phone);
        getCodeOffline(change);
        click(change, R.id.tvGetCode);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastSmsCode(phone) != null;
            }
        });
        type(change, R.id.etCode, server.lastSmsCode(phone));
        click(change, R.id.tvConfirm);
        waitFinishing(change);
        // The server record and the remembered account both hold the new phone.
        assertEquals(phone, user.phone);
        assertEquals(phone, PrefUtil.getInstance(app).getUserAccount());
        assertEquals(user.user_id, server.store.tokens.get(PrefUtil.getInstance(app).getToken().access_token));
    }

    @Test
    public void agreementLoadsRuleFromAssets() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        AgreementActivity agreement = open(login, R.id.tvAgreement, AgreementActivity.class);
        WebView web = (WebView) agreement.findViewById(R.id.wb);
        // Robolectric's WebView records the URL instead of rendering it, so the test checks the
        // loaded address.
        assertEquals("file:///android_asset/rule.html", shadowOf(web).getLastLoadedUrl());
        // Throws if rule.html is not among the assets, which fails the test.
        app.getAssets().open("rule.html").close();
    }

    @Test
    public void offlineAndStaleTokenErrors() throws Exception {
        Store.User user = logIn("j32");
        // a token the server no longer knows
        PrefUtil.getInstance(app).saveToken("{\"user_id\":\"" + user.user_id + "\",\"access_token\":\"stale\"}");
        final ChangePhoneActivity change = start(ChangePhoneActivity.class, null);
        type(change, R.id.etNewPhone, newPhone());
        // The code need not be valid: the test only expects the session error, which sends the
        // screen to login.
        type(change, R.id.etCode, "1234");
        click(change, R.id.tvConfirm);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(change).peekNextStartedActivity() != null;
            }
        });
        // A rejected token must clear the saved token and login state, open LoginActivity and show
        // the kicked-out toast.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        assertNull(PrefUtil.getInstance(app).getToken());
        assertFalse(PrefUtil.getInstance(app).isLogin());
        assertEquals(change.getString(R.string.you_have_been_kick_out_please_relog), ShadowToast.getTextOfLatestToast());
        // offline: the network message, no login
        final LoginActivity login = start(LoginActivity.class, null);
        // No phone is typed; the test relies on what the screen filled in.
        type(login, R.id.etPWd, "secret1");
        // The click runs inside offline, so the login request cannot reach the server.
        offline(new Runnable() {
            @Override
            public void run() {
                click(login, R.id.tvLogin);
            }
        });
        // Offline, the screen stays open and no token is saved.
        assertFalse(login.isFinishing());
        assertNull(PrefUtil.getInstance(app).getToken());
    }

    /** An account on the server whose phone the app remembers, logged out. */
    private Store.User loggedOut(String nickname) {
        // Logs in to create the account, then removes the saved user info so the screen starts
        // logged out.
        Store.User user = logIn(nickname);
        PrefUtil.getInstance(app).removeUserInfo();
        return user;
    }

    /** EditActivity as MineFragment opens it. */
    private EditActivity edit(Store.User user) {
        UserEntity entity = new UserEntity();
        entity.user_id = user.user_id;
        entity.nickname = user.nickname;
        entity.avatar = user.avatar;
        // The extra key must match the one EditActivity reads.
        Intent intent = new Intent(app, EditActivity.class).putExtra("UserEntity", entity);
        return start(EditActivity.class, intent);
    }

    /** Opens the screen; closed after the test, so its countdown no longer lays out a shown view. */
    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup drives the screen through create, start and resume until it is visible.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        mScreens.add(controller);
        return controller.get();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : mScreens) {
            // Runs after each test, in start order, whatever the test's outcome.
            controller.pause().stop().destroy();
        }
    }

    /**
     * Clicks get-code with the network off, so this first request fails.
     */
    private static void getCodeOffline(final Activity screen) throws Exception {
        offline(new Runnable() {
            @Override
            public void run() {
                click(screen, R.id.tvGetCode);
            }
        });
    }

    /** Clicks the view and opens the screen it starts. */
    private <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
        click(from, viewId);
        // getNextStartedActivity also removes the intent from Robolectric's queue, so each started
        // screen is taken once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        // performClick runs the click listener synchronously on the test thread.
        activity.findViewById(id).performClick();
    }

    private static void waitFinishing(final Activity activity) throws Exception {
        // Background work finishes screens later, so finishing is polled through waitFor.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    private static void waitToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares only with the latest toast, so a match followed by another toast does
                // not count.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
