/*
 * Hosts the main screen and, on create, either signs in automatically or refreshes the stored
 * user's token, registers for push messages and starts XGPushService, then runs
 * UmengUpdateAgent.update. Login state comes from the "isLogin" flag in the "user_info"
 * preferences. The activity listens on mUserModel, and when a response for the login URL arrives
 * it calls mApnsModel.add(). A back press finishes the activity only if a second one comes within
 * three seconds, tracked by mIsExit and reset by a delayed message to handler.
 */
package com.braneza.tvmtv.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.BeeFramework.Utils.ToastUtil;
import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.tvmtv.R;
import com.braneza.tvmtv.model.ApnsModel;
import com.braneza.tvmtv.model.UserModel;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;
import com.umeng.update.UmengUpdateAgent;

import org.json.JSONException;
import org.json.JSONObject;
import com.braneza.tvmtv.protocol.ApiInterface;

public class MainActivity extends FragmentActivity implements BusinessResponse {
	
	public static final String CUSTOM_CONTENT = "CustomContent";
	public static final String ACTION_PUSHCLICK = "PUSHCLICK";
	
	/**
	 * True from a first back press until handler clears it 3000 ms later; a back press while it is
	 * true finishes the activity.
	 */
	private boolean mIsExit = false;

	private SharedPreferences mShared;

	private ApnsModel mApnsModel;

	private UserModel mUserModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// SearchResultActivity reads and writes the same "user_info" file for "isLogin" and
		// "isSort".
		mShared = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		
		mApnsModel = new ApnsModel(this);
		
		/**
		 * user
		 */
		boolean isLogin = mShared.getBoolean("isLogin", false);
		mUserModel = new UserModel(this);
		// Registered before mj_signin or refreshToken is called, so OnMessageResponse receives the
		// reply to whichever request starts below.
		mUserModel.addResponseListener(this);
		if (isLogin == false)
		{
			// 自动登录
			mUserModel.mj_signin();
		}
		else
		{
			mUserModel.refreshToken();
		}
		
		/**
		 * 信鸽推送
		 */
		Context context = getApplicationContext();
		XGPushManager.registerPush(context,new XGIOperateCallback() {
			@Override
			public void onSuccess(Object arg0, int arg1) {
				System.out.println("成功");
			}

			@Override
			public void onFail(Object arg0, int arg1, String arg2) {
				System.out.println("失败");				
			}
		});
		Intent service = new Intent(context, XGPushService.class);
		context.startService(service);
		
		/**
		 * 友盟自动升级
		 */		
		UmengUpdateAgent.update(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed in both branches, so the default back handling never runs. Example: a
		// press at 0 s shows the toast, a press at 2 s finishes, but a press at 4 s, after the
		// reset, shows the toast again.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!mIsExit) {
				mIsExit = true;
				ToastUtil.toastShow(getApplicationContext(), "再按一次退出");
				handler.sendEmptyMessageDelayed(0, 3000);
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Any message, whatever its what, resets mIsExit; only the delayed empty message from
	 * onKeyDown is sent here.
	 */
	Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mIsExit = false;
        }
    };

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {

		// startsWith also matches login URLs that carry extra path or query text; responses for
		// all other URLs are ignored.
		if(url.startsWith(ApiInterface.USER_LOGIN))
		{
			mApnsModel.add();
		}
	}
}
