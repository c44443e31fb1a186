/*
 * Shows one comment and its paged replies, and lets the user reply to the comment or to a reply,
 * praise or unpraise the comment, and copy, report or delete entries. Each page comes from a GET
 * keyed by the commentId intent extra. A successful page refreshes the header from the returned
 * comment and appends its replies to mReplyDataList, which the adapter reads directly.
 * selectPosition is set by a header or item click and decides whether the send button or the Enter
 * key posts to the comment or to a reply. onCreate must build the recycler adapter before the
 * header, because initHeaderView adds the header to mLRecyclerViewAdapter.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnItemLongClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.ixralio.collegedaily.R;
import com.ixralio.collegedaily.adapter.CommentReplyAdapter;
import com.ixralio.collegedaily.base.BaseActivity;
import com.ixralio.collegedaily.bean.CommentReply;
import com.ixralio.collegedaily.bean.VoteBean;
import com.ixralio.collegedaily.event.DeleteCommentEvent;
import com.ixralio.collegedaily.event.ReplyEvent;
import com.ixralio.collegedaily.utils.BLog;
import com.ixralio.collegedaily.utils.DateUtils;
import com.ixralio.collegedaily.utils.DialogShowUtils;
import com.ixralio.collegedaily.utils.GlideUtils;
import com.ixralio.collegedaily.utils.JsonUtils;
import com.ixralio.collegedaily.utils.OkhttpUtils;
import com.ixralio.collegedaily.utils.ScreenUtils;
import com.ixralio.collegedaily.utils.T;
import com.ixralio.collegedaily.utils.UserUtils;
import com.ixralio.collegedaily.views.CircleImageView;
import com.ixralio.collegedaily.views.Topbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * Listens to layout changes of the root view so it can tell from the change in height when the
 * soft keyboard opens or closes.
 */
