/*
 * Shows a placeholder for missing data. It inflates an image and a button into itself, and one
 * click handler sends clicks on the whole layout and on the button to two optional listeners.
 * Callers can swap the image, replace the whole content, or set the button text, which also shows
 * or hides the button.
 */
package com.ixralio.collegedaily.views.datacontent;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixralio.collegedaily.R;

public class EmptyFrameLayout extends FrameLayout implements View.OnClickListener , IEmptyLayout {

    private ImageView iv_empty;
    private Button btn_empty;
    private OnClickEmptyBtnListener onClickEmptyBtnListener;
    private OnClickEmptyLayoutListener onClickEmptyLayoutListener;

    public EmptyFrameLayout(Context context){
        this(context,null);
    }

    public EmptyFrameLayout(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public EmptyFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // onClick matches this fixed id to tell a click on the layout from a click on btn_empty,
        // so changing it stops the layout listener from firing.
        setId(R.id.dataContent_empty);
        LayoutInflater.from(getContext()).inflate(R.layout.custom_layout_empty_data,this);
        this.iv_empty = (ImageView) findViewById(R.id.iv_empty);
        this.btn_empty = (Button) findViewById(R.id.btn_empty);
        btn_empty.setOnClickListener(this);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The layout and the button share this handler; while a listener is null, its clicks are
        // ignored.
        switch (v.getId()){
            case R.id.dataContent_empty:
                if (onClickEmptyLayoutListener != null){
                    onClickEmptyLayoutListener.onClick(v);
                }
                break;
            case R.id.btn_empty:
                if (onClickEmptyBtnListener != null){
                    onClickEmptyBtnListener.onClick(btn_empty);
                }
                break;
        }
    }

    @Override
    public void setOnClickEmptyLayout(OnClickEmptyLayoutListener onClickEmptyLayoutListener) {
        this.onClickEmptyLayoutListener = onClickEmptyLayoutListener;
    }

    @Override
    public void setOnClickEmptyBtnListener(OnClickEmptyBtnListener onClickEmptyBtnListener) {
        this.onClickEmptyBtnListener = onClickEmptyBtnListener;
    }

    @Override
    public void setEmptyView(int resId) {
        this.iv_empty.setImageResource(resId);
    }

    @Override
    public void setEmptyView(View empView) {
        // Removing all children also detaches iv_empty and btn_empty, so later calls to
        // setEmptyView(int) or setEmptyBtnText change views that are no longer shown.
        removeAllViews();
        addView(empView);
    }

    @Override
    public void setEmptyBtnText(String text) {
        // TextUtils.isEmpty is true for both null and "", so either one hides the button; "Retry"
        // shows the button with that text.
        if (!TextUtils.isEmpty(text)){
            btn_empty.setText(text);
            btn_empty.setVisibility(VISIBLE);
        }else {
            btn_empty.setText(text);
            btn_empty.setVisibility(GONE);
        }
    }
}
