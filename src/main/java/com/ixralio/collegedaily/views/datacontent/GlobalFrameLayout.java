/*
 * Wraps a screen's real content and swaps it with four full-size overlays: loading, first empty,
 * second empty and failure. The overlays are built in the constructor. They are added, and the
 * real content is picked up, only in onFinishInflate, which treats the first child from XML as the
 * real view and hides every overlay. Each show method then makes exactly one of the five views
 * visible and hides the rest. The listener and view setters pass straight through to the matching
 * overlay, so each overlay keeps its own state.
 */
package com.ixralio.collegedaily.views.datacontent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.ixralio.collegedaily.R;

public class GlobalFrameLayout extends FrameLayout implements IEmptyLayout, IEmptySecondLayout, IFailLayout ,INoData{

    private AlphaAnimation fadeAnimation;
    /**
     * One match-parent params object is given to all four overlays, so each one fills this
     * container.
     */
    private FrameLayout.LayoutParams match_parent_layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Kept from the constructor so initView can build the overlays with it.
     */
    private Context context;
    private EmptyFrameLayout fl_emptyContent;
    private FailFrameLayout fl_failContent;
    private EmptySecondFrameLayout fl_emptyContentSecond;
    private LoadingFrameLayout fl_loadingContent;
    /**
     * Set only in fillLayout. Every show method uses it, so none of them may run before
     * onFinishInflate.
     */
    private View fl_realContent;

    public GlobalFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setId(R.id.globalFrameLayout);
        initField();
        // The overlays are created here but not added, because the XML children arrive after the
        // constructor and the real view must still be child 0 when fillLayout runs.
        initView();
    }

    public GlobalFrameLayout(Context context) {
        this(context,null);
    }

    public GlobalFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化自己的字段
     */
    private void initField() {
        this.fadeAnimation = new AlphaAnimation(0, 1);
        this.fadeAnimation.setDuration(500);
        this.fadeAnimation.setInterpolator(new DecelerateInterpolator());
    }

    /**
     * 初始化视图
     */
    private void initView() {
        this.fl_failContent = new FailFrameLayout(context);
        this.fl_failContent.setLayoutParams(match_parent_layoutParams);
        this.fl_emptyContent = new EmptyFrameLayout(context);
        this.fl_emptyContent.setLayoutParams(match_parent_layoutParams);
        this.fl_emptyContentSecond = new EmptySecondFrameLayout(context);
        this.fl_emptyContentSecond.setLayoutParams(match_parent_layoutParams);
        this.fl_loadingContent = new LoadingFrameLayout(context);
        this.fl_loadingContent.setLayoutParams(match_parent_layoutParams);
        //将加载视图交给错误视图
        this.fl_failContent.setLoadingView(this.fl_loadingContent);
    }

    /**
     * 把准备好的真实视图和空数据视图、重试视图填充到布局中
     */
    private void fillLayout() {
        // Index 0 is the first child declared in XML, so it must be read before any addView. In a
        // FrameLayout later children draw on top, so loading sits above the first empty, second
        // empty and failure overlays.
        this.fl_realContent = getChildAt(0);//真实数据显示的容器布局
        //将错误加载视图添加到本容器中
        addView(fl_failContent);
        //将二级空数据本容器视图添加进容器中
        addView(fl_emptyContentSecond);
        //将一级空数据布局添加本容器布局中
        addView(fl_emptyContent);
        //将加载视图添加到本容器中
        addView(fl_loadingContent);
    }

    /**
     * 初始化相关组件的各种初始值
     */
    private void initValues() {
        // Only the overlays are hidden here; the real content keeps the visibility the XML gave it
        // until a show method runs.
        fl_loadingContent.setVisibility(View.GONE);
        fl_emptyContent.setVisibility(View.GONE);
        fl_emptyContentSecond.setVisibility(View.GONE);
        fl_failContent.setVisibility(View.GONE);
    }

    @Override
    public void showLoadingView() {
        // Each show method sets all five visibilities, so the result does not depend on the
        // previous state. For example, showFailView after showLoadingView leaves only
        // fl_failContent visible.
        fl_loadingContent.setVisibility(View.VISIBLE);
        fl_emptyContent.setVisibility(View.GONE);
        fl_emptyContentSecond.setVisibility(View.GONE);
        fl_failContent.setVisibility(View.GONE);
        fl_realContent.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyView() {
        fl_loadingContent.setVisibility(View.GONE);
        fl_emptyContent.setVisibility(View.VISIBLE);
        fl_emptyContentSecond.setVisibility(View.GONE);
        fl_failContent.setVisibility(View.GONE);
        fl_realContent.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyViewSecond() {
        fl_loadingContent.setVisibility(View.GONE);
        fl_emptyContent.setVisibility(View.GONE);
        fl_emptyContentSecond.setVisibility(View.VISIBLE);
        fl_failContent.setVisibility(View.GONE);
        fl_realContent.setVisibility(View.GONE);
    }

    @Override
    public void showFailView() {
        fl_loadingContent.setVisibility(View.GONE);
        fl_emptyContent.setVisibility(View.GONE);
        fl_emptyContentSecond.setVisibility(View.GONE);
        fl_failContent.setVisibility(View.VISIBLE);
        fl_realContent.setVisibility(View.GONE);
    }

    @Override
    public void showRealView() {
        fl_loadingContent.setVisibility(View.GONE);
        fl_emptyContent.setVisibility(View.GONE);
        fl_emptyContentSecond.setVisibility(View.GONE);
        fl_failContent.setVisibility(View.GONE);
        fl_realContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void setOnClickEmptyLayout(OnClickEmptyLayoutListener listener) {
        // These setters only pass through to the overlay that owns the listener or view; nothing
        // is stored here.
        fl_emptyContent.setOnClickEmptyLayout(listener);
    }

    @Override
    public void setOnClickEmptyBtnListener(OnClickEmptyBtnListener onClickEmptyBtnListener) {
        fl_emptyContent.setOnClickEmptyBtnListener(onClickEmptyBtnListener);
    }

    @Override
    public void setOnClickEmptySecondLayout(IEmptySecondLayout.OnClickEmptySecondLayoutListener listener) {
        fl_emptyContentSecond.setOnClickEmptySecondLayout(listener);
    }

    @Override
    public void setEmptyView(int resId) {
        fl_emptyContent.setEmptyView(resId);
    }

    @Override
    public void setEmptyView(View emptyView) {
        fl_emptyContent.setEmptyView(emptyView);
    }

    @Override
    public void setEmptyBtnText(String text) {
        fl_emptyContent.setEmptyBtnText(text);
    }

    @Override
    public void setEmptySecondView(int resId) {
        fl_emptyContentSecond.setEmptySecondView(resId);
    }

    @Override
    public void setEmptySecondView(View emptyView) {
        fl_emptyContentSecond.setEmptySecondView(emptyView);
    }

    @Override
    public void setOnClickReloadButton(IFailLayout.OnClickReloadButtonListener listener) {
        fl_failContent.setOnClickReloadButton(listener);
    }

    @Override
    public void setFailView(int resId) {
        fl_failContent.setFailView(resId);
    }

    @Override
    public void setFailView(View view) {
        fl_failContent.setFailView(view);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs here because the XML children exist only now. fillLayout first captures child 0 and
        // adds the overlays, then initValues hides them.
        fillLayout();
        initValues();
    }
}
