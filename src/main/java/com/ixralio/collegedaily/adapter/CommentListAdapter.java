/*
 * Binds a list of BlogComment objects to comment rows in a RecyclerView. Each row shows the
 * author's avatar, name and formatted time, the comment text, a praise counter and up to three
 * reply previews. onBindViewHolder fills the row, passes the reply previews to initReplyList and
 * setColorForText, and wires the praise icon and count to postCommentPraise or deleteCommentPraise
 * according to the comment's is_praise flag. Both praise methods need a logged-in user and open
 * LoginActivity otherwise. They send a POST or DELETE carrying the user token, and on success
 * update the bean and the row views from the returned VoteBean. Tapping the reply block opens
 * CommentReplyActivity for that comment.
 */
package com.ixralio.collegedaily.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.ixralio.collegedaily.R;
import com.ixralio.collegedaily.activity.CommentReplyActivity;
import com.ixralio.collegedaily.activity.LoginActivity;
import com.ixralio.collegedaily.bean.BlogComment;
import com.ixralio.collegedaily.bean.VoteBean;
import com.ixralio.collegedaily.utils.BLog;
import com.ixralio.collegedaily.utils.DateUtils;
import com.ixralio.collegedaily.utils.GlideUtils;
import com.ixralio.collegedaily.utils.JsonUtils;
import com.ixralio.collegedaily.utils.OkhttpUtils;
import com.ixralio.collegedaily.utils.T;
import com.ixralio.collegedaily.utils.UserUtils;
import com.ixralio.collegedaily.views.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 评论对应的列表的适配器
 */
