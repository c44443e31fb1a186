/*
 * Binds CommentReply.ReplyBean items to reply rows, each inflated from header_comment_reply. A row
 * shows the avatar, name, time and praise state, and the reply text prefixed with the replied-to
 * user's name. Tapping the praise icon or count calls postCommentPraise or deleteCommentPraise
 * according to the bean's is_praise flag. Both need a logged-in user and open LoginActivity
 * otherwise. A successful response first posts a ReplyEvent on the default EventBus, then updates
 * the bean and the row's icon, colour and count from the returned VoteBean.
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
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.ixralio.collegedaily.R;
import com.ixralio.collegedaily.activity.LoginActivity;
import com.ixralio.collegedaily.bean.CommentReply;
import com.ixralio.collegedaily.bean.VoteBean;
import com.ixralio.collegedaily.event.ReplyEvent;
import com.ixralio.collegedaily.utils.BLog;
import com.ixralio.collegedaily.utils.DateUtils;
import com.ixralio.collegedaily.utils.GlideUtils;
import com.ixralio.collegedaily.utils.JsonUtils;
import com.ixralio.collegedaily.utils.OkhttpUtils;
import com.ixralio.collegedaily.utils.UserUtils;
import com.ixralio.collegedaily.views.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * 每条回复的适配器
 */
public class CommentReplyAdapter extends RecyclerView.Adapter<CommentReplyAdapter.ItemViewHolder> {
    /**
     * Stored as passed, without a copy; changes made by the owner show only after a RecyclerView
     * notify call.
     */
    private List<CommentReply.ReplyBean> mDatas;
    private Context mContext;