public class CommentReplyActivity extends BaseActivity implements View.OnLayoutChangeListener {
    private Topbar mTopbar;
    private CommentReplyAdapter mDataAdapter;
    /**
     * The list backing CommentReplyAdapter, changed in place. Page loads append to it, new replies
     * go in at index 0 and deletes remove by position, each followed by notifyDataSetChanged.
     */
    private List<CommentReply.ReplyBean> mReplyDataList;
    /**
     * Holds the last parsed page response and is replaced by every successful page.
     */
    private CommentReply mCommentReplyData;
    private LRecyclerView mRecyclerView;
    /**
     * The next page to request, starting at 1. It grows only when a page returns at least one
     * reply, so after an empty page it stays where it is.
     */
    private int mCurrentPage = 1;
    /**
     * The id of the comment shown here, read from the "commentid" extra with 0 as default. Every
     * request URL except the report one is built from it.
     */
    private int commentId;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private View header;
    private TextView tv_name, tv_praise_count, tv_time, tv_comment;
    private CircleImageView iv_head;
    private ProgressDialog mDialog;
    private EditText edit_reply;
    private TextView mTvSend;
    private LinearLayout editLayout;
    /**
     * Null until the first page loads. The header that reads it stays GONE until initUserComment
     * makes it visible.
     */
    private CommentReply.CommentBean mCommentData;
    private ImageView iv_praise;
    private LinearLayout mRootView;
    /**
     * Filled from ScreenUtils in onCreate; it stays 0 until then.
     */
    private int screenHeight = 0;//屏幕高度
    /**
     * One third of the screen height, the minimum change in root bottom that counts as the
     * keyboard opening or closing.
     */
    private int keyHeight = 0;//软件键盘弹出高度
    /**
     * -1 targets the comment itself and any other value is an index into mReplyDataList. Because
     * it starts at -1, sending before any click replies to the comment.
     */
    private int selectPosition = -1;
    /**
     * Sentinel used by the send dispatch for a reply to the comment rather than to a reply.
     */
    private static final int HEADER_POSTION = -1;
    /**
     * Sentinel for which the send dispatch does nothing.
     */
    private static final int ERROR_POSTION = -2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_reply);
        mTopbar = (Topbar) findViewById(R.id.topbar);
        mTopbar.setOnOtherListener(new Topbar.OnOtherListener() {
            @Override
            public void onOtherListener() {
                finish();
            }
        });
        // Falls back to 0 when the extra is absent.
        commentId = getIntent().getIntExtra("commentid", 0);
        mReplyDataList = new ArrayList<>();
        screenHeight = ScreenUtils.getScreenHeight(this);
        // For example, a 1920-pixel screen gives a 640-pixel threshold.
        keyHeight = screenHeight / 3;
        edit_reply = (EditText) findViewById(R.id.edit_reply);
        editLayout = (LinearLayout) findViewById(R.id.edit_layout);
        mRootView = (LinearLayout) findViewById(R.id.rootview);
        mTvSend = (TextView) findViewById(R.id.tv_send);
        // initRecyclerView creates mLRecyclerViewAdapter, which initHeaderView (addHeaderView) and
        // initValues (the click listeners) then use, so this order must be kept.
        initRecyclerView();
        initHeaderView();
        initValues();
        // The dialog is only shown by the two reply posts, which need a user action, so creating
        // it after the first request starts is fine.
        mDialog = new ProgressDialog(this);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("发送中...");
    }

    private void initHeaderView() {
        // Inflated without a parent; the recycler adapter attaches it as a header view.
        header = LayoutInflater.from(this).inflate(R.layout.header_comment_reply, null, false);
        // Hidden until the first page arrives, because its click handlers dereference
        // mCommentData.
        header.setVisibility(View.GONE);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the header makes the next send a reply to the comment itself.
                selectPosition = HEADER_POSTION;
                String name = mCommentData.getUser().getUsername();
                popKeyboard(name);
            }
        });
        header.setBackgroundResource(R.color.white);
        tv_comment = (TextView) header.findViewById(R.id.tv_detail_comment);
        tv_comment.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Ownership is decided by comparing usernames. The owner gets the delete menu and
                // everyone else gets the report menu; position 0 is a placeholder for the comment.
                if (UserUtils.isLogin() && UserUtils.getUserInfo().getUsername().equals(mCommentData.getUser().getUsername())) {
                    showDeleteMyCommentBottomView(commentId, 0, "comment");
                } else {
                    showMoreView(commentId, 0, "comment");
                }
                // Returning false reports the long click as not consumed.
                return false;
            }
        });

        tv_praise_count = (TextView) header.findViewById(R.id.tv_praise_count);
        tv_name = (TextView) header.findViewById(R.id.tv_name);
        tv_time = (TextView) header.findViewById(R.id.tv_time);
        iv_head = (CircleImageView) header.findViewById(R.id.iv_head);
        iv_praise = (ImageView) header.findViewById(R.id.iv_praise);
        iv_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles by the current is_praise flag, so the same tap praises or unpraises. The
                // count text below shares this logic.
                if (mCommentData.isIs_praise())
                    deleteCommentPraise();
                else
                    postCommentPraise();
            }
        });
        tv_praise_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCommentData.isIs_praise())
                    deleteCommentPraise();
                else
                    postCommentPraise();
            }
        });
        mLRecyclerViewAdapter.addHeaderView(header);
    }

    private void initRecyclerView() {
        mRecyclerView = (LRecyclerView) findViewById(R.id.recyclerview);
        mDataAdapter = new CommentReplyAdapter(this, mReplyDataList);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        // Only load-more paging is used here; pull-to-refresh is off.
        mRecyclerView.setPullRefreshEnabled(false); //不开启刷新
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // mCurrentPage already points at the next unloaded page, so each load-more fetches
                // the page after the last non-empty one.
                requestData(mCurrentPage);
            }
        });
    }

    public void initValues() {
        // Starts the first load with mCurrentPage still 1.
        requestData(mCurrentPage);
        // Registers this activity for keyboard detection through onLayoutChange.
        mRootView.addOnLayoutChangeListener(this);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The clicked position is kept and later used as an index into mReplyDataList when
                // the reply is sent.
                selectPosition = position;
                String name = mReplyDataList.get(position).getUser().getUsername();
                popKeyboard(name);
            }
        });
        mLRecyclerViewAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                // Same ownership rule as the header: a matching username opens the delete menu,
                // otherwise the report menu, and both carry the reply id and its position.
                if (UserUtils.isLogin() && UserUtils.getUserInfo().getUsername().equals(mReplyDataList.get(position).getUser().getUsername())) {
                    showDeleteMyCommentBottomView(mReplyDataList.get(position).getId(), position, "reply");
                } else {
                    showMoreView(mReplyDataList.get(position).getId(), position, "reply");
                }
            }
        });
        edit_reply.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Acting only on ACTION_DOWN sends once per Enter press instead of again on key
                // release.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    String str = edit_reply.getText().toString().trim();
                    // Dispatch on the target: the header sentinel replies to the comment, the
                    // error sentinel does nothing, and any other value replies to the reply at
                    // that index.
                    switch (selectPosition) {
                        case HEADER_POSTION:
                            postCommentReplyData(str);
                            break;
                        case ERROR_POSTION:
                            break;
                        default:
                            postReplyToReplyData(str, selectPosition);
                            break;
                    }
                }
                // Returns false so the key event is not consumed.
                return false;
            }
        });
        mTvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BLog.i("----监听到发送按钮");
                String str = edit_reply.getText().toString().trim();
                // Same dispatch as the Enter key, so both paths send the trimmed text to the same
                // target.
                switch (selectPosition) {
                    case HEADER_POSTION:
                        postCommentReplyData(str);
                        break;
                    case ERROR_POSTION:
                        break;
                    default:
                        postReplyToReplyData(str, selectPosition);
                        break;
                }
            }
        });
    }

    private void requestData(final int page) {
        // The token is added as a query parameter only when logged in; page is the 1-based counter
        // from mCurrentPage.
        String url = (UserUtils.isLogin()) ? "https://app.campusnews.example/api/appapi/comments/" + commentId + "/replys?" + "token=" + UserUtils.getToken() + "&page=" + page : "https://app.campusnews.example/api/appapi/comments/" + commentId + "/replys?" + "page=" + page;
        OkhttpUtils.sendGetRequst(url, new OkhttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    // A JSONException here skips the header, list and paging updates and only ends
                    // the loading state.
                    mCommentReplyData = JsonUtils.parseRootJson2Bean(response, CommentReply.class);
                    mCommentData = mCommentReplyData.getComment();
                    // The header is refreshed from every page, not just the first, so praise
                    // counts stay current as the user pages.
                    initUserComment();
                    // Replies are appended as returned, with no check for entries already in the
                    // list.
                    mReplyDataList.addAll(mCommentReplyData.getReply());
                    BLog.i("---mReplyDataList.size()=" + mReplyDataList.size());
                    // 本页有数据才翻页，否则没有更多
                    if (mCommentReplyData.getReply().size() > 0) {
                        // Example: page 1 returns 20 replies, so the next load asks for page 2; if
                        // page 3 then returns 0, setNoMore is called and mCurrentPage stays 3.
                        mCurrentPage++;
                        mDataAdapter.notifyDataSetChanged();
                        // Ends the load-more state so the list can request again.
                        mRecyclerView.refreshComplete(20);
                    } else {
                        // On an empty page nothing was added, so no adapter notify is needed; the
                        // list is only marked as having no more.
                        mRecyclerView.setNoMore(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mRecyclerView.refreshComplete(20);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                // A network error ends the loading state so load-more can be triggered again.
                mRecyclerView.refreshComplete(20);
            }

            @Override
            public void onFail(String code, String msg) {
                // A server-reported failure is only shown as a toast.
                T.showShort(CommentReplyActivity.this, msg);
            }
        });
    }

    public void initUserComment() {
        header.setVisibility(View.VISIBLE);
        // The hint names the comment author, matching the default send target.
        edit_reply.setHint("回复 " + mCommentData.getUser().getUsername() + ":");
        tv_name.setText(mCommentData.getUser().getUsername());
        GlideUtils.showCircleImage(getApplicationContext(), mCommentData.getUser().getHeadurl(), iv_head);
        // Concatenating with "" turns the count into a string; setText(int) would treat the number
        // as a resource id.
        tv_praise_count.setText("" + mCommentData.getPraises());
        tv_comment.setText(mCommentData.getContent());
        // created_at is parsed as a long number; a non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        tv_time.setText(DateUtils.getStringDate(Long.parseLong(mCommentData.getCreated_at())));
        // Color and icon reflect is_praise: pressed icon with yellow text when praised, normal
        // icon with grey text otherwise.
        if (mCommentData.isIs_praise()) {
            tv_praise_count.setTextColor(getResources().getColor(R.color.yellow_f9));
            iv_praise.setImageResource(R.drawable.icon_praise_press);
        } else {
            tv_praise_count.setTextColor(getResources().getColor(R.color.black_99));
            iv_praise.setImageResource(R.drawable.icon_praise_nor);
        }
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        // Zero bottoms are skipped so the first layout pass is ignored. Example: with a 640
        // threshold, bottom dropping from 1920 to 1000 (a change of 920) means the keyboard
        // opened.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
            BLog.i("-----------监听到软键盘弹起-----------");
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight) {
            BLog.i("-----------监听到软件盘关闭-----------");
            // Closing the keyboard resets the hint to the default text, but selectPosition keeps
            // its last target.
            edit_reply.setHint("我想说...");
        }
    }

    private void popKeyboard(String name) {
        BLog.i("------调用弹出键盘代码------");
        InputMethodManager inputManager = (InputMethodManager) edit_reply.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The hint shows who the next send will reply to; the caller has already set
        // selectPosition.
        edit_reply.setHint("回复 " + name);
        edit_reply.setFocusable(true);
        edit_reply.requestFocus();
        // Focus must be requested first, because showSoftInput acts on the view that has focus.
        inputManager.showSoftInput(edit_reply, 0);
    }

    private void postCommentReplyData(String content) {
        // Logged-out users are sent to the login screen and no request is made.
        if (UserUtils.isLogin()) {
            mDialog.show();
            String keys[] = new String[]{"token", "content"};
            String values[] = new String[]{UserUtils.getToken(), content};
            OkhttpUtils.sendPostRequest("https://app.campusnews.example/api/appapi/comments/" + commentId + "/replys", keys, values, new OkhttpUtils.ResultCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    // The event is posted before parsing, so listeners are told even if the
                    // response body fails to parse.
                    EventBus.getDefault().post(new ReplyEvent());
                    mDialog.dismiss();
                    edit_reply.setText("");
                    T.showShort(CommentReplyActivity.this, "回复成功");
                    try {
                        CommentReply.ReplyBean replyBean = JsonUtils.parseRootJson2Bean(response, CommentReply.ReplyBean.class);
                        // The new reply is inserted at the top of the list rather than at its
                        // paged position.
                        mReplyDataList.add(0, replyBean);
                        mDataAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int errorCode, String msg) {
                    mDialog.dismiss();
                }

                @Override
                public void onFail(String code, String msg) {
                    mDialog.dismiss();
                    T.showShort(CommentReplyActivity.this, msg);
                }
            });
        } else {
            gotoLoginActivity(this);
        }
    }

    private void postReplyToReplyData(String content, int position) {
        if (UserUtils.isLogin()) {
            mDialog.show();
            String keys[] = new String[]{"token", "content", "to_id"};
            // to_id is the id of the reply at the stored position; the comment id still goes in
            // the URL.
            String values[] = new String[]{UserUtils.getToken(), content, " " + mReplyDataList.get(position).getId()};
            OkhttpUtils.sendPostRequest("https://app.campusnews.example/api/appapi/comments/" + commentId + "/replys", keys, values, new OkhttpUtils.ResultCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    // Same success handling as replying to the comment: event, dismiss, clear the
                    // input, toast, then insert the parsed reply at index 0.
                    EventBus.getDefault().post(new ReplyEvent());
                    mDialog.dismiss();
                    edit_reply.setText("");
                    T.showShort(CommentReplyActivity.this, "回复成功");
                    try {
                        CommentReply.ReplyBean replyBean = JsonUtils.parseRootJson2Bean(response, CommentReply.ReplyBean.class);
                        mReplyDataList.add(0, replyBean);
                        mDataAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int errorCode, String msg) {
                    mDialog.dismiss();
                }

                @Override
                public void onFail(String code, String msg) {
                    mDialog.dismiss();
                    T.showShort(CommentReplyActivity.this, msg);
                }
            });
        } else {
            gotoLoginActivity(this);
        }
    }

    private void postCommentPraise() {
        if (UserUtils.isLogin()) {
            String keys[] = new String[]{"token"};
            String values[] = new String[]{UserUtils.getToken()};
            // The vote endpoint is keyed by commentId, so this praises the comment shown in the
            // header.
            OkhttpUtils.sendPostRequest("https://app.campusnews.example/api/appapi/comments/" + commentId + "/vote", keys, values, new OkhttpUtils.ResultCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    // Shows the hint text taken from the response before any parsing.
                    T.showShort(CommentReplyActivity.this, JsonUtils.getHint(response));
                    EventBus.getDefault().post(new ReplyEvent());
                    VoteBean voteData = null;
                    try {
                        voteData = JsonUtils.parseRootJson2Bean(response, VoteBean.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // If parsing fails the local flag and header stay unchanged, although
                        // ReplyEvent was already posted.
                        return;
                    }
                    // Updating the local flag makes the next tap on the icon or count call
                    // deleteCommentPraise.
                    mCommentData.setIs_praise(true);
                    // The count comes from the server response, not from adding one locally.
                    mCommentData.setPraises(voteData.getPraises());
                    iv_praise.setImageResource(R.drawable.icon_praise_press);
                    tv_praise_count.setTextColor(getResources().getColor(R.color.yellow_f9));
                    tv_praise_count.setText("" + voteData.getPraises());
                }

                @Override
                public void onFail(String code, String msg) {
                    T.showShort(CommentReplyActivity.this, msg);
                    BLog.i("--------onFail-post对回复进行点赞-" + msg);
                }

                @Override
                public void onError(int errorCode, String msg) {
                    T.showShort(CommentReplyActivity.this, msg);
                    BLog.i("-------onError-post对回复进行点赞-" + msg);
                }
            });
        } else {
            gotoLoginActivity(this);
        }
    }

    private void deleteCommentPraise() {
        if (UserUtils.isLogin()) {
            // The token is passed in a map for the DELETE request instead of the key and value
            // arrays used by the POST calls.
            Map map = new HashMap<>();
            map.put("token", UserUtils.getToken());
            OkhttpUtils.sendDeleteRequest("https://app.campusnews.example/api/appapi/comments/" + commentId + "/vote", map, new OkhttpUtils.ResultCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    T.showShort(CommentReplyActivity.this, JsonUtils.getHint(response));
                    BLog.i("--------onSuccess-delete对回复进行点赞-" + response);
                    EventBus.getDefault().post(new ReplyEvent());
                    VoteBean voteData = null;
                    try {
                        voteData = JsonUtils.parseRootJson2Bean(response, VoteBean.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    // The reverse of postCommentPraise: clear the flag, take the server's count
                    // and restore the normal icon and grey text.
                    mCommentData.setIs_praise(false);
                    mCommentData.setPraises(voteData.getPraises());
                    iv_praise.setImageResource(R.drawable.icon_praise_nor);
                    tv_praise_count.setTextColor(getResources().getColor(R.color.black_99));
                    tv_praise_count.setText("" + voteData.getPraises());
                }

                @Override
                public void onFail(String code, String msg) {
                    T.showShort(CommentReplyActivity.this, msg);
                    BLog.i("--------onFail-delete对回复进行点赞-" + msg);
                }

                @Override
                public void onError(int errorCode, String msg) {
                    T.showShort(CommentReplyActivity.this, msg);
                    BLog.i("-------onError-delete对回复进行点赞-" + msg);
                }
            });
        } else {
            gotoLoginActivity(this);
        }
    }

    //显示更多
    private void showMoreView(final int id, final int position, final String type) {
        // Opens a dialog from view_comment_more with report, copy and cancel actions, each of
        // which dismisses it.
        DialogShowUtils.showSelectDialog(this, new DialogShowUtils.CustomizeAction() {
            @Override
            public void setCustomizeAction(final Dialog dialog, View view) {
                TextView tv_report = (TextView) view.findViewById(R.id.tv_report);
                // The copy action is bound to the view with id tv_disagree.
                TextView tv_copy = (TextView) view.findViewById(R.id.tv_disagree);
                TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
                tv_report.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The type string is passed straight through to the report request; any
                        // other type only dismisses the dialog.
                        switch (type){
                            case "comment":
                                requestReportComment(id, "comment");
                                break;
                            case "reply":
                                requestReportComment(id, "reply");
                                break;
                        }
                        dialog.dismiss();
                    }
                });
                tv_copy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (type) {
                            case "comment":
                                // Copies the header comment's current text.
                                copy(mCommentData.getContent());
                                break;
                            case "reply":
                                // Uses the position captured when the menu opened, so a list
                                // changed in between shifts which reply is copied.
                                copy(mReplyDataList.get(position).getContent());
                                break;
                        }
                        dialog.dismiss();
                    }
                });
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }, true, R.layout.view_comment_more, 157);
    }

    //显示自己评论的删除菜单
    private void showDeleteMyCommentBottomView(final int id, final int position, final String type) {
        // Reuses the same layout as showMoreView, but the first action is relabelled and deletes
        // instead of reporting.
        DialogShowUtils.showSelectDialog(this, new DialogShowUtils.CustomizeAction() {
            @Override
            public void setCustomizeAction(final Dialog dialog, View view) {
                TextView tv_delete = (TextView) view.findViewById(R.id.tv_report);
                // Relabels the report action as delete.
                tv_delete.setText("删除");
                TextView tv_copy = (TextView) view.findViewById(R.id.tv_disagree);
                TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
                tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (type){
                            case "comment":
                                // The comment and its replies are deleted through different
                                // endpoints: comments by comment id, replies by reply id and list
                                // position.
                                requestDeleteMyComment(id);
                                break;
                            case "reply":
                                requestDeleteMyReply(id, position);
                                break;
                        }
                        dialog.dismiss();
                    }
                });
                tv_copy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (type) {
                            case "comment":
                                copy(mCommentData.getContent());
                                break;
                            case "reply":
                                copy(mReplyDataList.get(position).getContent());
                                break;
                        }
                        dialog.dismiss();
                    }
                });
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }, true, R.layout.view_comment_more, 157);
    }

    //复制
    public void copy(String content) {
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText(null, content);
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
    }

    //删除自己的评论
    private void requestDeleteMyComment(final int id) {
        // Shows a please-log-in toast instead of opening the login screen the way the post methods
        // do.
        if (!UserUtils.isLogin()) {
            T.showShort(this, R.string.login_first);
            return;
        }
        Map<String, String> options = new HashMap<>();
        options.put("token", UserUtils.getToken());
        // Deletes the whole comment by id with the token sent as a DELETE parameter.
        OkhttpUtils.sendDeleteRequest("https://app.campusnews.example/api/appapi/comments/" + id, options, new OkhttpUtils.ResultCallback<String>() {

            @Override
            public void onSuccess(String response) {
                // The event lets other screens refresh. The activity then closes because the
                // comment it shows is gone.
                EventBus.getDefault().post(new DeleteCommentEvent());
                finish();
                T.showShort(CommentReplyActivity.this, "删除成功");
            }

            @Override
            public void onFail(String code, String msg) {
                // Any server failure shows the same generic delete-failed toast.
                T.showShort(CommentReplyActivity.this, "删除失败");
            }

            @Override
            public void onError(int errorCode, String msg) {

            }
        });
    }

    //删除自己的回复
    private void requestDeleteMyReply(final int id, final int position) {
        if (!UserUtils.isLogin()) {
            T.showShort(this, R.string.login_first);
            return;
        }
        Map<String, String> options = new HashMap<>();
        options.put("token", UserUtils.getToken());
        // Replies are deleted through the replys endpoint by their own id.
        OkhttpUtils.sendDeleteRequest("https://app.campusnews.example/api/appapi/replys/" + id, options, new OkhttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // Removes by the position captured when the menu opened, then refreshes the list.
                mReplyDataList.remove(position);
                mDataAdapter.notifyDataSetChanged();
                // The same DeleteCommentEvent is posted for deleting a reply as for deleting a
                // comment.
                EventBus.getDefault().post(new DeleteCommentEvent());
                T.showShort(CommentReplyActivity.this, "删除成功");
            }

            @Override
            public void onFail(String code, String msg) {
                T.showShort(CommentReplyActivity.this, "删除失败");
            }

            @Override
            public void onError(int errorCode, String msg) {

            }
        });
    }

    //举报评论
    private void requestReportComment(int id, String type) {
        // The report carries the token, the target id as a string and the type, either "comment"
        // or "reply".
        Map<String, String> options = new HashMap<>();
        options.put("token", UserUtils.getToken());
        options.put("id", id + "");
        options.put("type", type);
        // This overload of sendPostRequest takes a map instead of the key and value arrays used by
        // the other posts.
        OkhttpUtils.sendPostRequest("https://app.campusnews.example/api/appapi/report", options, new OkhttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                BLog.i("------举报成功------" + response);
                // A successful report is confirmed with a toast and the response is logged.
                T.showShort(CommentReplyActivity.this, "举报成功");
            }

            @Override
            public void onFail(String code, String msg) {
                BLog.i("------举报失败------" + code + msg);
                // A failed report shows the server's message and logs the code with it.
                T.showShort(CommentReplyActivity.this, msg);
            }

            @Override
            public void onError(int errorCode, String msg) {

            }
        });
    }

}
