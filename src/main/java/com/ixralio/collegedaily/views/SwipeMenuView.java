/*
 * Row that scrolls itself, not its children: drags move scrollX within the menu's width, and
 * release animates to fully open or fully shut. Interception decides who owns a gesture, and
 * onTouchEvent moves the row. The shared open-row field is set or cleared only in smoothScrollTo
 * and onDetachedFromWindow.
 */
package com.ixralio.collegedaily.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 侧滑菜单行：第一个子View是内容，第二个是藏在侧边的菜单（如删除），水平滑动露出
 */
public class SwipeMenuView extends ViewGroup {

    // 当前展开的行，同一时间只展开一行
    private static SwipeMenuView sOpenView;
    private int mTouchSlop;
    private float mDownX, mDownY, mLastX;
    /**
     * mBlocked is fixed at each ACTION_DOWN; while it is set, onTouchEvent swallows the gesture
     * without scrolling.
     */
    private boolean mIos = true, mLeftSwipe = true, mBlocked;

    public SwipeMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // iOS式：有展开的行时，触摸其他行只收起它
    public SwipeMenuView setIos(boolean ios) {
        mIos = ios;
        return this;
    }

    // true: 左滑露出右侧菜单；false: 右滑露出左侧菜单
    public SwipeMenuView setLeftSwipe(boolean leftSwipe) {
        mLeftSwipe = leftSwipe;
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildAt(0), menu = getChildAt(1);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int height = content.getMeasuredHeight();
        // The menu keeps its own layout width but is forced to the content's exact height.
        menu.measure(getChildMeasureSpec(widthMeasureSpec, 0, menu.getLayoutParams().width), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(content.getMeasuredWidth(), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getChildAt(0), menu = getChildAt(1);
        int width = content.getMeasuredWidth(), height = content.getMeasuredHeight(), menuWidth = menu.getMeasuredWidth();
        content.layout(0, 0, width, height);
        // The menu sits past the content's right edge, or left of x=0 for right swipes. E.g.
        // content 1080 and menu 200 put it at 1080..1280, hidden until scrollX reaches 200.
        menu.layout(mLeftSwipe ? width : -menuWidth, 0, mLeftSwipe ? width + menuWidth : 0, height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                // The other open row always starts closing; only in iOS mode is this touch then
                // swallowed.
                mBlocked = sOpenView != null && sOpenView != this;
                if (mBlocked) {
                    sOpenView.smoothScrollTo(0);
                    mBlocked = mIos;
                }
                return mBlocked;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                // Takes over once horizontal travel passes the touch slop and beats vertical
                // travel, so vertical scrolls stay with the list.
                return dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
            case MotionEvent.ACTION_UP:
                // 展开时点击内容区：收起，不把点击交给内容
                boolean onContent = mLeftSwipe ? ev.getX() < getWidth() - getScrollX() : ev.getX() > -getScrollX();
                if (getScrollX() != 0 && onContent) {
                    smoothScrollTo(0);
                    return true;
                }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mBlocked) {
            return true;
        }
        int menuWidth = getChildAt(1).getWidth();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                // Moving the finger left raises scrollX by the distance since the last event. The
                // clamp keeps it between 0 and menuWidth, or between -menuWidth and 0.
                int x = (int) (getScrollX() + mLastX - ev.getX());
                scrollTo(mLeftSwipe ? Math.max(0, Math.min(menuWidth, x)) : Math.max(-menuWidth, Math.min(0, x)), 0);
                mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 滑过菜单一半则展开，否则收起
                boolean open = Math.abs(getScrollX()) > menuWidth / 2;
                smoothScrollTo(open ? (mLeftSwipe ? menuWidth : -menuWidth) : 0);
                break;
        }
        return true;
    }

    private void smoothScrollTo(int x) {
        ValueAnimator animator = ValueAnimator.ofInt(getScrollX(), x).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.start();
        // The open row is recorded as the animation starts; closing clears the field only if this
        // row owned it.
        if (x != 0) {
            sOpenView = this;
        } else if (sOpenView == this) {
            sOpenView = null;
        }
    }

    // 行被回收时复位
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A reattached row starts closed, and the shared field no longer holds this detached view.
        scrollTo(0, 0);
        if (sOpenView == this) {
            sOpenView = null;
        }
    }
}