    public CommentReplyAdapter(Context context, List<CommentReply.ReplyBean> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public CommentReplyAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every reply row uses the header_comment_reply layout; the holder looks for
        // tv_detail_comment in it to show the reply text.
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.header_comment_reply, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final CommentReply.ReplyBean replyBean = mDatas.get(position);
        GlideUtils.showCircleImage(mContext, replyBean.getUser().getHeadurl(), holder.iv_head);
        holder.tv_name.setText(replyBean.getUser().getUsername());
        // created_at must parse as a long, or binding throws NumberFormatException.
        holder.tv_time.setText(DateUtils.getStringDate(Long.parseLong(replyBean.getCreated_at())));
        holder.tv_praise.setText(replyBean.getPraises() + "");

        // Both branches set the icon and the colour, so a recycled row takes on this reply's
        // praise state.
        if (replyBean.isIs_praise()) {
            holder.tv_praise.setTextColor(mContext.getResources().getColor(R.color.yellow_f9));
            holder.iv_praise.setImageResource(R.drawable.icon_praise_press);
        } else {
            holder.tv_praise.setTextColor(mContext.getResources().getColor(R.color.black_99));
            holder.iv_praise.setImageResource(R.drawable.icon_praise_nor);
        }

        // The reply text is built with the replied-to user's name highlighted.
        setColorForText(holder.tv_selfcomment, replyBean);

        // The praise flag is read at click time, so each successful toggle makes the next tap send
        // the opposite request.
        holder.iv_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (replyBean.isIs_praise()) {
                    deleteCommentPraise(replyBean, holder.tv_praise, holder.iv_praise);
                } else {
                    postCommentPraise(replyBean, holder.tv_praise, holder.iv_praise);
                }
            }
        });

        holder.tv_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (replyBean.isIs_praise()) {
                    deleteCommentPraise(replyBean, holder.tv_praise, holder.iv_praise);
                } else {
                    postCommentPraise(replyBean, holder.tv_praise, holder.iv_praise);
                }
            }
        });
    }

    /**
     * 设置颜色
     */
    private void setColorForText(TextView textView, CommentReply.ReplyBean replyBean) {
        // The prefix "回复 " is three characters including its space, which is why the span below
        // starts at index 3.
        String str = "回复 " + replyBean.getReply_to_user().getUsername() + " :  " + replyBean.getContent();
        SpannableString spannableString = new SpannableString(str);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#068ED6"));
        // The end index 5 + name length covers the name plus " :". For example, the name "Ann"
        // gives "回复 Ann :  ok", and span 3 to 8 colours "Ann :".
        spannableString.setSpan(span, 3, 5 + replyBean.getReply_to_user().getUsername().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * 点赞
     */
    private void postCommentPraise(final CommentReply.ReplyBean replyBean, final TextView tv_praise_count, final ImageView iv_praise) {
        if (UserUtils.isLogin()) {
            String[] keys = new String[]{"token"};
            String[] values = new String[]{UserUtils.getToken()};
            // The vote path is built from the reply id, with the user token as the only key/value
            // pair.
            OkhttpUtils.sendPostRequest("https://app.campusnews.example/api/appapi/replys/" + replyBean.getId() + "/vote", keys, values, new OkhttpUtils.ResultCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    // The hint is shown before anything is parsed.
                    Toast.makeText(mContext, JsonUtils.getHint(response), Toast.LENGTH_SHORT).show();

                    //更新列表
                    EventBus.getDefault().post(new ReplyEvent());
                    // The ReplyEvent above is posted before parsing, so subscribers are notified
                    // even when parsing then fails and this row keeps its old state.
                    VoteBean bean = null;
                    try {
                        bean = JsonUtils.parseRootJson2Bean(response, VoteBean.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    replyBean.setIs_praise(true);
                    // The count comes from the server response, not a local increment.
                    replyBean.setPraises(bean.getPraises());
                    iv_praise.setImageResource(R.drawable.icon_praise_press);
                    tv_praise_count.setTextColor(mContext.getResources().getColor(R.color.yellow_f9));
                    tv_praise_count.setText(bean.getPraises() + "");
                }

                @Override
                public void onFail(String code, String message) {
                    // Failures only show a toast and log; the flag and count stay as they were.
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    BLog.i("--------onFail-post对回复进行点赞-" + message);
                }

                @Override
                public void onError(int code, String message) {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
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
    private void deleteCommentPraise(final CommentReply.ReplyBean replyBean, final TextView tv_praise_count, final ImageView iv_praise) {
        if (UserUtils.isLogin()) {
            Map<String, String> map = new HashMap<>();
            map.put("token", UserUtils.getToken());
            // DELETE on the same reply vote path, with the token passed in a map.
            OkhttpUtils.sendDeleteRequest("https://app.campusnews.example/api/appapi/replys/" + replyBean.getId() + "/vote", map, new OkhttpUtils.ResultCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    Toast.makeText(mContext, JsonUtils.getHint(response), Toast.LENGTH_SHORT).show();
                    BLog.i("--------onSuccess-delete对回复进行点赞-" + response);

                    //更新列表
                    EventBus.getDefault().post(new ReplyEvent());
                    // As in the post path, the event has already been sent before this parse, and
                    // a parse error leaves the row unchanged.
                    VoteBean bean = null;
                    try {
                        bean = JsonUtils.parseRootJson2Bean(response, VoteBean.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    // The flag is cleared and the server count stored, then the row switches to
                    // the normal icon and the black_99 colour.
                    replyBean.setIs_praise(false);
                    replyBean.setPraises(bean.getPraises());
                    iv_praise.setImageResource(R.drawable.icon_praise_nor);
                    tv_praise_count.setTextColor(mContext.getResources().getColor(R.color.black_99));
                    tv_praise_count.setText(bean.getPraises() + "");

                }

                @Override
                public void onFail(String code, String message) {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    BLog.i("--------onFail-delete对回复进行点赞-" + message);
                }

                @Override
                public void onError(int code, String message) {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    BLog.i("-------onError-delete对回复进行点赞-" + message);
                }
            });
        } else {
            gotoLoginActivity();
        }
    }

    /**
     * 跳转到登录界面
     */
    private void gotoLoginActivity() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Caches the row's child views once, when the row is inflated, for reuse on each bind.
     */
    class ItemViewHolder extends LRecyclerViewAdapter.ViewHolder {

        private CircleImageView iv_head;
        private TextView tv_name;
        private TextView tv_time;
        private TextView tv_praise;
        private ImageView iv_praise;
        private TextView tv_selfcomment;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iv_head = (CircleImageView) itemView.findViewById(R.id.iv_head);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_praise = (TextView) itemView.findViewById(R.id.tv_praise_count);
            iv_praise = (ImageView) itemView.findViewById(R.id.iv_praise);
            tv_selfcomment = (TextView) itemView.findViewById(R.id.tv_detail_comment);
        }
    }

}
