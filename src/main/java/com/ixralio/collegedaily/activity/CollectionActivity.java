/*
 * Lists the articles the user has liked, loaded page by page from the server, with
 * pull-to-refresh, load-more and swipe-to-delete. requestData fetches one page: a refresh clears
 * the list and restarts counting at page 1, and each non-empty page advances mCurrentPage so the
 * next load-more asks for the page after it. A swipe delete sends a DELETE for that article's like
 * and removes the row locally on success. The empty-state layout is shown when the list has no
 * items. Leaving through the top bar or the back key posts BackEvent, and LoginEvent or
 * DeleteLikeArticleEvent reloads from page 1.
 */
package com.ixralio.collegedaily.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.ixralio.collegedaily.R;
import com.ixralio.collegedaily.adapter.SwipeMenuAdapter;
import com.ixralio.collegedaily.base.BaseActivity;
import com.ixralio.collegedaily.bean.Articles;
import com.ixralio.collegedaily.event.BackEvent;
import com.ixralio.collegedaily.event.DeleteLikeArticleEvent;
import com.ixralio.collegedaily.event.LoginEvent;
import com.ixralio.collegedaily.utils.BLog;
import com.ixralio.collegedaily.utils.JsonUtils;
import com.ixralio.collegedaily.utils.OkhttpUtils;
import com.ixralio.collegedaily.utils.T;
import com.ixralio.collegedaily.utils.UserUtils;
import com.ixralio.collegedaily.views.Topbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
* 我的收藏
*/
public class CollectionActivity extends BaseActivity {
    private Topbar mTopbar;
    private LRecyclerView mRecyclerView;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private SwipeMenuAdapter mDataAdapter;
    private List<Articles> mListData;
    private LinearLayout mLayoutNoCollection;
    /**
     * The next page that load-more will request. For example, a refresh loads page 1 and sets this
     * to 2, then a load-more fetches page 2 and sets it to 3.
     */
    private int mCurrentPage=1;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collections);
        mTopbar = (Topbar) findViewById(R.id.topbar);
        mTopbar.setOnOtherListener(new Topbar.OnOtherListener() {
            @Override
            public void onOtherListener() {
                // BackEvent is posted before finish() so subscribers hear about it while this
                // activity is closing.
                EventBus.getDefault().post(new BackEvent());
                finish();
            }
        });
        mListData = new ArrayList<>();
        mLayoutNoCollection = (LinearLayout) findViewById(R.id.layout_no_collection);
        // The empty state shows until a page with items arrives.
        mLayoutNoCollection.setVisibility(View.VISIBLE);
        initRecyclerView();
        requestData(mCurrentPage,true);

        if(!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    /**
     * 获取接口数据
     * @param page 请求的页数
     */
    private void requestData(int page,final boolean isFresh) {
        if(UserUtils.isLogin()){
            // The token and page number go in the query string.
            String url = "https://app.newsapp.example/api/appapi/user/likes" +
                        "?token=" + UserUtils.getToken() +
                        "&page=" + page;
            OkhttpUtils.sendGetRequst(url, new OkhttpUtils.ResultCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    // Clearing on refresh makes the fetched page replace the list instead of being
                    // appended. The counter is reset before it is incremented below, so a refresh
                    // with results leaves it at 2.
                    if(isFresh) {
                        mListData.clear();
                        // 刷新后从第一页重新计数
                        mCurrentPage = 1;
                    }
                    try {
                        List<Articles> articlesList = JsonUtils.parseRootJson2List(response, Articles.class);
                        // A null or empty page means there is nothing more to load. Paging is
                        // switched off and mCurrentPage is left unchanged.
                        if(null==articlesList||articlesList.isEmpty()){
                            mRecyclerView.refreshComplete(20);
                            mRecyclerView.setNoMore(true);
                        }else {
                            mListData.addAll(articlesList);
                            // The indicator is stopped whether or not the page had items.
                            mRecyclerView.refreshComplete(20);
                            mCurrentPage++;
                        }
                        BLog.i("----mListData.size()="+mListData.size());
                        // The whole accumulated list is handed to the adapter after every page.
                        mDataAdapter.setDataList(mListData);

                        // The empty state follows the total list size, not the size of the last
                        // page.
                        if(mListData.size()>0){
                            mLayoutNoCollection.setVisibility(View.GONE);
                        }else {
                            mLayoutNoCollection.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mRecyclerView.refreshComplete(20);
                    }
                }

                @Override
                public void onFail(String code, String message) {
                    // On failure only the loading indicator is stopped, and the list and page
                    // counter stay as they were.
                    mRecyclerView.refreshComplete(20);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(int code, String msg) {
                    mRecyclerView.refreshComplete(20);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
            });
        }else {
            gotoLoginActivity(this);
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The event is posted only for the back key, and default handling still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) EventBus.getDefault().post(new BackEvent());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // 接收登录成功事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginEvent event) {
        // A new login means a different user's likes, so the list is reloaded from page 1 with a
        // refresh.
        requestData(1,true);
    }

    // 接收取消点赞文章事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteLikeSuccess(DeleteLikeArticleEvent event) {
        // A like removed elsewhere is picked up by reloading from page 1.
        requestData(1,true);
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView(){
        mRecyclerView = (LRecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mDataAdapter = new SwipeMenuAdapter(this);
        mDataAdapter.setDataList(mListData);
        mDataAdapter.setOnDelListener(new SwipeMenuAdapter.onSwipeListener() {
            @Override
            public void onDel(int pos) {
                // The article id is read from the adapter's list at the swiped position, and that
                // position is passed on so the row can be removed when the server confirms.
                deleteMyLikeArticle(mDataAdapter.getDataList().get(pos).getId(),pos);
            }

            @Override
            public void onTop(int pos) {
            }
        });

        // LRecyclerView is given this wrapping adapter rather than SwipeMenuAdapter directly.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        //设置下拉刷新开关
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData(1,true);
            }
        });
        //设置上拉加载开关
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestData(mCurrentPage,false);
            }
        });
    }

    /**
     * 请求网络删除某一条资讯
     * **/
    private void  deleteMyLikeArticle(int articleId,final int position){
        // Logged-out users get a prompt and no request is sent.
        if(!UserUtils.isLogin()){
            T.showShort(this,R.string.login_first);
            return;
        }
        // Here the token goes in a request header, not in the query string as in requestData.
        Map<String,String> header = new HashMap<>();
        header.put("token",UserUtils.getToken());

        OkhttpUtils.sendDeleteRequest("https://app.newsapp.example/api/appapi/articles/"+articleId+"/like"
                , header, new OkhttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        T.showShort(CollectionActivity.this,"删除成功");
                        // The row is removed only after the server confirms. The position used is
                        // the one captured when the swipe happened.
                        mDataAdapter.getDataList().remove(position);
                        mDataAdapter.notifyItemRemoved(position);
                        // Rows after the removed one shift up, so they are rebound. For example,
                        // with 5 rows, removing position 2 leaves 4, and rows 2 to 3 (count 2) are
                        // refreshed. Removing the last row makes the position equal the new size,
                        // so nothing is rebound.
                        if(position != mDataAdapter.getDataList().size()){ // 如果移除的是最后一个，忽略
                            mDataAdapter.notifyItemRangeChanged(position, mDataAdapter.getDataList().size() - position);
                        }
                        /**
                         * 根据数据控制显隐
                         * **/
                        if(mDataAdapter.getDataList().size()>0){
                            mLayoutNoCollection.setVisibility(View.GONE);
                        }else {
                            mLayoutNoCollection.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFail(String code, String message) {
                        T.showShort(CollectionActivity.this,message);
                    }

                    @Override
                    public void onError(int code, String msg) {
                    }
                });

    }
}
