/*
 * On a reload tap, the visibility swap happens before the listener is told, so the listener runs
 * with the loading view already showing. setLoadingView must be called before the first tap.
 * setFailView either swaps the image in the inflated layout or replaces that layout outright.
 */
package com.ixralio.collegedaily.views.datacontent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixralio.collegedaily.R;

/**
 * 加载失败：图片和重新加载按钮
 */
public class FailFrameLayout extends FrameLayout implements IFailLayout, View.OnClickListener {

    private ImageView iv_fail;
    private LoadingFrameLayout loadingView;
    private OnClickReloadButtonListener onClickReloadButtonListener;

    public FailFrameLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.custom_layout_fail_data, this);
        iv_fail = (ImageView) findViewById(R.id.iv_fail);
        findViewById(R.id.btn_reload).setOnClickListener(this);
    }

    public void setLoadingView(LoadingFrameLayout loadingView) {
        this.loadingView = loadingView;
    }

    @Override
    public void onClick(View v) {
        // 点击重新加载：显示加载视图，隐藏自己
        loadingView.setVisibility(VISIBLE);
        setVisibility(GONE);
        if (onClickReloadButtonListener != null) {
            onClickReloadButtonListener.onClick(v);
        }
    }

    @Override
    public void setOnClickReloadButton(OnClickReloadButtonListener onClickReloadButtonListener) {
        this.onClickReloadButtonListener = onClickReloadButtonListener;
    }

    @Override
    public void setFailView(int resId) {
        iv_fail.setImageResource(resId);
    }

    @Override
    public void setFailView(View view) {
        // Removes every inflated child, the reload button included, so taps on the new view do not
        // reach onClick.
        removeAllViews();
        addView(view);
    }
}
