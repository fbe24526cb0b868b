/*
 * Collects free-text feedback and submits it through FeedbackModel. When the model reports a
 * response for the feedback endpoint, the screen confirms with a toast and closes.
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
import com.braneza.tvmtv.model.FeedbackModel;

import org.json.JSONException;
import org.json.JSONObject;
import com.braneza.tvmtv.protocol.ApiInterface;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener,BusinessResponse{

	private ImageView mBack;
	private TextView mTitle;
	private Typeface mTypeface;
	private EditText mContent;
	private TextView mSubmit;
	
	private FeedbackModel mFeedbackModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		mTypeface = Typeface.createFromAsset(getAssets(), "font.TTF"); 
		
		mBack = (ImageView)findViewById(R.id.top_view_back);	
		mTitle = (TextView)findViewById(R.id.top_view_title);
		mContent = (EditText)findViewById(R.id.feedback_content);
		mSubmit = (TextView)findViewById(R.id.feedback_submit);
		
		mContent.setTypeface(mTypeface);	
		
		mTitle.setText("反馈");
		
		mBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}	
		});
		
		mSubmit.setOnClickListener(this);	
		
		// The activity listens to its own model so that the submit result reaches
		// OnMessageResponse.
		mFeedbackModel = new FeedbackModel(this);
		mFeedbackModel.addResponseListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_submit:
			// Trimming first means input made only of spaces, such as three blanks, ends with
			// length 0 and is refused. The text that is sent has no leading or trailing
			// whitespace.
			String str = mContent.getText().toString().trim();
			if (str.length() == 0) {
				ToastUtil.toastShow(this, "请输入内容");
			} else {
				mFeedbackModel.feedback(str);
			}
			break;
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		if (url.startsWith(ApiInterface.FEEDBACK)) {
			ToastUtil.toastShow(FeedbackActivity.this, "反馈提交成功");
			// Closing here returns to the screen that opened this one, such as the About screen.
			finish();
		}
	}
}
