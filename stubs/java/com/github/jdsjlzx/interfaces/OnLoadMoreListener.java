// Stand-in for LRecyclerView's load-more listener (com.github.jdsjlzx), written from the app's callers.
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
