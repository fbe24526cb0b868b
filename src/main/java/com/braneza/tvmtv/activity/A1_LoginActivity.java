/*
 * Login screen that checks the phone and password locally, asks UserModel to log in and closes
 * once the server accepts. It registers itself both as UserModel's response listener and on the
 * EventBus, and it leaves the bus again in onDestroy. Sign-up and password recovery open their own
 * screens on top of it. A finished sign-up posts a Message that closes this one too.
 */
package com.braneza.tvmtv.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.BeeFramework.Utils.ToastUtil;
import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.external.eventbus.EventBus;
import com.braneza.tvmtv.R;
import com.braneza.tvmtv.model.ApnsModel;
import com.braneza.tvmtv.model.UserModel;
import com.braneza.tvmtv.protocol.ApiInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen (slides up): phone and password, links to sign-up and forgotten password. A login
 * registers the device for push and closes the screen; so does a finished sign-up (what == 0).
 */
public class A1_LoginActivity extends BaseActivity implements BusinessResponse, View.OnClickListener {

    private TextView mTitle;
    private ImageView mBack;
    private EditText mMobile;
    private EditText mPassword;
    private TextView mLogin;
    private TextView mSignup;
    private TextView mForget;
    private Typeface mTypeface;

    private UserModel mUserModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a1_login);

        // The same asset font is applied to both input fields.
        mTypeface = Typeface.createFromAsset(getAssets(), "font.TTF");
        mTitle = (TextView) findViewById(R.id.top_view_title);
        mTitle.setText("登录");
        mBack = (ImageView) findViewById(R.id.top_view_back);
        mMobile = (EditText) findViewById(R.id.login_mobile);
        mPassword = (EditText) findViewById(R.id.login_password);
        mLogin = (TextView) findViewById(R.id.login_submit);
        mSignup = (TextView) findViewById(R.id.login_signup);
        mForget = (TextView) findViewById(R.id.login_forget);

        mMobile.setTypeface(mTypeface);
        mPassword.setTypeface(mTypeface);

        mBack.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        mSignup.setOnClickListener(this);
        mForget.setOnClickListener(this);

        mUserModel = new UserModel(this);
        // Without this listener OnMessageResponse would never hear of the login result.
        mUserModel.addResponseListener(this);

        // The isregister check keeps the bus from registering the same activity a second time.
        if (!EventBus.getDefault().isregister(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.login_submit:
            String phone = mMobile.getText().toString();
            String password = mPassword.getText().toString();
            // The checks run in order and stop at the first failure, so only one toast shows and
            // focus moves to that field; an empty phone gets its own message before the length
            // check.
            if ("".equals(phone)) {
                ToastUtil.toastShow(A1_LoginActivity.this, "手机号不能为空");
                mMobile.requestFocus();
            } else if (phone.length() < 11) {
                ToastUtil.toastShow(A1_LoginActivity.this, "手机号必须为11位");
                mMobile.requestFocus();
            } else if ("".equals(password)) {
                ToastUtil.toastShow(A1_LoginActivity.this, "密码不能为空");
                mPassword.requestFocus();
            } else {
                // The request goes out only when all three checks pass; the answer arrives in
                // OnMessageResponse.
                mUserModel.login(phone, password);
            }
            break;
        case R.id.login_signup:
            startActivity(new Intent(A1_LoginActivity.this, A2_SignupActivity.class));
            break;
        case R.id.login_forget:
            startActivity(new Intent(A1_LoginActivity.this, A3_ForgetPasswordActivity.class));
            break;
        case R.id.top_view_back:
            finish();
            break;
        }
    }

    // a message with what == 0 (sign-up done, already logged in) closes this screen too
    public void onEvent(Object event) {
        // EventBus hands every posted object to this method; A2_Signup2Activity posts a Message
        // with what 0 after its own login succeeds.
        Message message = (Message) event;
        if (message.what == 0) {
            finish();
        }
    }

    @Override
    public void finish() {
        // Every way out passes through here (back arrow, login, or the sign-up event), so all of
        // them slide the screen out the same way; the screen underneath gets no animation (0).
        super.finish();
        overridePendingTransition(0, R.anim.push_buttom_out);
    }

    @Override
    protected void onDestroy() {
        // Leaving the bus registered would let it keep delivering events to a destroyed activity.
        if (EventBus.getDefault().isregister(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
            throws JSONException {
        // The url carries the query string UserModel appends to USER_LOGIN, so only a prefix match
        // recognises it. UserModel calls listeners only after a code "200" answer, once token, uid
        // and SESSION.uid are stored, so a refused login leaves this screen open with the server's
        // message.
        if (url.startsWith(ApiInterface.USER_LOGIN)) {
            new ApnsModel(this).add();
            finish();
        }
    }
}
