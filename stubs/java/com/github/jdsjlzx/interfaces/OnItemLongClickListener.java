// Stand-in for LRecyclerView's item long-click listener (com.github.jdsjlzx), written from the app's callers.
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemLongClickListener {
    void onItemLongClick(View view, int position);
}
