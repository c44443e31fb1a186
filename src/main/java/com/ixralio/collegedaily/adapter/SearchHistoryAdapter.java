/*
 * Shows saved search terms in a RecyclerView, capped at three rows, and lets the user delete a
 * term or tap it to search again. Deleting updates both the in-memory list and the comma-separated
 * string stored under the key search_history in the search_history preferences file. Tapping a
 * term passes it to the ITextViewListener.
 */
package com.ixralio.collegedaily.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixralio.collegedaily.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter {
    private Context mContext;

    private List<String> mData;
    private SharedPreferences mSharedPreference;
    private ITextViewListener mITextViewListener;

    public SearchHistoryAdapter(Context context, List<String> data) {
        mContext = context;
        mData = data;
        mSharedPreference = mContext.getSharedPreferences("search_history", Context.MODE_PRIVATE);
    }

    public void setmITextViewListener(ITextViewListener mITextViewListener) {
        this.mITextViewListener = mITextViewListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so layout params declared on the row's root in XML are not
        // applied.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_search_history, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.mTvSearch.setText(mData.get(position));
        viewHolder.mImgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored copy is removed by value, then the list item by position, then every
                // row is rebound so the positions captured by these click listeners match the
                // shortened list.
                deleteHistory(mData.get(position));
                mData.remove(position);
                notifyDataSetChanged();
            }
        });
        viewHolder.mTvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mITextViewListener is not null-checked, so it has to be set before any term can
                // be tapped.
                mITextViewListener.onClick(mData.get(position));
            }
        });

    }

    /**
     * Rewrites the stored history without the first entry equal to title. Example: stored "a,b,c,"
     * with title "b" splits to [a, b, c], since split drops the trailing empty piece, becomes [a,
     * c], and is written back as "a,c,".
     */
    private void deleteHistory(String title){
        // 首先先取出搜索历史的记录
        SharedPreferences mSharedPreference = mContext.getSharedPreferences("search_history", Context.MODE_PRIVATE);
        String search_history = mSharedPreference.getString("search_history", "");
        String[] text=search_history.split(",");
        // 利用List来为我们存储数据
        List<String> mData = new ArrayList<>(Arrays.asList(text));
        // Only the first match is removed, so a term stored twice keeps its other copy.
        if (mData.size() > 0){
            for (int i = 0; i < mData.size(); i ++) {
                if (title.equals(mData.get(i))){
                    mData.remove(i);
                    break;
                }
            }
        }
        String resultString = "";
        if (mData.size() > 0){
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < mData.size(); i ++) {
                // Every entry is followed by a comma, including the last one, so the stored string
                // always ends with a comma.
                stringBuilder.append(mData.get(i) + ",");
            }
            resultString = stringBuilder.toString();
            // commit writes synchronously before returning.
            mSharedPreference.edit().putString("search_history", resultString).commit();
        }else {
            // When no entries are left, the key is removed rather than stored empty.
            mSharedPreference.edit().remove("search_history").commit();
        }
    }

    @Override
    public int getItemCount() {
        // At most three rows are shown even when the list holds more, so taps and deletes only
        // reach positions 0 to 2.
        if (mData.size() <= 3){
            return  mData.size();
        }else {
            return 3;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImgDelete;
        TextView mTvSearch;

        public ViewHolder(View itemView) {
            super(itemView);
            mImgDelete = (ImageView)itemView.findViewById(R.id.img_delete);
            mTvSearch  = (TextView)itemView.findViewById(R.id.tv_title);
        }
    }

    public interface ITextViewListener {
         void onClick(String title);
    }
}
