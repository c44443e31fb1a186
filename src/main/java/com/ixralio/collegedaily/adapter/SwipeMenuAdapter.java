/*
 * Shows collected articles as swipeable rows on top of ListBaseAdapter, which holds the items in
 * mDataList and inflates the layout named by getLayoutId. The root of each row is a SwipeMenuView
 * opened by a left swipe. Tapping the revealed delete text reports the position to the
 * onSwipeListener. Tapping the content opens BlogDetailActivity for that article's id.
 */
package com.ixralio.collegedaily.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixralio.collegedaily.R;
import com.ixralio.collegedaily.activity.BlogDetailActivity;
import com.ixralio.collegedaily.base.SuperViewHolder;
import com.ixralio.collegedaily.bean.Articles;
import com.ixralio.collegedaily.utils.GlideUtils;
import com.ixralio.collegedaily.views.SwipeMenuView;

public class SwipeMenuAdapter extends ListBaseAdapter<Articles> {

    private onSwipeListener mOnSwipeListener;
    private Context context;

    public SwipeMenuAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_collection_recycler;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {

        View swipeContent = holder.getView(R.id.swipe_content);
        TextView deleteText = holder.getView(R.id.item_delete_txt);
        ImageView cover = holder.getView(R.id.iv_cover);
        TextView title = holder.getView(R.id.tv_title);

        GlideUtils.showImage(context,mDataList.get(position).getCover(),cover);
        title.setText(mDataList.get(position).getTitle());

        // The cast requires the root of item_collection_recycler to be a SwipeMenuView. The menu
        // style is set on every bind, so reused rows get it too.
        SwipeMenuView swipeMenuView = (SwipeMenuView) holder.itemView;
        swipeMenuView.setIos(false).setLeftSwipe(true);
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the item is left to the listener; with none set, the delete tap does
                // nothing.
                if (mOnSwipeListener != null) {
                    mOnSwipeListener.onDel(position);
                }
            }
        });
        swipeContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BlogDetailActivity.class);
                // The id is read from mDataList when the row is clicked, using the position
                // captured at bind time, so that position must still point at the same article.
                intent.putExtra("blogid", mDataList.get(position).getId());
                context.startActivity(intent);
            }
        });

    }

    public void setOnDelListener(onSwipeListener mOnSwipeListener) {
        this.mOnSwipeListener = mOnSwipeListener;
    }

    /**
     * Of the two callbacks, only onDel is called from this adapter.
     */
    public interface onSwipeListener {
        void onDel(int position);

        void onTop(int position);
    }
}
