/*
 * Binds a list of NotificationsBean entries into rows of the item_recyclerview_message_list layout
 * for a RecyclerView. onCreateViewHolder inflates a row, ItemViewHolder looks up its four views
 * once, and onBindViewHolder fills them from the entry at that position. The constructor keeps a
 * reference to the caller's list, so rows show whatever that list holds when binding runs.
 */
package com.ixralio.collegedaily.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.ixralio.collegedaily.R;
import com.ixralio.collegedaily.bean.NotificationsBean;
import com.ixralio.collegedaily.utils.GlideUtils;
import com.ixralio.collegedaily.utils.TimeUtils;

import java.util.List;

public class NotificationsListAdapter extends RecyclerView.Adapter<NotificationsListAdapter.ItemViewHolder> {

    private Context mContext;
    private List<NotificationsBean> mDatas;

    public NotificationsListAdapter(Context context, List<NotificationsBean> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row layout params from the RecyclerView
        // without adding it, since the RecyclerView attaches rows itself.
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recyclerview_message_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        GlideUtils.showImage(mContext, mDatas.get(position).getOperator().getHeadurl(), holder.iv_user_head);
        // created_at is a string parsed as a long before formatting; a value that is not a whole
        // number throws NumberFormatException during binding.
        holder.tv_time.setText(TimeUtils.getFormatTime(Long.parseLong(mDatas.get(position).getCreated_at())));
        // Operator name and slogan are joined with one space into a single text line.
        holder.tv_user_name.setText(mDatas.get(position).getOperator().getUsername() + " " + mDatas.get(position).getSlogan());
        holder.tv_content.setText(mDatas.get(position).getContent());
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Keeps the findViewById lookups from the constructor so that binding a reused row only sets
     * values.
     */
    class ItemViewHolder extends LRecyclerViewAdapter.ViewHolder {

        private ImageView iv_user_head;
        private TextView tv_user_name;
        private TextView tv_time;
        private TextView tv_content;

        public ItemViewHolder(View view) {
            super(view);
            iv_user_head = (ImageView) view.findViewById(R.id.iv_user_head);
            tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
        }
    }
}
