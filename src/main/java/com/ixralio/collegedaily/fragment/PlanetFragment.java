/*
 * Builds the home feed screen: a paged article list with a banner carousel as its header, and a
 * top bar whose background fades in as the header scrolls away. Articles and banners are fetched
 * over HTTP when the view is created, and again three seconds after the list returns to its top. A
 * fresh, non-empty article response and every successful banner response are stored as JSON in
 * shared preferences. When no network is active, that stored JSON is replayed instead. Each
 * article response supplies the next-page URL that drives load-more, and EventBus events switch
 * the menu icon between its plain and new-message forms.
 */
package com.ixralio.collegedaily.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.ixralio.collegedaily.R;
import com.ixralio.collegedaily.activity.BlogDetailActivity;
import com.ixralio.collegedaily.activity.SearchActivity;
import com.ixralio.collegedaily.adapter.ArticleDetailAdapter;
import com.ixralio.collegedaily.bean.Articles;
import com.ixralio.collegedaily.bean.Banners;
import com.ixralio.collegedaily.event.HasNewsEvent;
import com.ixralio.collegedaily.event.HasRedNewsEvent;
import com.ixralio.collegedaily.utils.BLog;
import com.ixralio.collegedaily.utils.CustomImageLoader;
import com.ixralio.collegedaily.utils.JsonUtils;
import com.ixralio.collegedaily.utils.OkhttpUtils;
import com.ixralio.collegedaily.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PlanetFragment extends Fragment {

    public static final String ARG_PLANET_NUMBER = "planet_number";
    /**
     * Set by the host through setOnClickMenuListener; a menu tap does nothing while this is null.
     */
    private OnClickMenuListener onClickMenuListener;
    private LRecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private ImageView mIvRefreshing;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private ArticleDetailAdapter mDataAdapter;
    private List<Articles> mListData;
    private List<Banners> mListBannersData;
    /**
     * Cover URLs and titles kept parallel to mListBannersData, index for index; the carousel and
     * its page listener read them by position.
     */
    private List<String> images;
    private List<String> titles;
    private Banner mBanner;
    private TextView mTvBannerTitle;
    private RelativeLayout mTopPanel;
    private ImageView mBgTopPanel;
    private LinearLayout mLayoutMenu;
    private TextView mTvMenu;
    private TextView mTvSearch;
    private TextView mTvTitle;
    /**
     * True once a top-of-list refresh has started, and cleared only when the first fully visible
     * item is no longer position 0. Staying at the top therefore starts one refresh rather than
     * one per scroll event.
     */
    private boolean isExpand;
    private SharedPreferences sp;
    /**
     * Whether a new-message event is pending; it selects the with-message menu icon in both the
     * faded and the clear top-bar states.
     */
    private Boolean mHasNewInfo = false;
    /**
     * Next article page from the last response, or empty when the server sent null for next; an
     * empty value stops load-more.
     */
    private String nextUrl;

    public void setOnClickMenuListener(OnClickMenuListener onClickMenuListener) {
        this.onClickMenuListener = onClickMenuListener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_planet, container, false);
        // The lists are created before initRecyclerView because the adapter is built over
        // mListData, and later code refills these same lists in place with clear and addAll.
        mListData = new ArrayList<>();
        mListBannersData = new ArrayList<>();
        images = new ArrayList<>();
        titles = new ArrayList<>();

        // EventBus throws if the same subscriber registers twice, so a recreated view checks
        // first; unregistering happens in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initRecyclerView(getActivity(), rootView);

        mTopPanel = (RelativeLayout) rootView.findViewById(R.id.topPanel);
        mBgTopPanel = (ImageView) rootView.findViewById(R.id.topPanel_bg);
        // The top bar background starts fully transparent, and onScrolled raises its alpha as the
        // header moves up.
        mBgTopPanel.setAlpha(0);
        mLayoutMenu = (LinearLayout) rootView.findViewById(R.id.layout_menu);
        mTvMenu = (TextView) rootView.findViewById(R.id.home_menu);
        mTvSearch = (TextView) rootView.findViewById(R.id.home_search);
        mTvTitle = (TextView) rootView.findViewById(R.id.home_title);

        mLayoutMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickMenuListener != null) {
                    onClickMenuListener.onClickMenu();
                }
            }
        });

        mTvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });


        // Both feeds load from their first page on creation; getSharedPreferences then fills the
        // screen from cache only when no network is active.
        requestBannerData(true);
        requestArticleData(true);

        getSharedPreferences();
        mIvRefreshing = (ImageView) rootView.findViewById(R.id.iv_refreshing);
        return rootView;
    }


    /**
     * 开始动画
     */
    private void startAnim() {
        // Shows the spinner; it is hidden and its animation cleared by a fresh article success, or
        // by any fail or error callback of the article request.
        mIvRefreshing.setVisibility(View.VISIBLE);
        // 载入动画
        Animation refreshAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.loading_rotate_anim);
        if (refreshAnim != null) {
            mIvRefreshing.startAnimation(refreshAnim); //开始动画
        } else {
            mIvRefreshing.setAnimation(refreshAnim);
            mIvRefreshing.startAnimation(refreshAnim); //开始动画
        }

    }


    /**
     * Configures and starts the carousel from the current images and titles lists. It runs after
     * each banner load, so its click and page listeners are set again each time.
     */
    private void initBanner(final Context context, Banner banner) {
        // 设置banner样式
        banner.setBannerStyle(1);
        // 设置图片加载器
        banner.setImageLoader(new CustomImageLoader());
        // 设置图片集合
        banner.setImages(images);
        // 设置banner动画效果
        banner.setBannerAnimation(Transformer.DepthPage);
        // 设置标题集合（当banner样式有显示title时）
        banner.setBannerTitles(titles);
        // 设置自动轮播
        banner.isAutoPlay(true);
        // 设置轮播时间
        banner.setDelayTime(1500);
        // 设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        // banner设置方法全部调用完毕时最后调用
        banner.start();

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent = new Intent(context, BlogDetailActivity.class);
                // The position indexes mListBannersData, which stays aligned with images, so a tap
                // opens the tapped banner's article by id under the blogid key.
                intent.putExtra("blogid", mListBannersData.get(position).getId());
                startActivity(intent);
            }
        });
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the separate title view under the carousel in step with the selected page.
                mTvBannerTitle.setText(titles.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Wraps ArticleDetailAdapter in LRecyclerViewAdapter, adds the banner header, turns off the
     * library's pull-to-refresh and wires load-more and scroll handling.
     */
    private void initRecyclerView(final Context context, View rootView) {

        mRecyclerView = (LRecyclerView) rootView.findViewById(R.id.article_list);
        mDataAdapter = new ArticleDetailAdapter(context, mListData);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, BlogDetailActivity.class);
                // Opens the detail screen for the tapped article, passing its id under the same
                // blogid key the banner uses.
                intent.putExtra("blogid", mListData.get(position).getId());
                startActivity(intent);
            }
        });

        //添加banner头布局
        final View header = LayoutInflater.from(getActivity()).inflate(R.layout.header_news, null, false);
        mBanner = (Banner) header.findViewById(R.id.banner);
        mTvBannerTitle = (TextView) header.findViewById(R.id.tv_banner_title);


        mLRecyclerViewAdapter.addHeaderView(header);
        //头部刷新
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // An empty nextUrl means the last page was reached, so the footer switches to
                // no-more instead of issuing a request.
                if (!TextUtils.isEmpty(nextUrl)) {
                    requestArticleData(false);
                } else {
                    mRecyclerView.setNoMore(true);
                }

            }
        });
        mRecyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onScrollUp() {
                BLog.i("--------------PlanetFragment------onScrollUp ");

            }

            @Override
            public void onScrollDown() {
                BLog.i("--------------PlanetFragment------onScrollDown ");
            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {

                // The passed value is replaced by how far the header has moved above the top of
                // the list, so the fade follows the header position rather than the value the
                // listener passed in.
                distanceY = -header.getTop();

                // Over the first 500 px the alpha grows linearly: a header top of -250 gives
                // distanceY 250 and alpha 0.5; from 500 px on it stays at 1.
                int height = 500;
                if (distanceY < height) {
                    float scale = (float) distanceY / height;//算出滑动距离比例
                    mBgTopPanel.setAlpha(scale);

                } else {
                    mBgTopPanel.setAlpha(1f);
                }

                // Any visible background switches the bar to dark text and icons, and alpha 0
                // brings back the white ones; in both cases the menu icon picks its message
                // variant from mHasNewInfo.
                if (mBgTopPanel.getAlpha() > 0) {
                    //渐变色
                    mTvTitle.setTextColor(getResources().getColor(R.color.black_18));
                    if (mHasNewInfo) {
                        mTvMenu.setBackgroundResource(R.drawable.icon_option_black_has_message);
                    } else {
                        mTvMenu.setBackgroundResource(R.drawable.icon_option_black);
                    }
                    mTvSearch.setBackgroundResource(R.drawable.icon_search_black);

                } else {
                    mTvTitle.setTextColor(getResources().getColor(R.color.white));
                    if (mHasNewInfo) {
                        mTvMenu.setBackgroundResource(R.drawable.icon_option_white_has_message);
                    } else {
                        mTvMenu.setBackgroundResource(R.drawable.icon_option);
                    }
                    mTvSearch.setBackgroundResource(R.drawable.icon_search);
                }

                BLog.i("-----PlanetFragment/onScrolled/distanceY= " + distanceY);
                // Every scroll event checks whether the list is back at its top, which is what
                // starts a refresh.
                startRefresh();
            }

            @Override
            public void onScrollStateChanged(int state) {
                BLog.i("--------------PlanetFragment------onScrollStateChanged ");
                startRefresh();
            }
        });


    }

    /**
     * Starts a refresh only when the first fully visible item is position 0 and no refresh is
     * armed. It then shows the spinner, sets isExpand and, 3000 ms later, reloads both feeds from
     * their first page. Moving away from position 0 clears isExpand so the next return can refresh
     * again.
     */
    private void startRefresh() {
        //判断当前是否在顶部，是则刷新
        int position = mLayoutManager.findFirstCompletelyVisibleItemPosition();
        if (position != 0) {
            if (isExpand) {
                isExpand = false;
            }
        }
        if (position == 0 && !isExpand) {
            startAnim();
            isExpand = true;
            // Handler() binds to the looper of the calling thread, here the UI thread that
            // delivers scroll callbacks, so the delayed reload runs on it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestArticleData(true);
                    requestBannerData(true);
                }

            }, 3000);

        }
    }

    /**
     * Returns false for a null context or when there is no active network; otherwise reports
     * whether the active network is available.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    private void getSharedPreferences() {
        // Opens the sp_articles store that both request callbacks write their responses to.
        sp = getActivity().getSharedPreferences("sp_articles", Context.MODE_PRIVATE);
        // Only when offline does the cached JSON replace the lists. If no articles were cached, it
        // returns after the lists have been cleared, so banners are not shown from cache either.
        if (!isNetworkConnected(getActivity())) {
            mListData.clear();
            String articles_json = sp.getString("articles", "");
            mListBannersData.clear();
            images.clear();
            titles.clear();
            String banners_json = sp.getString("banners", "");
            if (TextUtils.isEmpty(articles_json)) return;
            try {
                // Parses the items under the data key, matching how requestArticleData parses the
                // same stored response.
                List<Articles> list = JsonUtils.parseRootJson2List(articles_json, Articles.class, "data");
                mListData.addAll(list);
                mDataAdapter.notifyDataSetChanged();
                mRecyclerView.refreshComplete(20);

                // Banners are parsed from the root, unlike articles. A parse failure here skips
                // initBanner, but the articles already added stay shown.
                List<Banners> listBanners = JsonUtils.parseRootJson2List(banners_json, Banners.class);
                mListBannersData.addAll(listBanners);
                // images and titles are rebuilt in the order of mListBannersData so the carousel
                // positions line up with the banner list.
                for (int i = 0; i < mListBannersData.size(); i++) {
                    images.add(mListBannersData.get(i).getCover());
                }
                for (int i = 0; i < mListBannersData.size(); i++) {
                    titles.add(mListBannersData.get(i).getTitle());
                }
                initBanner(getActivity(), mBanner);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Loads the first page when isFresh is true, otherwise the page at nextUrl, and appends its
     * items to mListData. A fresh success first clears the list, hides the spinner and re-enables
     * load-more. Only a fresh, non-empty response is cached, so the offline copy is always a first
     * page.
     */
    private void requestArticleData(final boolean isFresh) {
        String url_articles = "http://app.campusnews.example/api/appapi/articles";
        OkhttpUtils.sendGetRequst(isFresh ? url_articles : nextUrl, new OkhttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (isFresh) {
                    mListData.clear();

                    mIvRefreshing.clearAnimation();
                    mIvRefreshing.setVisibility(View.GONE);
                    mRecyclerView.setNoMore(false);
                }

                try {
                    JSONObject jsonAll = new JSONObject(response);
                    JSONObject jsonData = jsonAll.getJSONObject("data");
                    JSONObject jsonPages = jsonData.getJSONObject("pages");
                    // A JSON null for next becomes an empty string, which the load-more listener
                    // treats as the last page.
                    nextUrl = jsonPages.isNull("next") ? "" : jsonPages.getString("next");
                    BLog.i("--------requestArticleData/nextUrl=" + nextUrl);
                    // The items come from the same response, parsed under data; the pages object
                    // above is read only for the next link.
                    List<Articles> list = JsonUtils.parseRootJson2List(response, Articles.class, "data");
                    // An empty page marks the end of the list and leaves the cached copy
                    // untouched.
                    if (list.size() > 0) {
                        if (isFresh) {
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("articles", response);
                            editor.commit();
                        }
                        mListData.addAll(list);

                        mDataAdapter.notifyDataSetChanged();
                        mRecyclerView.refreshComplete(20);

                    } else {
                        mRecyclerView.setNoMore(true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // On malformed JSON the list keeps what it already holds (already emptied on a
                    // fresh load), and the loading footer is still closed.
                    mDataAdapter.notifyDataSetChanged();
                    mRecyclerView.refreshComplete(20);
                }


            }

            @Override
            public void onFail(String reason, String response) {


                // Failure and error both end the loading state and hide the spinner but keep the
                // current items and nextUrl, so a later load-more retries the same page.
                mRecyclerView.refreshComplete(20);
                mRecyclerView.setVisibility(View.VISIBLE);
                mIvRefreshing.clearAnimation();
                mIvRefreshing.setVisibility(View.GONE);

            }

            @Override
            public void onError(int resultCode, String reason) {


                mRecyclerView.refreshComplete(20);
                mRecyclerView.setVisibility(View.VISIBLE);
                mIvRefreshing.clearAnimation();
                mIvRefreshing.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fetches the banners, adding the login token as a query parameter when signed in. It caches
     * every successful response, even one that then fails to parse, and rebuilds the carousel from
     * the result.
     */
    private void requestBannerData(final boolean isFresh) {
        String url_banner = "https://app.campusnews.example/api/appapi/banners";
        if (UserUtils.isLogin()) {
            url_banner = url_banner + "?token=" + UserUtils.getToken();
        }
        // 日志中隐藏token
        BLog.i("----requestBannerData url=" + url_banner.replaceAll("token=.*", "token=***"));
        OkhttpUtils.sendGetRequst(url_banner, new OkhttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // A fresh load empties the banner list and both parallel lists before they are
                // refilled from the response.
                if (isFresh) {
                    mListBannersData.clear();
                    images.clear();
                    titles.clear();
                }

                SharedPreferences.Editor editor = sp.edit();
                editor.putString("banners", response);
                editor.commit();
                try {
                    List<Banners> listBanners = JsonUtils.parseRootJson2List(response, Banners.class);
                    mListBannersData.addAll(listBanners);
                    for (int i = 0; i < mListBannersData.size(); i++) {
                        images.add(mListBannersData.get(i).getCover());
                    }
                    for (int i = 0; i < mListBannersData.size(); i++) {
                        titles.add(mListBannersData.get(i).getTitle());
                    }
                    initBanner(getActivity(), mBanner);
                    BLog.i("----requestBannerData/mListBannersData.size()=" + mListBannersData.size());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures and errors leave the current carousel and the cached banners as they are.
            @Override
            public void onFail(String reason, String response) {
            }

            @Override
            public void onError(int resultCode, String reason) {
            }
        });
    }


    /**
     * 重要：这里要注意，使用EventBus后，一定要在不需要再使用时
     * unregister掉，否则会有意向不到的错误。
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the view can be changed here; the top bar's alpha picks the
     * dark or white with-message icon, matching the choice onScrolled makes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHasNews(HasNewsEvent hasNewsEvent) {
        BLog.i("----------HasNewsEvent 有了新消息---");
        mHasNewInfo = true;
        if (mBgTopPanel.getAlpha() > 0) {
            mTvMenu.setBackgroundResource(R.drawable.icon_option_black_has_message);
        } else {
            mTvMenu.setBackgroundResource(R.drawable.icon_option_white_has_message);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHasRedNews(HasRedNewsEvent hasRedNewsEvent) {
        BLog.i("----------HasRedNewsEvent 新消息被读取了---");
        mHasNewInfo = false;
        if (mBgTopPanel.getAlpha() > 0) {
            mTvMenu.setBackgroundResource(R.drawable.icon_option_black);
        } else {
            mTvMenu.setBackgroundResource(R.drawable.icon_option);
        }
    }


    /**
     * Implemented by the host to react when the menu area in the top bar is tapped.
     */
    public interface OnClickMenuListener {
        void onClickMenu();
    }

}
