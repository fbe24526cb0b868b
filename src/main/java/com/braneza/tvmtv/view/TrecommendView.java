/*
 * Shows a pull-to-refresh list of recommended items under a banner header that opens a detail
 * screen. Once the layout is inflated, init wires up the child views, creates a CategoryModel,
 * registers this view as its response listener and requests the first page. Pull refresh calls
 * trecommendPush and load more calls trecommendMore(false). Every reply comes back through
 * OnMessageResponse, which picks its branch by URL prefix. The reply then updates the shared
 * adapter, the header and the empty-network panel, and after a push it briefly shows an update
 * notice.
 */
package com.braneza.tvmtv.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BeeFramework.BeeFrameworkApp;
import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.IXListViewListener;
import com.external.maxwin.view.XListView;
import com.braneza.tvmtv.R;
import com.braneza.tvmtv.activity.SpecialDetailConciseActivity;
import com.braneza.tvmtv.activity.SpecialDetailDimensionActivity;
import com.braneza.tvmtv.activity.SpecialDetailTimeActivity;
import com.braneza.tvmtv.activity.TrecommendDetailActivity;
import com.braneza.tvmtv.adapter.TrecommendAdapter;
import com.braneza.tvmtv.model.CategoryModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;
import com.braneza.tvmtv.protocol.ApiInterface;

public class TrecommendView extends LinearLayout implements IXListViewListener, BusinessResponse {
    private Context mContext;
    private CategoryModel mCategoryModel;

    private TrecommendAdapter mTrecommendAdapter;
    private XListView mListView;
    private View mHeaderView;
    private FrameLayout mTopView;
    private ImageView mTopImage;
    private TextView mTopTitle;
    private TextView mUpdate;
    private LinearLayout mProgressView;

    private LinearLayout mNetEmpty;
    private TextView mNetReload;