public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.ItemViewHolder> {
    /**
     * Backing list stored as passed, without a copy; getItemCount and binding read it directly, so
     * whoever changes it must call the RecyclerView notify methods.
     */
    private List<BlogComment> mDatas;
    private Context mContext;
    /**
     * Total reply number (from getReplys) of the row currently being bound; initReplyList compares
     * it against 3 to decide whether to show the "more replies" label.
     */
    private int count;

    public CommentListAdapter(Context context, List<BlogComment> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public CommentListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the layout params resolve.
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recyclerview_comment_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final BlogComment bc = mDatas.get(position);
        // Must be set before initReplyList below, which reads this field instead of taking the
        // count as an argument.
        count = bc.getReplys();
        GlideUtils.showCircleImage(mContext, bc.getUser().getHeadurl(), holder.iv_head);
        holder.tv_name.setText(bc.getUser().getUsername());
        // created_at must be a numeric string: it is parsed with Long.parseLong, which throws
        // NumberFormatException otherwise, before DateUtils formats it.
        holder.tv_time.setText(DateUtils.getStringDate(Long.parseLong(bc.getCreated_at())));
        holder.tv_praise.setText(bc.getPraises() + "");

        // Both the icon and the count colour are set in each branch on every bind, so a recycled
        // holder takes on this comment's praise look.
        if (bc.isIs_praise()) {
            holder.tv_praise.setTextColor(mContext.getResources().getColor(R.color.yellow_f9));
            holder.iv_praise.setImageResource(R.drawable.icon_praise_press);
        } else {
            holder.tv_praise.setTextColor(mContext.getResources().getColor(R.color.black_99));
            holder.iv_praise.setImageResource(R.drawable.icon_praise_nor);
        }
        holder.tv_selfcomment.setText(bc.getContent());

        //初始化回复列表（设置颜色等）
        List<BlogComment.ReplyBean> reply = bc.getReply();

        // initReplyList is called only with a non-null, non-empty reply list; it makes the
        // container visible again for rows that were hidden earlier.
        if (reply == null || reply.size() == 0) {
            holder.container.setVisibility(View.GONE);
        } else {
            initReplyList(position, holder.container, holder.reply1, holder.reply2, holder.reply3, holder.moreReply, bc);
        }

        //点击进入回复详情界面
        if (reply != null && !reply.isEmpty()) {
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoCommentDetailActivity(bc);
                }
            });
        }

        // The flag is read when the click happens, not at bind time, so after a successful call
        // flips it, the next tap sends the opposite request.
        holder.iv_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bc.isIs_praise()) {
                    deleteCommentPraise(bc, holder.tv_praise, holder.iv_praise);
                } else {
                    postCommentPraise(bc, holder.tv_praise, holder.iv_praise);
                }
            }
        });

        // Same toggle as the icon, so tapping either view has the same effect.
        holder.tv_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bc.isIs_praise()) {
                    deleteCommentPraise(bc, holder.tv_praise, holder.iv_praise);
                } else {
                    postCommentPraise(bc, holder.tv_praise, holder.iv_praise);
                }
            }
        });
    }

    /**
     * 点赞
     */
    private void postCommentPraise(final BlogComment bc, final TextView tv_praise_count, final ImageView iv_praise) {
        // When no user is logged in, no request is sent and the login screen opens instead.
        if (UserUtils.isLogin()) {
            String[] keys = new String[]{"token"};
            String[] values = new String[]{UserUtils.getToken()};
            // The vote path is built from the comment id, and the token is the only key/value pair
            // sent.
            OkhttpUtils.sendPostRequest("https://app.campusnews.example/api/appapi/comments/" + bc.getId() + "/vote", keys, values, new OkhttpUtils.ResultCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    // The response hint is shown before parsing, so the user sees it even when
                    // parsing then fails.
                    T.showShort(mContext, JsonUtils.getHint(response));
                    VoteBean bean = null;
                    try {
                        bean = JsonUtils.parseRootJson2Bean(response, VoteBean.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On a parse error, neither the bean nor the views change, and the old
                        // praise state stays on screen.
                        return;
                    }

                    bc.setIs_praise(true);
                    // The count is replaced with the server's total rather than incremented
                    // locally, so the shown number matches the response.
                    bc.setPraises(bean.getPraises());

                    iv_praise.setImageResource(R.drawable.icon_praise_press);
                    tv_praise_count.setTextColor(mContext.getResources().getColor(R.color.yellow_f9));
                    tv_praise_count.setText(bean.getPraises() + "");
                }

                @Override
                public void onFail(String code, String message) {
                    // Failures only show a toast and log; the bean's flag and count stay
                    // unchanged, so a retry sends the same request.
                    T.showShort(mContext, message);
                    BLog.i("--------onFail-post对回复进行点赞-" + message);
                }

                @Override
                public void onError(int code, String message) {
                    T.showShort(mContext, message);
                    BLog.i("-------onError-post对回复进行点赞-" + message);
                }
            });
        } else {
            gotoLoginActivity();
        }
    }

    /**
     * 取消点赞
     */
    private void deleteCommentPraise(final BlogComment bc, final TextView tv_praise_count, final ImageView iv_praise) {
        if (UserUtils.isLogin()) {
            Map<String, String> map = new HashMap<>();
            map.put("token", UserUtils.getToken());
            // DELETE on the same vote path used for posting, with the token passed in a map.
            OkhttpUtils.sendDeleteRequest("https://app.campusnews.example/api/appapi/comments/" + bc.getId() + "/vote", map, new OkhttpUtils.ResultCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    T.showShort(mContext, JsonUtils.getHint(response));
                    BLog.i("--------onSuccess-delete对回复进行点赞-" + response);
                    VoteBean bean = null;

                    try {
                        bean = JsonUtils.parseRootJson2Bean(response, VoteBean.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }

                    // Mirrors the post path: the flag is cleared, the count is taken from the
                    // server, and the row switches to the normal icon and the black_99 colour.
                    bc.setIs_praise(false);
                    bc.setPraises(bean.getPraises());

                    iv_praise.setImageResource(R.drawable.icon_praise_nor);
                    tv_praise_count.setTextColor(mContext.getResources().getColor(R.color.black_99));
                    tv_praise_count.setText(bean.getPraises() + "");
                }

                @Override
                public void onFail(String code, String message) {
                    T.showShort(mContext, message);
                    BLog.i("--------onFail-delete对回复进行点赞-" + message);
                }

                @Override
                public void onError(int code, String message) {
                    T.showShort(mContext, message);
                    BLog.i("-------onError-delete对回复进行点赞-" + message);
                }
            });
        } else {
            gotoLoginActivity();
        }
    }

    /**
     * 初始化回复列表（设置颜色等）
     */
    private void initReplyList(int position, LinearLayout container, TextView r1, TextView r2, TextView r3, TextView more, BlogComment bc) {
        // onBindViewHolder guarantees this list is non-null and non-empty before calling.
        List<BlogComment.ReplyBean> replyBeanList = bc.getReply();
        container.setVisibility(View.VISIBLE);
        // One text line is shown per reply, up to three; entries past the third are never
        // displayed.
        if (replyBeanList.size() == 1) {
            r1.setVisibility(View.VISIBLE);
            r2.setVisibility(View.GONE);
            r3.setVisibility(View.GONE);
            more.setVisibility(View.GONE);

            setColorForText(position, r1, replyBeanList, 0);
        } else if (replyBeanList.size() == 2) {
            r1.setVisibility(View.VISIBLE);
            r2.setVisibility(View.VISIBLE);
            r3.setVisibility(View.GONE);
            more.setVisibility(View.GONE);

            setColorForText(position, r1, replyBeanList, 0);
            setColorForText(position, r2, replyBeanList, 1);
        } else if (replyBeanList.size() >= 3) {
            r1.setVisibility(View.VISIBLE);
            r2.setVisibility(View.VISIBLE);
            r3.setVisibility(View.VISIBLE);
            more.setVisibility(View.GONE);

            setColorForText(position, r1, replyBeanList, 0);
            setColorForText(position, r2, replyBeanList, 1);
            setColorForText(position, r3, replyBeanList, 2);

            // count is the total reply number, not the list size. For example, with count 7 three
            // previews are shown and the label reports the remaining 4; with count 3 or less the
            // label stays hidden.
            if (count > 3) {
                more.setVisibility(View.VISIBLE);
                more.setText("查看更多" + (count - 3) + "条回复 >>");
            } else {
                more.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 回复列表设置颜色
     */
    private void setColorForText(int position, TextView textView, List<BlogComment.ReplyBean> replyBeanList, int i) {
        // Builds "username :  content" for reply i.
        String str = replyBeanList.get(i).getUser().getUsername() + " :  " + replyBeanList.get(i).getContent();
        SpannableString spannableString = new SpannableString(str);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#068ED6"));
        // The span covers the username plus the following space and colon. For a user "Tom", the
        // text "Tom :  hi" is coloured from 0 to 5, which is "Tom :". Inclusive-exclusive means
        // text inserted at the start would take the colour.
        spannableString.setSpan(span, 0, replyBeanList.get(i).getUser().getUsername().length() + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * 跳转到评论详情界面（即回复界面）
     */
    private void gotoCommentDetailActivity(final BlogComment bc) {
        Intent intent = new Intent(mContext, CommentReplyActivity.class);
        // The id travels under the "commentid" extra key, so the receiving activity must read that
        // same key.
        intent.putExtra("commentid", bc.getId());
        mContext.startActivity(intent);
    }

    /**
     * 跳转到登录界面
     */
    private void gotoLoginActivity() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Looks up the row's child views once per inflated row, so binding does not repeat
     * findViewById calls.
     */
    class ItemViewHolder extends LRecyclerViewAdapter.ViewHolder {

        private CircleImageView iv_head;
        private TextView tv_name;
        private TextView tv_time;
        private TextView tv_praise;
        private ImageView iv_praise;
        private TextView tv_selfcomment;
        private LinearLayout container;
        private TextView reply1;
        private TextView reply2;
        private TextView reply3;
        private TextView moreReply;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iv_head = (CircleImageView) itemView.findViewById(R.id.iv_head);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_praise = (TextView) itemView.findViewById(R.id.tv_praise_count);
            iv_praise = (ImageView) itemView.findViewById(R.id.iv_praise);
            tv_selfcomment = (TextView) itemView.findViewById(R.id.tv_selfcomment);
            container = (LinearLayout) itemView.findViewById(R.id.ll_container_reply);
            reply1 = (TextView) itemView.findViewById(R.id.tv_comment_mood_rep1);
            reply2 = (TextView) itemView.findViewById(R.id.tv_comment_mood_rep2);
            reply3 = (TextView) itemView.findViewById(R.id.tv_comment_mood_rep3);
            moreReply = (TextView) itemView.findViewById(R.id.tv_comment_mood_rep_more);
        }
    }

}
