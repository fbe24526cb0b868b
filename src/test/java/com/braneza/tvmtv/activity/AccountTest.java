/*
 * Runs account flows against the backend through the app's screens. Sign-up, logout, a wrong and a
 * right login, and a password reset all start from MainActivity's Profile tab, reached through
 * AppStart. Verification codes and the reset password are read from the texts the backend records
 * per phone, and its user and device records confirm the results. Login state is checked in the
 * "user_info" preferences and the SESSION singleton. The main controller is replaced whenever
 * logout restarts the app, so later steps must use the field, not an earlier copy. Smaller tests
 * open one screen directly and check the toast it shows.
 */
package com.braneza.tvmtv.activity;

import static com.braneza.tvmtv.activity.AppStart.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.BeeFramework.view.MyDialog;
import com.braneza.tvmtv.R;
import com.braneza.tvmtv.SESSION;
import com.braneza.tvmtv.TestUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Every flow in these tests uses this phone number; the backend starts fresh for each test.
     */
    private static final String PHONE = "13800001234";

    private Backend backend;
    private SharedPreferences prefs;
    /**
     * Set by AppStart.profileTab and replaced by logOut with the restarted activity.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        backend = TestUtil.startBackend();
        // The same preferences file the app writes isLogin, uid and token to; AppStart waits on
        // its token.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0);
    }

    @After
    public void tearDown() {
        TestUtil.stopBackend(backend);
    }

    /**
     * setup() takes the activity through create, start and resume before returning it.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Profile's not-logged-in row: the login screen. */
    private A1_LoginActivity loginScreen() {
        // This only works while main is on the Profile tab and not logged in, since the row being
        // clicked is the not-logged-in row.
        click(main.get(), R.id.profile_no_login_view);
        return next(main.get(), A1_LoginActivity.class);
    }

    /**
     * Submits without waiting. Callers wait on a toast or on the screen finishing, because the
     * reply comes back asynchronously.
     */
    private A1_LoginActivity logIn(String password) {
        A1_LoginActivity login = loginScreen();
        type(login, R.id.login_mobile, PHONE);
        type(login, R.id.login_password, password);
        click(login, R.id.login_submit);
        return login;
    }

    /** Back on the Profile tab: it shows the phone and the logout button. */
    private void profileShowsThePhone() {
        // A pause and resume cycle comes before the Profile views are read, after the login or
        // sign-up screens have closed.
        main.pause().resume();
        assertEquals(PHONE, ((TextView) main.get().findViewById(R.id.profile_mobile)).getText().toString());
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.profile_logout).getVisibility());
    }

    /** Logout with its confirmation; the app starts again. */
    private void logOut() throws Exception {
        // The logout button shows a MyDialog; its positive button confirms.
        click(main.get(), R.id.profile_logout);
        ((MyDialog) ShadowDialog.getLatestDialog()).positive.performClick();
        assertFalse(prefs.getBoolean("isLogin", false));
        Intent restart = shadowOf(main.get()).getNextStartedActivity();
        assertTrue(main.get().isFinishing());
        // The intent the finished activity started is passed to profileTab, which rebuilds
        // MainActivity and waits for a token again.
        main = AppStart.profileTab(restart);
    }

    @Test
    public void signUpLogOutLogInAndResetThePasswordFromTheProfileTab() throws Exception {
        main = AppStart.profileTab(null);
        A1_LoginActivity login = loginScreen();
        click(login, R.id.login_signup);
        A2_SignupActivity signup = next(login, A2_SignupActivity.class);
        type(signup, R.id.singup_phone, PHONE);
        click(signup, R.id.singup_getcode);
        // Waits for the backend to record a text to the phone; that text is the sign-up code.
        TestUtil.idleUntil(() -> backend.lastText(PHONE) != null);
        type(signup, R.id.singup_authcode, backend.lastText(PHONE));
        click(signup, R.id.singup_next);
        A2_Signup2Activity signup2 = next(signup, A2_Signup2Activity.class);
        type(signup2, R.id.singup2_password, "secret123");
        type(signup2, R.id.singup2_again_password, "secret123");
        click(signup2, R.id.singup2_submit);
        // Finishing the second sign-up step also finishes the first step and the login screen, as
        // the next asserts check.
        TestUtil.idleUntil(() -> signup2.isFinishing());
        assertTrue(backend.hasUser(PHONE));
        assertTrue(signup.isFinishing());
        assertTrue(login.isFinishing());
        profileShowsThePhone();

        logOut();
        A1_LoginActivity wrong = logIn("nottheone");
        // A wrong password keeps the login screen open and leaves isLogin false.
        TestUtil.idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wrong.isFinishing());
        assertFalse(prefs.getBoolean("isLogin", false));

        A1_LoginActivity right = logIn("secret123");
        TestUtil.idleUntil(() -> right.isFinishing());
        profileShowsThePhone();
        // A successful login stores a uid other than the default "0", in both the preferences and
        // SESSION.
        assertEquals(prefs.getString("uid", "0"), SESSION.getInstance().uid);
        assertFalse("0".equals(SESSION.getInstance().uid));
        assertEquals(prefs.getString("uid", "0"), SESSION.getInstance().uid);
        assertFalse("0".equals(SESSION.getInstance().uid));
        // Waits until the backend has recorded at least one device after login.
        TestUtil.idleUntil(() -> !backend.devices().isEmpty());

        logOut();
        login = loginScreen();
        click(login, R.id.login_forget);
        A3_ForgetPasswordActivity forget = next(login, A3_ForgetPasswordActivity.class);
        // The last text is still the sign-up code, saved so the wait below can tell when the reset
        // code arrives.
        String joinCode = backend.lastText(PHONE);
        type(forget, R.id.forget_mobile, PHONE);
        click(forget, R.id.forget_getvcode);
        TestUtil.idleUntil(() -> !joinCode.equals(backend.lastText(PHONE)));
        type(forget, R.id.forget_vcode, backend.lastText(PHONE));
        click(forget, R.id.forget_next);
        TestUtil.idleUntil(() -> forget.isFinishing());
        // After the reset the backend texts a new password, and the next login uses that text.
        assertEquals("密码将以短信形式通知，请注意查收", ShadowToast.getTextOfLatestToast());

        A1_LoginActivity again = logIn(backend.lastText(PHONE));
        TestUtil.idleUntil(() -> again.isFinishing());
        profileShowsThePhone();
    }

    @Test
    public void anEmptyPhoneIsRefused() {
        // No backend reply is involved, so the toast is checked right away without idling.
        A1_LoginActivity login = open(A1_LoginActivity.class, null);
        type(login, R.id.login_password, "secret123");
        click(login, R.id.login_submit);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    /** A screen started with the phone under A2_Signup2Activity.PHONE, a password typed twice, submitted. */
    private <T extends Activity> T submit(Class<T> type, int[] ids, String again) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra(A2_Signup2Activity.PHONE, PHONE).putExtra(A2_Signup2Activity.CODE, "000000");
        T screen = open(type, intent);
        type(screen, ids[0], "secret123");
        type(screen, ids[1], again);
        click(screen, ids[2]);
        return screen;
    }

    /**
     * In the order submit expects: password, repeat, submit.
     */
    private static final int[] SIGNUP2 = {R.id.singup2_password, R.id.singup2_again_password, R.id.singup2_submit};

    @Test
    public void signUpPasswordsMustBeAlike() {
        // The second password differs by one character, so the screen refuses before sending
        // anything.
        submit(A2_Signup2Activity.class, SIGNUP2, "secret124");
        assertEquals("请确保两次输入的密码一致", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongSignUpCodeShowsTheServersMessage() throws Exception {
        A2_Signup2Activity signup2 = submit(A2_Signup2Activity.class, SIGNUP2, "secret123");
        TestUtil.idleUntil(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(signup2.isFinishing());
        assertFalse(backend.hasUser(PHONE));
    }

    @Test
    public void forgetPassword2SendsTheResetForThePhoneItIsGiven() throws Exception {
        submit(A3_ForgetPassword2Activity.class,
                new int[] {R.id.forget2_password, R.id.forget2_gain_password, R.id.forget2_submit}, "secret123");
        // the phone has no account: the server's answer names it
        TestUtil.idleUntil(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
    }
}
