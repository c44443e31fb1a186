/*
 * Shows the logged-in user's notifications as a list that grows a page at a time as the user
 * scrolls to the end. requestData fetches one page using the token and page number. A page with
 * rows is appended to the list that the adapter shares and advances mCurrentPage, while an empty
 * page marks the end. Users who are not logged in are sent to login, and this activity finishes
 * before any view is built.
 */
package com.ixralio.collegedaily.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.ixralio.collegedaily.R;
import com.ixralio.collegedaily.adapter.NotificationsListAdapter;
import com.ixralio.collegedaily.base.BaseActivity;
import com.ixralio.collegedaily.bean.NotificationsBean;
import com.ixralio.collegedaily.event.HasRedNewsEvent;
import com.ixralio.collegedaily.utils.BLog;
import com.ixralio.collegedaily.utils.Constants;
import com.ixralio.collegedaily.utils.JsonUtils;
import com.ixralio.collegedaily.utils.OkhttpUtils;
import com.ixralio.collegedaily.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * 消息通知
 */
public class NotificationsActivity extends BaseActivity {
    private LRecyclerView mRecyclerView;
    private NotificationsListAdapter mDataAdapter;
    /**
     * The adapter holds this same list object, so appending here and then calling
     * notifyDataSetChanged is how new rows appear.
     */
    private List<NotificationsBean> mListData;
    private TextView mTvNoData;
    /**
     * This is the next page to request, starting at 1. It advances only when a page returns rows,
     * so a failed load asks for the same page again.
     */
    private int mCurrentPage = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning right after finish stops the rest of onCreate from building the list and
        // sending a request without a token.
        if (!UserUtils.isLogin()) {
            gotoLoginActivity(this);
            finish();
            return;
        }
        setContentView(R.layout.activity_notifications);
        mTvNoData = (TextView) findViewById(R.id.tv_no_notification);
        mListData = new ArrayList<>();
        mDataAdapter = new NotificationsListAdapter(this, mListData);
        mRecyclerView = (LRecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(new LRecyclerViewAdapter(mDataAdapter));
        // Only load-more is used, so after creation the list is never reloaded from page 1.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestData(mCurrentPage);
            }
        });
        requestData(mCurrentPage);
    }

    /**
     * 获取消息列表
     * @param page 请求的页数
     */
    private void requestData(final int page) {
        String url = Constants.URL_NOTIFICATIONS + "?token=" + UserUtils.getToken() + "&page=" + page;
        OkhttpUtils.sendGetRequst(url, new OkhttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    List<NotificationsBean> list = JsonUtils.parseRootJson2List(response, NotificationsBean.class);
                    mRecyclerView.refreshComplete(20);
                    if (list.isEmpty()) {
                        // An empty page means the end was reached, and mCurrentPage stays where it
                        // is.
                        mRecyclerView.setNoMore(true);
                    } else {
                        mListData.addAll(list);
                        mDataAdapter.notifyDataSetChanged();
                        mCurrentPage++;
                    }
                    BLog.i("----mListData.size()=" + mListData.size());
                    // The empty-state text shows only when nothing has been loaded at all, for
                    // example when page 1 comes back empty. After rows exist, a later empty page
                    // keeps it hidden.
                    mTvNoData.setVisibility(mListData.isEmpty() ? View.VISIBLE : View.GONE);
                    // 消息已读，首页去掉红点
                    if (page == 1) EventBus.getDefault().post(new HasRedNewsEvent());
                } catch (JSONException e) {
                    // A parse error leaves the list and mCurrentPage unchanged.
                    e.printStackTrace();
                }
            }

            // Failure and error only end the load, and the page number is kept.
            @Override
            public void onFail(String code, String message) {
                mRecyclerView.refreshComplete(20);
            }

            @Override
            public void onError(int code, String msg) {
                mRecyclerView.refreshComplete(20);
            }
        });
    }
}
