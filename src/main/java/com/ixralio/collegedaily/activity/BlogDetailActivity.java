/*
 * Shows one article, whose id comes from the intent extra "blogid", and lets the user like it,
 * comment on it and share it. onCreate wires the views and disables the bottom bar, then calls
 * getArticleDetailData, or shows the no-network layout (tapping it retries). The success callback
 * stores the response in mAdData, fills the header, counters and read-only RichEditor, and enables
 * the bar; the bar's click handlers read mAdData. While rendering, page script calls JsBridge,
 * which fills imgs; imgs feeds the image viewer and the share thumbnail. Like and unlike update
 * the server first, then adjust mAdData and the counter locally, and a CommentChangeEvent from
 * EventBus reloads the article.
 */
package com.ixralio.collegedaily.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ixralio.collegedaily.R;
import com.ixralio.collegedaily.base.BaseActivity;
import com.ixralio.collegedaily.bean.ArticleDetail;
import com.ixralio.collegedaily.common.ShareDialog;
import com.ixralio.collegedaily.event.CommentChangeEvent;
import com.ixralio.collegedaily.event.DeleteLikeArticleEvent;
import com.ixralio.collegedaily.utils.BLog;
import com.ixralio.collegedaily.utils.DialogShowUtils;
import com.ixralio.collegedaily.utils.GlideUtils;
import com.ixralio.collegedaily.utils.IntentUtils;
import com.ixralio.collegedaily.utils.JsonUtils;
import com.ixralio.collegedaily.utils.OkhttpUtils;
import com.ixralio.collegedaily.utils.ScreenUtils;
import com.ixralio.collegedaily.utils.ShareUtils;
import com.ixralio.collegedaily.utils.StringUtils;
import com.ixralio.collegedaily.utils.T;
import com.ixralio.collegedaily.utils.UserUtils;
import com.ixralio.collegedaily.views.CircleImageView;
import com.ixralio.collegedaily.views.Topbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.richeditor.RichEditor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 博客详情
 *
 */

public class BlogDetailActivity extends BaseActivity implements RichEditor.OnMyLinkClickListener {

    private Topbar mTopbar;
    private int screenHeight = 0;
    private int screenWidth;
    /**
     * Id of the shown article, built into every request URL; it is 0 when the intent carries no
     * "blogid" extra.
     */
    private int blogId;

    //标题 图标 数据
    private ImageView blogImage;
    private TextView blogTitle;
    private CircleImageView authorHead;
    private TextView authorName, authorAction;
    private TextView mTvQuesTitle;
    private TextView mTvGotoWoki;

    private RichEditor mEditor;
    /**
     * Synchronized because JsBridge methods are called by the WebView on its own thread, not the
     * UI thread. Entries arrive in page order, so an index here matches the image's position in
     * the article.
     */
    private List<String> imgs = Collections.synchronizedList(new ArrayList<String>());

    //没网络时的布局
    private LinearLayout mLayoutNetWork;

    //loading时的dialog
    private ImageView imgLoading;
    /**
     * A new dialog is created on each load, so each request callback cancels the one shown for its
     * own load.
     */
    private Dialog loadingDialog;

    // 底部布局
    private LinearLayout mBottomLayout; // 底部布局
    private LinearLayout mLayoutComment; // 评论布局
    private TextView mTvComment;  // 评论数
    private LinearLayout mLayoutShare; // 分享布局
    private LinearLayout mLayoutLike; // 喜欢布局
    private TextView mTvLike; // 喜欢数量
    private ImageView mIvLike; // 喜欢

