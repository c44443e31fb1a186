/*
 * Shows one article's comments as a paged list. Users can post a top-level comment, reply to a
 * tapped comment, or long-press a comment to copy, report or delete it. Pages come from GET
 * requests: each non-empty page is appended to mDatas and advances mCurrentPage, while an empty
 * page, a failure or an error marks the list as having no more data. One input box serves both
 * posting modes. Tapping an item sets currentType to reply mode and records selectedPostion, and
 * onLayoutChange switches back to blog-comment mode when it sees the keyboard close. ReplyEvent
 * and DeleteCommentEvent from EventBus clear the list and reload it from page 1.
 */
package com.ixralio.collegedaily.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnItemLongClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.ixralio.collegedaily.R;
import com.ixralio.collegedaily.adapter.CommentListAdapter;
import com.ixralio.collegedaily.base.BaseActivity;
import com.ixralio.collegedaily.bean.BlogComment;
import com.ixralio.collegedaily.event.CommentChangeEvent;
import com.ixralio.collegedaily.event.DeleteCommentEvent;
import com.ixralio.collegedaily.event.ReplyEvent;
import com.ixralio.collegedaily.utils.BLog;
import com.ixralio.collegedaily.utils.DialogShowUtils;
import com.ixralio.collegedaily.utils.JsonUtils;
import com.ixralio.collegedaily.utils.OkhttpUtils;
import com.ixralio.collegedaily.utils.ScreenUtils;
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
 * 博客评论列表界面
 */
public class CommentListActivity extends BaseActivity implements View.OnLayoutChangeListener {

    private Topbar mTopbar;
    private LRecyclerView mRecyclerView;
    /**
     * Wraps mDataAdapter; the positions its click and long-click listeners report are used
     * directly as indices into mDatas.
     */
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private CommentListAdapter mDataAdapter;
    // 全部博客评论集合
    private List<BlogComment> mDatas;
    // 屏幕高度
    private int screenHeight = 0;
    // 判断软键盘弹起/关闭的高度阈值
    private int keyHeight = 0;

    // 传过来的博客id
    private int blogId;
    // 当前评论类型
    private int currentType = 1;
    // 当前选择的item位置
    private int selectedPostion = -1;//默认-1
    /**
     * Values for currentType: 1 sends the input as a new comment on the article, 2 sends it as a
     * reply to the comment at selectedPostion.
     */
    private static final int TYPE_COMMENT_BLOG = 1;
    private static final int TYPE_REPLY_COMMENT = 2;
    /**
     * Marks selectedPostion as unset; both send paths skip replying while it holds this value.
     */
    private static final int ERROR_POSITON = -1;

    //评论框相关控件声明
    private EditText edit_comment;
    private TextView mTvSend;
    /**
     * Root layout whose bottom edge is watched in onLayoutChange to infer when the soft keyboard
     * opens or closes.
     */
    private LinearLayout mRootView;

    // 评论数量
    private int commentCount;
    // 无评论时布局
    private LinearLayout mLayoutNoComment;

    /**
     * Next page to request; getBlogCommentData advances it only after a page returns at least one
     * comment, so failed or empty loads do not skip a page.
     */
    private int mCurrentPage = 1;//默认是1

    /**
     * Modal progress dialog shown while a comment or reply is posted; every callback of those two
     * posts dismisses it.
     */
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        mTopbar = (Topbar) findViewById(R.id.topbar);
        mTopbar.setOnOtherListener(new Topbar.OnOtherListener() {
            @Override
            public void onOtherListener() {
                finish();
            }
        });

        // Both extras default to 0 when absent, so a missing count shows the empty layout and a
        // missing id builds the request URLs with id 0.
        blogId = getIntent().getIntExtra("blogid", 0);
        commentCount = getIntent().getIntExtra("comment_count", 0);

        mRecyclerView = (LRecyclerView) findViewById(R.id.recyclerview);
        mLayoutNoComment = (LinearLayout) findViewById(R.id.layout_no_comment);
        // Initial visibility depends only on the count passed in, not on loaded data;
        // postMyBlogCommentData shows the list again after a successful post.
        if (commentCount > 0) {
            mLayoutNoComment.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            //显示无评论布局，隐藏列表
            mLayoutNoComment.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }

        mDatas = new ArrayList<>();
        screenHeight = ScreenUtils.getScreenHeight(this);
        // Keyboard threshold: a bottom shift larger than a third of the screen height counts as
        // the keyboard opening or closing, e.g. 640 px on a 1920 px screen.
        keyHeight = screenHeight / 3;

        //评论框相关声明初始化
        edit_comment = (EditText) findViewById(R.id.edit_comm);
        mTvSend = (TextView) findViewById(R.id.tv_send);
        mRootView = (LinearLayout) findViewById(R.id.rootview);

