/*
 * Base RecyclerView adapter for single-layout lists. Subclasses supply the row layout id and fill
 * a SuperViewHolder for each position, while this class inflates rows, counts items and holds the
 * data. The list starts empty, and setDataList swaps in the caller's list and refreshes every row.
 */
package com.ixralio.collegedaily.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixralio.collegedaily.base.SuperViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：子类给出行布局并绑定数据
 */
public abstract class ListBaseAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> {

    private Context mContext;
    protected List<T> mDataList = new ArrayList<>();

    public ListBaseAdapter(Context context) {
        mContext = context;
    }

    /**
     * Every row is inflated from this one layout, whatever the view type.
     */
    public abstract int getLayoutId();

    public abstract void onBindItemHolder(SuperViewHolder holder, int position);

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SuperViewHolder(LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        onBindItemHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public List<T> getDataList() {
        return mDataList;
    }

    // 直接持有调用方的列表
    public void setDataList(List<T> list) {
        // Because the list is held rather than copied, later changes the caller makes show up only
        // after a notify call.
        mDataList = list;
        notifyDataSetChanged();
    }
}
