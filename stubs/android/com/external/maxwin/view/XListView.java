// Stand-in for the maxwin XListView library (outside library): a ListView with a pull-to-refresh
// header and a load-more footer, both built in code. Pulling the top of the list down and letting
// go, or startHeaderRefresh(), calls onRefresh; a click on the footer, or scrolling to the bottom,
// calls onLoadMore while loading more is enabled.
package com.external.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView implements AbsListView.OnScrollListener {

    private IXListViewListener mListener;
    private int mId;

    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mUserScrolled;
    private float mLastY = -1;

    private TextView mHeaderText;
    private int mHeaderHeight;
    private TextView mFooterText;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mHeaderHeight = (int) (60 * density);
        int pad = (int) (16 * density);

        LinearLayout header = new LinearLayout(context);
        mHeaderText = new TextView(context);
        mHeaderText.setGravity(Gravity.CENTER);
        mHeaderText.setText("下拉刷新");
        header.addView(mHeaderText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        mFooterText = new TextView(context);
        mFooterText.setGravity(Gravity.CENTER);
        mFooterText.setPadding(pad, pad, pad, pad);
        mFooterText.setText("查看更多");
        mFooterText.setVisibility(View.GONE);
        mFooterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.addView(mFooterText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);

        // Registers itself through super, and setOnScrollListener is not overridden, so a caller's
        // own scroll listener replaces this one and scroll-to-bottom loading stops; the library
        // instead keeps its own listener and forwards scroll events to the caller's.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener, int id) {
        mListener = listener;
        mId = id;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable && !mRefreshing) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void loadMoreHide() {
        setPullLoadEnable(false);
    }

    public void startHeaderRefresh() {
        mRefreshing = true;
        setHeaderHeight(mHeaderHeight);
        mHeaderText.setText("正在刷新...");
        if (mListener != null) {
            mListener.onRefresh(mId);
        }
    }

    public void stopRefresh() {
        mRefreshing = false;
        // The header collapses at once here, where the library's stopRefresh scrolls it back with
        // a Scroller animation.
        setHeaderHeight(0);
        mHeaderText.setText("下拉刷新");
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooterText.setText("查看更多");
    }

    private void startLoadMore() {
        if (!mEnablePullLoad || mLoading) {
            return;
        }
        mLoading = true;
        mFooterText.setText("正在加载...");
        if (mListener != null) {
            mListener.onLoadMore(mId);
        }
    }

    private int getHeaderHeight() {
        return mHeaderText.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderText.getLayoutParams();
        lp.height = height;
        mHeaderText.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            float dy = mLastY == -1 ? 0 : ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            if (dy < 0) {
                mUserScrolled = true;
            }
            if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0
                    && (getHeaderHeight() > 0 || dy > 0)) {
                setHeaderHeight(Math.max(0, getHeaderHeight() + (int) (dy / 2)));
                mHeaderText.setText(getHeaderHeight() >= mHeaderHeight ? "松开刷新" : "下拉刷新");
            }
            break;
        default:
            mLastY = -1;
            if (!mRefreshing && getHeaderHeight() > 0) {
                if (mEnablePullRefresh && getHeaderHeight() >= mHeaderHeight) {
                    startHeaderRefresh();
                } else {
                    setHeaderHeight(0);
                    mHeaderText.setText("下拉刷新");
                }
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE) {
            mUserScrolled = true;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mUserScrolled && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            mUserScrolled = false;
            // Scrolling to the last row loads more here, while the library loads more only when
            // the footer is clicked, or pulled up past a threshold and released.
            startLoadMore();
        }
    }
}
