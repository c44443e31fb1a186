/*
 * Shows the articles found for a search keyword that arrives in the launching intent's "data"
 * bundle. onCreate puts the keyword in the top bar and builds the list in initRecyclerView around
 * mListData. It then calls requestData for page 1. requestData sends a GET request that carries
 * the URL-encoded token only when a user is logged in, and it appends the parsed Articles to
 * mListData. The adapter reads mListData directly, so notifyDataSetChanged is enough to show new
 * rows. Tapping a row opens BlogDetailActivity with that article's id.
 */
package com.ixralio.collegedaily.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.ixralio.collegedaily.R;
import com.ixralio.collegedaily.adapter.SearchListAdapter;
import com.ixralio.collegedaily.base.BaseActivity;
import com.ixralio.collegedaily.bean.Articles;
import com.ixralio.collegedaily.utils.BLog;
import com.ixralio.collegedaily.utils.JsonUtils;
import com.ixralio.collegedaily.utils.OkhttpUtils;
import com.ixralio.collegedaily.utils.UserUtils;
import com.ixralio.collegedaily.views.Topbar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SearchListActivity extends BaseActivity {

    private Topbar mTopbar;

    private String mTitle;

    private LinearLayout mLayoutNoResult;

    private LRecyclerView mRecyclerView;
    private SearchListAdapter mDataAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    private List<Articles> mListData;
    /**
     * Next page to request; starts at 1 and is advanced only after a page-1 response that yields
     * articles.
     */
    private int mCurrentPage = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchlist);

        // Throws if the intent has no "data" bundle; the keyword serves as both the top bar title
        // and the search query.
        mTitle = getIntent().getBundleExtra("data").getString("search_keyword");

        //定制顶部导航栏
        mTopbar = findViewById(R.id.topbar);
        mTopbar.setTitleText(mTitle);
        mTopbar.setOnOtherListener(new Topbar.OnOtherListener() {
            @Override
            public void onOtherListener() {
                finish();
            }
        });

        mListData = new ArrayList<>();

        mLayoutNoResult = findViewById(R.id.layout_no_result);
        // Stays hidden until a response decides there are no results.
        mLayoutNoResult.setVisibility(View.GONE);

        // The adapter must exist before requestData runs, because the success callback notifies
        // it.
        initRecyclerView(SearchListActivity.this);
        requestData(mCurrentPage, mTitle);
    }

    /**
     * String.valueOf turns a null token or keyword into the text "null" instead of failing; for
     * example "a b&c" becomes "a+b%26c". UTF-8 is always available on Java, so the catch only
     * satisfies the checked exception.
     */
    private static String encodeQueryParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void requestData(final int page, String keyword){
        // Logged in, the token goes before page and q; logged out, only page and q are sent, e.g.
        // page 1 with keyword "a b" ends in page=1&q=a+b.
        OkhttpUtils.sendGetRequst((UserUtils.isLogin() ?
                        "https://app.campus-news.example/api/appapi/search/article?token=" + encodeQueryParam(UserUtils.getToken()) + "&page=" + page + "&q=" + encodeQueryParam(keyword)  // 已经登陆登录
                        :
                        "http://app.campus-news.example/api/appapi/search/article?page=" + page + "&q=" + encodeQueryParam(keyword)), // 未登录
                new OkhttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // Results are appended, not replaced, so mListData grows across pages;
                            // a parse failure adds nothing and jumps to the catch.
                            mListData.addAll(JsonUtils.parseRootJson2List(response, Articles.class));
                            // Only a non-empty list together with page 1 shows the rows and
                            // advances mCurrentPage; an empty result, or a response for any later
                            // page, shows the no-result layout and marks the list as having no
                            // more items.
                            if (mListData != null && !mListData.isEmpty() && page == 1) {
                                mLayoutNoResult.setVisibility(View.GONE);
                                BLog.i("----mListData.size()=" + mListData.size());
                                mDataAdapter.notifyDataSetChanged();
                                mRecyclerView.refreshComplete(20);
                                mCurrentPage++;// 当前页码自增
                            } else {
                                mLayoutNoResult.setVisibility(View.VISIBLE);
                                mRecyclerView.setNoMore(true);
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                            mLayoutNoResult.setVisibility(View.VISIBLE);
                            mRecyclerView.refreshComplete(20);
                        }
                    }

                    @Override
                    public void onFail(String status, String errorMsg) {
                        // Failure and error keep the current rows; they only end the loading state
                        // and make the list visible, leaving the no-result layout as it was.
                        mRecyclerView.refreshComplete(20);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(int code, String error) {
                        mRecyclerView.refreshComplete(20);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                });

    }

    private void initRecyclerView(Context context){
        mRecyclerView = findViewById(R.id.recyclerview);
        mDataAdapter = new SearchListAdapter(SearchListActivity.this, mListData);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Pull-to-refresh is off; within this class requestData is called only from onCreate.
        mRecyclerView.setPullRefreshEnabled(false);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(SearchListActivity.this, BlogDetailActivity.class);
                // position indexes mListData directly, the same list the adapter was built on.
                intent.putExtra("blogid", mListData.get(position).getId());
                startActivity(intent);
            }
        });

    }
}
