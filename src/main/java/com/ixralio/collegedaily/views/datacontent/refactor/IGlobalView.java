package com.ixralio.collegedaily.views.datacontent.refactor;

/**
 * Each show method replaces whatever is currently displayed.
 */
public interface IGlobalView {

    /**
     * 显示空页面
     * @param position
     */
    public void showEmptyView(int position);
    /**
     * 显示加载中
     */
    public void showLoadingView();
    /**
     * 显示真实布局
     */
    public void showRealView();
    /**
     * 显示真实布局，非动画
     */
    public void showRealViewWithoutAnimation();
    /**
     * 显示失败页面
     * @param action
     */
    public void showFailView(int action);
}
