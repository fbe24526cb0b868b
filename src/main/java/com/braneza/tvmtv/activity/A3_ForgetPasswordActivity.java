/*
 * First step of password recovery: the user enters a phone number, requests a verification code,
 * then submits the number and code for a reset. Both buttons use the same checks as the signup
 * screen. The reset result comes back through OnMessageResponse, which tells the user the new
 * password will arrive by text message and closes the screen.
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
import com.braneza.tvmtv.protocol.ApiInterface;

public class A3_ForgetPasswordActivity extends BaseActivity implements BusinessResponse,View.OnClickListener{

	private TextView mTitle;
	private ImageView mBack;
	private TextView mGetVcode;
	private TextView mNext;
	private EditText mMobile;
	private EditText mVcode;
	private Typeface mTypeface;
	
	private UserModel mUserModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a3_forgetpassword);
		
		mTypeface = Typeface.createFromAsset(getAssets(), "font.TTF"); 
		mTitle = (TextView)findViewById(R.id.top_view_title);
		mTitle.setText("找回密码");
		mBack = (ImageView)findViewById(R.id.top_view_back);
		mMobile = (EditText)findViewById(R.id.forget_mobile);
		mVcode = (EditText)findViewById(R.id.forget_vcode);
		mGetVcode = (TextView)findViewById(R.id.forget_getvcode);
		mNext = (TextView)findViewById(R.id.forget_next);
		
		mMobile.setTypeface(mTypeface);
		mVcode.setTypeface(mTypeface);

		mBack.setOnClickListener(this);
		mNext.setOnClickListener(this);
		mGetVcode.setOnClickListener(this);
		
		mUserModel = new UserModel(this);
		mUserModel.addResponseListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both fields are read before the switch, so the back button reads them too even though it
		// uses neither.
		String phone = mMobile.getText().toString();
		String vcode = mVcode.getText().toString();
		switch (v.getId()) {
		case R.id.forget_getvcode:
			if ("".equals(phone)) {
				ToastUtil.toastShow(A3_ForgetPasswordActivity.this, "手机号不能为空");
				mMobile.requestFocus();
			} else if (phone.length() < 11) {
				ToastUtil.toastShow(A3_ForgetPasswordActivity.this, "手机号必须为11位");
				mMobile.requestFocus();
			} else {
				// This is the same verCode call as signup, with a different second argument naming
				// the flow.
				mUserModel.verCode(phone, "reset");
			}
			break;
		case R.id.forget_next:

			if ("".equals(phone)) {
				ToastUtil.toastShow(A3_ForgetPasswordActivity.this, "手机号不能为空");
				mMobile.requestFocus();
			} else if (phone.length() < 11) {
				ToastUtil.toastShow(A3_ForgetPasswordActivity.this, "手机号必须为11位");
				mMobile.requestFocus();
			} else if ("".equals(vcode)) {
				ToastUtil.toastShow(A3_ForgetPasswordActivity.this, "验证码不能为空");
				mVcode.requestFocus();
			} else if (vcode.length() < 6) {
				ToastUtil.toastShow(A3_ForgetPasswordActivity.this, "验证码为6位数字");
				mVcode.requestFocus();
			} else {
				// Here resetpassword gets the verification code as its second argument, whereas
				// the second recovery screen passes a new password in that position.
				mUserModel.resetpassword(phone, vcode);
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
		// Matching by URL prefix separates reset results from the verification-code results that
		// reach the same listener.
		if (url.startsWith(ApiInterface.USER_RESETPASSWORD)) {
			ToastUtil.toastShow(A3_ForgetPasswordActivity.this, "密码将以短信形式通知，请注意查收");
			finish();
		}
	}
}
