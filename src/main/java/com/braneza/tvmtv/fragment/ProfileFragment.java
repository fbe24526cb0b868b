/*
 * Shows the profile tab: it picks a logged-in or logged-out layout from the "user_info"
 * preferences, and it shows the stored mobile number and the size of the app's external cache
 * folder. onCreateView binds the views and preferences that onResume, onClick and onHiddenChanged
 * rely on, so those cannot run before it. Taps open the login, collection and about screens or
 * empty the cache folder. After a confirm dialog, a tap can also log out: it unregisters the
 * device through ApnsModel, blanks the stored login fields and restarts MainActivity.
 */
package com.braneza.tvmtv.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BeeFramework.Utils.GetFileSize;
import com.BeeFramework.Utils.ToastUtil;
import com.BeeFramework.view.MyDialog;
import com.braneza.tvmtv.R;
import com.braneza.tvmtv.SESSION;
import com.braneza.tvmtv.activity.A1_LoginActivity;
import com.braneza.tvmtv.activity.AboutActivity;
import com.braneza.tvmtv.activity.CollectionActivity;
import com.braneza.tvmtv.activity.MainActivity;
import com.braneza.tvmtv.model.ApnsModel;

import java.io.File;

public class ProfileFragment extends Fragment implements OnClickListener {
	
	private View mView;
	private LinearLayout mLoginView;
	private LinearLayout mNoLoginView;
	private TextView mMobile;
	private TextView mLogout;
	private LinearLayout mCollection;
	private LinearLayout mClean;
	private TextView mCache;
	private LinearLayout mAbout;

	/**
	 * Resolved once for each fragment instance from the external storage root; the size readout
	 * and the clean action both use this same folder.
	 */
	private final String CACHE_PATH = Environment.getExternalStorageDirectory() + "/Android/data/com.braneza.tvmtv/cache";

	private SharedPreferences mShared;
	private SharedPreferences.Editor mEditor;
	
	private ApnsModel mApnsModel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.profile, null);
		// Setting any listener, even null, makes the root view clickable, so it takes touches and
		// they do not fall through to views beneath the fragment.
		mView.setOnClickListener(null);
		
		mShared = getActivity().getSharedPreferences("user_info", Activity.MODE_PRIVATE);
		mEditor = mShared.edit();
		
		mLogout = (TextView) mView.findViewById(R.id.profile_logout);
		mLoginView = (LinearLayout) mView.findViewById(R.id.profile_login_view);
		mNoLoginView = (LinearLayout) mView.findViewById(R.id.profile_no_login_view);
		mMobile = (TextView) mView.findViewById(R.id.profile_mobile);
		mCollection = (LinearLayout) mView.findViewById(R.id.profile_collection);
		mClean = (LinearLayout) mView.findViewById(R.id.profile_clean);
		mCache = (TextView) mView.findViewById(R.id.profile_cache);
		mAbout = (LinearLayout) mView.findViewById(R.id.profile_about);

		mLogout.setOnClickListener(this);
		mNoLoginView.setOnClickListener(this);
		mCollection.setOnClickListener(this);
		mClean.setOnClickListener(this);
		mAbout.setOnClickListener(this);
		
		mApnsModel = new ApnsModel(getActivity());

		return mView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on every resume, so coming back from the login screen switches the layout without
		// recreating the fragment; with no stored flag the user counts as logged out.
		boolean isLogin = mShared.getBoolean("isLogin", false);
		if (isLogin) {
			mLoginView.setVisibility(View.VISIBLE);
			mNoLoginView.setVisibility(View.GONE);
			mLogout.setVisibility(View.VISIBLE);
		} else {
			mLoginView.setVisibility(View.GONE);
			mNoLoginView.setVisibility(View.VISIBLE);
			mLogout.setVisibility(View.GONE);
		}
		
		mMobile.setText(mShared.getString("mobile", ""));
		mCache.setText(getCacheSize());
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.profile_logout:
			final MyDialog mDialog = new MyDialog(getActivity(), "确定退出登录？");
			mDialog.positive.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					// delete() reads "token" and "deviceId" and builds its request when it is
					// called, so it goes ahead of the edits below that blank the token.
					mApnsModel.delete();
					mEditor.putString("uid", "0");
					mEditor.putBoolean("isLogin", false);
					mEditor.putString("mobile", "");
					mEditor.putString("token", "");
					// commit() writes synchronously, so the read on the next line already sees uid
					// "0" and SESSION matches the stored state.
					mEditor.commit();
					SESSION.getInstance().uid = mShared.getString("uid", "0");
					Intent intent1 = new Intent(getActivity(), MainActivity.class);
					// CLEAR_TOP brings back a MainActivity already in the task and drops what lies
					// above it; the host activity is finished as well.
					intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent1);
					getActivity().finish();
					getActivity().overridePendingTransition(R.anim.my_alpha_finish, R.anim.my_alpha_action);
				}
			});
			mDialog.negative.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
			mDialog.show();
			break;
		case R.id.profile_no_login_view:
			Intent intent1 = new Intent(getActivity(), A1_LoginActivity.class);
			startActivity(intent1);
			getActivity().overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
			break;
		case R.id.profile_collection:
			Intent intent2 = new Intent(getActivity(), CollectionActivity.class);
			startActivity(intent2);
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.profile_clean:
			File file = new File(CACHE_PATH);
			// The size is read again afterwards rather than set to zero, so the label shows
			// whatever is left in the folder.
			GetFileSize.delete(file);
			mCache.setText(getCacheSize());
			ToastUtil.toastShow(getActivity(), "已清除缓存");
			break;
		case R.id.profile_about:
			Intent intent3 = new Intent(getActivity(), AboutActivity.class);
			startActivity(intent3);
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;

		default:
			break;
		}

	}
	
	/**
	 * Hiding and showing a fragment does not call onResume, so the cache label is refreshed here
	 * each time the tab becomes visible.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			mCache.setText(getCacheSize());
		}
	}
	
	/**
	 * Uses getFileSize when the path is a directory and getFileSizes otherwise, then formats the
	 * byte count; any exception leaves the empty string, so the label goes blank instead of the
	 * fragment failing.
	 */
	private String getCacheSize() {
		String cache = "";
		File file;
		long size = 0;
		try {
			file = new File(CACHE_PATH);
			if(file.isDirectory()) {
				size = GetFileSize.getFileSize(file); 
			} else {
				size = GetFileSize.getFileSizes(file);
			}
			cache = GetFileSize.FormetFileSize(size);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return cache;
	}
}