        //初始化
        initValues();

        initRecyclerView();

        // The isRegistered guard prevents a second registration, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mDialog = new ProgressDialog(this);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("发送中...");
    }

    /**
     * Starts the first page request and wires the input box, so that Enter and the send button
     * dispatch the same way on currentType.
     */
    private void initValues() {
        //读取文章的评论数据
        getBlogCommentData(mCurrentPage);

        //添加视图变化监听器
        mRootView.addOnLayoutChangeListener(this);
        //设置输入框支持输入的最大行数
        edit_comment.setMaxLines(4);
        //设置是否水平滚动，当设置为false的时候，文字过长可以换行，否则不会换行而且一行显示不全
        edit_comment.setHorizontallyScrolling(false);

        //监听软件盘的回车按键
        edit_comment.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false below leaves every key event unconsumed, so the EditText's own
                // handling of the key still runs after this listener.
                String commentContent = edit_comment.getText().toString();
                //判断是否是“ENTER”键
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    BLog.i("监听到回车键--发送");
                    if (currentType == TYPE_COMMENT_BLOG) {
                        postMyBlogCommentData(commentContent);
                    } else if (currentType == TYPE_REPLY_COMMENT && selectedPostion != ERROR_POSITON) {
                        postCommentReplyData(commentContent, selectedPostion);
                    }
                }
                return false;
            }
        });

        mTvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String commentContent = edit_comment.getText().toString();
                BLog.i("监听到发送按钮");
                // Same dispatch as the Enter key: blog-comment mode posts a new comment, and reply
                // mode posts only when a position has been selected.
                if (currentType == TYPE_COMMENT_BLOG) {
                    postMyBlogCommentData(commentContent);
                } else if (currentType == TYPE_REPLY_COMMENT && selectedPostion != ERROR_POSITON) {
                    postCommentReplyData(commentContent, selectedPostion);
                }
            }
        });
    }

    private void initRecyclerView() {
        mDataAdapter = new CommentListAdapter(this, mDatas);

        //为mRecyclerView添加适配器
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        //禁用下拉刷新功能
        mRecyclerView.setPullRefreshEnabled(false);

        //设置管理器
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Load-more requests mCurrentPage, which already points at the next page because a
        // successful load increments it.
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getBlogCommentData(mCurrentPage);
            }
        });

        // Tapping a comment switches to reply mode for that position and opens the keyboard with a
        // reply hint; the mode lasts until onLayoutChange sees the keyboard close.
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //点击获取当前item的位置
                selectedPostion = position;
                //切换为回复评论并弹起软件盘
                currentType = TYPE_REPLY_COMMENT;
                String username = mDatas.get(position).getUser().getUsername();
                popKeyboard(username);
            }
        });

        mLRecyclerViewAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                //获取自己的用户信息，并判断评论是否属于自己
                if (UserUtils.isLogin() && UserUtils.getUserInfo().getUsername().equals(mDatas.get(position).getUser().getUsername())) {
                    showDeleteMyCommentBottomView(mDatas.get(position).getId(), position);//position 代表当前Item的位置
                } else {
                    showMoreView(mDatas.get(position));
                }
            }
        });
    }

    /**
     * Posts a reply to the comment at position, or opens the login screen when not logged in.
     */
    private void postCommentReplyData(String commentContent, final int position) {
        if (UserUtils.isLogin()) {
            mDialog.show();
            String[] keys = {"token", "content"};
            String[] values = {UserUtils.getToken(), commentContent};
            // The target comment id is read from mDatas at send time, and the final position is
            // reused in the callback to pick the row to update.
            OkhttpUtils.sendPostRequest("https://app.campusnews.example/api/appapi/comments/" + mDatas.get(position).getId() + "/replys", keys, values, new OkhttpUtils.ResultCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    mDialog.dismiss();
                    // The input is cleared before parsing, so it is emptied even if the response
                    // cannot be parsed into a reply.
                    edit_comment.setText("");
                    T.showShort(CommentListActivity.this, "回复成功");
                    try {
                        BlogComment.ReplyBean replyBean = JsonUtils.parseRootJson2Bean(response, BlogComment.ReplyBean.class);
                        // The parsed reply goes to the front of that comment's reply list and its
                        // count rises by one (3 becomes 4); only that row is rebound.
                        mDatas.get(position).getReply().add(0, replyBean);//添加至Reply集合
                        int replys = mDatas.get(position).getReplys();
                        mDatas.get(position).setReplys(replys + 1);
                        mDataAdapter.notifyItemChanged(position);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(String err_code, String err_msg) {
                    mDialog.dismiss();
                    // On failure or error the typed text stays in the box, so the user can send it
                    // again.
                    BLog.i("----------onFail  回复评论----" + err_code + "-----" + err_msg);
                }

                @Override
                public void onError(int responseCode, String responseMessage) {
                    mDialog.dismiss();
                    BLog.i("----------onError  回复评论----" + responseCode + "-----" + responseMessage);
                }
            });
        } else {
            gotoLoginActivity(this);
        }

    }

    /**
     * Posts a new top-level comment on blogId, or opens the login screen when not logged in.
     */
    private void postMyBlogCommentData(String commentContent) {
        if (UserUtils.isLogin()) {
            mDialog.show();
            String[] keys = {"token", "content"};
            String[] values = {UserUtils.getToken(), commentContent};
            OkhttpUtils.sendPostRequest("https://app.campusnews.example/api/appapi/articles/" + blogId + "/comments", keys, values, new OkhttpUtils.ResultCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    //传递给前一个界面更新评论的数量
                    EventBus.getDefault().post(new CommentChangeEvent());

                    //重新设置控件可见
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mLayoutNoComment.setVisibility(View.GONE);
                    mDialog.dismiss();
                    edit_comment.setText("");

                    try {
                        BlogComment myBlogComment = JsonUtils.parseRootJson2Bean(response, BlogComment.class);
                        // Inserted at index 0 so the new comment appears first; the whole list is
                        // rebound because every position shifts by one.
                        mDatas.add(0, myBlogComment);
                        mDataAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFail(String err_code, String err_msg) {
                    BLog.i("----------onFail  添加评论----" + err_code + "-----" + err_msg);
                    mDialog.dismiss();
                    // Unlike the reply path, the server's error message is shown to the user here.
                    T.showShort(CommentListActivity.this, err_msg);
                }

                @Override
                public void onError(int responseCode, String responseMessage) {
                    BLog.i("----------onError  添加评论----" + responseCode + "-----" + responseMessage);
                    mDialog.dismiss();
                }
            });
        } else {
            gotoLoginActivity(this);
        }

    }

    /**
     * Builds the page URL: when logged in the token goes in the query, e.g. page 2 becomes
     * ?token=...&page=2, otherwise just ?page=2.
     */
    private void getBlogCommentData(int currentPage) {
        String url = "https://app.campusnews.example/api/appapi/articles/" + blogId + "/comments";
        if (UserUtils.isLogin()) {
            url = url + "?token=" + UserUtils.getToken() + "&page=" + currentPage;
        } else {
            url = url + "?page=" + currentPage;
        }
        OkhttpUtils.sendGetRequst(url, new OkhttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    List<BlogComment> blogComments = JsonUtils.parseRootJson2List(response, BlogComment.class);
                    // A null or empty page means the end of the data: the list is marked as having
                    // no more, and mCurrentPage is left unchanged.
                    if (blogComments != null && !blogComments.isEmpty()) {
                        mDatas.addAll(blogComments);
                        mDataAdapter.notifyDataSetChanged();
                        mRecyclerView.refreshComplete(20);
                        mCurrentPage++;
                    } else {
                        //没有更多的评论了
                        mRecyclerView.setNoMore(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String err_code, String err_msg) {
                // Any failure or error ends loading and marks no more data, so paging stops until
                // a ReplyEvent or DeleteCommentEvent calls setNoMore(false).
                mRecyclerView.refreshComplete(20);
                mRecyclerView.setNoMore(true);
            }

            @Override
            public void onError(int responseCode, String responseMessage) {
                mRecyclerView.refreshComplete(20);
                mRecyclerView.setNoMore(true);
            }
        });
    }

    /**
     * 弹出软键盘
     */
    private void popKeyboard(String username) {
        // Sets the reply hint, focuses the input and asks the input method to show the keyboard on
        // it with no extra flags.
        InputMethodManager imm = (InputMethodManager) edit_comment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        edit_comment.setHint("回复 " + username);
        edit_comment.setFocusable(true);
        //获取焦点
        edit_comment.requestFocus();
        imm.showSoftInput(edit_comment, 0);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Both bottoms must be non-zero, so zero values, as on a first layout, are ignored. A drop
        // larger than keyHeight means the keyboard opened, which needs no action here.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            // 软键盘弹起，不做处理
        } else if ((oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight))) {
            BLog.i("-----------监听到软件盘关闭-----------");
            // Closing the keyboard discards unsent text and returns to blog-comment mode with no
            // selected position.
            edit_comment.setText("");
            edit_comment.setHint("我想说...");
            currentType = TYPE_COMMENT_BLOG;
            selectedPostion = ERROR_POSITON;
        }
    }

    /**
     * Menu for other users' comments: report sends bc's id and copy puts its content on the
     * clipboard, and each of them, like cancel, closes the dialog.
     */
    private void showMoreView(final BlogComment bc) {
        DialogShowUtils.showSelectDialog(this, new DialogShowUtils.CustomizeAction() {
            @Override
            public void setCustomizeAction(final Dialog dialog, View moreView) {
                TextView tvReport = (TextView) moreView.findViewById(R.id.tv_report);
                tvReport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestReportComment(bc.getId());
                        dialog.dismiss();
                    }
                });

                // The view with id tv_disagree acts as the copy entry in this layout.
                TextView tvCopy = (TextView) moreView.findViewById(R.id.tv_disagree);
                tvCopy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        copy(bc);
                        dialog.dismiss();
                    }
                });

                TextView tvCancel = (TextView) moreView.findViewById(R.id.tv_cancel);
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }, true, R.layout.view_comment_more, 157);
    }


    /**
     * 删除自己评论的对话框  @param id       评论id
     */
    private void showDeleteMyCommentBottomView(final int id, final int position) {
        // Reuses the same menu layout for the user's own comment, relabelling the report entry as
        // delete. The request uses id, while local removal uses the object at position.
        DialogShowUtils.showSelectDialog(this, new DialogShowUtils.CustomizeAction() {
            @Override
            public void setCustomizeAction(final Dialog dialog, View moreView) {
                TextView tvDelete = (TextView) moreView.findViewById(R.id.tv_report);
                tvDelete.setText("删除");
                tvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestDeleteMyComment(id, position);//请求网络删除
                        dialog.dismiss();
                    }
                });

                TextView tvCopy = (TextView) moreView.findViewById(R.id.tv_disagree);
                tvCopy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copy reads mDatas at position when tapped, so it copies whichever
                        // comment sits at that index at that moment.
                        copy(mDatas.get(position));
                        dialog.dismiss();
                    }
                });

                TextView tvCancel = (TextView) moreView.findViewById(R.id.tv_cancel);
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }, true, R.layout.view_comment_more, 157);
    }


    /**
     * 复制内容功能
     */
    public void copy(BlogComment bc) {
        // Replaces the current primary clip with the comment's plain text content, using a null
        // label.
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, bc.getContent());
        cmb.setPrimaryClip(clip);
    }

    /**
     * 请求网络删除本人评论
     */
    private void requestDeleteMyComment(int id, int position) {
        // Deletion needs a token, so a logged-out user only sees a prompt and no request is sent.
        if (!UserUtils.isLogin()) {
            T.showShort(this, R.string.login_first);
            return;
        }
        // The comment is captured before the request, so the callback removes it as an object
        // rather than by index. Rows inserted at the top in the meantime then do not shift the
        // target.
        final BlogComment comment = mDatas.get(position);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", UserUtils.getToken());
        OkhttpUtils.sendDeleteRequest("https://app.campusnews.example/api/appapi/comments/" + id, paramsMap, new OkhttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                //更新文章评论数量
                EventBus.getDefault().post(new CommentChangeEvent());
                //本地删除
                mDatas.remove(comment);
                mDataAdapter.notifyDataSetChanged();
                T.showShort(CommentListActivity.this, "删除成功");
            }

            @Override
            public void onFail(String err_code, String err_msg) {
                T.showShort(CommentListActivity.this, "删除失败");
            }

            @Override
            public void onError(int responseCode, String responseMessage) {
            }
        });
    }


    /**
     * 网络请求举报评论
     */
    private void requestReportComment(int id) {
        // The id is sent as a string with type set to comment, alongside the current token.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", UserUtils.getToken());
        paramsMap.put("id", id + "");
        paramsMap.put("type", "comment");
        OkhttpUtils.sendPostRequest("https://app.campusnews.example/api/appapi/report", paramsMap, new OkhttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                BLog.i("------举报成功------" + response);
                T.showShort(CommentListActivity.this, "举报成功");
            }

            @Override
            public void onFail(String err_code, String err_msg) {
                BLog.i("------举报失败------" + err_code + err_msg);
                // The server's error message is shown, mirroring postMyBlogCommentData's failure
                // handling.
                T.showShort(CommentListActivity.this, err_msg);
            }

            @Override
            public void onError(int responseCode, String responseMessage) {
            }
        });
    }

    //解除注册
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the bus stops delivering events to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    //订阅回复成功的消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplySuccess(ReplyEvent replyEvent) {
        // Full reload on the main thread: clear local data, restart at page 1 and re-enable
        // load-more, because an earlier empty page or failure may have set no-more.
        mDatas.clear();
        mCurrentPage = 1;
        mRecyclerView.setNoMore(false);
        getBlogCommentData(1);
    }

    //订阅删除评论成功的消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteCommentSuccess(DeleteCommentEvent deleteCommentEvent) {
        // Same reset as onReplySuccess, here triggered by a deletion reported through
        // DeleteCommentEvent.
        mDatas.clear();
        mCurrentPage = 1;
        mRecyclerView.setNoMore(false);
        getBlogCommentData(1);
    }
}
