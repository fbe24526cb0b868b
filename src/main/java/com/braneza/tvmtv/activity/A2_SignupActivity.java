/*
 * Runs the first signup screen: the user enters a phone number, asks the server for a verification
 * code, then moves on to A2_Signup2Activity with the number and code. Clicks on get-code, next and
 * back all go through one onClick, which checks the fields before acting. The activity also
 * listens to UserModel responses and to the app-wide EventBus, and stays registered on the bus
 * from onCreate until onDestroy so that a Message can close it.
 */
package com.braneza.tvmtv.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.BeeFramework.Utils.ToastUtil;
import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.external.eventbus.EventBus;
import com.braneza.tvmtv.R;
import com.braneza.tvmtv.model.UserModel;
import com.braneza.tvmtv.protocol.ApiInterface;
import com.braneza.tvmtv.protocol.uservercodeResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class A2_SignupActivity extends BaseActivity implements BusinessResponse,View.OnClickListener{

	private TextView mTitle;
	private EditText mPhone;
	private EditText mAuthcode;
	private TextView mGetcode;
	private ImageView mBack;
	private TextView mNext;
	private Typeface mTypeface;
	private UserModel mUserModel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a2_singup);
		// The typeface is loaded from the app assets and applied only to the two input fields
		// below.
		mTypeface = Typeface.createFromAsset(getAssets(), "font.TTF"); 
		mTitle = (TextView)findViewById(R.id.top_view_title);
		mTitle.setText("注册");
		mPhone = (EditText)findViewById(R.id.singup_phone);
		mAuthcode = (EditText)findViewById(R.id.singup_authcode);
		mGetcode = (TextView)findViewById(R.id.singup_getcode);	
		mBack = (ImageView)findViewById(R.id.top_view_back);
		mNext = (TextView)findViewById(R.id.singup_next);
		
		mPhone.setTypeface(mTypeface);
		mAuthcode.setTypeface(mTypeface);			

		mNext.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mGetcode.setOnClickListener(this);
		
		mUserModel = new UserModel(this);
		// Registering as listener routes the model's network results to OnMessageResponse.
		mUserModel.addResponseListener(this);
		
		// The isregister check keeps this instance from being registered a second time.
		if (!EventBus.getDefault().isregister(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Both fields are read on every click, including back, so each branch sees the text as it
		// stood at that moment.
		String phone = mPhone.getText().toString();
		String authcode = mAuthcode.getText().toString();
		switch (v.getId()) {
		case R.id.singup_getcode:
			if ("".equals(phone)) {
				ToastUtil.toastShow(A2_SignupActivity.this, "手机号不能为空");
				mPhone.requestFocus();
			} else if (phone.length() < 11) {
				ToastUtil.toastShow(A2_SignupActivity.this, "手机号必须为11位");
				mPhone.requestFocus();
			} else {
				// The second argument names the flow the code is for; the password reset screen
				// makes the same call with a different value.
				mUserModel.verCode(phone, "join");
			}
			break;
		case R.id.singup_next:

			if ("".equals(phone)) {
				ToastUtil.toastShow(A2_SignupActivity.this, "手机号不能为空");
				mPhone.requestFocus();
			} else if (phone.length() < 11) {
				ToastUtil.toastShow(A2_SignupActivity.this, "手机号必须为11位");
				mPhone.requestFocus();
			} else if ("".equals(authcode)) {
				ToastUtil.toastShow(A2_SignupActivity.this, "验证码不能为空");
				mAuthcode.requestFocus();
			} else if (authcode.length() < 6) {
				ToastUtil.toastShow(A2_SignupActivity.this, "验证码为6位数字");
				mAuthcode.requestFocus();
			} else {
		        Intent intent = new Intent(A2_SignupActivity.this,A2_Signup2Activity.class);
		        intent.putExtra(A2_Signup2Activity.PHONE,mPhone.getText().toString());
		        intent.putExtra(A2_Signup2Activity.CODE,mAuthcode.getText().toString());
		        startActivity(intent);
			}
			break;
		case R.id.top_view_back:

			finish();
			break;
		}
	}
	
	/**
	 * Hides the soft keyboard using the phone field's window token, which belongs to the whole
	 * window and so covers either focused field.
	 */
	public  void CloseKeyBoard() {
	   InputMethodManager imm = (InputMethodManager) getSystemService(A2_SignupActivity.INPUT_METHOD_SERVICE);
	   imm.hideSoftInputFromWindow(mPhone.getWindowToken(), 0); //强制隐藏键盘
	}
	
	// a message with what == 0 closes this screen
	public void onEvent(Object event) {
		// Every event delivered to this subscriber is cast to Message, so only Message objects may
		// be posted while the screen is registered, or the cast throws ClassCastException.
		Message message = (Message) event;
		if(message.what == 0) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy stops the bus from delivering events to a finished
		// activity and from holding a reference to it.
		if (EventBus.getDefault().isregister(this)) {
			EventBus.getDefault().unregister(this);
		}
		
		super.onDestroy();
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// Results are matched by URL prefix, since this one listener receives every request the
		// model makes.
		if (url.startsWith(ApiInterface.USER_VERCODE)) {
			uservercodeResponse response = new uservercodeResponse();
			response.fromJson(jo);
		}
	}
}
