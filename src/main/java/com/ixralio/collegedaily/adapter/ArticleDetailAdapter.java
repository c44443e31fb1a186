/*
 * Binds a list of Articles to RecyclerView rows showing a cover image and title. The list is kept
 * by reference, so the caller changes it and then notifies this adapter. Each bind reads the item
 * at its position, loads its cover url through GlideUtils and sets the title.
 */
package com.ixralio.collegedaily.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixralio.collegedaily.R;
import com.ixralio.collegedaily.bean.Articles;
import com.ixralio.collegedaily.utils.GlideUtils;

import java.util.List;

/**
 * 首页文章列表：封面和标题
 */
public class ArticleDetailAdapter extends RecyclerView.Adapter<ArticleDetailAdapter.ItemViewHolder> {

    private Context mContext;
    private List<Articles> mDatas;

    public ArticleDetailAdapter(Context context, List<Articles> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_article_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        GlideUtils.showImage(mContext, mDatas.get(position).getCover(), holder.image);
        holder.title.setText(mDatas.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Finds the cover and title views once per inflated row, so rebinding does not search the
     * layout again.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView title;

        public ItemViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.iv_cover);
            title = (TextView) view.findViewById(R.id.tv_title);
        }
    }
}
