/*
 * Callback that receives a Context with the new and previous scroll x and y.
 */
package com.ixralio.collegedaily.utils;

import android.content.Context;

/**
 *
 *         自定义ScrollView滚动监听接口
 * */

public interface MyScrollViewListener {
    void onScrollChanged(Context context, int x, int y, int oldx, int oldy);
}