    /**
     * Created on the thread that constructs the view; it schedules the delayed fade of the update
     * notice.
     */
    private Handler handler = new Handler();
    // Fades out the update notice and hides it when the animation ends
    private Runnable runnable = new Runnable() {
        // Runs one second after a push reply shows the notice. Hiding the notice on animation end
        // keeps it out of the layout until the next push reply shows it again.
        public void run() {
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.alpha_finnish);
            mUpdate.startAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    mUpdate.setVisibility(View.GONE);
                }
            });
        }
    };

    public TrecommendView(Context context) {
        super(context);
        mContext = context;
    }

    public TrecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @SuppressLint("NewApi")
    public TrecommendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * init looks children up with findViewById, so it runs here, after the layout's children
     * exist; a view built only through a constructor never runs init.
     */
    @Override
    protected void onFinishInflate() {
        init();
        super.onFinishInflate();
    }

    /**
     * Order matters: views and the model must exist before the first request, because its reply
     * goes to OnMessageResponse, which touches all of them.
     */
    public void init() {
        mListView = (XListView) findViewById(R.id.trecommend_list);
        mNetEmpty = (LinearLayout) findViewById(R.id.net_empty);
        mNetReload = (TextView) findViewById(R.id.net_empty_reload);

        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.trecommend_top, null);
        mTopView = (FrameLayout) mHeaderView.findViewById(R.id.trecommend_top);
        mTopImage = (ImageView) mHeaderView.findViewById(R.id.trecommend_top_image);
        mTopTitle = (TextView) mHeaderView.findViewById(R.id.trecommend_top_title);

        mUpdate = (TextView) findViewById(R.id.trecommend_update);
        mProgressView = (LinearLayout) findViewById(R.id.trecommend_progressView);

        // Keep the header at a 16:9 aspect ratio
        ViewTreeObserver vto = mTopView.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int width = mTopView.getMeasuredWidth();
                LayoutParams params = (LayoutParams) mTopView.getLayoutParams();
                // Integer division happens before the multiply, so the height is slightly
                // truncated, e.g. width 1080 gives 1080 / 16 = 67, then 67 * 9 = 603 rather than
                // 607.5.
                params.height = width / 16 * 9;
                mTopView.setLayoutParams(params);
                // Returning true lets the frame draw. The listener is never removed, so the height
                // is reset before every draw and follows any width change.
                return true;
            }
        });

        mCategoryModel = new CategoryModel(mContext);
        // Makes this view receive the model's replies in OnMessageResponse.
        mCategoryModel.addResponseListener(this);

        mListView.setPullRefreshEnable(true);
        // The id 0 is handed back to onRefresh and onLoadMore, which ignore it.
        mListView.setXListViewListener(this, 0);

        // The real adapter is attached only when the first successful reply arrives; until then
        // the header stays hidden.
        mListView.setAdapter(null);
        mListView.addHeaderView(mHeaderView);
        mTopView.setVisibility(View.GONE);

        // The first page load; its reply takes the non-push branch of OnMessageResponse.
        mCategoryModel.trecommendMore(false);

        mNetReload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload hides the empty-network panel and asks again with trecommendMore(true).
                mNetEmpty.setVisibility(View.GONE);
                mCategoryModel.trecommendMore(true);
            }
        });

        mTopView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The header shows after any reply: top is null when the reply had no msg (nothing
                // to open), and a top that lacks sharetype opens as a single video.
                if (mCategoryModel.top == null) return;
                // sharetype "2" picks among three special-detail screens by sharemode: "22" and
                // "23" have their own screens, and any other mode goes to the concise one. Each
                // branch needs mContext to be an Activity for the transition cast.
                if ("2".equals(mCategoryModel.top.sharetype)) {
                    if (mCategoryModel.top.sharemode.equals("22")) {
                        Intent intent = new Intent(mContext, SpecialDetailDimensionActivity.class);
                        intent.putExtra("string_top", mCategoryModel.top);
                        mContext.startActivity(intent);
                        ((Activity) mContext).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    } else if (mCategoryModel.top.sharemode.equals("23")) {
                        Intent intent = new Intent(mContext, SpecialDetailTimeActivity.class);
                        intent.putExtra("string_top", mCategoryModel.top);
                        mContext.startActivity(intent);
                        ((Activity) mContext).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    } else {
                        Intent intent = new Intent(mContext, SpecialDetailConciseActivity.class);
                        intent.putExtra("string_top", mCategoryModel.top);
                        mContext.startActivity(intent);
                        ((Activity) mContext).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    }

                } else {
                    Intent intent = new Intent(mContext, TrecommendDetailActivity.class);
                    intent.putExtra("string_top", mCategoryModel.top);
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }
            }
        });
    }

    /**
     * Starts the list's header refresh from code rather than from a pull gesture.
     */
    public void bindData() {
        mListView.startHeaderRefresh();
    }

    @Override
    public void onRefresh(int id) {
        // The reply comes back with a push URL and shows the update notice.
        mCategoryModel.trecommendPush();
    }

    @Override
    public void onLoadMore(int id) {
        // The next page arrives through the non-push branch, which also decides whether more
        // paging stays enabled.
        mCategoryModel.trecommendMore(false);
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        // The push prefix is tested first, so a push URL that also starts with the plain prefix is
        // still handled as a push. A push reply stops both the refresh and the load-more
        // indicators.
        if (url.startsWith(ApiInterface.RECORD_TRECOMMEND_PUSH)) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
            mProgressView.setVisibility(View.GONE);

            if (jo != null) {
                mNetEmpty.setVisibility(View.GONE);

                // The header becomes visible only after a successful reply, so the notice appears
                // from the second successful reply onward, never on the first load.
                if (mTopView.getVisibility() == View.VISIBLE) {
                    mUpdate.setVisibility(View.VISIBLE);
                    // Cancelling the pending fade before reposting restarts the one-second
                    // countdown. This stops an older fade from hiding a newer message early.
                    handler.removeCallbacks(runnable);

                    if (mCategoryModel.update_num > 0) {
                        mUpdate.setText("为您更新了" + mCategoryModel.update_num + "条内容");
                    } else {
                        mUpdate.setText("没有更新内容了");
                    }

                    handler.postDelayed(runnable, 1000);
                }

                // Only one adapter is ever created. Later replies swap in the model's current list
                // and notify, so scroll position and the header survive.
                if (mTrecommendAdapter == null) {
                    mTrecommendAdapter = new TrecommendAdapter(mContext, mCategoryModel.trecommendList, true);
                    mListView.setAdapter(mTrecommendAdapter);
                } else {
                    mTrecommendAdapter.mList = mCategoryModel.trecommendList;
                    mTrecommendAdapter.notifyDataSetChanged();
                }

                mTopView.setVisibility(View.VISIBLE);

                if (mCategoryModel.top != null && mCategoryModel.top.sharethumb != null){
                    ImageLoader.getInstance().displayImage(mCategoryModel.top.sharethumb, mTopImage, BeeFrameworkApp.options_big);
                } else {
                    mTopImage.setImageResource(R.drawable.empty_big);
                }

                if (mCategoryModel.top != null){
                    mTopTitle.setText(mCategoryModel.top.sharetitle);
                }
            } else {
                // A failed reply shows the empty panel only when nothing has loaded yet; once data
                // exists, the list stays on screen after a failure.
                if (mNetEmpty.getVisibility() == View.GONE && mTrecommendAdapter == null) {
                    mNetEmpty.setVisibility(View.VISIBLE);
                }
            }
        } else if (url.startsWith(ApiInterface.RECORD_TRECOMMEND)) {
            mListView.stopLoadMore();
            mProgressView.setVisibility(View.GONE);

            if (jo != null) {
                if (mTrecommendAdapter == null) {
                    mTrecommendAdapter = new TrecommendAdapter(mContext, mCategoryModel.trecommendList, true);
                    mListView.setAdapter(mTrecommendAdapter);
                } else {
                    mTrecommendAdapter.mList = mCategoryModel.trecommendList;
                    mTrecommendAdapter.notifyDataSetChanged();
                }

                // Paging stops when the loaded count reaches the server total, e.g. 20 of 20
                // disables load more, while 20 of 45 keeps it on. The push branch never changes
                // this.
                if (mCategoryModel.trecommendList.size() >= mCategoryModel.total) {
                    mListView.setPullLoadEnable(false);
                } else {
                    mListView.setPullLoadEnable(true);
                }

                mTopView.setVisibility(View.VISIBLE);

                if (mCategoryModel.top != null && mCategoryModel.top.sharethumb != null){
                    ImageLoader.getInstance().displayImage(mCategoryModel.top.sharethumb, mTopImage, BeeFrameworkApp.options_big);
                } else {
                    mTopImage.setImageResource(R.drawable.empty_big);
                }

                if (mCategoryModel.top != null){
                    mTopTitle.setText(mCategoryModel.top.sharetitle);
                }
            } else {
                // Same rule as the push branch: the empty panel appears only when no data has
                // loaded and it is not already shown.
                if (mNetEmpty.getVisibility() == View.GONE && mTrecommendAdapter == null) {
                    mNetEmpty.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
