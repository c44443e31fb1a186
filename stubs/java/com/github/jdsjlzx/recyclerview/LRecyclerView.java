// Small replacement for LRecyclerView (com.github.jdsjlzx), written from the app's callers:
// a RecyclerView that asks for more rows at its last row and refreshes on a pull down at its top.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private LScrollListener mLScrollListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mLoading;
    private boolean mNoMore;
    private float mDownY;

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setLScrollListener(LScrollListener listener) {
        mLScrollListener = listener;
    }

    /** 本次加载结束，之后到底部可再加载更多；pageSize 不使用 */
    public void refreshComplete(int pageSize) {
        mLoading = false;
    }

    public void setNoMore(boolean noMore) {
        mNoMore = noMore;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mPullRefreshEnabled && mRefreshListener != null
                && !canScrollVertically(-1) && ev.getY() - mDownY > 80 * getResources().getDisplayMetrics().density) {
            // Unlike the library, no refresh header is drawn while pulling. onRefresh runs only on
            // lift, and only when the list cannot scroll up and the finger ended more than 80dp
            // below where it went down.
            mRefreshListener.onRefresh();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (mLScrollListener != null) {
            if (dy > 0) mLScrollListener.onScrollUp();
            else if (dy < 0) mLScrollListener.onScrollDown();
            mLScrollListener.onScrolled(dx, dy);
        }
        checkLoadMore();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (mLScrollListener != null) mLScrollListener.onScrollStateChanged(state);
        checkLoadMore();
    }

    // 最后一行可见（不能再往下滚）时加载更多，一次加载等到 refreshComplete 才能再来
    private void checkLoadMore() {
        if (mLoadMoreListener != null && !mLoading && !mNoMore && getAdapter() instanceof LRecyclerViewAdapter
                && ((LRecyclerViewAdapter) getAdapter()).mInner.getItemCount() > 0 && !canScrollVertically(1)) {
            mLoading = true;
            // No loading footer row appears while more rows load, unlike the library.
            mLoadMoreListener.onLoadMore();
        }
    }

    public interface LScrollListener {
        void onScrollUp();

        void onScrollDown();

        void onScrolled(int distanceX, int distanceY);

        void onScrollStateChanged(int state);
    }
}
