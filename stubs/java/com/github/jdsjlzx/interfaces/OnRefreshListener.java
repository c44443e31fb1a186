// Stand-in for LRecyclerView's pull-refresh listener (com.github.jdsjlzx), written from the app's callers.
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
