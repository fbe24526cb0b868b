/*
 * Shows the About screen, with the app version and rows that open the guide, a web page, the
 * feedback form, or a manual update check. The update check runs through the Umeng update agent.
 * onClick sets the agent's options and listener just before forcing a check. The listener built in
 * onCreate then dismisses the progress dialog and reports the result.
 */
package com.braneza.tvmtv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BeeFramework.Utils.ToastUtil;
import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.activity.WebViewActivity;
import com.BeeFramework.view.MyProgressDialog;
import com.braneza.tvmtv.HQSXApp;
import com.braneza.tvmtv.R;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class AboutActivity extends BaseActivity implements View.OnClickListener{

	private ImageView mBack;
	private TextView mTitle;
	private TextView mVersion;
	private LinearLayout mGuide;
	private LinearLayout mFunction;
	private LinearLayout mFeedback;
	private LinearLayout mUpdate;
	private UmengUpdateListener updateListener;
	private MyProgressDialog mDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		mBack = (ImageView)findViewById(R.id.top_view_back);	
		mTitle = (TextView)findViewById(R.id.top_view_title);
		mVersion = (TextView)findViewById(R.id.about_version);
		mGuide = (LinearLayout)findViewById(R.id.about_guide);
		mFunction = (LinearLayout)findViewById(R.id.about_function);
		mFeedback = (LinearLayout)findViewById(R.id.about_feedback);
		mUpdate = (LinearLayout)findViewById(R.id.about_update);
		
		mTitle.setText("关于");
		
		mBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}	
		});
		
		// The version text is looked up through HQSXApp once at creation and is not refreshed
		// afterward.
		mVersion.setText(HQSXApp.getAppVersionName(this));
		
		mGuide.setOnClickListener(this);
		mFunction.setOnClickListener(this);
		mFeedback.setOnClickListener(this);
		mUpdate.setOnClickListener(this);
		
		// The listener is built once per activity and handed to the agent on each update click, so
		// its callback refers to this screen.
		updateListener = new UmengUpdateListener() {
			
			@Override
			public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
				// A result that arrives after the screen has started finishing is dropped, so no
				// dialog or toast appears over a closing activity.
				if (!isFinishing()) 
				{
					// mDialog stays null until the first update click, so this check avoids
					// dismissing a dialog that was never created.
					if(mDialog != null) {
						mDialog.dismiss();
					}
					// Status 0 opens the agent's own update dialog and status 1 shows a toast
					// saying the app is current. Any other status only dismisses the progress
					// dialog.
					switch (updateStatus) {

					case 0: // has update
						UmengUpdateAgent.showUpdateDialog(AboutActivity.this, updateInfo);
						break;
					case 1: // has no update
						if (AboutActivity.this != null) {
							ToastUtil.toastShow(AboutActivity.this,"当前已是最新版本");
						}
						break;
					}
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
        {
        case R.id.about_guide:
        {
            Intent intent = new Intent(AboutActivity.this, LeadActivity.class);
            startActivity(intent);
            break;
        }
        case R.id.about_function:
        {
            Intent intent = new Intent(AboutActivity.this, WebViewActivity.class);
            intent.putExtra("weburl", "http://www.baidu.com");
            startActivity(intent);
            break;
        }
        case R.id.about_feedback:
        {
            Intent intent = new Intent(AboutActivity.this, FeedbackActivity.class);
            startActivity(intent);
            break;
        }
        case R.id.about_update:
        {
        	if (this != null) {
				mDialog = new MyProgressDialog(this, "正在检查更新");
				mDialog.show();
			}
            // Updates are checked on any network, and the agent's automatic popup is off so the
            // listener decides what to show. forceUpdate then starts the check at once.
            UmengUpdateAgent.setUpdateOnlyWifi(false);
            UmengUpdateAgent.setUpdateAutoPopup(false);
		    UmengUpdateAgent.setUpdateListener(updateListener);
            UmengUpdateAgent.forceUpdate(this);
            break;
        }
        }
	}

	@Override
	protected void onDestroy() {
		// The update agent is global: it lets go of this screen's listener when the screen goes.
		UmengUpdateAgent.setUpdateListener(null);
		super.onDestroy();
	}
}
