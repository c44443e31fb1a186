/*
 * Sets the image, custom view, button text and click listeners of the first empty-data
 * placeholder; the two nested callbacks keep a button click apart from a click on the whole
 * layout.
 */
package com.ixralio.collegedaily.views.datacontent;

import android.view.View;

public interface IEmptyLayout {

    void setOnClickEmptyLayout(OnClickEmptyLayoutListener onClickEmptyLayoutListener);

    void setOnClickEmptyBtnListener(OnClickEmptyBtnListener onClickEmptyBtnListener);

    void setEmptyView(int resId);

    void setEmptyView(View emptyView);

    void setEmptyBtnText(String text);

    interface OnClickEmptyBtnListener {
        void onClick(View view);
    }

    interface OnClickEmptyLayoutListener{
        void onClick(View view);
    }
}
