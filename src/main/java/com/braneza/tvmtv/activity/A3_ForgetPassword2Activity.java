/*
 * Second step of password recovery: the user types a new password twice and, once it passes local
 * checks, it is sent with the phone number through UserModel.resetpassword. The phone number comes
 * from the launching intent under the A2_Signup2Activity.PHONE key, so whichever screen starts
 * this one must put it there.
 */
package com.braneza.tvmtv.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.BeeFramework.Utils.ToastUtil;
import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.tvmtv.R;
import com.braneza.tvmtv.model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class A3_ForgetPassword2Activity extends BaseActivity implements
		BusinessResponse, View.OnClickListener {

	private TextView mTitle;
	private ImageView mBack;
	private Typeface mTypeface;
	private EditText mPassword;
	private EditText mAgainPassword;
	private TextView mSubmit;

	private UserModel mUserModel;
	private String mMobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a3_forgetpassword2);

		mTypeface = Typeface.createFromAsset(getAssets(), "font.TTF");
		mTitle = (TextView) findViewById(R.id.top_view_title);
		mTitle.setText("找回密码");
		mBack = (ImageView) findViewById(R.id.top_view_back);
		mPassword = (EditText) findViewById(R.id.forget2_password);
		mAgainPassword = (EditText) findViewById(R.id.forget2_gain_password);
		mSubmit = (TextView) findViewById(R.id.forget2_submit);
		// This is read once in onCreate; if the extra is absent the value is null and is passed as
		// it is to the reset request.
		mMobile = getIntent().getStringExtra(A2_Signup2Activity.PHONE);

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
		case R.id.forget2_submit:
			String password = mPassword.getText().toString();
			String againPassword = mAgainPassword.getText().toString();
			if ("".equals(password)) {
				ToastUtil.toastShow(A3_ForgetPassword2Activity.this, "密码不能为空");
				mPassword.requestFocus();
			} else if (password.length() < 8) {
				ToastUtil.toastShow(A3_ForgetPassword2Activity.this, "密码长度最少8位");
				mPassword.requestFocus();
			} else if ("".equals(againPassword)) {
				ToastUtil.toastShow(A3_ForgetPassword2Activity.this, "请确保两次输入的密码一致");
				mAgainPassword.requestFocus();
			} else if (!password.equals(againPassword)) {
				ToastUtil.toastShow(A3_ForgetPassword2Activity.this, "请确保两次输入的密码一致");
				mAgainPassword.requestFocus();
			} else {
				// Only the first field is sent; the checks above ensure it equals the
				// confirmation.
				mUserModel.resetpassword(mMobile,password);
			}
			break;
		case R.id.top_view_back:

			finish();
			break;
		}
	}

	/**
	 * The activity is registered as the model's listener in onCreate, so every reset response
	 * arrives here.
	 */
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {

	}
}
