package com.braneza.tvmtv.model;

import static com.braneza.tvmtv.TestUtil.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import com.BeeFramework.model.BusinessResponse;
import com.braneza.tvmtv.TestUtil;
import com.external.androidquery.callback.AjaxStatus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class UserModelTest {

    private Backend backend;
    private Application app;
    private final List<String> answered = new ArrayList<String>();
    private final BusinessResponse listener = new BusinessResponse() {
        @Override
        public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) {
            answered.add(url);
        }
    };

    @Before
    public void setUp() {
        backend = TestUtil.startBackend();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        TestUtil.stopBackend(backend);
    }

    @Test
    public void signInWritesATokenThatALaterCallIsAcceptedWith() throws Exception {
        UserModel user = new UserModel(app);
        user.addResponseListener(listener);
        user.mj_signin();
        idleUntil(() -> answered.size() == 1);

        SharedPreferences prefs = app.getSharedPreferences("user_info", 0);
        assertFalse(prefs.getString("token", "").isEmpty());
        assertFalse(prefs.getBoolean("isLogin", false));

        ApnsModel apns = new ApnsModel(app);
        apns.addResponseListener(listener);
        apns.add();
        idleUntil(() -> answered.size() == 2);
        assertEquals(1, backend.devices().size());
    }

    @Test
    public void loginWritesTheUserAndAWrongPasswordShowsTheServersMessage() throws Exception {
        UserModel user = new UserModel(app);
        user.addResponseListener(listener);
        user.login("13800000001", "wrong");
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(answered.isEmpty());
        assertFalse(app.getSharedPreferences("user_info", 0).getBoolean("isLogin", false));

        user.login("13800000001", "123456");
        idleUntil(() -> answered.size() == 1);
        SharedPreferences prefs = app.getSharedPreferences("user_info", 0);
        assertTrue(prefs.getBoolean("isLogin", false));
        assertEquals("13800000001", prefs.getString("mobile", ""));
        assertEquals("u1", com.braneza.tvmtv.SESSION.getInstance().uid);
    }

    @Test
    public void aWrongValidateCodeGetsTheFailureToast() throws Exception {
        backend.setGroup("ANOTHER_GROUP");
        new LiveModel(app).getChannel();
        idleUntil(() -> "数据获取失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
