/*
 * Final sign-up step: it checks the password, creates the account with the phone and code passed
 * in by Intent, then logs in with the same credentials. Two server calls are chained through
 * OnMessageResponse. The sign-up answer triggers the login. The login answer registers for push,
 * posts a what 0 Message on the EventBus and closes the screen.
 */
package com.braneza.tvmtv.activity;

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
 * Second signup screen: takes a password twice, makes the account with the phone and code from
 * A2_SignupActivity, logs in with it, then closes both signup screens (what == 0).
 */
public class A2_Signup2Activity extends BaseActivity implements BusinessResponse, View.OnClickListener {

    /**
     * Intent extra keys; the sender must fill both, since the values are read once in onCreate and
     * sent unchanged to the server.
     */
    public static final String PHONE = "phone";
    public static final String CODE = "code";

    private TextView mTitle;
    private ImageView mBack;
    private Typeface mTypeface;
    private EditText mPassword;
    private EditText mAgainPassword;
    private TextView mSubmit;

    private UserModel mUserModel;
    private String mMobile;
    private String mCode;
    /**
     * Kept from the submit click until the sign-up answer, because the login that follows needs it
     * and that answer does not carry it.
     */
    private String mNewPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a2_singup2);

        mTypeface = Typeface.createFromAsset(getAssets(), "font.TTF");
        mTitle = (TextView) findViewById(R.id.top_view_title);
        mTitle.setText("注册");
        mBack = (ImageView) findViewById(R.id.top_view_back);
        mPassword = (EditText) findViewById(R.id.singup2_password);
        mAgainPassword = (EditText) findViewById(R.id.singup2_again_password);
        mSubmit = (TextView) findViewById(R.id.singup2_submit);
        mMobile = getIntent().getStringExtra(PHONE);
        mCode = getIntent().getStringExtra(CODE);

        mPassword.setTypeface(mTypeface);
        mAgainPassword.setTypeface(mTypeface);

        mBack.setOnClickListener(this);
        mSubmit.setOnClickListener(this);

        mUserModel = new UserModel(this);
        mUserModel.addResponseListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.singup2_submit:
            String password = mPassword.getText().toString();
            String againPassword = mAgainPassword.getText().toString();
            if ("".equals(password)) {
                ToastUtil.toastShow(A2_Signup2Activity.this, "密码不能为空");
                mPassword.requestFocus();
            } else if (password.length() < 8) {
                ToastUtil.toastShow(A2_Signup2Activity.this, "密码长度最少8位");
                mPassword.requestFocus();
            } else if ("".equals(againPassword)) {
                ToastUtil.toastShow(A2_Signup2Activity.this, "请确保两次输入的密码一致");
                mAgainPassword.requestFocus();
            } else if (!password.equals(againPassword)) {
                ToastUtil.toastShow(A2_Signup2Activity.this, "请确保两次输入的密码一致");
                mAgainPassword.requestFocus();
            } else {
                mNewPassword = password;
                mUserModel.signup(mMobile, mCode, password);
            }
            break;
        case R.id.top_view_back:
            finish();
            break;
        }
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
            throws JSONException {
        // Both urls end in a query string built by UserModel, hence the prefix match. UserModel
        // reports a sign-up only on status 1 and a login only on code "200", so a failure stops
        // the chain here with a toast.
        if (url.startsWith(ApiInterface.USER_SIGNUP)) {
            // the account exists: log in with it as the login screen does
            mUserModel.login(mMobile, mNewPassword);
        } else if (url.startsWith(ApiInterface.USER_LOGIN)) {
            new ApnsModel(this).add();
            Message msg = new Message();
            msg.what = 0;
            // Posted before finish, so A1_LoginActivity closes along with this screen if it is
            // still registered.
            EventBus.getDefault().post(msg);
            finish();
        }
    }
}
