/*
 * Lists article search results, each with a cover image and a title, in a RecyclerView. Titles may
 * contain HTML tags. setTextHighlight strips the tags for display. When a tag is present, it also
 * passes the span that StringUtils.getSpan derives from the original text to
 * StringUtils.highlight.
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
import com.ixralio.collegedaily.bean.Articles;
import com.ixralio.collegedaily.utils.GlideUtils;
import com.ixralio.collegedaily.utils.StringUtils;

import java.util.List;

public class SearchListAdapter extends RecyclerView.Adapter<SearchListAdapter.ItemViewHolder> {

    private Context mContext;
    private List<Articles> mDatas;

    public SearchListAdapter(Context context, List<Articles> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_layout_search_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        GlideUtils.showImage(mContext, mDatas.get(position).getCover(), holder.image);
        setTextHighlight(holder.title,mDatas.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * text must not be null, because indexOf is called on it directly.
     */
    public static void setTextHighlight(TextView textView, String text) {
        // The test is only for a '<' character; a title without one is shown as delHTMLTag returns
        // it, with no highlight step.
        if (text.indexOf("<") != -1) {
            textView.setText(StringUtils.highlight(StringUtils.delHTMLTag(text), StringUtils.getSpan(text)));
        } else {
            textView.setText(StringUtils.delHTMLTag(text));
        }
    }

    class ItemViewHolder extends LRecyclerViewAdapter.ViewHolder {

        private ImageView image;
        private TextView title;

        public ItemViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.iv_cover);
            title = (TextView) view.findViewById(R.id.tv_title);
        }
    }
}
