/*
 * Shows a second kind of empty-data placeholder. It inflates an image into itself and passes
 * clicks on the whole layout to one optional listener. Unlike the first empty layout it has no
 * button, and callers can swap the image or replace all of its content.
 */
package com.ixralio.collegedaily.views.datacontent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixralio.collegedaily.R;

public class EmptySecondFrameLayout extends FrameLayout implements View.OnClickListener,IEmptySecondLayout {

    private ImageView iv_empty_second;
    private OnClickEmptySecondLayoutListener onClickEmptySecondLayoutListener;

    public EmptySecondFrameLayout(Context context) {
        this(context,null);
    }

    public EmptySecondFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public EmptySecondFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // onClick compares the clicked view's id with this fixed id, so the id must be set before
        // a click can reach the listener.
        setId(R.id.dataContent_empty_second);
        LayoutInflater.from(getContext()).inflate(R.layout.custom_layout_empty_data_second,this);
        this.iv_empty_second = (ImageView) findViewById(R.id.iv_empty_second);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dataContent_empty_second:
                if (onClickEmptySecondLayoutListener != null) onClickEmptySecondLayoutListener.onClick(v);
                break;
        }
    }

    @Override
    public void setOnClickEmptySecondLayout(OnClickEmptySecondLayoutListener listener) {
        this.onClickEmptySecondLayoutListener = listener;
    }

    @Override
    public void setEmptySecondView(int resId) {
        iv_empty_second.setImageResource(resId);
    }

    @Override
    public void setEmptySecondView(View empView) {
        // This drops iv_empty_second from the layout, after which setEmptySecondView(int) changes
        // an image that is not shown.
        removeAllViews();
        addView(empView);
    }

}
