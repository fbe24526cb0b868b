package com.braneza.tvmtv.wxapi;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.BeeFramework.Utils.ToastUtil;
import com.BeeFramework.activity.BaseActivity;
import com.braneza.tvmtv.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Share panel of the player screens, and the activity the WeChat SDK calls back. Started with
 * VIDEO_ID, VIDEO_TITLE, VIDEO_CONTENT, VIDEO_IMAGE (and "portrait" = false when the player is in
 * landscape), it sends a web-page message of the video to a WeChat chat or the moments; WeChat's
 * reply comes back to this activity through handleIntent and onResp.
 */
public class WXEntryActivity extends BaseActivity implements View.OnClickListener, IWXAPIEventHandler {
    public static final String APP_ID = "YOUR_WX_APP_ID";
    // The page of a shared video: this base with the video id.
    public static final String SHARE_URL = "http://share.example/video.php?id=";

    private IWXAPI mApi;

    private String mVideoId;

    private String mVideoTitle;

    private String mVideoContent;

    private Bitmap mThumb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API is created and registered before handleIntent, so both a WeChat reply and a
        // share start can use it.
        mApi = WXAPIFactory.createWXAPI(this, APP_ID, false);
        mApi.registerApp(APP_ID);
        // Started by WeChat with its reply: onResp tells the result and closes.
        if (mApi.handleIntent(getIntent(), this)) {
            // A reply needs no panel, so no layout is set; onResp shows the result and finishes.
            return;
        }

        // The player underneath is in landscape, so the panel stays in landscape too.
        if (!getIntent().getBooleanExtra("portrait", true)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.wx_share);

        mVideoId = getIntent().getStringExtra("VIDEO_ID");
        mVideoTitle = getIntent().getStringExtra("VIDEO_TITLE");
        mVideoContent = getIntent().getStringExtra("VIDEO_CONTENT");
        String image = getIntent().getStringExtra("VIDEO_IMAGE");
        // Without an image the message goes out with no thumbnail.
        if (image != null) {
            // WeChat wants a small thumbnail, so the image is loaded at 100x100.
            ImageLoader.getInstance().loadImage(image, new ImageSize(100, 100), new SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Loading is asynchronous, so a share tapped before this runs sends no
                    // thumbnail.
                    mThumb = loadedImage;
                }
            });
        }

        findViewById(R.id.wx_share_session).setOnClickListener(this);
        findViewById(R.id.wx_share_timeline).setOnClickListener(this);
        findViewById(R.id.wx_share_cancel).setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() on the newest intent when a running instance gets WeChat's
        // reply.
        setIntent(intent);
        mApi.handleIntent(intent, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.wx_share_session:
            share(SendMessageToWX.Req.WXSceneSession);
            break;
        case R.id.wx_share_timeline:
            share(SendMessageToWX.Req.WXSceneTimeline);
            break;
        case R.id.wx_share_cancel:
            finish();
            // Called after finish so the panel closes with its own slide-down animation.
            overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
            break;

        default:
            break;
        }
    }

    private void share(int scene) {
        // Checked before building the request; the panel stays open so the user can cancel.
        if (!mApi.isWXAppInstalled()) {
            ToastUtil.toastShow(this, "您还未安装微信客户端");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = SHARE_URL + mVideoId;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = mVideoTitle;
        message.description = mVideoContent;
        if (mThumb != null) {
            message.setThumbImage(mThumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction string comes back in the reply; the current milliseconds make it differ
        // per share.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        // True only means the request reached WeChat; the outcome arrives later through onResp.
        if (mApi.sendReq(req)) {
            finish();
        } else {
            ToastUtil.toastShow(this, "分享失败");
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not served; the activity only closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Every code but OK and user cancel counts as failure, and every reply closes the
        // activity.
        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
            ToastUtil.toastShow(this, "分享成功");
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
            ToastUtil.toastShow(this, "分享已取消");
            break;

        default:
            ToastUtil.toastShow(this, "分享失败");
            break;
        }
        finish();
    }
}