    // 接口请求数据类
    private ArticleDetail mAdData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_blog_detail);

        screenHeight = ScreenUtils.getScreenHeight(this);
        screenWidth = ScreenUtils.getScreenWidth(this);
        // A missing extra gives 0, which is still requested as article 0.
        blogId = getIntent().getIntExtra("blogid", 0);

        mTopbar = (Topbar) findViewById(R.id.topbar);

        blogImage = (ImageView) findViewById(R.id.blog_icon);
        blogTitle = (TextView) findViewById(R.id.blog_title);
        authorHead = (CircleImageView) findViewById(R.id.author_head);
        authorName = (TextView) findViewById(R.id.author_name);
        authorAction = (TextView) findViewById(R.id.author_action_text);
        mTvQuesTitle = (TextView) findViewById(R.id.tv_questionTitle);
        mTvGotoWoki = (TextView) findViewById(R.id.tv_gotoWiki);
        // Hidden until the loaded article's type shows whether it is a wiki answer.
        mTvQuesTitle.setVisibility(View.GONE);
        mTvGotoWoki.setVisibility(View.GONE);

        // Cover keeps a 1.7:1 aspect across the screen width, e.g. width 1080 gives height (int)
        // 635.29 = 635.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) blogImage.getLayoutParams();
        layoutParams.height = (int) (screenWidth / 1.7);
        layoutParams.width = screenWidth;
        blogImage.setLayoutParams(layoutParams);

        initRichEditor();

        //底部布局  点赞  评论 分享
        mBottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
        mLayoutComment = (LinearLayout) mBottomLayout.findViewById(R.id.layout_comment);
        mTvComment = (TextView) mBottomLayout.findViewById(R.id.tv_comment);
        mLayoutComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BlogDetailActivity.this, CommentListActivity.class);
                // mAdData is set only by a successful load, and the bar stays disabled until then,
                // so this click cannot run before the first response.
                intent.putExtra("blogid", mAdData.getId());
                intent.putExtra("comment_count", mAdData.getComments());
                startActivity(intent);
            }
        });

        mLayoutShare = (LinearLayout) mBottomLayout.findViewById(R.id.layout_share);
        mLayoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog();
            }
        });

        mLayoutLike = (LinearLayout) mBottomLayout.findViewById(R.id.layout_like);
        mTvLike = (TextView) mBottomLayout.findViewById(R.id.tv_like);
        mIvLike = (ImageView) mBottomLayout.findViewById(R.id.iv_like);
        mLayoutLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles on the current like state from the last load or the last like/unlike
                // response, so a second tap undoes the first.
                if (mAdData.isIs_like()) {
                    deleteLikeArticle();
                } else {
                    postLikeArticle();
                }
            }
        });

        mTopbar.setOnOtherListener(new Topbar.OnOtherListener() {
            @Override
            public void onOtherListener() {
                finish();
            }
        });

        // All three handlers dereference mAdData, so they stay disabled until
        // getArticleDetailData's success callback enables them.
        mLayoutLike.setEnabled(false);
        mLayoutComment.setEnabled(false);
        mLayoutShare.setEnabled(false);
        mLayoutNetWork = (LinearLayout) findViewById(R.id.layout_no_network);
        // Retry path: getArticleDetailData checks connectivity again and hides this layout only if
        // a request actually starts.
        mLayoutNetWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getArticleDetailData();
            }
        });
        if (isNetworkConnected(BlogDetailActivity.this)) {
            mLayoutNetWork.setVisibility(View.GONE);
            getArticleDetailData();
        } else {
            T.showShort(BlogDetailActivity.this, "网络不给力");
            mLayoutNetWork.setVisibility(View.VISIBLE);
        }

        // Guard keeps a second register call from throwing if the activity is already subscribed;
        // onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 网络是否连接
     *
     * @param context
     * @return
     */
    @Override
    public boolean isNetworkConnected(Context context) {
        // Returns false for a null context or when there is no active network; otherwise it
        // reports isAvailable of the active network.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    // 显示分享dialog
    private void showShareDialog() {
        DialogShowUtils.showSelectDialog(BlogDetailActivity.this, new DialogShowUtils.CustomizeAction() {
            @Override
            public void setCustomizeAction(Dialog dialog, View layout) {
                // The custom-action callback hands over the inflated share layout, and share binds
                // its buttons.
                share(dialog, layout);
            }
        }, true, R.layout.layout_dialog_share, 161);
    }

    /**
     * Set only by share(dialog, view) when an article is loaded; while it is null, the platform
     * buttons just dismiss the dialog.
     */
    private ShareUtils.ShareListener shareListener;

    // 显示loding
    private void showLoadingDialog() {
        loadingDialog = new Dialog(BlogDetailActivity.this, R.style.dialog);
        View v = LayoutInflater.from(BlogDetailActivity.this).inflate(R.layout.img_loding, null);
        imgLoading = (ImageView) v.findViewById(R.id.img);
        // The rotation runs on the dialog's image until a request callback calls clearAnimation.
        final Animation animation = AnimationUtils.loadAnimation(BlogDetailActivity.this, R.anim.loading_rotate_anim);
        if (animation != null) {
            imgLoading.startAnimation(animation);
        } else {
            imgLoading.setAnimation(animation);
            imgLoading.startAnimation(animation);
        }

        loadingDialog.setContentView(v);
        loadingDialog.show();
        WindowManager.LayoutParams params = loadingDialog.getWindow().getAttributes();
        // A dim of 0.05 barely darkens the content behind the loading spinner.
        params.dimAmount = 0.05f;
        loadingDialog.getWindow().setAttributes(params);
    }

    private void initRichEditor() {
        mEditor = (RichEditor) findViewById(R.id.blog_content);
        mEditor.setBackgroundColor(getResources().getColor(R.color.white));
        mEditor.setPadding(16, 0, 16, 0);

        // Read-only: the editor only displays the article HTML, and link taps arrive through
        // onMyLinkClick.
        mEditor.setInputEnabled(false);
        mEditor.setEditorFontColor(getResources().getColor(R.color.black_48));
        mEditor.setOnMyLinkClickListener(this);
        // The page reaches JsBridge's annotated methods through the script name "jsBridgeObj"; the
        // name must match what the page's script calls.
        mEditor.addJavascriptInterface(new JsBridge(), "jsBridgeObj");
    }

    /**
     * 图片点击预览
     */
    class JsBridge {
        /**
         * Called from page script when an image is tapped; it opens the viewer over every
         * collected image, starting at the tapped one.
         */
        @JavascriptInterface
        public void showBigImg(String imgUrl) {
            Intent intent = new Intent(BlogDetailActivity.this, ShowWebImageActivity.class);
            // indexOf gives -1 when the URL was never passed to addImg, and that -1 is sent as the
            // start index unchanged.
            int currrntPos = imgs.indexOf(imgUrl);
            // A copy is needed because the extra requires an ArrayList, and the copy also gives
            // the viewer a snapshot that later addImg calls cannot change.
            intent.putStringArrayListExtra("images", new ArrayList<>(imgs));    // 图片列表
            intent.putExtra("initindex", currrntPos);   // 当前显示图片的位置
            startActivity(intent);
        }

        @JavascriptInterface
        public void addImg(String imgUrl) {
            // Duplicates are kept, so indexOf in showBigImg finds the first occurrence of a
            // repeated image.
            imgs.add(imgUrl);
        }
    }

    @Override
    public void onMyLinkClick(String url) {
        // Null or empty URLs are ignored; "tel:" links dial directly, and any other link opens in
        // ArticleOpenLinkActivity via the "out_url" extra.
        BLog.i("----点击了连接：：" + url);
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
                // ACTION_CALL needs CALL_PHONE at runtime, so without the grant the user gets a
                // toast and no intent is started.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    T.showShort(BlogDetailActivity.this, "请在手机系统设置中开启电话权限");
                    return;
                }
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("out_url", url);
                intent.setClass(BlogDetailActivity.this, ArticleOpenLinkActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the share SDK's hold on this activity and drops the EventBus subscription made in
        // onCreate.
        UMShareAPI.get(BlogDetailActivity.this).release();
        EventBus.getDefault().unregister(this);
    }

    // 分享
    private void share() {
        BLog.i("----------三方分享-------------");
        // Shares fixed sample text, link and image, not the loaded article.
        ShareDialog shareDialog = new ShareDialog(this, R.style.share_dialog_theme, new ShareUtils.OneKeyShare(this, "分享标题", "这是描述文本--【友盟+】全球领先的第三方全域数据服务商。", "http://dev.umeng.com/social/android/quick-integration#1_3_8", "http://images.newsportal.example/avatar/default.png"));
        shareDialog.show();
    }

    /**
     * Builds the share content from the loaded article, then binds the four platform buttons and
     * cancel in the dialog layout.
     */
    private void share(final Dialog dialog, View view) {
        if (mAdData != null) {
            BLog.i("------------StringUtils.filterImg(mAdData.getContent())=" + StringUtils.filterTagGetContent(mAdData.getContent()));
            BLog.i("------------StringUtils   mAdData.getContent()=" + mAdData.getContent());
            String url = "";
            // The thumbnail is the first image collected from the page; an article with no images
            // gets the fixed fallback image instead.
            if (imgs != null && imgs.size() > 0) {
                url = imgs.get(0);
            } else {
                url = "http://images.wikiportal.example/wiki/20170912160900.png";
            }
            // Description is the article content passed through StringUtils.filterTagGetContent,
            // and the link is the article URL built from mAdData's id.
            shareListener = new ShareUtils.OneKeyShare(BlogDetailActivity.this, mAdData.getTitle(), StringUtils.filterTagGetContent(mAdData.getContent()), "http://app.newsportal.example/article/" + mAdData.getId(), url, new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    BLog.i("-----------StringUtils 分享成功");
                    // Only a successful share is reported to the server; start, error and cancel
                    // do nothing.
                    getShareSuccess();
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                }
            });
        }

        ImageView ivShareWechat = (ImageView) view.findViewById(R.id.iv_share_wechat);
        ivShareWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first closes the chooser before the platform share UI takes over.
                dialog.dismiss();
                if (shareListener != null) {
                    shareListener.shareOnWeChat();
                }
            }
        });

        ImageView ivShareCircle = (ImageView) view.findViewById(R.id.iv_share_circle);
        ivShareCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (shareListener != null) {
                    shareListener.shareOnCircle();
                }
            }
        });

        ImageView ivShareQQ = (ImageView) view.findViewById(R.id.iv_share_qq);
        ivShareQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (shareListener != null) {
                    shareListener.shareOnQQ();
                }
            }
        });

        ImageView ivShareSina = (ImageView) view.findViewById(R.id.iv_share_sina);
        ivShareSina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (shareListener != null) {
                    shareListener.shareOnWeibo();
                }
            }
        });

        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // UMShareAPI needs the result forwarded so it can deliver the outcome from the other app
        // to the UMShareListener set in share.
        super.onActivityResult(requestCode, resultCode, data);
        /** attention to this below ,must add this**/
        UMShareAPI.get(BlogDetailActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    private void getShareSuccess() {
        // Report URL uses blogId from the intent. The response is ignored in all three callbacks,
        // so a failed report is silent.
        String url = "http://app.newsportal.example/api/appapi/articles/" + blogId + "/share";
        OkhttpUtils.sendGetRequst(url, new OkhttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFail(String code, String msg) {

            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    //1 获取文章详情数据
    private void getArticleDetailData() {
        // Without a network no request is made and the retry layout is shown instead.
        if (isNetworkConnected(BlogDetailActivity.this)) {
            showLoadingDialog();
            mLayoutNetWork.setVisibility(View.GONE);
            String url;
            // Logged-in requests carry the token in the query string, so the response's is_like
            // can reflect this user; anonymous requests omit it.
            if (UserUtils.isLogin()) {
                url = "https://app.newsportal.example/api/appapi/articles/" + blogId + "?token=" + UserUtils.getToken() + "&uv_source=app";
            } else {
                url = "http://app.newsportal.example/api/appapi/articles/" + blogId + "?uv_source=app";
            }
            BLog.i("-----------查看文章详情 blogId=" + blogId);
            OkhttpUtils.sendGetRequst(url, new OkhttpUtils.ResultCallback<ArticleDetail>() {

                @Override
                public void onSuccess(final ArticleDetail articleDetail) {
                    // Every callback stops the spinner and cancels the dialog, so no outcome
                    // leaves the loading dialog up.
                    imgLoading.clearAnimation();
                    loadingDialog.cancel();
                    // The bar is enabled even when the parsed detail is null, and in that case
                    // mAdData keeps its previous value.
                    mLayoutLike.setEnabled(true);
                    mLayoutComment.setEnabled(true);
                    mLayoutShare.setEnabled(true);
                    if (articleDetail != null) {
                        mAdData = articleDetail;
                        blogTitle.setText(mAdData.getTitle());
                        GlideUtils.showImage(getApplication(), mAdData.getCover(), blogImage);
                        GlideUtils.showImage(getApplication(), mAdData.getHeadurl(), authorHead);
                        authorName.setText(mAdData.getAuthor());
                        authorAction.setText(mAdData.getAction_text());

                        if (mAdData.isIs_like()) {
                            mIvLike.setImageResource(R.drawable.icon_like_blog_press);
                            mTvLike.setTextColor(getResources().getColor(R.color.yellow_f9));
                        } else {
                            mIvLike.setImageResource(R.drawable.icon_like_blog);
                            mTvLike.setTextColor(getResources().getColor(R.color.black_48));
                        }
                        // INVISIBLE rather than GONE keeps the layout space, so the like icon does
                        // not shift when the count is 0.
                        if (mAdData.getLikes() > 0) {
                            mTvLike.setVisibility(View.VISIBLE);
                            mTvLike.setText(mAdData.getLikes() + "");
                        } else {
                            mTvLike.setVisibility(View.INVISIBLE);
                        }

                        // Badge rules: 1–9 gets the circle background, 10–99 the oval, and 100 or
                        // more shows "99+" on the oval; e.g. 7 gives circle "7", 42 gives oval
                        // "42", 150 gives oval "99+".
                        if (mAdData.getComments() > 0) {
                            mTvComment.setVisibility(View.VISIBLE);
                            if (mAdData.getComments() < 10) {
                                mTvComment.setBackgroundResource(R.drawable.shape_comment_count_circle_bg);
                            } else {
                                mTvComment.setBackgroundResource(R.drawable.shape_comment_count_oval_bg);
                            }
                            if (mAdData.getComments() < 100) {
                                mTvComment.setText(mAdData.getComments() + "");
                            } else {
                                mTvComment.setText("99+");
                            }
                        } else {
                            mTvComment.setVisibility(View.INVISIBLE);
                        }

                        // setHtml first, then clear imgs, then showImg, so a reload after a
                        // comment change rebuilds the image list without duplicating the previous
                        // load's URLs.
                        mEditor.setHtml(mAdData.getContent());
                        imgs.clear();
                        mEditor.showImg();
                        // Wiki answers show the question title when it is non-empty, plus a link
                        // that opens the answer in a separate app.
                        if (mAdData.getArticle_type().equals("WIKI_ANSWER")) {
                            if (TextUtils.isEmpty(mAdData.getQuestion_title())) {
                                mTvQuesTitle.setVisibility(View.GONE);
                            } else {
                                mTvQuesTitle.setVisibility(View.VISIBLE);
                                mTvQuesTitle.setText(mAdData.getQuestion_title());
                            }
                            mTvGotoWoki.setVisibility(View.VISIBLE);
                            mTvGotoWoki.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Opens an explicit component in another package and passes
                                    // the wiki answer id under "answer_id" inside a Bundle in the
                                    // "data" extra. It does this only when IntentUtils reports
                                    // that the app is available; otherwise it shows a toast.
                                    if (IntentUtils.isWikiClientAvailable(BlogDetailActivity.this)) {
                                        Intent intent = new Intent();
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("answer_id", mAdData.getWiki_id());
                                        intent.putExtra("data", bundle);
                                        intent.setComponent(new ComponentName("com.isea.collegedaily.wiki.release", "com.isea.collegedaily.wiki.activity.AnswerDetailActivity"));
                                        startActivity(intent);
                                    } else {
                                        T.showShort(BlogDetailActivity.this, "您还没有安装留学维基，请先安装留学维基客户端");
                                    }
                                }
                            });
                        } else {
                            mTvQuesTitle.setVisibility(View.GONE);
                            mTvGotoWoki.setVisibility(View.GONE);
                        }
                    }


                }

                @Override
                public void onFail(String code, String msg) {
                    // A server-side failure only shows the server's message and keeps whatever is
                    // displayed.
                    imgLoading.clearAnimation();
                    loadingDialog.cancel();
                    T.showShort(BlogDetailActivity.this, msg);
                }

                @Override
                public void onError(int code, String msg) {
                    // A transport error shows the no-network layout so the user can tap to retry.
                    imgLoading.clearAnimation();
                    loadingDialog.cancel();
                    mLayoutNetWork.setVisibility(View.VISIBLE);
                }
            });
        } else {
            mLayoutNetWork.setVisibility(View.VISIBLE);
        }
    }

    //2 喜欢文章
    private void postLikeArticle() {
        // Liking needs a logged-in user; without one the user is sent to login and nothing is
        // posted.
        if (UserUtils.isLogin()) {
            String[] keys = new String[]{"token"};
            String[] values = new String[]{UserUtils.getToken()};
            // The token goes as a form field in the POST body, not in the URL.
            OkhttpUtils.sendPostRequest("https://app.newsportal.example/api/appapi/articles/" + blogId + "/like", keys, values, new OkhttpUtils.ResultCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    T.showShort(BlogDetailActivity.this, JsonUtils.getHint(response));
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        // The value is not used, but getBoolean throws JSONException when "data"
                        // or "is_like" is missing. That skips the local update below.
                        dataObject.getBoolean("is_like");
                        // The count is adjusted locally instead of reloaded, e.g. 4 likes become 5
                        // and the label turns yellow.
                        mAdData.setLikes(mAdData.getLikes() + 1);
                        mAdData.setIs_like(true);
                        mIvLike.setImageResource(R.drawable.icon_like_blog_press);
                        mTvLike.setTextColor(getResources().getColor(R.color.yellow_f9));
                        // After an increment this is only false if the stored count was negative,
                        // and then GONE hides the label.
                        if (mAdData.getLikes() > 0) {
                            mTvLike.setVisibility(View.VISIBLE);
                        } else {
                            mTvLike.setVisibility(View.GONE);
                        }
                        mTvLike.setText(mAdData.getLikes() + "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(String code, String msg) {
                    T.showShort(BlogDetailActivity.this, msg);
                    BLog.i("--------onFail-post喜欢文章-" + msg);
                }

                @Override
                public void onError(int code, String msg) {
                    T.showShort(BlogDetailActivity.this, msg);
                    BLog.i("-------onError-post喜欢文章-" + msg);
                }
            });

        } else {
            gotoLoginActivity(this);
        }
    }

    //3 取消喜欢文章
    private void deleteLikeArticle() {
        // Unliking also requires login. The token goes in the params map handed to
        // OkhttpUtils.sendDeleteRequest.
        if (UserUtils.isLogin()) {
            Map<String, String> params = new HashMap<>();
            params.put("token", UserUtils.getToken());
            OkhttpUtils.sendDeleteRequest("https://app.newsportal.example/api/appapi/articles/" + blogId + "/like", params, new OkhttpUtils.ResultCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    T.showShort(BlogDetailActivity.this, JsonUtils.getHint(response));
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        dataObject.getBoolean("is_like");

                        // Posted only after the response parses, so subscribers hear of the unlike
                        // only when the server returned data.is_like.
                        EventBus.getDefault().post(new DeleteLikeArticleEvent());

                        // Local decrement; e.g. 1 like becomes 0, and the label then goes GONE,
                        // unlike the INVISIBLE used after a load.
                        mAdData.setLikes(mAdData.getLikes() - 1);
                        mAdData.setIs_like(false);
                        mIvLike.setImageResource(R.drawable.icon_like_blog);
                        mTvLike.setTextColor(getResources().getColor(R.color.black_48));
                        if (mAdData.getLikes() > 0) {
                            mTvLike.setVisibility(View.VISIBLE);
                        } else {
                            mTvLike.setVisibility(View.GONE);
                        }
                        mTvLike.setText(mAdData.getLikes() + "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(String code, String msg) {
                    T.showShort(BlogDetailActivity.this, msg);
                    BLog.i("--------onFail-delete喜欢文章-" + msg);
                }

                @Override
                public void onError(int code, String msg) {
                    T.showShort(BlogDetailActivity.this, msg);
                    BLog.i("-------onError-delete喜欢文章-" + msg);
                }
            });
        } else {
            gotoLoginActivity(this);
        }
    }


    /**
     * Runs on the main thread because the reload touches views. Any comment change refetches the
     * whole article, which shows the loading dialog again and rebuilds imgs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentChangeSuccess(CommentChangeEvent event) {
        // 刷新文章详情
        getArticleDetailData();
    }

}
