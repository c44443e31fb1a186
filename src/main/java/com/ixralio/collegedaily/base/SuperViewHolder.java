/*
 * Generic view holder whose getView finds a child by id and casts it to whatever view type the
 * caller assigns it to.
 */
package com.ixralio.collegedaily.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SuperViewHolder extends RecyclerView.ViewHolder {

    public SuperViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) itemView.findViewById(id);
    }
}
